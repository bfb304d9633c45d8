package com.norrinix.common.utils;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Screen helpers: the sizes of DisplayUtils and the lock state of the screen.
 */
public class ScreenUtils extends DisplayUtils {

    public static boolean isScreenLocked(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardLocked();
    }
}
