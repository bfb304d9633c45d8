package com.dalrira.android.widget.drawble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.dalrira.android.app.R;

/**
 * The mark of a QkExtendButton: an arrow pointing down while folded that turns to point up as the
 * button is checked (extended). Drawn as a stroked chevron (QkExtendButton.STROKE_STYLE) or a
 * filled triangle (QkExtendButton.FILL_STYLE).
 */
public class ExtendDrawable extends CheckedStateDrawable {
	private static final int STROKE_STYLE = 0;
	private static final int FILL_STYLE = 1;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private int mType = STROKE_STYLE;
	private int mCheckColor;

	public ExtendDrawable(Context context) {
		super(context, 24);
		mCheckColor = context.getResources().getColor(R.color.qkwidget_system_blue);
	}

	public void setType(int type) {
		mType = type;
		invalidateSelf();
	}

	/** The colour of the arrow while checked; unchecked it is grey. */
	public void setCheckColor(int color) {
		mCheckColor = color;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		float cx = b.left + mSize / 2f;
		float cy = b.exactCenterY();
		float half = mSize * 0.3f;
		int color = mChecked ? mCheckColor : mContext.getResources().getColor(R.color.qkwidget_checkbox_uncheck_color);

		mPath.reset();
		mPath.moveTo(cx - half, cy - half / 2);
		mPath.lineTo(cx, cy + half / 2);
		mPath.lineTo(cx + half, cy - half / 2);
		if (mType == FILL_STYLE) {
			mPath.close();
			mPaint.setStyle(Paint.Style.FILL);
		} else {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(dp(2));
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			mPaint.setStrokeJoin(Paint.Join.ROUND);
		}
		mPaint.setColor(color);
		mPaint.setAlpha(alphaOf(color));
		canvas.save();
		canvas.rotate(180 * mCheckProgress, cx, cy);
		canvas.drawPath(mPath, mPaint);
		canvas.restore();
	}
}
