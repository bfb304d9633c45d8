package com.dalrira.android.widget.drawble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;

import com.dalrira.android.app.R;

/**
 * A ring in the middle of its bounds. The progress is an arc over a faint track; while started the
 * arc turns at the travel speed, and with no progress set it shows a quarter arc that spins.
 */
public class CircularProgressDrawable extends ProgressDrawable {
	private final RectF mOval = new RectF();
	private float mRotation;

	public CircularProgressDrawable(Context context) {
		super(context);
	}

	@Override
	protected void onFrame(float seconds) {
		// One turn a second at the normal speed.
		mRotation = (mRotation + 180f * mTravelSpeed * seconds) % 360f;
	}

	@Override
	public int getIntrinsicWidth() {
		return mContext.getResources().getDimensionPixelSize(R.dimen.circular_progress_size);
	}

	@Override
	public int getIntrinsicHeight() {
		return getIntrinsicWidth();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		float size = Math.min(Math.min(b.width(), b.height()), getIntrinsicWidth()) - mStrokeSize;
		mOval.set(b.exactCenterX() - size / 2, b.exactCenterY() - size / 2, b.exactCenterX() + size / 2, b.exactCenterY() + size / 2);
		int alpha = mPaint.getAlpha();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mStrokeSize);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setShader(null);

		mPaint.setColor(mContext.getResources().getColor(R.color.qkwidget_system_gray));
		mPaint.setAlpha(alpha * 2 / 5);
		canvas.drawOval(mOval, mPaint);

		float sweep = mProgress > 0 ? 360f * drawnFraction() : 90f;
		if (mStrokeColors.length > 1) {
			mPaint.setShader(new SweepGradient(mOval.centerX(), mOval.centerY(), mStrokeColors, null));
		} else {
			mPaint.setColor(mStrokeColors[0]);
		}
		mPaint.setAlpha(alpha);
		canvas.save();
		canvas.rotate(mRotation - 90, mOval.centerX(), mOval.centerY());
		canvas.drawArc(mOval, 0, sweep, false, mPaint);
		canvas.restore();
		mPaint.setShader(null);
	}
}
