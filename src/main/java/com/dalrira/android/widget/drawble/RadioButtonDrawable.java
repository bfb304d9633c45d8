package com.dalrira.android.widget.drawble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dalrira.android.app.R;

/**
 * The mark of a QkRadioButton: a ring, with a dot that grows in when checked. A selected bitmap,
 * when given, is drawn in place of ring and dot while checked.
 */
public class RadioButtonDrawable extends CheckedStateDrawable {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final RectF mRect = new RectF();
	private Bitmap mBitmap;

	public RadioButtonDrawable(Context context) {
		super(context, 20);
	}

	public void setDrawableBitmap(int resId) {
		setDrawableBitmap(toBitmap(resId));
	}

	public void setDrawableBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		float cx = b.left + mSize / 2f;
		float cy = b.exactCenterY();
		float stroke = dp(2);
		float radius = mSize / 2f - stroke / 2;
		int blue = mContext.getResources().getColor(R.color.qkwidget_system_blue);
		int gray = mContext.getResources().getColor(R.color.qkwidget_checkbox_uncheck_color);

		if (mBitmap != null && mCheckProgress > 0) {
			mRect.set(cx - mSize / 2f, cy - mSize / 2f, cx + mSize / 2f, cy + mSize / 2f);
			mPaint.setAlpha((int) (alphaOf(0xFF000000) * mCheckProgress));
			canvas.drawBitmap(mBitmap, null, mRect, mPaint);
			if (mCheckProgress >= 1) {
				return;
			}
		}
		int ring = mChecked ? blue : gray;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(ring);
		mPaint.setAlpha(alphaOf(ring));
		canvas.drawCircle(cx, cy, radius, mPaint);
		if (mBitmap == null && mCheckProgress > 0) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(blue);
			mPaint.setAlpha(alphaOf(blue));
			canvas.drawCircle(cx, cy, (radius - stroke) * 0.6f * mCheckProgress, mPaint);
		}
	}
}
