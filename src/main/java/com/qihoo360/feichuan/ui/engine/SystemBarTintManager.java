package com.qihoo360.feichuan.ui.engine;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 给状态栏和导航栏着色：打开着色后，setTintResource / setNavigationBarTintResource
 * 把颜色资源设为系统栏背景色。
 */
public class SystemBarTintManager {
    private final Window mWindow;
    private boolean mStatusBarTintEnabled;
    private boolean mNavBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        mWindow = activity.getWindow();
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintEnabled = enabled;
        if (enabled) {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        mNavBarTintEnabled = enabled;
        if (enabled) {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    public void setTintResource(int res) {
        if (mStatusBarTintEnabled) {
            mWindow.setStatusBarColor(mWindow.getContext().getResources().getColor(res));
        }
    }

    public void setNavigationBarTintResource(int res) {
        if (mNavBarTintEnabled) {
            mWindow.setNavigationBarColor(mWindow.getContext().getResources().getColor(res));
        }
    }
}
