package com.qihoo360.transfer.erase;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.util.EnvironmentUtils;
import com.qihoo360.transfer.util.EnvironmentUtils.DiskInfo;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Fills free space on the first mounted SDCARD, then SDCARD_EXT, through EraseFileUtil, then
 * switches to the data phase. Every 2 s the progress from getProgress goes to the callback;
 * callers read the sizes through getTotalWritedSize.
 */
public class WipeFileTask extends AsyncTask<Void, Integer, Boolean> {

    private static final int INTERVAL_TIME_SECOND = 2;
    private static final int AVERAGE_BYTE_DIVIDER_MILLIES = 9 * 1000;
    private static final String TAG = "WipeFileTask";

    Handler mHandler;
    TaskCallback mCallback;

    public WipeFileTask(Handler cxt) {
        mHandler = cxt;
    }

    public void addCallback(TaskCallback callback) {
        this.mCallback = callback;
    }

    int mUseSecond = 0;
    int mTotalProgress = 0;
    boolean isErasingSdcard2 = false;
    boolean isErasingData = false;

    long availableSdcardSize = 0;
    private long availableSdcard2Size = 0;
    private DiskInfo mSdcardInfo, mSdcardExtInfo, mDataInfo;

    @Override
    protected Boolean doInBackground(Void... params) {

        // Polls the progress and re-posts itself every 2 s until removed at the end or on cancel.
        mHandler.postDelayed(mProgressRunnable, (INTERVAL_TIME_SECOND) * 1000);

        Context context = TransferApplication.getInstance()
                .getApplicationContext();

        List<DiskInfo> disks = EnvironmentUtils.getDiskList(context, false);

        // only the first mounted disk of each type is taken into account
        Iterator<DiskInfo> it = disks.iterator();
        while (it.hasNext()) {
            DiskInfo disk_info = it.next();
            if (Environment.MEDIA_MOUNTED.equals(disk_info.state)) {
                if ("SDCARD".equals(disk_info.type)) {
                    if (disk_info.totleSize > 0) {
                        mSdcardInfo = disk_info;
                    }
                    break;
                }
            }
        }
        it = disks.iterator();
        while (it.hasNext()) {
            DiskInfo disk_info = it.next();
            if (Environment.MEDIA_MOUNTED.equals(disk_info.state)) {
                if ("SDCARD_EXT".equals(disk_info.type)) {
                    if (disk_info.totleSize > 0) {
                        mSdcardExtInfo = disk_info;
                    }
                    break;
                }
            }
        }
        it = disks.iterator();
        while (it.hasNext()) {
            DiskInfo disk_info = it.next();
            if (Environment.MEDIA_MOUNTED.equals(disk_info.state)) {
                if ("DATA".equals(disk_info.type)) {
                    if (disk_info.totleSize > 0) {
                        mDataInfo = disk_info;
                    }
                    break;
                }
            }
        }

        long availableSpace = (mSdcardInfo != null ? mSdcardInfo.availableSize : 0)
                + (mSdcardExtInfo != null ? mSdcardExtInfo.availableSize : 0);

        // A DATA disk with the same total, available and free sizes as SDCARD is taken to be the
        // same storage and dropped.
        if (mSdcardInfo != null
                && mDataInfo != null
                && mSdcardInfo.totleSize == mDataInfo.totleSize
                && mSdcardInfo.availableSize == mDataInfo.availableSize
                && mSdcardInfo.freeSize == mDataInfo.freeSize) {
            mDataInfo = null;
        }

        // Equal sizes mean the same volume, so SDCARD_EXT is dropped and its share is taken back
        // out. For example, 8 GB + 8 GB becomes 8 GB.
        if (mSdcardInfo != null
                && mSdcardExtInfo != null
                && mSdcardInfo.totleSize == mSdcardExtInfo.totleSize
                && mSdcardInfo.availableSize == mSdcardExtInfo.availableSize
                && mSdcardInfo.freeSize == mSdcardExtInfo.freeSize) {
            mSdcardExtInfo = null;
            availableSpace -= mSdcardInfo.availableSize;
        }

        // Used both for EraseFileUtil percentages and for getTotalSize. DATA space is not part of
        // it.
        EraseFileUtil.setTotalSize(availableSpace);
        mTotalSize = availableSpace;

        if (mSdcardInfo != null) {
            availableSdcardSize = mSdcardInfo.availableSize;
        }
        if (mSdcardExtInfo != null) {
            availableSdcard2Size = mSdcardExtInfo.availableSize;
        }

        File mErasefileTmp = null;
        // startErase blocks until EraseFileUtil's flag is cleared. The temp file is removed
        // afterwards even if it threw.
        if (mSdcardInfo != null && mSdcardInfo.availableSize > 0
                && mSdcardInfo.totleSize > 0) {
            try {
                mErasefileTmp = new File(mSdcardInfo.path
                        + "/erasetempfile");
                EraseFileUtil.startErase(mSdcardInfo.path
                        + "/erasetempfile");
            } catch (Throwable tr) {

            }finally{
                if(mErasefileTmp != null && mErasefileTmp.exists()){
                    mErasefileTmp.delete();
                }
            }
        }

        if (mSdcardExtInfo != null && mSdcardExtInfo.availableSize > 0
                && mSdcardExtInfo.totleSize > 0) {
            try {
                // While set, getTotalWritedSize counts the first card as done and adds the second
                // card's progress.
                isErasingSdcard2 = true;
                mErasefileTmp = new File(mSdcardExtInfo.path
                        + "/erasetempfile");
                EraseFileUtil.startErase(mSdcardExtInfo.path
                        + "/erasetempfile");
            } catch (Throwable tr) {

            }finally{
                if(mErasefileTmp != null && mErasefileTmp.exists()){
                    mErasefileTmp.delete();
                }
            }
            isErasingSdcard2 = false;
        }
        
        // From here getTotalWritedSize reports both cards as full, plus the length of
        // erasetempfile in the app files directory.
        isErasingData = true;
        
        mHandler.removeCallbacks(mProgressRunnable);

        return true;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        if (mCallback != null) {
            mCallback.onCancelled();
        }
        mHandler.removeCallbacks(mProgressRunnable);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mUseSecond = 0;
        if (mCallback != null) {
            mCallback.onPreExecute();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        mUseSecond = 0;
        if (mCallback != null) {
            mCallback.onPostExecute(result);
        }
    }

    private long mTotalSize = 0;

    public int getProgress(long writeLen) {
        return EraseFileUtil.getProgress(writeLen);
    }

    /**
     * Returns -1 until erasetempfile exists in the app files directory. After that it gives the
     * percent of total with both cards counted as done.
     */
    public int getProgressOnData() {
        Context context = TransferApplication.getInstance()
                .getApplicationContext();
        File cacheFile = new File(context.getFilesDir().getAbsolutePath()
                + "/erasetempfile");
        if (cacheFile.exists()) {
            return EraseFileUtil.getProgressOnData(availableSdcardSize
                    + availableSdcard2Size, cacheFile.length());
        }
        return -1;
    }
    
    /**
     * Clearing the flag lets a blocked startErase return; the task is then cancelled.
     */
    public void stopErase(){
        EraseFileUtil.stopErase();
        this.cancel(true);
    }

    private Runnable mProgressRunnable = new Runnable() {

        @Override
        public void run() {
            int progress = getProgress(0); // reaching 100 lets a blocked startErase return
            if (mCallback != null) {
                mCallback.onProgressUpdate(progress);
            }
            mHandler.postDelayed(mProgressRunnable,
                    (INTERVAL_TIME_SECOND) * 1000);
        }
    };

    public long getTotalSize() {
        return mTotalSize;
    }

    /**
     * Bytes written so far, by phase. For the first card it is EraseFileUtil's count. For the
     * second, the first card's free size plus that count. For data, both free sizes plus the temp
     * file length.
     */
    public long getTotalWritedSize() {
        long currentSize = 0;
        if (isErasingData) {
            long data = 0;
            File cacheFile = new File(TransferApplication.getInstance()
                    .getApplicationContext().getFilesDir().getAbsolutePath()
                    + "/erasetempfile");
            if (cacheFile.exists()) {
                data = cacheFile.length();
            }
            currentSize = availableSdcardSize + availableSdcard2Size
                    + data;
        } else if (isErasingSdcard2) {
            currentSize = availableSdcardSize
                    + EraseFileUtil.getWritedLength(0);
        } else {
            currentSize = EraseFileUtil.getWritedLength(0);
        }

        return currentSize;
    }

}
