package com.dalrira.android.widget.drawble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Common part of the compound buttons' drawables: follows state_checked and state_enabled, and
 * animates a change of the checked state from 0 to 1 (or back) unless animation is off.
 */
abstract class CheckedStateDrawable extends Drawable {
	private static final int ANIM_DURATION = 200;
	private static final int FRAME_DELAY = 16;

	protected final Context mContext;
	protected boolean mChecked;
	protected boolean mEnabled = true;
	protected boolean mInEditMode;
	private boolean mAnimEnable = true;
	private boolean mRunning;
	private long mStartTime;
	private int mAlpha = 255;
	/** 1 when fully checked, 0 when fully unchecked. */
	protected float mCheckProgress;
	/** Width and height of the control's square. */
	protected final int mSize;

	CheckedStateDrawable(Context context, int sizeDp) {
		mContext = context;
		mSize = dp(sizeDp);
	}

	@Override
	public int getIntrinsicWidth() {
		return mSize;
	}

	@Override
	public int getIntrinsicHeight() {
		return mSize;
	}

	public void setInEditMode(boolean inEditMode) {
		mInEditMode = inEditMode;
	}

	public void setAnimEnable(boolean animEnable) {
		mAnimEnable = animEnable;
	}

	@Override
	public boolean isStateful() {
		return true;
	}

	@Override
	protected boolean onStateChange(int[] state) {
		boolean checked = false;
		boolean enabled = false;
		for (int s : state) {
			if (s == android.R.attr.state_checked) {
				checked = true;
			} else if (s == android.R.attr.state_enabled) {
				enabled = true;
			}
		}
		boolean changed = enabled != mEnabled;
		mEnabled = enabled;
		if (checked != mChecked) {
			mChecked = checked;
			changed = true;
			if (mAnimEnable && !mInEditMode) {
				startAnim();
			} else {
				stopAnim();
				mCheckProgress = checked ? 1f : 0f;
			}
		}
		if (changed) {
			invalidateSelf();
		}
		return changed;
	}

	private final Runnable mUpdater = new Runnable() {
		@Override
		public void run() {
			float f = Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / (float) ANIM_DURATION);
			mCheckProgress = mChecked ? f : 1f - f;
			if (f >= 1f) {
				mRunning = false;
			} else {
				scheduleSelf(mUpdater, SystemClock.uptimeMillis() + FRAME_DELAY);
			}
			invalidateSelf();
		}
	};

	private void startAnim() {
		stopAnim();
		// A change during a running animation starts from where the drawing is now.
		float from = mChecked ? mCheckProgress : 1f - mCheckProgress;
		mStartTime = SystemClock.uptimeMillis() - (long) (from * ANIM_DURATION);
		mRunning = true;
		scheduleSelf(mUpdater, SystemClock.uptimeMillis() + FRAME_DELAY);
	}

	private void stopAnim() {
		if (mRunning) {
			mRunning = false;
			unscheduleSelf(mUpdater);
		}
	}

	/** The paint alpha for a colour, dimmed while disabled. */
	protected int alphaOf(int color) {
		int a = (color >>> 24) * mAlpha / 255;
		return mEnabled ? a : a * 2 / 5;
	}

	protected Bitmap toBitmap(int resId) {
		Drawable d = mContext.getResources().getDrawable(resId);
		int w = Math.max(1, d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : getIntrinsicWidth());
		int h = Math.max(1, d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, w, h);
		d.draw(new Canvas(bitmap));
		return bitmap;
	}

	protected int dp(int dp) {
		return ThemeUtil.dpToPx(mContext, dp);
	}

	@Override
	public void setAlpha(int alpha) {
		mAlpha = alpha;
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
