/*
 * Loads a package's stored download record and, only if one exists, prepares a DotProxy and a
 * DownloadDataHelper so that cancel can report and record the cancellation. Callers set the
 * package name before calling excute, and excute replaces any URL set earlier with the stored one.
 */
package com.os360.dotstub.download;

import android.content.ContentValues;
import android.content.Context;

import com.os360.dotstub.callback.DownLoadCallbackListener;
import com.os360.dotstub.dao.DownloadDataHelper;
import com.os360.dotstub.dao.PackageDataHelper;
import com.os360.dotstub.dotaction.DotAction;
import com.os360.dotstub.dotaction.DotProxy;
import com.os360.dotstub.logger.log.Log;

public class DownLoadHelper {

    private String packageName;
    private String url;

    private DownLoadCallbackListener listener;
    private DotAction dotAction;
    private Context context;
    private long downID = -1;
    private long systime = System.currentTimeMillis()-1000;
    private DownloadDataHelper downloadDataHelper;
    private PackageDataHelper packageDataHelper;

    private String[] pakageNames;

    public DownLoadHelper(Context context){
        this.context = context;
    }

    public void setDownloadListener(DownLoadCallbackListener listener){
        this.listener = listener;
    }

    public void setPakageNames(String[] contents){
        this.pakageNames = contents;
    }

    public void setPackageName(String packageName){
        this.packageName = packageName;
    }


    public void setUrl(String url){
        this.url = url;
    }


    public void excute(){

        packageDataHelper = new PackageDataHelper(context);

        ContentValues packgeInfo = packageDataHelper.queryByPackageName(packageName);
        // A null or empty row ends excute early and leaves dotAction and downloadDataHelper null;
        // cancel's null checks then skip the report and the status update but still cancel the
        // download.
        if (packgeInfo!= null && packgeInfo.size() != 0){
            String url = packgeInfo.getAsString("url");
            // The database URL overrides any value from setUrl, so cancel targets the stored URL.
            this.url = url;
            packgeInfo.getAsLong("filesize").longValue();
            packgeInfo.getAsInteger("channel").intValue();
            packgeInfo.getAsString("data");
        }else{
            Log.e(" DownLoadHelper "," execute but no package in database...return ");
            return;
        }

        dotAction = new DotProxy(packageName,context);
        downloadDataHelper = new DownloadDataHelper(context);

    }


    public void cancel(){
        // Passes the package name, not the URL, as the event argument. The tracking event goes out
        // before the download manager cancels.
        if (dotAction != null) dotAction.cancel(packageName);
        DownloadManager.getInstance().cancel(this.url,packageName);
        // downID is not reassigned anywhere in this class, so the update receives -1 as the id.
        if (downloadDataHelper != null) downloadDataHelper.updateStatusById(downID,3,packageName,true);
        Log.e(" DownLoadHelper: ", packageName+" id: "+downID+" down cancel ");
    }

}
