/*
 * Adapts the InMobi SDK to the loader's ISDKWrapper contract. requestAd hands each request to a
 * new requester, which schedules a timeout and posts the work to timeoutHandler, a handler on the
 * main looper. dispatchRequest then chooses banner, interstitial, native or rewarded loading from
 * the policy's class. Each load path checks its inputs, parses the ad id as a long, builds an SDK
 * object with a callback object, and starts the load; that callback then answers through the
 * requester. initialize must run first, because it stores the context that every load path checks
 * and that the SDK objects, resources and Glide use.
 */
package com.norrinix.wrapper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrinix.common.utils.DisplayUtils;
import com.norrinix.common.utils.FighterLog;
import com.norrinix.constants.AdData;
import com.norrinix.loader.AdSize;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.R;
import com.norrinix.loader.listener.AdListener;
import com.norrinix.loader.listener.InterstitialAdListener;
import com.norrinix.loader.listener.RewardedVideoAdListener;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.BannerPolicy;
import com.norrinix.loader.policy.InterstitialPolicy;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.policy.RewardeVideoPolicy;
import com.norrinix.loader.view.MediaView;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.n;
import com.inmobi.ads.w;

import java.util.Map;

/**
 * An AdSource can be used with a corresponding platform's SDK to request ads
 */
public class InMobiAdWrapper extends ISDKWrapper {

    private final String TAG = "InMobiAdWrapper";
    /**
     * These are upper bounds in milliseconds. The requester uses the smaller of this and the
     * remaining policy budget, or this value alone when the policy sets no timeout.
     */
    static final Long DEFAULT_TIMEOUT = 10000L;
    static final Long REWARDED_TIMEOUT = 15000L;
    /**
     * Must match the what value that scheduleTimeout sends and InMobiTimeoutHandler checks. Both of
     * those use the literal 1 rather than this constant.
     */
    private static final int MSG_TIMEOUT = 1;
    /**
     * This is null until initialize runs. Until then every load path fails with "param is null",
     * because each one checks this value.
     */
    Context context = null;
    private String sdkVersion = "7.2.1";
    /**
     * The handler is built in the constructor on the main looper, so timeouts, dispatch tasks and
     * SDK init all run on the main thread in the order they are posted.
     */
    Handler timeoutHandler;

    /**
     * Each field holds the most recently created SDK object of its kind, and every new request of
     * that kind replaces the reference.
     */
    w nativeAd = null;
    n interstitialAd = null;
    n rewardedVideoAd = null;

    public InMobiAdWrapper() {
        timeoutHandler = new InMobiTimeoutHandler(this, Looper.getMainLooper());
    }

    /**
     * Builds the native ad view from the binder's layout. It fills the title, text,
     * call-to-action, icon image and media from the SDK object, and hides the parts this source
     * never fills. Any exception is caught and turned into null, and InMobiNativeCallback reports
     * that as failure code 0. This includes a view found under a binder id whose type does not
     * match the variable it is assigned to.
     */
    View inflateAd(Context context, w inMobiNative, NativeViewBinder nativeViewBinder) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The layout is inflated without a parent, so the XML root's layout params are
            // ignored; the view gets its params only when the caller adds it somewhere.
            View view = inflater.inflate(nativeViewBinder.getLayoutId(), null, false);
            if (view == null) {
                FighterLog.error(TAG, "inflateAd adView is null");
                return null;
            }

            // 广告标识
            View adFlagView = view.findViewById(nativeViewBinder.getAdFlagId());
            // The instanceof test already rules out null. Only a TextView flag is shown and
            // styled, and any other view under that id is left as it is.
            if (adFlagView != null && adFlagView instanceof TextView) {
                adFlagView.setVisibility(View.VISIBLE);
                TextView adFlagTv = (TextView) adFlagView;
                // Any text the layout already sets is kept, and the ad_flag string is used only
                // when the label is empty.
                if (TextUtils.isEmpty(adFlagTv.getText())) {
                    adFlagTv.setText(R.string.ad_flag);
                }
                if (adFlagView.getBackground() == null) {
                    // mutate gives this view its own drawable state, so the stroke change below
                    // does not alter other views that load ad_flag_bg.
                    Drawable bgDrawable = this.context.getResources().getDrawable(R.drawable.ad_flag_bg).mutate();
                    // The stroke takes the label's default text color, so the border matches the
                    // text. A drawable that is not a GradientDrawable is used unchanged.
                    if (adFlagTv.getTextColors() != null && bgDrawable instanceof GradientDrawable) {
                        ((GradientDrawable) bgDrawable).setStroke(this.context.getResources()
                                .getDimensionPixelSize(R.dimen.ad_flag_bg_stroke_width),
                                adFlagTv.getTextColors().getDefaultColor());
                    }
                    adFlagTv.setBackground(bgDrawable);
                }
            }

