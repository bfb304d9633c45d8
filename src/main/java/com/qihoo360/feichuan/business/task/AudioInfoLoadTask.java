package com.qihoo360.feichuan.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.qihoo360.feichuan.business.media.AudioAccessor;
import com.qihoo360.feichuan.business.media.model.AudioInfo;
import com.qihoo360.feichuan.engine.DataCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's music off the UI thread and hands it to the callbacks on the UI thread.
 */
public class AudioInfoLoadTask extends AsyncTask<Void, Void, List<AudioInfo>> {

    private final Context mContext;
    private final List<AudioInfoLoadedCallback> mListCallbacks = new ArrayList<>();
    private final List<LoadedCallback> mCallbacks = new ArrayList<>();

    public AudioInfoLoadTask(Context context) {
        mContext = context;
    }

    public void addLoadedCallback(AudioInfoLoadedCallback callback) {
        mListCallbacks.add(callback);
    }

    public void addLoadedCallback(LoadedCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    protected List<AudioInfo> doInBackground(Void... params) {
        return AudioAccessor.getAudioes(mContext.getContentResolver());
    }

    @Override
    protected void onPostExecute(List<AudioInfo> result) {
        for (AudioInfoLoadedCallback callback : mListCallbacks) {
            callback.onMusicEndLoaded(result);
        }
        // The screens read the list from DataCenter, so it is stored there with the choices
        // already made marked again.
        if (!mCallbacks.isEmpty()) {
            DataCenter.getInstance().sMusicList = result;
            DataCenter.getInstance().reSelectedAudio();
            for (LoadedCallback callback : mCallbacks) {
                callback.onAudioLoaded();
            }
        }
    }

    public interface AudioInfoLoadedCallback {
        void onMusicEndLoaded(List<AudioInfo> result);
    }

    public interface LoadedCallback {
        void onAudioLoaded();
    }
}
