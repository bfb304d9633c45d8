package com.norrinix.browser.client;

import android.graphics.Bitmap;

/**
 * What a web page in the loader's web view reports while it loads.
 */
public abstract class WebViewCallbackBase {

    public abstract void onReceivedError(int httpCode, String errorText, String url);

    public abstract void onError();

    public abstract void onLoadUrl(String url);

    public abstract void onPageStarted(String url, Bitmap bitmap);

    public abstract void onPageFinished(String url);
}