            // 没有图标
            ViewGroup choicesContainerParent = view.findViewById(nativeViewBinder.getChoicesIconId());
            // The choices, body, social context, image and icon views are always hidden for this
            // source, whatever the layout declares.
            if (choicesContainerParent != null) {
                choicesContainerParent.setVisibility(View.GONE);
            }

            TextView bodyTv = view.findViewById(nativeViewBinder.getBodyId());
            if (bodyTv != null) {
                bodyTv.setVisibility(View.GONE);
            }
            TextView socialTv = view.findViewById(nativeViewBinder.getSocialContextId());
            if (socialTv != null) {
                socialTv.setVisibility(View.GONE);
            }

            View illustration = view.findViewById(nativeViewBinder.getImageId());
            if (illustration != null) {
                illustration.setVisibility(View.GONE);
            }

            View iconView = view.findViewById(nativeViewBinder.getIconId());
            if (iconView != null) {
                iconView.setVisibility(View.GONE);
            }
            // Unlike the icon view hidden above, this icon image view is filled from the ad when
            // it is an ImageView.
            View iconImageView = view.findViewById(nativeViewBinder.getIconImageId());

            TextView titleTv = view.findViewById(nativeViewBinder.getTitleId());

            MediaView mediaView = view.findViewById(nativeViewBinder.getMediaId());

            TextView contenteTv = view.findViewById(nativeViewBinder.getTextId());

            Button callToActionBtn = view.findViewById(nativeViewBinder.getCallToActionId());

            if (iconImageView != null) {
                if (iconImageView instanceof ImageView) {
                    // A non-empty string from d() is loaded by Glide into the image view, which is
                    // then shown. An empty string hides the view, and a view that is not an
                    // ImageView is hidden too.
                    String iconUrl = inMobiNative.d();
                    if (!TextUtils.isEmpty(iconUrl)) {
                        Glide.with(this.context).load(iconUrl).into((ImageView) iconImageView);
                        iconImageView.setVisibility(View.VISIBLE);
                    } else {
                        iconImageView.setVisibility(View.GONE);
                    }
                } else {
                    iconImageView.setVisibility(View.GONE);
                }
            }

            if (titleTv != null) {
                // The title from b(), the body text from c() and the button text from e() all
                // follow one rule: non-empty text is set and shown, and empty text hides its view.
                String title = inMobiNative.b();
                if (!TextUtils.isEmpty(title)) {
                    titleTv.setVisibility(View.VISIBLE);
                    titleTv.setText(title);
                } else {
                    titleTv.setVisibility(View.GONE);
                }
            }

            if (contenteTv != null) {
                String content = inMobiNative.c();
                if (!TextUtils.isEmpty(content)) {
                    contenteTv.setVisibility(View.VISIBLE);
                    contenteTv.setText(content);
                } else {
                    contenteTv.setVisibility(View.GONE);
                }
            }

            if (callToActionBtn != null) {
                String ctaText = inMobiNative.e();
                if (!TextUtils.isEmpty(ctaText)) {
                    callToActionBtn.setVisibility(View.VISIBLE);
                    callToActionBtn.setText(ctaText);
                } else {
                    callToActionBtn.setVisibility(View.GONE);
                }
            }

            if (mediaView != null) {
                // The view returned by a() is added inside the MediaView and shown. A null result
                // hides the MediaView instead.
                View primaryView = inMobiNative.a(this.context, mediaView, mediaView, 0);
                FighterLog.info(TAG, "primaryView = " + primaryView);
                if (primaryView != null) {
                    mediaView.addView(primaryView);
                    mediaView.setVisibility(View.VISIBLE);
                } else {
                    mediaView.setVisibility(View.GONE);
                }
            }

