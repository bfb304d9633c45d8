/*
 * Steps ImageLoaderTask forwards: loading to a key-and-bitmap pair, plus before and after hooks.
 */
package com.qihoo360.feichuan.ui.engine;

import android.graphics.Bitmap;
import android.util.Pair;

public interface ImageLoaderTask$TaskTemplate {
    public Pair<String, Bitmap> doInBackground(String... arg0);

    public void onPreExecute();

    public void onPostExecute(Pair<String, Bitmap> result);
}
