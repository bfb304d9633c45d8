package com.qihoo360.feichuan.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.qihoo360.feichuan.business.media.VideoAccessor;
import com.qihoo360.feichuan.business.media.model.VideoInfo;
import com.qihoo360.feichuan.engine.DataCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's videos off the UI thread and hands them to the callbacks on the UI thread.
 */
public class VideoInfoLoadTask extends AsyncTask<Void, Void, List<VideoInfo>> {

    private final Context mContext;
    private final List<VideoInfoLoadedCallback> mListCallbacks = new ArrayList<>();
    private final List<LoadedCallback> mCallbacks = new ArrayList<>();

    public VideoInfoLoadTask(Context context) {
        mContext = context;
    }

    public void addLoadedCallback(VideoInfoLoadedCallback callback) {
        mListCallbacks.add(callback);
    }

    public void addLoadedCallback(LoadedCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    protected List<VideoInfo> doInBackground(Void... params) {
        return VideoAccessor.getVideoes(mContext);
    }

    @Override
    protected void onPostExecute(List<VideoInfo> result) {
        for (VideoInfoLoadedCallback callback : mListCallbacks) {
            callback.onVideoListEndLoaded(result);
        }
        // The screens read the list from DataCenter, so it is stored there with the choices
        // already made marked again.
        if (!mCallbacks.isEmpty()) {
            DataCenter.getInstance().sVideoInfoList = result;
            DataCenter.getInstance().reSelectedVideo();
            for (LoadedCallback callback : mCallbacks) {
                callback.onVideoLoaded();
            }
        }
    }

    public interface VideoInfoLoadedCallback {
        void onVideoListEndLoaded(List<VideoInfo> result);
    }

    public interface LoadedCallback {
        void onVideoLoaded();
    }
}
