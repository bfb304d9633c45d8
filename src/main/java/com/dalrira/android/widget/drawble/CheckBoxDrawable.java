package com.dalrira.android.widget.drawble;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.dalrira.android.app.R;

/**
 * The box of a QkCheckBox: an outlined square when unchecked, filled with a white tick when
 * checked; the fill grows and the tick is drawn in as the check animates.
 */
public class CheckBoxDrawable extends CheckedStateDrawable {
	/** Places the box inside the view; see {@link #setGravityListener}. */
	public interface GravityListener {
		/**
		 * @param checkDrawable this drawable
		 * @param bounds the drawable's area, measured from the view's origin
		 * @param rect the box, at the origin; move it to where it is drawn
		 */
		void calculateGravity(Drawable checkDrawable, RectF bounds, RectF rect);
	}

	private static final int NORMAL_TYPE = 0;
	private static final int GRAY_TYPE = 1;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mTick = new Path();
	private final Path mTickPart = new Path();
	private final RectF mBox = new RectF();
	private final RectF mArea = new RectF();
	private GravityListener mGravityListener;
	private int mType = NORMAL_TYPE;
	private int mCheckColor;
	private int mUnCheckColor;
	private ColorStateList mStrokeColor;

	public CheckBoxDrawable(Context context) {
		super(context, 20);
		mCheckColor = context.getResources().getColor(R.color.qkwidget_system_blue);
		mUnCheckColor = Color.WHITE;
		mStrokeColor = ColorStateList.valueOf(context.getResources().getColor(R.color.qkwidget_checkbox_uncheck_color));
	}

	public void setGravityListener(GravityListener listener) {
		mGravityListener = listener;
		invalidateSelf();
	}

	/** @param type QkCheckBox.NORMAL_TYPE, or QkCheckBox.GRAY_TYPE for a grey box when checked */
	public void setType(int type) {
		mType = type;
		invalidateSelf();
	}

	public void checkColor(int color) {
		mCheckColor = color;
		invalidateSelf();
	}

	public void unCheckColor(int color) {
		mUnCheckColor = color;
		invalidateSelf();
	}

	public void strokeColor(int color) {
		strokeColor(ColorStateList.valueOf(color));
	}

	public void strokeColor(ColorStateList color) {
		mStrokeColor = color;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		mBox.set(0, 0, mSize, mSize);
		if (mGravityListener != null) {
			mArea.set(0, 0, b.width(), b.height());
			mGravityListener.calculateGravity(this, mArea, mBox);
		} else {
			mBox.offsetTo(b.left, b.top + (b.height() - mSize) / 2f);
		}
		float stroke = dp(2);
		float radius = dp(3);
		mBox.inset(stroke / 2, stroke / 2);

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mUnCheckColor);
		mPaint.setAlpha(alphaOf(mUnCheckColor));
		canvas.drawRoundRect(mBox, radius, radius, mPaint);

		int strokeColor = mStrokeColor.getColorForState(getState(), mStrokeColor.getDefaultColor());
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(strokeColor);
		mPaint.setAlpha(alphaOf(strokeColor));
		canvas.drawRoundRect(mBox, radius, radius, mPaint);

		if (mCheckProgress > 0) {
			int fill = mType == GRAY_TYPE ? mContext.getResources().getColor(R.color.qkwidget_system_gray) : mCheckColor;
			float inset = (1 - mCheckProgress) * mBox.width() / 2;
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(fill);
			mPaint.setAlpha(alphaOf(fill));
			canvas.drawRoundRect(mBox.left + inset, mBox.top + inset, mBox.right - inset, mBox.bottom - inset, radius, radius, mPaint);

			float w = mBox.width();
			mTick.reset();
			mTick.moveTo(mBox.left + w * 0.22f, mBox.top + w * 0.52f);
			mTick.lineTo(mBox.left + w * 0.42f, mBox.top + w * 0.72f);
			mTick.lineTo(mBox.left + w * 0.78f, mBox.top + w * 0.32f);
			PathMeasure measure = new PathMeasure(mTick, false);
			mTickPart.reset();
			measure.getSegment(0, measure.getLength() * mCheckProgress, mTickPart, true);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			mPaint.setColor(Color.WHITE);
			mPaint.setAlpha(alphaOf(Color.WHITE));
			canvas.drawPath(mTickPart, mPaint);
		}
	}
}
