/*
 * Stand-in for the InMobi SDK's listener of events on a native ad's asset views.
 */
package com.inmobi.ads;

import android.view.View;

interface ViewEventListener {
    void onAssetViewEvent(View view, NativeAdNode asset);
}
