package com.dalrira.android.widget;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;

/**
 * One activity's swipe-back state: the QkSwipeBackLayout that holds its window content, and the
 * relation to the page under it, which slides in behind while this one is swiped away.
 */
public class QkSwipeBackPage {
    /** How far (as a part of its width) the page underneath sits to the left while covered. */
    private static final float RELATE_OFFSET = 0.3f;

    final Activity mActivity;
    final QkSwipeBackLayout mSwipeBackLayout;
    private RelateSlider mRelateSlider;
    boolean mSwipeBackEnable = true;

    QkSwipeBackPage(Activity activity) {
        mActivity = activity;
        mSwipeBackLayout = new QkSwipeBackLayout(activity);
    }

    void onPostCreate() {
        mSwipeBackLayout.attachToActivity(mActivity);
    }

    public QkSwipeBackPage setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
        mSwipeBackLayout.setEnableGesture(enable);
        return this;
    }

    /**
     * @param enable whether the page underneath moves along with a swipe of this one
     */
    public QkSwipeBackPage setSwipeRelateEnable(boolean enable) {
        if (enable && mRelateSlider == null) {
            mRelateSlider = new RelateSlider();
            mSwipeBackLayout.addSwipeListener(mRelateSlider);
        } else if (!enable && mRelateSlider != null) {
            mSwipeBackLayout.removeSwipeListener(mRelateSlider);
            mRelateSlider.moveUnderPage(0);
            mRelateSlider = null;
        }
        return this;
    }

    /**
     * @param fraction the part of the screen width, from the edge, in which a swipe may start
     */
    public QkSwipeBackPage setSwipeFraction(float fraction) {
        mSwipeBackLayout.setEdgeSizeFraction(fraction);
        return this;
    }

    public void addReactView(View view) {
        mSwipeBackLayout.addReactView(view);
    }

    public void removeReactView(View view) {
        mSwipeBackLayout.removeReactView(view);
    }

    public void clearReactView() {
        mSwipeBackLayout.clearReactView();
    }

    public void setSwipeOutListener(QkSwipeOutListener listener) {
        mSwipeBackLayout.setSwipeOutListener(listener);
    }

    public void onSwipeOutExit() {
        mSwipeBackLayout.onSwipeOutExit();
    }

    public void doSwipeIn() {
        mSwipeBackLayout.doSwipeIn();
    }

    /**
     * Moves the page underneath with this one's swipe: from RELATE_OFFSET of its width to the left
     * back to its place as this page goes out.
     */
    private class RelateSlider implements QkSwipeBackListener {
        @Override
        public int getOrientation() {
            switch (mActivity.getRequestedOrientation()) {
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    return Configuration.ORIENTATION_PORTRAIT;
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    return Configuration.ORIENTATION_LANDSCAPE;
                default:
                    return mActivity.getResources().getConfiguration().orientation;
            }
        }

        @Override
        public void onEdgeTouch() {
        }

        @Override
        public void onScroll(float scrollFraction, int contentLeft) {
            moveUnderPage(1 - scrollFraction);
        }

        @Override
        public void onScrollToClose() {
            moveUnderPage(0);
        }

        void moveUnderPage(float covered) {
            QkSwipeBackPage under = QkSwipeBackHelper.getPageUnder(QkSwipeBackPage.this);
            if (under != null) {
                int width = under.mSwipeBackLayout.getWidth();
                float x = -width * RELATE_OFFSET * covered;
                under.mSwipeBackLayout.setTranslationX(mSwipeBackLayout.isLayoutRtl() ? -x : x);
            }
        }
    }
}
