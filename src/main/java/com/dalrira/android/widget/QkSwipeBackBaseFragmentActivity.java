/*
 * A FragmentActivity base that mirrors the plain Activity swipe-back base in this package. It
 * sends its lifecycle events to QkSwipeBackHelper and routes swipe-back controls to the helper's
 * current page. Swipe-back starts disabled. The stored preference is applied once the enter
 * animation ends, and also by a runnable posted with a delay that scales with the transition
 * animation scale. mActivity is non-null only between onCreate and onDestroy, and the
 * page-changing methods check it before acting.
 */
package com.dalrira.android.widget;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public class QkSwipeBackBaseFragmentActivity extends FragmentActivity {

    /**
     * The preferred swipe-back state, true unless changed. Setting it alone does not touch the
     * page; it is applied on entry or through setSwipeBackEnable.
     */
    boolean isSwipeBackEnable = true;
    /**
     * Null before onCreate finishes and after onDestroy; several methods test it before reaching
     * the page.
     */
    Activity mActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QkSwipeBackHelper.onCreate(this, savedInstanceState);
        mActivity = this;
        //先关闭右滑，延迟到进入动画结束后再按设置开启
        QkSwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false).setSwipeRelateEnable(true);
        // The delay is the global transition animation scale (1.0 when unset) times 600 ms. For
        // example, a scale of 1.5 gives 900 ms and 0 gives no delay. The liveness check guards
        // against the runnable firing after destruction.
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
        // The order matters: clearReactView checks mActivity, so nulling it first would skip
        // clearing the page's views.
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
        // Sets the page from the stored preference when the transition ends, possibly ahead of the
        // delayed runnable.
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
        // Omits the isFinishing test, so views can still be removed during finish or teardown.
        if(mActivity!=null) {
        	try{
        		QkSwipeBackPage currentPage=QkSwipeBackHelper.getCurrentPage(this);
        		if(currentPage!=null)currentPage.removeReactView(view);
        	}catch(Exception e){
        	}
        }
    }

    public void clearReactView() {
        // Run from onDestroy while mActivity is still set; skipping isFinishing lets it clear the
        // views at that point.
        if(mActivity!=null) {
        	try{
        		QkSwipeBackPage currentPage=QkSwipeBackHelper.getCurrentPage(this);
        		if(currentPage!=null)currentPage.clearReactView();
        	}catch(Exception e){
        	}
        }
    }

    /**
     * No liveness check here or in onSwipeOutExit and doSwipeIn; only the page null check and the
     * caught exception guard them.
     */
    public void setSwipeOutListener(QkSwipeOutListener swipeOutListener){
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
