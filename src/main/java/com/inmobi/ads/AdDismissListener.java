/*
 * Single no-argument callback, onDismiss, for listeners of a dismiss event.
 */
package com.inmobi.ads;

public interface AdDismissListener {
    void onDismiss();
}
