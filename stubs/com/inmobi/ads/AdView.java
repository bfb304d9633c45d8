/*
 * Stand-in for the InMobi SDK's root view of a native ad: a plain frame that knows its ad unit.
 */
package com.inmobi.ads;

import android.content.Context;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

final class AdView extends FrameLayout {
    WeakReference<AdUnit> adUnitReference;

    AdView(Context context) {
        super(context);
    }
}
