package com.inmobi.ads;

import android.widget.AbsoluteLayout;

/**
 * Where a native ad's view stands in its container (x, y) and how big it is; the animations move it.
 */
class NativeAdLayoutParams extends AbsoluteLayout.LayoutParams {
    NativeAdLayoutParams(int width, int height, int x, int y) {
        super(width, height, x, y);
    }
}
