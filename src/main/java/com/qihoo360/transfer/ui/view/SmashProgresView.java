/*
 * Drives a circular scan-and-progress widget: once the layout is inflated it binds two circle
 * images, a background image and a progress view by ID, and builds one clockwise and one
 * counter-clockwise endless rotation. Callers start and stop the counter-rotating circles, pass
 * progress through to the progress view, and switch child visibility for the running, finished and
 * reset states. Methods that touch the circles or the background have no null checks, so they rely
 * on onFinishInflate having found every ID in the inflated layout.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;

public class SmashProgresView extends FrameLayout {

    private RotateAnimation mCWRotateAnimation;
    private RotateAnimation mCCWRotateAnimation;

    private ImageView mInternalCircle; //小雷达
    private ImageView mExternalCircle; //大雷达
    private ProgressImageView2 mProgressImageView; //进度框
    private ImageView mBackgroundView; //背景图片

    /**
     * Converts dp to pixels with the application's screen density, rounding to the nearest pixel
     * by adding 0.5 before truncation; at density 1.5, 3dp gives 4.5 + 0.5 = 5 px, and at density
     * 2.0, 10dp gives 20 px.
     */
    public static int dip2px(float dp) {
        final float scale =
                TransferApplication.getInstance().getApplicationContext()
                        .getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public SmashProgresView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.mExternalCircle = (ImageView) findViewById(R.id.scan_circle_ex);
        this.mInternalCircle = (ImageView) findViewById(R.id.scan_circle_in);
        this.mBackgroundView = (ImageView) findViewById(R.id.smash_progress_bg);
        this.mProgressImageView = (ProgressImageView2) findViewById(R.id.smash_progress);
        // Two separate instances, one per direction, so each circle runs its own rotation object.
        this.mCWRotateAnimation = createRotateAnimation(360f);
        this.mCCWRotateAnimation = createRotateAnimation(-360f);
    }

    private static RotateAnimation createRotateAnimation(float toDegrees) {
        // Pivots at the centre of whichever view runs it (0.5 of its own width and height),
        // turning from 0 to toDegrees once per second, repeated without end at constant speed.
        RotateAnimation animation = new RotateAnimation(0f, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }

    public void setOnClickListenerToProgressView(OnClickListener listener) {
        // 设置加速按钮监听
        if (mProgressImageView != null) {
            mProgressImageView.setOnClickListener(listener);
        }
    }

    public void removeProgressViewClickListener() {
        // 移除加速按钮监听
        if (mProgressImageView != null) {
            mProgressImageView.setOnClickListener(null);
        }
    }

    public void startCircleAnimation() {
        // 雷达旋转动画,大雷达逆时针旋转
        mExternalCircle.startAnimation(mCCWRotateAnimation);
        // Both rotations keep running until stopCircleAnimation, or a state method that calls it,
        // clears them.
        mInternalCircle.startAnimation(mCWRotateAnimation);
    }

    public void setMax(int max) {
        if (mProgressImageView != null) {
            mProgressImageView.setMax(max);
        }
    }

    public int getMax() {
        return 100;
    }

    public void setProgress(int progress) {
        // Guarded because the progress view is found by a cast lookup and may be absent; in that
        // case getProgress reports 0.
        if (mProgressImageView != null) {
            mProgressImageView.setProgress(progress);
        }
    }

    public int getProgress() {
        if (mProgressImageView != null) {
            return mProgressImageView.getProgress();
        } else {
            return 0;
        }

    }

    public void stopCircleAnimation() {
        // 停止动画
        mExternalCircle.clearAnimation();
        mInternalCircle.clearAnimation();
    }

    public void setSmashProgressRunning(int resIdFront, int resIdBack) {
        mInternalCircle.setVisibility(VISIBLE);
        mBackgroundView.setVisibility(View.INVISIBLE);
    }

    public void setSmashWipeFileRunning() {
        mInternalCircle.setVisibility(VISIBLE);
        mBackgroundView.setVisibility(View.INVISIBLE);
    }


    public void setSmashProgressFinishWithoutRoot() {
        // 加速完成的界面
        stopCircleAnimation();
        // The animations are cleared before the circles go GONE, so nothing keeps rotating on
        // hidden views.
        mExternalCircle.setVisibility(GONE);
        mInternalCircle.setVisibility(GONE);
        mBackgroundView.setVisibility(View.GONE);
        setImage(R.drawable.smash_unselect);
        mProgressImageView.setPadding(0);
    }

    public void setImage(int resId) {
        mProgressImageView.setImageResource(resId);
    }

    /**
     * 重置图层：停下雷达、进度归零，回到刚加载时的样子。
     */
    public void setReset() {
        // Progress is reset through the same null guard as the other progress calls, while the
        // visibility calls below assume all three images exist.
        stopCircleAnimation();
        setProgress(0);
        mExternalCircle.setVisibility(VISIBLE);
        mInternalCircle.setVisibility(VISIBLE);
        mBackgroundView.setVisibility(VISIBLE);
    }
}
