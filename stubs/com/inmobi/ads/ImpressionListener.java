/*
 * Stand-in for the InMobi SDK's listener of an ad view's impression.
 */
package com.inmobi.ads;

import android.view.View;

interface ImpressionListener {
    void onImpression(View adView, Object ad);
}
