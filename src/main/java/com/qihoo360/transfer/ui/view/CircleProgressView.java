/*
 * An ImageView that draws a filled wedge over its image, growing clockwise from twelve o'clock in
 * proportion to mProgress / mMax. The wedge is drawn only while the padding set through setPadding
 * is positive and progress is above zero; setPadding(0) resets progress and clears it. setProgress
 * uses postInvalidate, so it can be called from non-UI threads.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/*
* 属性 : mRingRadius = 半径
* 属性 : mProgress = 外弧进度
* 属性 : mMax = 外弧最大进度
*/
public class CircleProgressView extends ImageView {

    /**
     * 当前的进度
     */
    private int mProgress;

    /**
     * 进度值的最大值
     */
    private int mMax = 100;

    /**
     * 圆环的半径
     */
    private float mRingRadius;

    /**
     * The centre is captured only on the first draw, so later size changes do not move it.
     */
    private int mXCenter;
    private int mYCenter;

    // 圆环填充色
    private Paint mRingPaint;
    // 圆环背景色
    private Paint mRingBackgroundPaint;
    // 设置padding为0时，表示转完成了，不再绘制圆环
    private int mPadding = 0;

    private boolean firstTimeDrawView = true;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initVariable();
    }

    private void initVariable() {
        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);
        int color = Color.rgb(0, 152, 84);
        mRingPaint.setColor(color);
        mRingPaint.setStyle(Style.FILL);

        mRingBackgroundPaint = new Paint();
        mRingBackgroundPaint.setAntiAlias(true);
        mRingBackgroundPaint.setColor(Color.GRAY);
        mRingBackgroundPaint.setStyle(Style.FILL);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (firstTimeDrawView) {
            mXCenter = getWidth() / 2;
            mYCenter = getHeight() / 2;
            firstTimeDrawView = false;
        }

        if (mPadding > 0) {

            // 画圆环
            mRingRadius = mXCenter  - mPadding + 3;

            if (mProgress > 0) {
                // 用于定义的圆弧的形状和大小的界限
                RectF oval = new RectF();
                // The oval is a square of side twice the radius around the centre; centre (50, 50)
                // with radius 43 spans 7 to 93 on both axes.
                oval.left = (mXCenter - mRingRadius);
                oval.top = (mYCenter - mRingRadius);
                oval.right = mXCenter - mRingRadius + 2 * mRingRadius;
                oval.bottom = (mYCenter - mRingRadius + 2 * mRingRadius);
                // The sweep starts at -90 degrees, the top, and spans progress / max of a full
                // turn: 25 of 100 gives 90 degrees. Passing true draws a pie slice to the centre.
                canvas.drawArc(oval, -90, ((float) mProgress / mMax) * 360, true, mRingPaint);
            }
        }
    }


    /**
     * 此方法是用于View自定义构造非UI线程时的刷新调用
     */
    public void setProgress(int progress) {

        // Only values above mMax are clamped; zero or negative values are stored but draw nothing,
        // since onDraw requires progress above zero.
        mProgress = progress > mMax ? mMax : progress;
        postInvalidate();

    }

    /**
     * 设置显示的最大值
     */
    public void setMax(int max) {
        // Neither re-clamps the current progress nor triggers a redraw.
        mMax = max;
    }

    /**
     * 获取进度
     */
    public int getProgress() {
        return mProgress;
    }

    /**
     * 获取最大值
     */
    public int getMax() {
        return mMax;
    }

    public void setPadding(int padding) {
        // Only a padding of zero forces a redraw; a new positive padding takes effect on the next
        // draw.
        if (padding == 0) {
            mProgress = 0;
            postInvalidate();
        }
        mPadding = padding;
    }
}
