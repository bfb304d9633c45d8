/*
 * Stand-in for the InMobi SDK's listener of tracked views that became visible or hidden.
 */
package com.inmobi.ads;

import android.view.View;

import java.util.List;

interface ViewsChangedListener {
    void onViewsChanged(List<View> visible, List<View> hidden);
}
