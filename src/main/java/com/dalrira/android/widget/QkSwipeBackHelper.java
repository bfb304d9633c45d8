package com.dalrira.android.widget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the swipe-back pages of the open activities, in the order they were created.
 */
class QkSwipeBackHelper {
    private static final String KEY_SWIPE_BACK_ENABLE = "qk_swipe_back_enable";
    private static final List<QkSwipeBackPage> sPages = new ArrayList<QkSwipeBackPage>();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private QkSwipeBackHelper() {
    }

    static void onCreate(Activity activity, Bundle savedInstanceState) {
        QkSwipeBackPage page = getCurrentPage(activity);
        if (page == null) {
            page = new QkSwipeBackPage(activity);
            sPages.add(page);
        }
        if (savedInstanceState != null) {
            page.setSwipeBackEnable(savedInstanceState.getBoolean(KEY_SWIPE_BACK_ENABLE, true));
        }
    }

    static void onPostCreate(Activity activity) {
        QkSwipeBackPage page = getCurrentPage(activity);
        if (page != null) {
            page.onPostCreate();
        }
    }

    static void onSaveInstanceState(Activity activity, Bundle outState) {
        QkSwipeBackPage page = getCurrentPage(activity);
        if (page != null) {
            outState.putBoolean(KEY_SWIPE_BACK_ENABLE, page.mSwipeBackEnable);
        }
    }

    static void onDestroy(Activity activity) {
        QkSwipeBackPage page = getCurrentPage(activity);
        if (page != null) {
            // Puts the page underneath back in its place, where a swipe that snapped back left it.
            page.setSwipeRelateEnable(false);
            sPages.remove(page);
        }
    }

    /** The page of this activity, or null before onCreate and after onDestroy. */
    static QkSwipeBackPage getCurrentPage(Activity activity) {
        for (int i = sPages.size() - 1; i >= 0; i--) {
            if (sPages.get(i).mActivity == activity) {
                return sPages.get(i);
            }
        }
        return null;
    }

    /** The page created before this one, which lies under it. */
    static QkSwipeBackPage getPageUnder(QkSwipeBackPage page) {
        int index = sPages.indexOf(page);
        return index > 0 ? sPages.get(index - 1) : null;
    }

    static void postRunnable(Activity activity, Runnable runnable, long delayMillis) {
        sHandler.postDelayed(runnable, delayMillis);
    }
}
