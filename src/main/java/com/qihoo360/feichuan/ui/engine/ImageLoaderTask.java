/*
 * Adapts AsyncTask to a weakly held template: AsyncTask calls onPreExecute and onPostExecute on
 * the UI thread and doInBackground on a worker. Each step re-reads the reference and forwards only
 * while the template is alive; once it has been collected it stays gone, so after one skipped step
 * every later step is skipped too.
 */
package com.qihoo360.feichuan.ui.engine;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Pair;

import java.lang.ref.WeakReference;

public class ImageLoaderTask extends AsyncTask<String, Integer, Pair<String, Bitmap>> {
    private WeakReference<ImageLoaderTask$TaskTemplate> mTask;

    public ImageLoaderTask(WeakReference<ImageLoaderTask$TaskTemplate> task) {
        this.mTask = task;
    }

    @Override
    protected Pair<String, Bitmap> doInBackground(String... arg0) {
        ImageLoaderTask$TaskTemplate task = mTask.get();
        if (task != null) {
            return task.doInBackground(arg0);
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        ImageLoaderTask$TaskTemplate task = mTask.get();
        if (task != null) {
            task.onPreExecute();
        }
    };

    @Override
    protected void onPostExecute(Pair<String, Bitmap> result) {
        ImageLoaderTask$TaskTemplate task = mTask.get();
        if (task != null) {
            task.onPostExecute(result);
        }
    };

}
