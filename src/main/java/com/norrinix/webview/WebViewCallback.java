/*
 * Gives empty bodies to the WebViewCallbackBase callbacks it overrides, so a subclass can override
 * just the page events it needs and ignore the rest.
 */
package com.norrinix.webview;

import android.graphics.Bitmap;

import com.norrinix.browser.client.WebViewCallbackBase;

/**
 * WebView回调的空实现
 */
public class WebViewCallback extends WebViewCallbackBase {
    private static final String TAG = "ReaperWebViewCallback";

    /**
     * 加载出错回调（错误码、错误描述、地址）
     */
    @Override
    public void onReceivedError(int httpCode, String errorText, String url) {
    }

    /**
     * 出错回调
     */
    @Override
    public void onError() {
    }

    @Override
    public void onLoadUrl(String url) {
    }

    /**
     * 页面开始加载回调
     */
    @Override
    public void onPageStarted(String url, Bitmap bitmap) {
    }

    /**
     * 页面加载结束回调
     */
    @Override
    public void onPageFinished(String url) {
    }
}
