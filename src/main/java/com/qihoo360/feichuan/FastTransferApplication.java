package com.qihoo360.feichuan;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The file-transfer module's Application. The phone-moving app's TransferApplication extends it, so
 * both modules reach the one running Application through getInstance().
 */
public class FastTransferApplication extends Application {

    /** Package of the stand-alone file-transfer app. */
    public static final String FEICHUAN_PACKAGE = "com.qihoo360.feichuan";

    private static FastTransferApplication sInstance;

    /** True when this process runs as the stand-alone file-transfer app. */
    public boolean isFeichuan;

    private int showWhichRecvPage;
    private boolean assetFile;
    private boolean shareSelfApp;

    public static FastTransferApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        isFeichuan = FEICHUAN_PACKAGE.equals(getPackageName());
        // The module's screens show pictures through ImageLoader and leave setting it up to the start.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    public int getShowWhichRecvPage() {
        return showWhichRecvPage;
    }

    public void setShowWhichRecvPage(int page) {
        showWhichRecvPage = page;
    }

    public void setAssetFile(boolean assetFile) {
        this.assetFile = assetFile;
    }

    public void setShareSelfApp(boolean shareSelfApp) {
        this.shareSelfApp = shareSelfApp;
    }
}
