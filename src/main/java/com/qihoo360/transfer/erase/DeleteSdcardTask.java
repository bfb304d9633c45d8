package com.qihoo360.transfer.erase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.message.SmsRestoreHelper;
import com.qihoo360.transfer.util.EnvironmentUtils;
import com.qihoo360.transfer.util.EnvironmentUtils.DiskInfo;
import com.qihoo360.transfer.util.PercentAutoRunHelper;
import com.qihoo360.transfer.util.IPAutoRunListener;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Deletes contacts, SMS, call log and media on a side thread, then every file on the first mounted
 * SDCARD and SDCARD_EXT disks. Progress from 0 to 100 goes to mCallback on the UI thread.
 */
public class DeleteSdcardTask extends AsyncTask<Void, Integer, Void> {

    private final String TAG = "DelSdTask";

    private boolean cancel = false;
    /**
     * This is static. doInBackground resets it before counting each disk, so countFiles returns
     * the count for one disk.
     */
    private static long mCount = 0;
    private long mTotalCount = 0;
    Activity mActivity;
    int mTotalProgress = 0;

    /**
     * The warm-up loop raises progress by one per tick, up to this cap, before any deletion
     * starts.
     */
    private static final int MAX_PROGRESS_ROOT = 20;
    private int deletedCount = 0;
    
    TransferController mTransferController = null;
    private boolean isRoot = false;
    private boolean isRootFinish = true;
    
    boolean isFinish = false;

    TaskCallback mCallback;

    public void addCallback(TaskCallback callback) {
        this.mCallback = callback;
    }
    
    private PercentAutoRunHelper mPercentAutoRunHelper;
    
    public DeleteSdcardTask(Activity activity){
        mActivity = activity;
        mTransferController = TransferController.getInstance();
        mPercentAutoRunHelper = new PercentAutoRunHelper();
    }

    @Override
    protected Void doInBackground(Void... params) {
        Context para_context = TransferApplication.getInstance().getApplicationContext();
        
        int delay = 100;
        int max_count = 150;
        mTotalProgress = 0;
        int count = 0;
        
        isRootFinish = false;
        isRootFinish = true;
        // Waits at most 150 ticks of 100 ms (15 s). isRootFinish is already true here, so the loop
        // leaves after the first tick with progress at 1.
        while(count < max_count){
            count++;
            
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
            }
            
            if(mTotalProgress < MAX_PROGRESS_ROOT){
                mTotalProgress++;
                if(mCallback != null){
                    toUpdateProgressOnUI(mTotalProgress);
                }
            }
            
            if(isRootFinish){
                break;
            }
        }
        
        // Contacts, SMS, call log and media are wiped concurrently with the file deletion below.
        // This task never waits for that thread.
        Thread mDeleteContactThread = new Thread(mDeleteContactRunnable);
        mDeleteContactThread.start();
        
        mTotalProgress++;
        if(mCallback != null){
            toUpdateProgressOnUI(mTotalProgress);
        }
        
        File sdcard1 = null, sdcard2 = null;
        long file_counter1 = 0, file_counter2 = 0;
        
        List<DiskInfo> in_disk_info = EnvironmentUtils.getDiskList(para_context, false);
        // only the first mounted disk of each type is taken into account
        {
            Iterator<DiskInfo> it = in_disk_info.iterator();
            while (it.hasNext()) {
                DiskInfo disk_info = it.next();
                
                if(Environment.MEDIA_MOUNTED.equals(disk_info.state)) {
                    if("SDCARD".equals(disk_info.type)){
                        // A mounted disk with zero total size is skipped but still ends the
                        // search, so a later disk of the same type is never used.
                        if(disk_info.totleSize > 0){
                            sdcard1 = new File(disk_info.path);
                            mCount = 0;
                            file_counter1 = countFiles(sdcard1);
                        }
                        break;
                    }
                }
            }
        }
        
