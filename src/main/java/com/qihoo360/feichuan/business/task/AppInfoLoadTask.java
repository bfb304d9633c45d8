package com.qihoo360.feichuan.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.qihoo360.feichuan.business.media.AppAccessor;
import com.qihoo360.feichuan.business.media.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed user apps off the UI thread and hands them to the callbacks on the UI
 * thread.
 */
public class AppInfoLoadTask extends AsyncTask<Void, Void, List<AppInfo>> {

    private final Context mContext;
    private final List<AppInfoLoadedCallback> mCallbacks = new ArrayList<>();

    public AppInfoLoadTask(Context context) {
        mContext = context;
    }

    public void addLoadedCallback(AppInfoLoadedCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    protected List<AppInfo> doInBackground(Void... params) {
        return AppAccessor.getAppList(mContext);
    }

    @Override
    protected void onPostExecute(List<AppInfo> result) {
        for (AppInfoLoadedCallback callback : mCallbacks) {
            callback.onAppListEndLoaded(result);
        }
    }

    public interface AppInfoLoadedCallback {
        void onAppListEndLoaded(List<AppInfo> listData);
    }
}
