package com.qihoo360.transfer.util;

import android.view.Window;
import android.view.WindowManager;

/**
 * 为窗口打开硬件加速。
 */
public class HardwareAccelerationUtils {
    public static void setHardwareAccelerated(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }
}
