/*
 * Handles a tap on the update button. It asks the download library for any existing record under
 * the item's package name, then picks one of three actions: start a fresh download of the offered
 * version, resume the existing one, or hand a finished APK to the package installer. All fresh
 * downloads and resumes except one run on the shared background executor. The exception is when
 * the record has an empty version code; that download starts on the click thread. Most paths then
 * close the activity with the hold/dismiss animation, but the empty-version path and the install
 * path return earlier.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.os360.dotstub.DotStub;
import com.qihoo360.feichuan.update.SoftItem;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.xysdk.wifi.util.GlobalThread;

import java.io.File;

class UpdateClickListener implements View.OnClickListener{
    /**
     * The activity is kept so the listener can show toasts, launch the installer and close the
     * screen. The item holds the offered version that every new download task is built from.
     */
    final UpdateSelfActivity activity;
    final SoftItem item;
    UpdateClickListener(UpdateSelfActivity _activity, SoftItem _item) {
        activity = _activity;
        item = _item;
    }
    @Override
    public void onClick(View view) {
        // Both builders come from the instance returned for the application object. The downloader
        // is captured by the background runnables below, which is why it is final.
        final DotStub.DataBuilder builder = DotStub.getInstance(TransferApplication.getInstance()).getDataBuilder();
        final DotStub.DownloadMultiTaskBuiler downloader=DotStub.getInstance(TransferApplication.getInstance()).getDownloadMTBuilder();
        // A null result means there is no download record for this package. The package name is
        // the app's own, set by UpdateSelfActivity.
        DotStub.DataBuilder.DataInfo dataInfo=builder.executeTaskByPkgName(item.pkgname);
        if(dataInfo != null){
            // The record exists but carries no version code. A task for the offered item is
            // started directly, without the executor, and the method returns before the finish
            // call at the bottom, so the dialog stays open.
            if(TextUtils.isEmpty(dataInfo.versionCode)){
                DotStub.DataBuilder.DataInfo mDataInfo=new DotStub.DataBuilder.DataInfo();
                mDataInfo.packageName=item.pkgname;
                mDataInfo.fileSize=item.fileSize;
                mDataInfo.versionCode=item.versionCode;
                mDataInfo.versionName=item.versionName;
                mDataInfo.downUrl=item.appdownurl;
                mDataInfo.iconUrl=item.flashIconUrl;
                mDataInfo.showName=item.title;
                downloader.excuteByPackageName(mDataInfo);
                Toast.makeText(activity.getApplicationContext(),activity.getString(R.string.download_toast_title), Toast.LENGTH_LONG).show();
                return;
            }else{
                // A record for another version, for example record "120" against offered "121",
                // counts as stale, and the offered version is downloaded instead. TextUtils.equals
                // also treats two nulls as equal.
                if(!TextUtils.equals(item.versionCode,dataInfo.versionCode)){
                    Log.e("UpdateSelfActivity","[onClick][if][download][version Down]");
                    GlobalThread.threadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {

                            DotStub.DataBuilder.DataInfo mDataInfo = new DotStub.DataBuilder.DataInfo();
                            mDataInfo.packageName = item.pkgname;
                            mDataInfo.fileSize = item.fileSize;
                            mDataInfo.versionCode = item.versionCode;
                            mDataInfo.versionName = item.versionName;
                            mDataInfo.downUrl = item.appdownurl;
                            mDataInfo.iconUrl = item.flashIconUrl;
                            mDataInfo.showName = item.title;
                            downloader.excuteByPackageName(mDataInfo);
                        }
                    });
                    Toast.makeText(activity.getApplicationContext(),activity.getString(R.string.download_toast_title), Toast.LENGTH_LONG).show();
                }else{
                    // The versions match. A completed download goes to the installer, and any
                    // other status is resumed.
                    if(dataInfo.status == DotStub.DataBuilder.DataInfo.Status.DOWN_COMPLETE){
                        File downFile = new File(dataInfo.downPath);
                        // A completed record whose file is missing or zero bytes is downloaded
                        // again instead of being given to the installer.
                        if(downFile.exists() && downFile.length() > 0){
                                Uri uri = Uri.fromFile(new File(dataInfo.downPath));
                                // ACTION_VIEW on the file Uri with the APK MIME type asks the
                                // system for an activity that handles package archives.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The package is tagged "normal_self" in the application-wide
                                // installAppMap before the installer opens.
                                TransferApplication.getInstance().installAppMap.put(item.pkgname, "normal_self");
                                activity.startActivity(intent);
                                activity.finish();
                                // The early return skips the exit animation applied at the end of
                                // onClick.
                                return;
                        }else{
                            GlobalThread.threadExecutor().execute(new Runnable() {
                                @Override
                                public void run() {

                                    DotStub.DataBuilder.DataInfo mDataInfo = new DotStub.DataBuilder.DataInfo();
                                    mDataInfo.packageName = item.pkgname;
                                    mDataInfo.fileSize = item.fileSize;
                                    mDataInfo.versionCode = item.versionCode;
                                    mDataInfo.versionName = item.versionName;
                                    mDataInfo.downUrl = item.appdownurl;
                                    mDataInfo.iconUrl = item.flashIconUrl;
                                    mDataInfo.showName = item.title;
                                    downloader.excuteByPackageName(mDataInfo);
                                }
                            });
                            Log.e("UpdateSelfActivity","[onClick][if][download][version Down]");
                            Toast.makeText(activity.getApplicationContext(),activity.getString(R.string.download_toast_title), Toast.LENGTH_LONG).show();
                        }
                        Log.e("UpdateSelfActivity","[onClick][if][STATUS_SUCCESS]");
                    }else{
                        // Any status other than DOWN_COMPLETE resumes the existing task by package
                        // name, and no toast is shown.
                        GlobalThread.threadExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                downloader.resumeDownload(item.pkgname);
                            }
                        });
                        Log.e("UpdateSelfActivity","[onClick][if][resumeDownload]");
                    }
                }
            }
        }else{
            // With no record at all, this is the first download of the offered version.
            Log.e("UpdateSelfActivity","[onClick][if][download]");

            GlobalThread.threadExecutor().execute(new Runnable() {
                @Override
                public void run() {

                    DotStub.DataBuilder.DataInfo mDataInfo = new DotStub.DataBuilder.DataInfo();
                    mDataInfo.packageName = item.pkgname;
                    mDataInfo.fileSize = item.fileSize;
                    mDataInfo.versionCode = item.versionCode;
                    mDataInfo.versionName = item.versionName;
                    mDataInfo.downUrl = item.appdownurl;
                    mDataInfo.iconUrl = item.flashIconUrl;
                    mDataInfo.showName = item.title;
                    downloader.excuteByPackageName(mDataInfo);
                }
            });
            Toast.makeText(activity.getApplicationContext(),activity.getString(R.string.download_toast_title), Toast.LENGTH_LONG).show();
        }

        // Reached by the stale-version, missing-file, resume and no-record paths.
        activity.finish();
        activity.overridePendingTransition(R.anim.activity_hold, R.anim.activity_dismiss);
    }

}
