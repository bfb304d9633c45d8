package com.dalrira.android.widget.drawble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.dalrira.android.app.R;

/**
 * The track and thumb of a QkSwitch. The thumb slides to the end side when checked (to the left in
 * a right-to-left layout) and the track turns from grey to blue; bitmaps given for either state
 * are drawn as the track instead.
 */
public class SwitchDrawable extends CheckedStateDrawable {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final RectF mTrack = new RectF();
	private final int mWidth;
	private final int mHeight;
	private Bitmap mSelectedBitmap;
	private Bitmap mUnSelectedBitmap;
	private int mDirection = View.LAYOUT_DIRECTION_LTR;

	public SwitchDrawable(Context context) {
		super(context, 24);
		mWidth = dp(44);
		mHeight = dp(24);
	}

	public SwitchDrawable(Context context, View view) {
		this(context);
		mDirection = view.getLayoutDirection();
	}

	public void setSelectedDrawableBitmap(int resId) {
		setSelectedDrawableBitmap(toBitmap(resId));
	}

	public void setSelectedDrawableBitmap(Bitmap bitmap) {
		mSelectedBitmap = bitmap;
		invalidateSelf();
	}

	public void setUnSelectedDrawableBitmap(int resId) {
		setUnSelectedDrawableBitmap(toBitmap(resId));
	}

	public void setUnSelectedDrawableBitmap(Bitmap bitmap) {
		mUnSelectedBitmap = bitmap;
		invalidateSelf();
	}

	/** Draws the switch as usable or greyed out. */
	public void updataDrable(boolean enable) {
		mEnabled = enable;
		invalidateSelf();
	}

	/** @param direction View.LAYOUT_DIRECTION_LTR or View.LAYOUT_DIRECTION_RTL */
	public void setDirection(int direction) {
		if (mDirection != direction) {
			mDirection = direction;
			invalidateSelf();
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return mWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return mHeight;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		float top = b.exactCenterY() - mHeight / 2f;
		mTrack.set(b.left, top, b.left + mWidth, top + mHeight);
		float r = mHeight / 2f;
		int blue = mContext.getResources().getColor(R.color.qkwidget_system_blue);
		int gray = mContext.getResources().getColor(R.color.qkwidget_system_gray);

		Bitmap on = mSelectedBitmap;
		Bitmap off = mUnSelectedBitmap;
		if (off != null) {
			mPaint.setAlpha((int) (alphaOf(0xFF000000) * (1 - mCheckProgress)));
			canvas.drawBitmap(off, null, mTrack, mPaint);
		} else {
			mPaint.setColor(gray);
			mPaint.setAlpha((int) (alphaOf(gray) * (1 - mCheckProgress)));
			canvas.drawRoundRect(mTrack, r, r, mPaint);
		}
		if (on != null) {
			mPaint.setAlpha((int) (alphaOf(0xFF000000) * mCheckProgress));
			canvas.drawBitmap(on, null, mTrack, mPaint);
		} else {
			mPaint.setColor(blue);
			mPaint.setAlpha((int) (alphaOf(blue) * mCheckProgress));
			canvas.drawRoundRect(mTrack, r, r, mPaint);
		}

		float travel = mWidth - mHeight;
		float offset = travel * mCheckProgress;
		float cx = mDirection == View.LAYOUT_DIRECTION_RTL ? mTrack.right - r - offset : mTrack.left + r + offset;
		mPaint.setColor(Color.WHITE);
		mPaint.setAlpha(alphaOf(Color.WHITE));
		canvas.drawCircle(cx, mTrack.centerY(), r - dp(2), mPaint);
	}
}
