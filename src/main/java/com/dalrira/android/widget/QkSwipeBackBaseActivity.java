/*
 * A base activity that forwards its lifecycle callbacks to QkSwipeBackHelper and offers swipe-back
 * controls that act on the helper's current page. Swipe-back is switched off in onCreate. It is
 * then set from isSwipeBackEnable when the enter animation completes, and again when a delayed
 * runnable fires. mActivity works as a liveness marker: it is set in onCreate and cleared in
 * onDestroy, and several methods check it together with isDestroyed and isFinishing. Exceptions
 * thrown while looking up the page are swallowed.
 */
package com.dalrira.android.widget;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

public class QkSwipeBackBaseActivity extends Activity {

    /**
     * The wanted swipe-back state, true by default. It is stored at once but reaches the page only
     * through the delayed runnable, onEnterAnimationComplete or setSwipeBackEnable.
     */
    boolean isSwipeBackEnable = true;
    /**
     * Points to this activity from onCreate until onDestroy; null means the activity is not yet
     * created or is already destroyed.
     */
    Activity mActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QkSwipeBackHelper.onCreate(this, savedInstanceState);
        mActivity = this;
        //先关闭右滑，延迟到进入动画结束后再按设置开启
        QkSwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false).setSwipeRelateEnable(true);
        // The delay is 600 ms times the system transition animation scale, which defaults to 1.0.
        // At 1.0 it is 600 ms, at 0.5 it is 300 ms, and with animations off (0) the delay is 0.
        // The runnable checks mActivity again because it may run after onDestroy has cleared it.
        QkSwipeBackHelper.postRunnable(this, new Runnable() {
            @Override
            public void run() {
                try {
                    if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing())
                        QkSwipeBackHelper.getCurrentPage(mActivity).setSwipeBackEnable(isSwipeBackEnable);
                } catch (Exception e) {
                }
            }
        }, (long) (Settings.Global.getFloat(getContentResolver(), Settings.Global.TRANSITION_ANIMATION_SCALE, 1.0f)*600));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        QkSwipeBackHelper.onPostCreate(this);
    }

    @Override
    protected void onDestroy() {
        // clearReactView must run before mActivity is nulled, because it does nothing once
        // mActivity is null.
        clearReactView();
        mActivity = null;
        QkSwipeBackHelper.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        QkSwipeBackHelper.onSaveInstanceState(this, outState);
    }

    @Override
    public void onEnterAnimationComplete() {
        // Applies the stored state as soon as the enter transition ends, which can be before the
        // delayed runnable fires.
        QkSwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(isSwipeBackEnable);
    }

    //只记录开关，稍后生效
    public void setSwipeBackEnableOnCreate(boolean enable) {
        isSwipeBackEnable=enable;
    }

    //立即设置右滑开关
    public void setSwipeBackEnable(boolean enable) {
        isSwipeBackEnable=enable;
        if(mActivity!=null&&!mActivity.isDestroyed()&&!mActivity.isFinishing())
            QkSwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(isSwipeBackEnable);
    }

    public void setSwipeRelateEnable(boolean enable) {
        if(mActivity!=null&&!mActivity.isDestroyed()&&!mActivity.isFinishing())
            QkSwipeBackHelper.getCurrentPage(this).setSwipeRelateEnable(enable);
    }

    public void setSwipeFraction(float value) {
        if(mActivity!=null&&!mActivity.isDestroyed()&&!mActivity.isFinishing())
            QkSwipeBackHelper.getCurrentPage(this).setSwipeFraction(value);
    }

    public void addReactView(View view) {
        if(mActivity!=null&&!mActivity.isDestroyed()&&!mActivity.isFinishing()){
            try{
                QkSwipeBackPage currentPage=QkSwipeBackHelper.getCurrentPage(this);
                if(currentPage!=null)currentPage.addReactView(view);
            }catch(Exception e){
            }
        }
    }

    public void removeReactView(View view) {
        // Only null is checked here, not isFinishing, so removal still works while the activity is
        // finishing.
        if(mActivity!=null) {
            try{
                QkSwipeBackPage currentPage=QkSwipeBackHelper.getCurrentPage(this);
                if(currentPage!=null)currentPage.removeReactView(view);
            }catch(Exception e){
            }
        }
    }

    public void clearReactView() {
        // Like removeReactView, this skips the isFinishing check, so it still clears the views
        // when onDestroy calls it.
        if(mActivity!=null) {
            try{
                QkSwipeBackPage currentPage=QkSwipeBackHelper.getCurrentPage(this);
                if(currentPage!=null)currentPage.clearReactView();
            }catch(Exception e){
            }
        }
    }

    /**
     * This method and the next two do not check mActivity; they rely only on the null check on the
     * page and the swallowed exception.
     */
    public void setSwipeOutListener(QkSwipeOutListener swipeOutListener) {
        try{
            QkSwipeBackPage currentPage=QkSwipeBackHelper.getCurrentPage(this);
            if(currentPage!=null)currentPage.setSwipeOutListener(swipeOutListener);
        }catch(Exception e){
        }
    }

    public void onSwipeOutExit() {
        try{
            QkSwipeBackPage currentPage=QkSwipeBackHelper.getCurrentPage(this);
            if(currentPage!=null)currentPage.onSwipeOutExit();
        }catch(Exception e){
        }
    }

    public void doSwipeIn() {
        try{
            QkSwipeBackPage currentPage=QkSwipeBackHelper.getCurrentPage(this);
            if(currentPage!=null)currentPage.doSwipeIn();
        }catch(Exception e){
        }
    }

}
