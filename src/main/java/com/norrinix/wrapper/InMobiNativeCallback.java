/*
 * Handles native ad events from the SDK for one request. On a successful load it asks the wrapper
 * to build the ad view with the saved binder, gives that view to the host listener, and then
 * answers the requester. The impression report is tied to the view being attached to a window.
 * Results that arrive after the timeout only log, and click and SDK impression events go to the
 * listener.
 */
package com.norrinix.wrapper;

import android.content.Context;
import android.view.View;

import com.norrinix.common.utils.FighterLog;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.listener.AdListener;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.w;

class InMobiNativeCallback extends com.inmobi.ads.f.c {
    final InMobiAdWrapper wrapper;
    final InMobiAdWrapper$InMobiAdRequester requester;
    final NativeViewBinder binder;
    final String adId;
    final String sourceTag;
    final AdListener listener;
    final Context context;

    InMobiNativeCallback(InMobiAdWrapper wrapper, InMobiAdWrapper$InMobiAdRequester requester, NativeViewBinder binder, String adId, String sourceTag, AdListener nativeListener,
                      Context contextNa) {
        super();
        this.wrapper = wrapper;
        this.requester = requester;
        this.binder = binder;
        this.adId = adId;
        this.sourceTag = sourceTag;
        this.listener = nativeListener;
        this.context = contextNa;
    }

    public void onRequestPayloadCreated(byte[] payload) {
    }

    public void onRequestPayloadCreationFailed(InMobiAdRequestStatus status) {
    }

    public void onUserWillLeaveApplication(w inMobiNative) {
    }

    public void onAdLoadSucceeded(w inMobiNative) {
        FighterLog.info("InMobiAdWrapper" + "", "requestNativeAd useTime = " + (System.currentTimeMillis() - this.requester.getRequestTime()));
        // hasResponded being true means the timeout already answered, so this failure call only
        // logs.
        if(this.requester.hasResponded) {
            this.requester.onAdLoadFailedCallback(100, "ad request has expired");
        }
        else if(inMobiNative == null) {
            this.requester.onAdLoadFailedCallback(-1, "inMobiNative is null");
        }
        else {
            // inflateAd returns null on any error, and that null is answered here as code 0.
            View adView = this.wrapper.inflateAd(this.wrapper.context, inMobiNative, this.binder);
            if(adView != null) {
                // The impression is reported when the view is attached to a window, not when the
                // ad loads.
                adView.addOnAttachStateChangeListener(new ImpressionOnAttach(this));
                // The listener gets the view before the request is answered, which is the reverse
                // of the interstitial order.
                this.listener.onAdLoaded(adView);
                this.requester.onAdLoadSuccessCallback();
            }
            else {
                this.requester.onAdLoadFailedCallback(0, "inflateAd adView is null");
            }
        }

    }

    public void onAdLoadFailed(w inMobiNative, InMobiAdRequestStatus status) {
        if(this.requester.hasResponded) {
            this.requester.onAdLoadFailedCallback(101, "ad request has expired");
        }
        else {
            // The message is the status's b() text when a status is given, otherwise a fixed
            // string, and the code is always 0.
            this.requester.onAdLoadFailedCallback(0, status != null ? status.b() : "onAdFailedToLoad ");
        }
    }

    public void onAdFullScreenWillDisplay(w inMobiNative) {
    }

    public void onAdFullScreenDisplayed(w inMobiNative) {
    }

    public void onAdFullScreenDismissed(w inMobiNative) {
    }

    public void onAdImpressed(w inMobiNative) {
        FighterLog.info("InMobiAdWrapper" + "", "Native ad impression logged!");
        // requestNative requires a listener, so it is called here without a null check.
        this.listener.onAdImpression();
    }

    public void onAdClicked(w inMobiNative) {
        FighterLog.info("InMobiAdWrapper" + "", "Native ad clicked!");
        this.listener.onAdClicked();
        this.wrapper.reportClick(this.context, this.adId, this.sourceTag);
    }

    public void onAdStatusChanged(w inMobiNative) {
    }


    static class ImpressionOnAttach implements View.OnAttachStateChangeListener {
        final InMobiNativeCallback outer;

        ImpressionOnAttach(InMobiNativeCallback outer) {
            this.outer = outer;
        }

        /**
         * This fires on every attach, so a view that is removed and added again reports another
         * impression.
         */
        public void onViewAttachedToWindow(View view) {
            FighterLog.info("InMobiAdWrapper" + "", "onViewAttachedToWindow");
            this.outer.wrapper.reportImpression(this.outer.wrapper.context, this.outer.adId, this.outer.sourceTag);
        }

        public void onViewDetachedFromWindow(View view) {
        }
    }
}
