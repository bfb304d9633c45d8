/*
 * Forwards each impression callback to the ad's recordImpression. The object is cast without a
 * check, so anything other than an AdUnit throws ClassCastException.
 */
package com.inmobi.ads;

import android.view.View;

final class AdImpressionListener implements ImpressionListener {

    AdImpressionListener() {
    }

    @Override
    public void onImpression(View adView, Object ad) {
        ((AdUnit) ad).recordImpression(adView);
    }
}
