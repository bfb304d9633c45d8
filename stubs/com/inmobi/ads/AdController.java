/*
 * Stand-in for the InMobi SDK's ad controller (the state machine of one placement's load, show
 * and events): it keeps the load's state, its token, blobs and events, and tells the placement's
 * AdListener2 the outcome. Only the members that the SDK's given files call.
 */
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.AdContainer.RenderingProperties.PlacementType;
import com.inmobi.ads.InMobiAdRequestStatus.StatusCode;
import com.inmobi.ads.request.SignalRequestBuilder;
import com.inmobi.rendering.RenderView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdController {
    static final String TAG = "AdController";
    /** 0 idle, 1 loading, 2 ready, 3 failed. */
    int state;
    boolean destroyed;
    String impressionId;
    String responseData;
    SignalRequestBuilder signalRequestBuilder;
    AdStoreHolder adStoreHolder;
    final Configs config = new Configs();
    Runnable pendingAction;
    final List<String> events = new ArrayList<>();
    final PlacementHandler handler = new PlacementHandler(this);
    final RenderViewListener renderListener = new RenderViewListener(this);
    RenderView renderView;
    Map<String, String> renderParams;
    String creativeId;
    int displayMode;
    boolean autoRedirect;
    final Map<String, String> signalSource = new HashMap<>();
    AdPrefetcher prefetcher;
    boolean prefetchResult;
    long prefetchStartTime;

    private final Context context;
    final long placementId;
    private final String adType;
    private final AdListener2 listener;
    private final TokenStore tokenStore = new TokenStore();
    private final Map<String, byte[]> blobCache = new ConcurrentHashMap<>();
    private String adKey;

    /** The settings of each ad type. */
    public static final class Configs {
        boolean inlineEnabled;
        final Map<String, Object> fetchConfig = new HashMap<>();
        private final Map<String, Map<String, Object>> byType = new HashMap<>();

        Map<String, Object> getAdTypeConfig(String adType) {
            Map<String, Object> c = byType.get(adType);
            if (c == null) {
                c = new HashMap<>();
                byType.put(adType, c);
            }
            return c;
        }
    }

    /** Where the token of a load with a response is kept. */
    static final class TokenStore {
        String token;

        void save(String token) {
            this.token = token;
        }
    }

    public AdController(Context context, long placementId, String adType, AdListener2 listener) {
        this.context = context;
        this.placementId = placementId;
        this.adType = adType;
        this.listener = listener;
    }

    public long getPlacementId() {
        return placementId;
    }

    String getAdType() {
        return adType;
    }

    Context getContext() {
        return context;
    }

    AdListener2 getListener() {
        return listener;
    }

    PlacementType getPlacementInfo() {
        return "int".equals(adType) ? PlacementType.PLACEMENT_TYPE_FULLSCREEN : PlacementType.PLACEMENT_TYPE_INLINE;
    }

    static void initComponents() {
    }

    Map<String, String> getRequestData() {
        Map<String, String> data = new HashMap<>();
        data.put("im-plid", String.valueOf(placementId));
        data.put("ad-type", adType);
        return data;
    }

    TokenStore getTokenStore() {
        return tokenStore;
    }

    Map<String, byte[]> getBlobCache() {
        return blobCache;
    }

    void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    void runPendingAction() {
        Runnable action = pendingAction;
        pendingAction = null;
        if (action != null) {
            action.run();
        }
    }

    /** Starts the load: -2 when destroyed, -1 while a load is running, else 0. */
    int doAdLoadWork() {
        if (destroyed) {
            return -2;
        }
        if (state == 1) {
            return -1;
        }
        state = 1;
        return 0;
    }

    void handleResponse(byte[] data, SignalRequestBuilder builder) {
        responseData = new String(data, StandardCharsets.UTF_8);
        onAdPrepared();
    }

    void onAdPrepared() {
        state = 2;
        if (!destroyed && listener != null) {
            listener.onAdReady();
        }
    }

    /** A failed request; with refresh the placement may be asked again at once. */
    void handleStatus(InMobiAdRequestStatus status, boolean refresh) {
        if (!refresh) {
            state = 3;
        }
        if (!destroyed && listener != null) {
            listener.onAdFailed(status);
        }
    }

    void notifyAdFailed(long placementId, InMobiAdRequestStatus status) {
        handleStatus(status, false);
    }

    /** No markup is rendered here (see RenderView), so these steps change nothing. */
    void attachRenderView(boolean preload, RenderView view) {
    }

    void markRendered() {
    }

    void onRenderComplete() {
    }

    void onRenderReady() {
    }

    void forwardAdEvent(AdListener2 adListener, String eventName, String eventValue) {
        reportEvent(adListener, eventName, eventValue);
    }

    void reportEvent(AdListener2 adListener, String eventName, String eventValue) {
        events.add(eventName + ":" + eventValue);
    }

    void reportEventWithLatency(String eventName, long startTime) {
        events.add(eventName + ":" + (System.currentTimeMillis() - startTime));
    }

    void clearRequest() {
        state = 0;
        adKey = null;
        impressionId = null;
    }

    void notifyAdShown(AdListener2 adListener) {
        if (adListener != null) {
            adListener.onAdImpression();
        }
    }

    void notifyAdClosed(AdListener2 adListener) {
        state = 0;
        if (adListener != null) {
            adListener.onAdDismissed();
        }
    }

    void onAdAvailabilityResult(long placementId, boolean available, AdRecord ad) {
        if (available && ad != null) {
            onAdRecordReceived(placementId, ad);
            onAdPrepared();
        } else if (!available) {
            handleStatus(new InMobiAdRequestStatus(StatusCode.NO_FILL), false);
        }
    }

    void onAdRecordReceived(long placementId, AdRecord ad) {
        impressionId = ad.impressionId;
        blobCache.put(ad.impressionId, ad.blob == null ? new byte[0] : ad.blob.getBytes(StandardCharsets.UTF_8));
    }

    void onAssetAvailabilityResult(long placementId, boolean available) {
        if (listener != null) {
            listener.onAssetAvailabilityChanged(available);
        }
    }

    void onAdFetchSuccess() {
        state = 2;
    }

    void onAdFetchComplete() {
        if (state == 2) {
            onAdPrepared();
        }
    }

    void onAdFetchFailed(InMobiAdRequestStatus status) {
        handleStatus(status, false);
    }

    void onAdExpired() {
        state = 0;
        if (listener != null) {
            listener.onAdAvailabilityChanged(false);
        }
    }
}
