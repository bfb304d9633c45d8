/*
 * Stand-in for the InMobi SDK's listener of a native ad's views.
 */
package com.inmobi.ads;

import android.view.View;

interface ViewsListener {
    void onViewsAvailable(View[] views);
}
