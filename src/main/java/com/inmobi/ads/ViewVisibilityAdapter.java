/*
 * Forwards view visibility changes to the ad's visibility handler and drops the view argument,
 * because each adapter is tied to one ad.
 */
package com.inmobi.ads;

import android.support.annotation.NonNull;
import android.view.View;

final class ViewVisibilityAdapter implements ViewVisibilityListener {
    final AdUnit ad;

    ViewVisibilityAdapter(@NonNull final AdUnit ad) {
        this.ad = ad;
    }

    @Override
    public void onVisibilityChanged(View view, boolean visible) {
        this.ad.onViewVisibilityChanged(visible);
    }
}
