/*
 * Stand-in for the InMobi SDK's banner view (an ad network's SDK, not rebuilt here). load() runs
 * the SDK's own BannerLoadRunnable, whose banner ad unit fetches an ad of this placement from the
 * ad server (PlacementAdFetcher); a served ad shows as a plain placeholder (its title on a solid
 * background) and a tap on it reports the click and opens the ad's landing page.
 */
package com.inmobi.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inmobi.ads.f.a;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class InMobiBanner extends RelativeLayout {

    static final String TAG = "InMobiBanner";

    public enum AnimationType {
        ANIMATION_OFF, ROTATE_HORIZONTAL_AXIS, ANIMATION_ALPHA, ROTATE_VERTICAL_AXIS
    }

    private final long placementId;
    private a eventListener;
    private AnimationType animationType = AnimationType.ROTATE_HORIZONTAL_AXIS;
    BannerAdUnit bannerAdUnit;
    final BannerAdUnit.Listener listener = new BannerAdUnit.Listener() {
        @Override
        public void onAdLoaded(JSONObject ad) {
            show(ad);
            if (eventListener != null) {
                eventListener.onAdLoadSucceeded(InMobiBanner.this);
            }
        }

        @Override
        public void onAdFailed(InMobiAdRequestStatus status) {
            if (eventListener != null) {
                eventListener.onAdLoadFailed(InMobiBanner.this, status);
            }
        }
    };

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setListener(a listener) {
        this.eventListener = listener;
    }

    public void setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new BannerLoadRunnable(this, false));
    }

    boolean hasValidSize() {
        ViewGroup.LayoutParams params = getLayoutParams();
        return params != null && params.width > 0 && params.height > 0;
    }

    void prepareAdUnit() {
        if (bannerAdUnit == null) {
            bannerAdUnit = new BannerAdUnit(getContext(), placementId, listener);
        }
    }

    boolean isAdUnitReady() {
        return bannerAdUnit != null && !bannerAdUnit.isLoading();
    }

    /** The frame's size in dp, as the ad server takes it ("320x50"). */
    String getFrameSizeString() {
        float density = getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams params = getLayoutParams();
        return Math.round(params.width / density) + "x" + Math.round(params.height / density);
    }

    private void show(final JSONObject ad) {
        removeAllViews();
        TextView creative = new TextView(getContext());
        creative.setText(ad.optString("title"));
        creative.setTextColor(Color.WHITE);
        creative.setBackgroundColor(Color.rgb(0x1E, 0x6F, 0xD9));
        creative.setGravity(Gravity.CENTER);
        creative.setOnClickListener(v -> click(ad));
        addView(creative, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void click(JSONObject ad) {
        if (eventListener != null) {
            Map<Object, Object> params = new HashMap<>();
            params.put("placementId", placementId);
            eventListener.onAdClicked(this, params);
        }
        String landing = ad.optString("click", null);
        if (landing != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(landing));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            if (eventListener != null) {
                eventListener.onUserLeftApplication(this);
            }
        }
    }
}
