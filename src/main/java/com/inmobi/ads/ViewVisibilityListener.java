package com.inmobi.ads;

import android.view.View;

/**
 * Method invoked when status of the view changes
 */
public interface ViewVisibilityListener {
    /**
     * isVisible is true when the view became visible and false when it stopped.
     */
    void onVisibilityChanged(View view, boolean isVisible);
}
