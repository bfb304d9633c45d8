/*
 * Subclass of the Google Mobile Ads formats MediaView that adds no behaviour. Each of its four
 * constructors passes its arguments straight to the matching superclass constructor, including the
 * two-argument form that layout inflation uses.
 */
package com.norrinix.loader.view;

import android.content.Context;
import android.util.AttributeSet;

public class MediaView extends com.google.android.gms.ads.formats.MediaView {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MediaView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public MediaView(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
    }
}
