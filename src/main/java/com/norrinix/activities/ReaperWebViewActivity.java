package com.norrinix.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrinix.browser.client.WebViewCallbackBase;
import com.norrinix.webview.WebViewCallback;

/**
 * Shows an ad's web page ("url" extra) in the loader's own web view, over the lock screen when
 * "show_webview_when_locked" is set.
 */
public class ReaperWebViewActivity extends Activity {

    private final WebViewCallbackBase callback = new WebViewCallback();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("show_webview_when_locked", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        String url = getIntent().getStringExtra("url");
        if (url == null) {
            callback.onError();
            finish();
            return;
        }
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                callback.onPageStarted(pageUrl, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                callback.onPageFinished(pageUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                callback.onReceivedError(error.getErrorCode(), String.valueOf(error.getDescription()),
                        request.getUrl().toString());
            }
        });
        setContentView(webView);
        callback.onLoadUrl(url);
        webView.loadUrl(url);
    }
}
