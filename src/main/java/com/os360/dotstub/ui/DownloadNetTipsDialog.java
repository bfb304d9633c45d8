package com.os360.dotstub.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.os360.dotstub.R;

/**
 * Asked before a download on mobile data: the app's icon and name, "use mobile data" or "wait for
 * Wi-Fi". Each choice closes the dialog and tells the listener.
 */
public class DownloadNetTipsDialog extends Dialog {
    private String appIconUrl;
    private String appShowName;
    DownloadNetTipsDialogClickLisener lisener;

    public DownloadNetTipsDialog(Context context) {
        super(context, R.style.RecommendationOperatorDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dot_stub_down_dialogh_net_tips);
        setCanceledOnTouchOutside(false);

        ((TextView) findViewById(R.id.dot_stub_down_dialog_net_tips_app_name)).setText(appShowName);
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getContext().getApplicationContext()));
        }
        imageLoader.displayImage(appIconUrl, (ImageView) findViewById(R.id.dot_stub_down_dialog_net_tips_app_icon),
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                        .showImageOnLoading(R.drawable.change_nothing).build());

        findViewById(R.id.dot_stub_down_dialog_user_netdata_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (lisener != null) {
                    lisener.userNetDataListener();
                }
            }
        });
        findViewById(R.id.dot_stub_down_dialog_wait_wifi_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (lisener != null) {
                    lisener.waitWiFiListener();
                }
            }
        });
    }

    public DownloadNetTipsDialog buildAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
        return this;
    }

    public DownloadNetTipsDialog buildAppShowName(String appShowName) {
        this.appShowName = appShowName;
        return this;
    }

    public void setOnClickLisener(DownloadNetTipsDialogClickLisener lisener) {
        this.lisener = lisener;
    }

    /** The two choices of the dialog. */
    public interface DownloadNetTipsDialogClickLisener {
        /** Download now, on mobile data. */
        void userNetDataListener();

        /** Hold the download until Wi-Fi. */
        void waitWiFiListener();
    }
}