            return view;
        } catch (Exception e) {
            FighterLog.error(TAG, "inflateAd Exception : " + e);
            return null;
        }
    }

    /**
     * This runs on the main looper from DispatchTask. With a null requester nothing can be
     * reported, so it returns silently; any other null argument, or a null policy, fails with -1.
     * Policies are matched in the order banner, interstitial, native, rewarded, and any other
     * class gets notifyNotSupported.
     */
    void dispatchRequest(InMobiAdWrapper$InMobiAdRequester adRequester, AdRequest adRequest,
                         AdResponseListener listener) {
        if (adRequester == null || adRequest == null || listener == null) {
            if (adRequester != null) {
                adRequester.onAdLoadFailedCallback(-1, "params is null");
            }
            return;
        }
        AdRequestPolicy policy = adRequest.getPolicy();
        if (policy == null) {
            adRequester.onAdLoadFailedCallback(-1, "requestAd adRequestPolicy is null");
            return ;
        }

        if (policy instanceof BannerPolicy) {
            requestBanner(adRequester, adRequest, (BannerPolicy)policy);
        } else if (policy instanceof InterstitialPolicy) {
            requestInterstitial(adRequester, adRequest, (InterstitialPolicy)policy);
        } else if (policy instanceof NativePolicy) {
            requestNative(adRequester, adRequest, (NativePolicy)policy);
        }else if(policy instanceof RewardeVideoPolicy){
            requestRewardedVideo(adRequester, adRequest,(RewardeVideoPolicy) policy);
        } else {
            adRequester.notifyNotSupported();
        }

    }

    ////////////////////////////// Banner Start ///////////////////////////////////////

    private void requestBanner(InMobiAdWrapper$InMobiAdRequester adRequester, final AdRequest adRequest,
                               BannerPolicy bannerPolicy) {
        // Missing inputs fail the banner path with code 0, while the other paths use -1.
        final ViewGroup adContainer = bannerPolicy.getAdContainer();
        AdListener adListener = bannerPolicy.getListener();
        if (adListener == null || adContainer == null) {
            adRequester.onAdLoadFailedCallback(0,
                    "adContainer or adListener is null");
            return;
        }
        int height = adRequest.getHeight();
        int width = adRequest.getWidth();
        // The width and height come from the request in dp, and loadBanner converts them to
        // pixels.
        AdSize adSize = new AdSize(width, height);
        FighterLog.info(TAG, "requestBannerAd AdType : " + adRequest.getAdType());
        try {
            // Any exception from loadBanner, including one thrown by the SDK, fails the request
            // with code 0 and the exception text.
            loadBanner(context, adContainer, adSize, adRequest.getAdId(), adListener,
                    adRequester, adRequest.getSourceTag());
        } catch (Exception e) {
            FighterLog.error(TAG, "requestBannerAd Exception : " + e);
            adRequester.onAdLoadFailedCallback(0,
                    "requestBannerAd Exception " + e);
        }
    }

    private void loadBanner(Context context, ViewGroup adContainer, AdSize adSize, final String adId,
                            AdListener adListener, final InMobiAdWrapper$InMobiAdRequester adRequester,
                            final String sourceTag) {
        if (adRequester == null) {
            FighterLog.info(TAG, "adRequester is null");
            return;
        }
        FighterLog.info(TAG, "requestBannerAd adId is " + adId);
        // context here is the wrapper's field, passed in by requestBanner, so a wrapper that was
        // never initialized ends in "param is null".
        if (context != null && !TextUtils.isEmpty(adId) && adListener != null) {
            final InMobiBanner banner;
            long  id = 0;
            try {
                // The ad id must parse as a decimal long. For example "1500123" passes, while
                // "15a" fails the request with -1 and the exception text.
                id = Long.parseLong(adId);
            }catch (Exception e){
                FighterLog.error(TAG, "requestBannerAd adid parseLong Exception:" + e);
                adRequester.onAdLoadFailedCallback(-1, "adid parseLong Exception " + e);
                return;
            }
            // The banner is built with the wrapper's context field, the same value checked above.
            banner = new InMobiBanner(this.context, id);
            banner.setListener(new InMobiBannerCallback(this, adRequester, adId, sourceTag, adListener, context));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                    .LayoutParams(DisplayUtils.dp2px(this.context, adSize.getWidth()),
                    DisplayUtils.dp2px(this.context, adSize.getHeight()));
            // The banner is sized to the request, and inside a RelativeLayout it is pinned to the
            // bottom centre.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            banner.setLayoutParams(layoutParams);

            // The container is cleared first, so only the newest banner stays in it and any
            // earlier one is removed.
            adContainer.removeAllViews();
            adContainer.addView(banner);
            banner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
            // load is called only after the banner is attached and has its listener, so the result
            // reaches the requester through InMobiBannerCallback.
            banner.load();
        } else {
            adRequester.onAdLoadFailedCallback(-1, "param is null");
        }
    }

    ////////////////////////////// Banner End ///////////////////////////////////////

    ////////////////////////////// Interstitial Start ///////////////////////////////////////


    private void requestInterstitial(InMobiAdWrapper$InMobiAdRequester adRequester, AdRequest adRequest,
                                     InterstitialPolicy interstitialPolicy) {
        // InterstitialPolicy supplies an InterstitialAdListener, so the instanceof check in
        // loadInterstitial passes whenever this is non-null.
        InterstitialAdListener adListener = interstitialPolicy.getListener();
        if (adListener == null) {
            adRequester.onAdLoadFailedCallback(-1, "adListener is null");
            return;
        }
        try {
            loadInterstitial(context, adRequest.getAdId(), adListener,
                    adRequester, adRequest.getSourceTag());
        } catch (Exception e) {
            FighterLog.error(TAG, "requestInterstitialAd Exception : " + e);
            adRequester.onAdLoadFailedCallback(-1,
                    "requestInterstitialAd Exception " + e);
        }
    }

    private void loadInterstitial(Context context, final String adId, AdListener adListener,
                                  final InMobiAdWrapper$InMobiAdRequester adRequester, final String sourceTag) {
        if (adRequester == null) {
            FighterLog.info(TAG, "adRequester is null");
            return;
        }
        InterstitialAdListener interstitialAdListener = null;
        if (adListener instanceof InterstitialAdListener) {
            interstitialAdListener = (InterstitialAdListener) adListener;
        }
        // Besides the shared checks, the listener must be an InterstitialAdListener, because the
        // loaded ad is handed over through onAdLoadedInterstitial.
        if (context != null && !TextUtils.isEmpty(adId) && adListener != null
                && interstitialAdListener != null) {
            FighterLog.info(TAG, "requestInterstitialAd adId: " + adId);

            long  id = 0;
            try {
                id = Long.parseLong(adId);
            }catch (Exception e){
                FighterLog.error(TAG, "requestBannerAd adid parseLong Exception:" + e);
                adRequester.onAdLoadFailedCallback(-1, "adid parseLong Exception " + e);
                return ;
            }
            FighterLog.info(TAG, "requestInterstitialAd " + Thread.currentThread());

            // This replaces any earlier interstitial reference. The callback carries the
            // requester, so the load result answers this request.
            interstitialAd = new n(this.context, id,
                    new InMobiInterstitialCallback(this, adRequester, interstitialAdListener, adId, sourceTag));
            interstitialAd.a();
        } else {
            adRequester.onAdLoadFailedCallback(-1, "param is null");
        }
    }

    ////////////////////////////// Interstitial end///////////////////////////////////////

    /************************************* Native Start *************************************/

    private void requestNative(InMobiAdWrapper$InMobiAdRequester adRequester, AdRequest adRequest,
                               NativePolicy nativePolicy) {
        // The view binder is needed later by inflateAd, so it and the listener must both be
        // present before loading.
        NativeViewBinder nativeViewBinder = nativePolicy.getNativeViewBinder();
        AdListener adListener = nativePolicy.getListener();
        if (nativeViewBinder == null || adListener == null) {
            adRequester.onAdLoadFailedCallback(-1,
                    "nativeViewBinder or adListener is null");
            return;
        }
        try {
            loadNative(context, adRequest, adListener, nativeViewBinder, adRequester,
                    adRequest.getSourceTag());
        } catch (Exception e) {
            FighterLog.error(TAG, "requestNativeAd Exception : " + e);
            adRequester.onAdLoadFailedCallback(-1,
                    "requestNativeAd Exception " + e);
        }
    }

    private void loadNative(Context context, final AdRequest adRequest, AdListener adListener,
                            final NativeViewBinder nativeViewBinder,
                            final InMobiAdWrapper$InMobiAdRequester adRequester, final String sourceTag) {
        if (adRequester == null) {
            FighterLog.info(TAG, "adRequester is null");
            return;
        }
        // loadNative reads the ad id from the request itself, so the request has to be checked
        // here before that read.
        if (adRequest == null) {
            adRequester.onAdLoadFailedCallback(-1, "adRequest is null");
            return;
        }

        final String adId = adRequest.getAdId();

        if (context != null && !TextUtils.isEmpty(adId) && adListener != null
                && nativeViewBinder != null) {
            long  id = 0;
            try {
                id = Long.parseLong(adId);
            }catch (Exception e){
                FighterLog.error(TAG, "adid parseLong Exception:" + e);
                adRequester.onAdLoadFailedCallback(-1, "adid parseLong Exception " + e);
                return ;
            }
            FighterLog.info(TAG,"requestNativeAd  adid is " + id);
            // The callback keeps the binder, so inflateAd can build the view when the load
            // succeeds.
            nativeAd = new w(this.context, id, new InMobiNativeCallback(this, adRequester, nativeViewBinder,
                    adId, sourceTag, adListener, context));
            nativeAd.a();
        } else {
            adRequester.onAdLoadFailedCallback(-1, "param is null");
        }
    }

    /************************************* Native End *************************************/


    /************************************* RewardedVideo Start *************************************/
    private void requestRewardedVideo(final InMobiAdWrapper$InMobiAdRequester adRequester, AdRequest adRequest, RewardeVideoPolicy policy) {
        // The listener is required here because InMobiRewardedVideoCallback calls it without any
        // null checks.
        RewardedVideoAdListener adListener = policy.getListener();
        if (adListener == null) {
            adRequester.onAdLoadFailedCallback(-1, "adListener is null");
            return;
        }
        try {
            loadRewardedVideo(context, adRequest.getAdId(), adListener, adRequester, adRequest.getSourceTag());
        } catch (Exception e) {
            FighterLog.error(TAG, "requestRewardedVideoAd Exception : " + e);
            adRequester.onAdLoadFailedCallback(-1,
                    "requestRewardedVideoAd Exception " + e);
        }
    }

    private void loadRewardedVideo(Context context, final String adId, RewardedVideoAdListener adListener,
                                   final InMobiAdWrapper$InMobiAdRequester adRequester, final String sourceTag) {
        if (adRequester == null) {
            FighterLog.error(TAG, "adRequester is null");
            return;
        }
        if (context != null && !TextUtils.isEmpty(adId) && adListener != null) {
            if (adRequester == null) {
                FighterLog.info(TAG, "adRequester is null");
                return;
            }
            if (context != null && !TextUtils.isEmpty(adId) && adListener != null) {
                FighterLog.info(TAG, "requestInterstitialAd adId: " + adId);
                long  id = 0;
                try {
                    // The same decimal-long rule applies as on the other paths, and a failure
                    // answers -1 with the exception text.
                    id = Long.parseLong(adId);
                }catch (Exception e){
                    FighterLog.error(TAG, "requestBannerAd adid parseLong Exception:" + e);
                    adRequester.onAdLoadFailedCallback(-1, "adid parseLong Exception " + e);
                    return;
                }
                // Built with the same class as interstitials; only the callback
                // (InMobiRewardedVideoCallback) differs, and
                // it maps reward unlock to video completion.
                rewardedVideoAd = new n(this.context, id,
                        new InMobiRewardedVideoCallback(this, adRequester, adListener, adId, sourceTag));
                rewardedVideoAd.a();
            } else {
                adRequester.onAdLoadFailedCallback(-1, "param is null");
            }
        } else {
            adRequester.onAdLoadFailedCallback(-1, "param is null");
        }
    }

    /************************************* RewardedVideo End *************************************/

    @Override
    public String getVersion() {
        return sdkVersion;
    }

    @Override
    public void initialize(Context context, Map<String, Object> configs) {
        // The context is stored before the init task is posted, so the task reads the new value
        // when it runs on the main looper.
        this.context = context;
        if (timeoutHandler != null) {
            timeoutHandler.post(new InMobiSdkInitTask(this));
        }

    }

    @Override
    public String getSourceName() {
        // This is the same tag the requester passes to responseBuilder and stores in AdData on
        // success.
        return "inmobi";
    }

    @Override
    public void onAdEvent(AdData adData, AdCallback adCallback) {

    }

    @Override
    public void onAdStatus(AdData adData, AdCallback adCallback) {

    }

    @Override
    public void requestAd(AdRequest adRequest, AdResponseListener listener) {
        // A new requester per call keeps each request's answered flag and timeout message separate
        // from every other request's.
        new InMobiAdWrapper$InMobiAdRequester(this, adRequest, listener).startRequest();
    }

    @Override
    public AdResponse createResponse(AdRequest adRequest) {
        return null;
    }

    @Override
    public ResultTree createView(int i, AdData adData) {
        return null;
    }

    @Override
    public boolean isBannerSupported() {
        return false;
    }

    @Override
    public boolean isInterstitialSupported() {
        return false;
    }

    @Override
    public boolean isNativeSupported() {
        return false;
    }
}