        {
            Iterator<DiskInfo> it = in_disk_info.iterator();
            while (it.hasNext()) {
                DiskInfo disk_info = it.next();
                
                if(Environment.MEDIA_MOUNTED.equals(disk_info.state)) {
                    if("SDCARD_EXT".equals(disk_info.type)){
                        if(disk_info.totleSize > 0){
                            sdcard2 = new File(disk_info.path);
                            mCount = 0;
                            file_counter2 = countFiles(sdcard2);
                        }
                        break;
                    }
                }
            }
        }
        
        mTotalCount += file_counter1;
        mTotalCount += file_counter2;
        
        mTotalProgress ++;
        if(mCallback != null){
            toUpdateProgressOnUI(mTotalProgress);
        }
        
        if(sdcard1 != null){
            deleteAllFiles(sdcard1);
            refreshMediaData(sdcard1);
        }
        if(sdcard2 != null){
            deleteAllFiles(sdcard2);
            refreshMediaData(sdcard2);
        }
        
        if(mTotalCount != 0){
        	// Moves the base up by the deleted share of the remaining range. With base 3 and 50 of
        	// 200 files deleted: 3 + 97 * 50 / 200 = 3 + 24 = 27, using integer division.
        	mTotalProgress += (int)(100 - mTotalProgress) * deletedCount / mTotalCount;
        }
        
        // The points left up to 100 are handed to PercentAutoRunHelper. Its listener adds its
        // percent to this base, and only OnPercentEnd sets isFinish.
        if (mTotalProgress < 100) {
            
            mPercentAutoRunHelper.setAutoRunListener(new IPAutoRunListener() {
                
                @Override
                public void OnPercentStart() {
                    
                }
                
                @Override
                public void OnPercentEnd(long percent) {
                    isFinish = true;
                    toUpdateProgressOnUI(mTotalProgress + (int)percent);
                }
                
                @Override
                public void OnAutoRunPercent(long percent) {
                    toUpdateProgressOnUI(mTotalProgress + (int)percent);
                }
            });
            mPercentAutoRunHelper.Start(60 * 1000, 100 - mTotalProgress);
        } 
        
        if(mTotalProgress < 100){
            mPercentAutoRunHelper.End(1000);
        }else{
            isFinish = true;
        }
        
        // Holds the background thread until isFinish, so onPostExecute runs only after the helper
        // reports its end or progress already reached 100.
        while (!isFinish) {
            try {
                Thread.sleep(10);
            } catch (Exception e) {}
        }
        
