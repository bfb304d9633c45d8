package com.qihoo360.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A container that spreads a ripple from the touch point over its children. A tap calls the
 * OnPressListener and a long press the OnLongPressListener, once the ripple has spread.
 */
public class RippleView extends FrameLayout {

    public interface OnPressListener {
        void onPress(View view);
    }

    public interface OnLongPressListener {
        void onLongPress(View view);
    }

    private static final int DURATION = 300;

    private final Paint mRipplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;
    private float mRippleX, mRippleY, mRippleRadius;
    private OnPressListener mOnPressListener;
    private OnLongPressListener mOnLongPressListener;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mRipplePaint.setColor(0x33000000);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                ripple(e, new Runnable() {
                    @Override
                    public void run() {
                        if (mOnPressListener != null) {
                            mOnPressListener.onPress(RippleView.this);
                        }
                    }
                });
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                ripple(e, new Runnable() {
                    @Override
                    public void run() {
                        if (mOnLongPressListener != null) {
                            mOnLongPressListener.onLongPress(RippleView.this);
                        }
                    }
                });
            }
        });
    }

    public void setOnPressListener(OnPressListener listener) {
        mOnPressListener = listener;
    }

    public void setOnLongPressListener(OnLongPressListener listener) {
        mOnLongPressListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void ripple(MotionEvent e, final Runnable then) {
        mRippleX = e.getX();
        mRippleY = e.getY();
        ValueAnimator animator = ValueAnimator.ofFloat(0, (float) Math.hypot(getWidth(), getHeight()));
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRippleRadius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mRippleRadius = 0;
                invalidate();
                then.run();
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mRippleRadius > 0) {
            canvas.drawCircle(mRippleX, mRippleY, mRippleRadius, mRipplePaint);
        }
    }
}
