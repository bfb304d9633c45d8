/*
 * Holds a stock ProgressBar and two TextViews from an inflated layout and keeps them in step with
 * the download and install events for one package. buildDownPackageName creates a
 * ViewDataCallbackAdapter and binds it to the inner ProgressBar. Its listener writes the same
 * status string to both text views and passes raw progress to the bar. Install activation, space
 * errors and clicks have empty handlers, so they cause no visible change here.
 */
package com.os360.dotstub.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo.Status;
import com.os360.dotstub.R;
import com.os360.dotstub.views.viewadapter.ViewDataCallbackAdapter;
import com.os360.dotstub.views.viewadapter.ViewDataCallbackAdapterListener;

public class DownloadProgressbarView extends RelativeLayout {

    ProgressBar progressBar;
    TextView progressText;
    TextView progressTextWhite;
    ViewDataCallbackAdapter callbackAdapter;
    private Context context;

    public DownloadProgressbarView(Context context) {
        super(context);
        initView(context);
    }

    public DownloadProgressbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DownloadProgressbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Attaches the inflated children to this layout so the lookups below find them; the
        // context is kept for the adapter built later.
        LayoutInflater.from(context).inflate(R.layout.view_download_progressbar, this, true);
        progressBar = bindView(R.id.view_download_progressbar);
        progressText = bindView(R.id.view_download_progressbar_text);
        progressTextWhite = bindView(R.id.view_download_progressbar_text_white);
        this.context = context;
    }
    private String packageName;
    public DownloadProgressbarView buildDownPackageName(String packageName) {
        this.packageName = packageName;
        // Each call replaces the adapter, so events for an earlier package no longer reach these
        // views through it.
        callbackAdapter = new ViewDataCallbackAdapter(context, this.packageName);
        callbackAdapter.setDataCallbackListener(new ViewDataCallbackAdapterListener() {
            @Override
            public void onPreStart() {
                // Pre-start and suspend show the same waiting text.
                progressText.setText(R.string.install_market_download_wait);
                progressTextWhite.setText(R.string.install_market_download_wait);
            }

            @Override
            public void onProgressMB(String progressText1, int progress) {
                progressText.setText(progressText1);
                progressTextWhite.setText(progressText1);
                // Progress goes to the bar unscaled, unlike the square-root mapping in
                // DownloadProgressbarTextViewEx.
                progressBar.setProgress(progress);
            }

            @Override
            public void onDownComplete() {
                // Completion sets the bar full at 100, whatever the last reported progress was.
                progressBar.setProgress(100);
                progressText.setText(R.string.install_market_download_downcomplete);
                progressTextWhite.setText(R.string.install_market_download_downcomplete);
            }

            @Override
            public void onSuspend() {
                progressText.setText(R.string.install_market_download_wait);
                progressTextWhite.setText(R.string.install_market_download_wait);
            }

            @Override
            public void onInstallStart() {
                progressText.setText(R.string.install_market_install_start);
                progressTextWhite.setText(R.string.install_market_install_start);
            }

            @Override
            public void onInstallComplete() {
                progressText.setText(R.string.install_market_install_complete);
                progressTextWhite.setText(R.string.install_market_install_complete);
            }

            @Override
            public void onInstallActive() {

            }
            @Override
            public void onInstallFail() {
                progressText.setText(R.string.install_market_install_fail);
                progressTextWhite.setText(R.string.install_market_install_fail);
            }

            @Override
            public void errDownSpaceNotEnough(long totalSize) {

            }

            @Override
            public void onInstallNotActive() {

            }
            @Override
            public void onClick(Status data) {

            }
        });
        // The adapter is bound to the inner ProgressBar, not to this layout.
        callbackAdapter.bindControllerView(progressBar);
        return this;
    }

    public void download(){

    }

    private <T extends View> T bindView(int id) {
        return (T) findViewById(id);
    }
}
