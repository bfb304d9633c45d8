package com.norrinix.loader.listener;

import android.view.View;

/**
 * What the app hears of an ad it asked for. The calls arrive on the main thread.
 */
public interface AdListener {
    /** No source gave an ad. */
    int ERROR_NO_AD = 1;

    void onAdLoaded(View adView);

    /** No ad came; errorCode is one of AdListener's ERROR_ codes. */
    void onAdFailed(int errorCode);

    void onAdImpression();

    void onAdClicked();

    void onAdClosed();

    void onAdLeftApplication();
}
