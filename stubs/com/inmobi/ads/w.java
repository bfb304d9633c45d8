/*
 * Stand-in for the InMobi SDK's native ad (an ad network's SDK, not rebuilt here; its internals
 * name it NativeAd): a() fetches an ad of the placement from the ad server (PlacementAdFetcher);
 * b()..e() give its title, description, icon link and call-to-action text; a(Context, View,
 * ViewGroup, int) gives its main view, a plain placeholder of a solid colour that reports the
 * impression when it is first attached and the click when it is tapped.
 */
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.inmobi.ads.f.c;

import org.json.JSONObject;

public final class w extends NativeAd {

    private final long placementId;
    private final c listener;
    private JSONObject ad;
    private boolean impressed;

    public w(Context context, long placementId, c listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void a() {
        PlacementAdFetcher.fetch(placementId, null, new PlacementAdFetcher.Callback() {
            @Override
            public void onAdFetched(JSONObject fetched) {
                ad = fetched;
                impressed = false;
                listener.onAdLoadSucceeded(w.this);
            }

            @Override
            public void onAdFetchFailed(InMobiAdRequestStatus status) {
                listener.onAdLoadFailed(w.this, status);
            }
        });
    }

    public String b() {
        return ad == null ? null : ad.optString("title", null);
    }

    public String c() {
        return ad == null ? null : ad.optString("desc", null);
    }

    public String d() {
        return ad == null ? null : ad.optString("icon", null);
    }

    public String e() {
        return ad == null ? null : ad.optString("cta", null);
    }

    /** The ad's main view for a frame of the given width; null while no ad is loaded. */
    public View a(Context context, View convertView, ViewGroup parent, int width) {
        if (ad == null) {
            return null;
        }
        ImageView primary = new ImageView(context);
        primary.setBackgroundColor(Color.rgb(0x2E, 0x8B, 0x57));
        primary.setOnClickListener(v -> listener.onAdClicked(w.this));
        primary.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!impressed) {
                    impressed = true;
                    listener.onAdImpressed(w.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return primary;
    }
}
