/*
 * Runs a template's background work through AsyncTask while holding it only weakly; if the
 * template has been collected by then, the task does nothing and returns null.
 */
package com.qihoo360.feichuan.ui.engine;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public class IconCheckClearTask extends AsyncTask<Void, Void, Void> {
    private WeakReference<IconCheckClearTask$TaskTemplate> mTask;

    public IconCheckClearTask(WeakReference<IconCheckClearTask$TaskTemplate> task) {
        this.mTask = task;
    }

    @Override
    protected Void doInBackground(Void... params) {
        IconCheckClearTask$TaskTemplate task = mTask.get();
        if (task != null) {
            return task.doInBackground();
        }
        return null;
    }
}
