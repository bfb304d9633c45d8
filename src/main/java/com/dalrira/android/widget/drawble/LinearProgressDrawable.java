package com.dalrira.android.widget.drawble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import com.dalrira.android.app.R;
import com.dalrira.android.widget.QkProgressView;

/**
 * A horizontal progress line across the middle of its bounds: the track, the buffered part
 * (secondary progress) and the progress over them.
 */
public class LinearProgressDrawable extends ProgressDrawable {

	public LinearProgressDrawable(Context context) {
		super(context);
	}

	/**
	 * @return QkProgressView.MODE_BUFFER once a secondary progress has been set, else
	 *         QkProgressView.MODE_QUERY
	 */
	public int getProgressMode() {
		return mSecondaryProgress > 0 ? QkProgressView.MODE_BUFFER : QkProgressView.MODE_QUERY;
	}

	@Override
	public int getIntrinsicHeight() {
		return mContext.getResources().getDimensionPixelSize(R.dimen.linear_progress_view_height);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		float y = b.exactCenterY();
		int alpha = mPaint.getAlpha();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mStrokeSize);
		mPaint.setStrokeCap(Paint.Cap.BUTT);
		mPaint.setShader(null);

		mPaint.setColor(mContext.getResources().getColor(R.color.qkwidget_system_gray));
		mPaint.setAlpha(alpha * 2 / 5);
		canvas.drawLine(b.left, y, b.right, y, mPaint);

		if (mSecondaryProgress > 0 && mMax > 0) {
			mPaint.setColor(mContext.getResources().getColor(R.color.qkwidget_system_gray));
			mPaint.setAlpha(alpha);
			canvas.drawLine(b.left, y, b.left + b.width() * mSecondaryProgress / mMax, y, mPaint);
		}

		float end = b.left + b.width() * drawnFraction();
		if (mStrokeColors.length > 1) {
			mPaint.setShader(new LinearGradient(b.left, y, b.right, y, mStrokeColors, null, Shader.TileMode.CLAMP));
		} else {
			mPaint.setColor(mStrokeColors[0]);
		}
		mPaint.setAlpha(alpha);
		canvas.drawLine(b.left, y, end, y, mPaint);
		mPaint.setShader(null);
	}
}
