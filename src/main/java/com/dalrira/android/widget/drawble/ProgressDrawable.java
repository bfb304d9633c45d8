package com.dalrira.android.widget.drawble;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.dalrira.android.app.R;
import com.dalrira.android.widget.QkProgressView;

/**
 * Base of the progress drawables behind a QkProgressView: keeps progress, secondary progress and
 * max, the stroke and its colours, and runs a frame loop while started. With animation on, the
 * drawn progress moves towards a new value at the travel speed instead of jumping to it.
 */
public abstract class ProgressDrawable extends Drawable implements Animatable {
	private static final int FRAME_DELAY = 16;

	protected final Context mContext;
	protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected float mMax = 100f;
	protected float mProgress;
	protected float mSecondaryProgress;
	/** The progress as drawn; it follows mProgress. */
	protected float mDrawnProgress;
	protected int mStrokeSize;
	protected int[] mStrokeColors;
	protected int mTravelSpeed = QkProgressView.TRAVEL_NORMAL;
	private boolean mHasAnimation = true;
	private boolean mRunning;
	private long mLastFrame;

	protected ProgressDrawable(Context context) {
		mContext = context;
		mStrokeSize = ThemeUtil.dpToPx(context, 3);
		mStrokeColors = new int[]{context.getResources().getColor(R.color.qkwidget_system_blue)};
	}

	public float getProgress() {
		return mProgress;
	}

	public float getSecondaryProgress() {
		return mSecondaryProgress;
	}

	public void setProgress(float progress) {
		mProgress = Math.max(0, Math.min(mMax, progress));
		if (!mHasAnimation || !mRunning) {
			mDrawnProgress = mProgress;
		}
		invalidateSelf();
	}

	public void setSecondaryProgress(float progress) {
		mSecondaryProgress = Math.max(0, Math.min(mMax, progress));
		invalidateSelf();
	}

	public float getMax() {
		return mMax;
	}

	public void setMax(float max) {
		mMax = max;
		setProgress(mProgress);
		setSecondaryProgress(mSecondaryProgress);
	}

	/**
	 * @param stokeSize QkProgressView.STOKE_SIZE_SMALL, _NORMAL, _BIG or _XBIG
	 */
	public void strokeSize(int stokeSize) {
		int dp;
		switch (stokeSize) {
			case QkProgressView.STOKE_SIZE_SMALL:
				dp = 2;
				break;
			case QkProgressView.STOKE_SIZE_BIG:
				dp = 4;
				break;
			case QkProgressView.STOKE_SIZE_XBIG:
				dp = 6;
				break;
			default:
				dp = 3;
		}
		mStrokeSize = ThemeUtil.dpToPx(mContext, dp);
		invalidateSelf();
	}

	/**
	 * The colours of the progress stroke; with more than one, the stroke runs through them from
	 * start to end.
	 */
	public void strokeColors(int... colors) {
		mStrokeColors = colors;
		invalidateSelf();
	}

	/** @param speed QkProgressView.TRAVEL_SLOW, TRAVEL_NORMAL or TRAVEL_FALST */
	public void travelSpeed(int speed) {
		mTravelSpeed = speed;
	}

	public void setHasAnimation(boolean animation) {
		mHasAnimation = animation;
		if (!animation) {
			mDrawnProgress = mProgress;
			invalidateSelf();
		}
	}

	@Override
	public void start() {
		if (!mRunning) {
			mRunning = true;
			mLastFrame = SystemClock.uptimeMillis();
			scheduleSelf(mUpdater, mLastFrame + FRAME_DELAY);
		}
	}

	@Override
	public void stop() {
		if (mRunning) {
			mRunning = false;
			unscheduleSelf(mUpdater);
			mDrawnProgress = mProgress;
			invalidateSelf();
		}
	}

	@Override
	public boolean isRunning() {
		return mRunning;
	}

	private final Runnable mUpdater = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			float seconds = (now - mLastFrame) / 1000f;
			mLastFrame = now;
			// A third of the whole range per second per speed step.
			float step = mMax * mTravelSpeed / 3f * seconds;
			if (mDrawnProgress < mProgress) {
				mDrawnProgress = Math.min(mProgress, mDrawnProgress + step);
			} else if (mDrawnProgress > mProgress) {
				mDrawnProgress = Math.max(mProgress, mDrawnProgress - step);
			}
			onFrame(seconds);
			invalidateSelf();
			if (mRunning) {
				scheduleSelf(mUpdater, now + FRAME_DELAY);
			}
		}
	};

	/** Advances whatever else moves while running, by the seconds since the last frame. */
	protected void onFrame(float seconds) {
	}

	protected float drawnFraction() {
		return mMax > 0 ? mDrawnProgress / mMax : 0;
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
