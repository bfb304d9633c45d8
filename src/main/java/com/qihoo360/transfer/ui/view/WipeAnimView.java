/*
 * Beyond the image itself it draws nothing; on the first onDraw it builds a circle path and a
 * table of 360 integer points around that circle from the view's size. A Handler runnable, posted
 * once by start after 100 ms, gives each Line a random value of 0, 1 or 2 through reset and then
 * stretches it across the view's width with calLine. stop removes any pending post and empties the
 * line list.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Random;

public class WipeAnimView extends ImageView {

    private Paint mLinePaint;
    private Path mCirclePath;

    private Random mRandom;

    private boolean firstTimeDrawView = true;

    private int mWidth = 0;
    private int mHeight = 0;
    private ArrayList<Line> mLines = new ArrayList<>();
    private ArrayList<Integer> xArray = new ArrayList<>();
    private ArrayList<Integer> yArray = new ArrayList<>();

    public WipeAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initValues();
    }

    private void initValues() {
        mRandom = new Random();
        mLinePaint = new Paint();
        int circleRing = new Color().rgb(0, 110, 156);
        mLinePaint.setColor(circleRing);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(1);

        mCirclePath = new Path();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // 只在首次绘制时计算圆周路径和圆周上的点
        super.onDraw(canvas);
        // Sizes are read only once, so later layout changes do not recompute the path or the
        // points; before the first draw mWidth is 0 and calLine stretches lines to x2 = 0.
        if (firstTimeDrawView) {
            mWidth = this.getWidth();
            mHeight = this.getHeight();
            // Integer division happens first: a width of 200 gives 100 - 2 = 98, and the point for
            // i = 90 then lands at (100, height / 2 + 98), since cos 90° is about 0.
            float radius = mWidth / 2 - 2;

            mCirclePath.addCircle(mWidth / 2, mHeight / 2, radius,
                    Path.Direction.CW);
            for (int i = 1; i <= 360; i++) {
                xArray.add(mWidth / 2 + (int) (radius * Math.cos(Math.toRadians(i))));
                yArray.add(mHeight / 2 + (int) (radius * Math.sin(Math.toRadians(i))));
            }
            firstTimeDrawView = false;
        }
    }

    // 将线段延长到整个视图宽度
    public void calLine(Line l) {
        int x1 = l.x1;
        int x2 = l.x2;
        int y1 = l.y1;
        int y2 = l.y2;
        // Slope and intercept of the line through both points; for example (10, 20) to (20, 40)
        // gives k = 2 and b = 0, so the line becomes (0, 0) to (mWidth, 2 * mWidth), with
        // coordinates truncated to int.
        float k = (float) (y2 - y1) / (float) (x2 - x1);
        float b = y1 - k * x1;
        l.x1 = 0;
        l.y1 = (int) b;
        l.x2 = mWidth;
        l.y2 = (int) (k * l.x2 + b);
    }

    private void drawLine(Canvas canvas, Line l) {
        mLinePaint.setStrokeWidth(l.stroke);
        canvas.drawLine(l.x1, l.y1, l.x2, l.y2, mLinePaint);
    }

    private final int ANIM_DELAY = 100;
    Handler mHandler = new Handler();

    public void start() {
        mHandler.postDelayed(runnable, ANIM_DELAY);
    }

    public void stop() {
        mHandler.removeCallbacks(runnable);
        mLines.clear();
    }

    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (null != mLines && !mLines.isEmpty()) {
                for (int i = 0; i < mLines.size(); i++) {
                    int launchLine = mRandom.nextInt(3);
                    mLines.get(i).reset(launchLine);
                    calLine(mLines.get(i));
                }
            }
        }
    };

}