        return null;
    }
    
    /**
     * On API 19 and later the path is sent as a single-file scan request. Older versions get
     * ACTION_MEDIA_MOUNTED for the path instead. It is called for every deleted file and
     * directory.
     */
    public void refreshMediaData(File file){
    	if(Build.VERSION.SDK_INT >=19){
            try{
                TransferApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
            } catch (Exception e){
                Intent intent= new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                TransferApplication.getInstance().sendBroadcast(intent);
            }
        }else{
             TransferApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + file.getAbsolutePath())));
        }
    }
    
    /**
     * Adds every regular file below file to the static mCount and returns the running total.
     * Directories whose listFiles returns null, and any Throwable, add nothing.
     */
    private long countFiles(File file){
        try{
            File files[] = file.listFiles(); 
            if(files != null){
                for(File f : files){
                    if(f.isDirectory()){
                        countFiles(f);
                    }else{
                        mCount ++;
                    }
                }
            }
        }catch(Throwable e){
            
        }
        return mCount;
    }
    
    /**
     * Children are handled before their directory, because File.delete fails on a non-empty
     * directory. cancel is checked only on entry, so terminateTask takes effect at the next
     * directory.
     */
    private void deleteAllFiles(File file){
        if(cancel){
            return;
        }
        
        if(file == null){
            return;
        }
        
        File files[] = file.listFiles(); 
        if(files != null){
            for(File f : files){
                if(f.isDirectory()){
                    deleteAllFiles(f);
                    if(f.exists()){
                        f.delete();
                        
                        refreshMediaData(f);
                    }
                }else{
                    // Counted before the delete attempt, so deletedCount also includes files that
                    // failed to delete.
                    onPreDeleteFile(f);
                    f.delete();
                    
                    refreshMediaData(f);
                }
            }
        }
    }
    
    /**
     * publishProgress reaches onProgressUpdate on the UI thread, which reads deletedCount directly
     * rather than the passed value.
     */
    private void onPreDeleteFile(File file){     
        deletedCount ++; 
        publishProgress(deletedCount);
    }
    
    @Override
    protected void onCancelled() {
        super.onCancelled();
        
        if(mCallback != null){
            mCallback.onCancelled();
        }
    }
    
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        Log.i(TAG, "Delet count: JNI Count =" + mTotalCount + "/ Java Count =" + deletedCount );
        
        if(mCallback != null){
            mCallback.onPostExecute(true);
        }
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        
        if(mCallback != null){
            mCallback.onPreExecute();
        }
    }
    
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        
        int percent = 0;
        if (mTotalCount != 0) {
        	int tmp = 100 - mTotalProgress;
            // Same scaling as in doInBackground, done in float. With base 22 and 50 of 200
            // deleted: 22 + (int)(25 * 78 / 100) = 22 + 19 = 41. The result stays 0 while
            // mTotalCount is 0.
            percent = mTotalProgress + (int) (((float) deletedCount / mTotalCount * 100f) * tmp / 100);
        }

        if (mCallback != null) {
            mCallback.onProgressUpdate(percent);
        }
    }
    
    /**
     * Sets the flag deleteAllFiles checks and also interrupts the background thread through
     * AsyncTask.cancel.
     */
    public void terminateTask() {
        cancel = true;
        cancel(true);
    }
    
    /**
     * Each wipe step has its own try, so one category failing does not skip the rest.
     */
    public Runnable mDeleteContactRunnable = new Runnable() {
        @Override
        public void run() {

            boolean is_deleted = false;
            int del_size = 0;
            try{
                del_size = mTransferController.getBusinesscardAccesor().deleteAllContact(mActivity);
                Log.i(TAG, "Delete Contacts Count: " + del_size);
            }catch(Exception e){

            }

            try{
                is_deleted = true;

                // On Huawei with KitKat or later, SMS are deleted only if
                // doCheckDefaultSmsReceiveSync returns true, which is tried up to twice.
                boolean isHuaweiSet = TextUtils.equals(Build.MANUFACTURER.toLowerCase(Locale.ROOT),"huawei");
                if (isHuaweiSet && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    boolean isdefault = SmsRestoreHelper.doCheckDefaultSmsReceiveSync(mActivity,true,false);
                    if (!isdefault) {
                        isdefault = SmsRestoreHelper.doCheckDefaultSmsReceiveSync(mActivity,true,false);
                    }
                    is_deleted = isdefault;
                }
                if(is_deleted) {
                    del_size = mTransferController.getBusinesscardAccesor().deleteAllSms(mActivity);
                    Log.i(TAG, "Delete SMS Count: " + del_size);
                }
            }catch (Throwable e){

            }

            try{
                del_size = mTransferController.getBusinesscardAccesor().deleteAllCalllog(mActivity);
                Log.i(TAG, "Delete CallLog Count: " + del_size);
            }catch(Exception e){

            }
            try{
                mTransferController.getBusinesscardAccesor().deleteAllImage(mActivity);
            }catch(Exception e){

            }

            try{
                mTransferController.getBusinesscardAccesor().deleteAllVideo(mActivity);
            }catch(Exception e){

            }

            try{
                mTransferController.getBusinesscardAccesor().deleteAllMusic(mActivity);
            }catch(Exception e){

            }
        }
    };
    
    /**
     * Posts the value unchanged to mCallback on the UI thread. Nothing is posted when mActivity is
     * null.
     */
    final void toUpdateProgressOnUI(final int min_progress) {
        if(mActivity != null){
            mActivity.runOnUiThread(new Runnable() {
                int mProgress = 0;

                public void run() {
                    mProgress = min_progress;

                    if(mCallback != null){
                    	mCallback.onProgressUpdate(mProgress);
                    }

                }
            });
        }
    }
}
