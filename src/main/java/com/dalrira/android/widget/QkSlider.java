/*
 * Draws and drives a horizontal slider whose thumb sits at a fraction from 0 to 1 of the track,
 * mapped linearly onto the range mMinValue..mMaxValue. onTouchEvent either drags the thumb by the
 * finger's x movement since the last event, or, on a tap within touch slop, jumps it to the tapped
 * point. Every change goes through setPosition, which notifies the position listener. Three
 * Runnable animators step on the view's animation timer and write shared fields (mThumbPosition,
 * mThumbCurrentRadius, mClickAnimProgress, mThumbFillPercent) that draw reads on each frame. The
 * track rectangle is set only in onSizeChanged, so positions map to pixels only after the first
 * layout.
 */
package com.dalrira.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.dalrira.android.widget.drawble.QkMath;
import com.dalrira.android.widget.drawble.QkPoint;
import com.dalrira.android.widget.drawble.ThemeUtil;

/**
 * Positions are stored as unscaled fractions; RTL layouts mirror the pixel mapping, so position 0
 * lies at the right edge there.
 */
public class QkSlider extends View{

	/**
	 * Each animator reposts itself with postOnAnimationDelayed until its time fraction reaches 1;
	 * while mThumbMoveAnimator runs, getPosition reads its value.
	 */
	private QkSlider.ThumbMoveAnimator mThumbMoveAnimator;
	private  QkSlider.ThumbRadiusAnimator mThumbRadiusAnimator;
	private  QkSlider.ThumbStrokeAnimator mThumbStrokeAnimator;

	/**
	 * Bounds of the reported value. mStepValue only matters in discrete mode, where
	 * correctPosition snaps to its multiples; applyStyle resets all three to 0, 100 and 1.
	 */
	private int mMaxValue = 100, mMinValue = 0, mStepValue=1;
	boolean mDiscreteMode = false;

	/**
	 * Track rectangle: left and right are inset by mThumbRadius inside the padding, and top and
	 * bottom span the focus diameter; all stay zero until onSizeChanged.
	 */
	private RectF mDrawRect;
	/**
	 * Set equal to mDrawRect.left and right; draw clamps the thumb centre to these minus the
	 * current radius so an enlarged thumb stays within the track ends.
	 */
	private float mLeftRectBoundary, mRightRectBoundary;

	int mThumbBorderSize;
	float mThumbFillPercent;
	/**
	 * Thumb fraction along the track, kept in 0..1 by the callers' clamping.
	 */
	float mThumbPosition;
	int mThumbRadius;
	/**
	 * Radius actually drawn, moved between mThumbRadius and mThumbFocusRadius by
	 * ThumbRadiusAnimator.
	 */
	float mThumbCurrentRadius;

	int mTravelAnimationDuration;
	int mTransformAnimationDuration;
	Interpolator mInterpolator;

	private Paint mPaint, mNormalPaint;
	private int mGravity = Gravity.CENTER;

	boolean mIsDragging;
	private int mThumbFocusRadius;
	private int mRadiusOffset;

	private QkSlider.OnSliderDragListener mOnSliderDragListener;

	private OnPositionChangeListener mOnPositionChangeListener;
	private int mTouchSlop;
	private Path mQuadPath;
	private Paint mFramePaint;
	private int mBlueColor;
	private int mCircleColor;
	private int mType;
	private int threeDp;
	private int twoDp;
	private int oneDp;
	private int mGreenColor;
	/**
	 * Eased 0..1 progress of the latest radius animation, which also drives the BLUE tail shape.
	 */
	float mClickAnimProgress;
	float lastProgress, curProgress;
	/**
	 * Pointer position at ACTION_DOWN; during a drag its x is moved to the last handled x, so each
	 * MOVE applies only the new delta.
	 */
	private PointF mMemoPoint;
	/**
	 * Rest tail geometry: how far left of centre, as a fraction of the radius, the tail meets the
	 * circle; how far the tip extends beyond the thumb edge; and how far the curve control points
	 * are offset. init overrides the starting values.
	 */
	private float mColPInCirOffset;
	private float mEndColPToCircleDis;
	private float mColPOffLineDis;
	private float mColPDisStartPDis = 0.3f;

	public static final int NORMAL=0;
	public static final int BLUE=1;
	QkPoint jPoint;
	/**
	 * Counts draw passes; drawQuadType changes tail parameters only from the second pass on.
	 */
	int drawCount;
	/**
	 * Set by a thumb-hit ACTION_DOWN and cleared when setPosition animates the radius outside a
	 * drag.
	 */
	boolean isFocuse = false;
	/**
	 * Set once the shrink animation has started in drawQuadType, so later frames call
	 * setScaleToLittleParams instead of starting it again.
	 */
	boolean isMoveAnimRun = false;
	private float mTempValue;
	/**
	 * Per-frame tail parameters read by drawQuad; the lefttemp set shapes the path drawn left of
	 * the thumb.
	 */
	private float lefttempColPInCirOffset;
	private float lefttempEndColPToCircleDis = 0;
	private float lefttempColPOffLineDis = 1;
	private float righttempColPInCirOffset;
	private float righttempEndColPToCircleDis;

	public QkSlider(Context context) {
		super(context);
		init(context, null, 0, 0);
	}

	public QkSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0, 0);
	}

	public QkSlider(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr, 0);
	}

	/**
	 * defStyleRes goes only to init; the superclass gets the three-argument constructor.
	 */
	public QkSlider(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr, defStyleRes);

	}


	/**
	 * Paints, path and animators are created before applyStyle, because applyStyle calls setValue,
	 * which reads mThumbMoveAnimator through getPosition.
	 */
	private void init(Context context, AttributeSet attrs, int defStyleAtti, int defStyleRes) {
		oneDp =ThemeUtil.dpToPx(context, 1);
		twoDp = ThemeUtil.dpToPx(context, 2);
		threeDp = ThemeUtil.dpToPx(context, 3);

		// Before API 28, hardware acceleration does not render setShadowLayer for non-text
		// drawing, and drawWhiteType relies on that shadow.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStrokeWidth(ThemeUtil.dpToPx(context, 2));
		mPaint.setStyle(Paint.Style.FILL);

		mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		mFramePaint = new Paint();
		mFramePaint.setAntiAlias(true);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(1);
		mFramePaint.setColor(Color.rgb(227, 227, 227));

		mQuadPath = new Path();
		mDrawRect = new RectF();
		mThumbRadiusAnimator = new ThumbRadiusAnimator();
		mThumbStrokeAnimator = new ThumbStrokeAnimator();
		mThumbMoveAnimator = new ThumbMoveAnimator();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mMemoPoint = new PointF();

		mColPInCirOffset = 0.2f;
		mEndColPToCircleDis = ThemeUtil.dpToPx(context, 13);
		mColPOffLineDis = ThemeUtil.dpToPx(context, 4);
		mColPDisStartPDis = 0.4f;

		jPoint = new QkPoint();
		lefttempColPInCirOffset = mColPInCirOffset;
		lefttempEndColPToCircleDis = 0;
		lefttempColPOffLineDis = 1;
		righttempColPInCirOffset = mColPInCirOffset;
		righttempEndColPToCircleDis = 0;

		applyStyle(context, attrs, defStyleAtti, defStyleRes);

	}

	/**
	 * Re-runs the fixed style without attributes: this resets sizes, durations, range and colours,
	 * and moves the thumb to value 0 without animation.
	 */
	public void applyStyle(int styleRes){
		applyStyle(getContext(), null, 0, styleRes);
	}

	/**
	 * The attrs and style arguments are not read; each setting is either fixed or taken from a
	 * color resource looked up by name.
	 */
	private void applyStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		mThumbBorderSize = ThemeUtil.dpToPx(context, 2);
		mThumbRadius = ThemeUtil.dpToPx(context, 10);
		mThumbFocusRadius = ThemeUtil.dpToPx(context, 14);
		mRadiusOffset = mThumbFocusRadius - mThumbRadius;

		mTravelAnimationDuration = 400;
		mTransformAnimationDuration = 200;
		mInterpolator = new DecelerateInterpolator();

		mGravity = Gravity.CENTER_VERTICAL;
		mMinValue = 0;
		mMaxValue = 100;
		mStepValue = 1;
		setValue(0, false);
		// Fallback active colour for when the app defines no qkwidget_system_blue color;
		// getIdentifier returns 0 when the resource is absent.
		int color=-16220673;
		int qkwidget_system_blue = context.getResources().getIdentifier("qkwidget_system_blue",
				"color", context.getPackageName());
		if (qkwidget_system_blue!=0){
	    	 color= context.getResources().getColor(qkwidget_system_blue);
	    }

		mCircleColor=color;
		mBlueColor = color;

		// Inactive-track and disabled colour, which a qkwidget_system_gray color resource can
		// override.
		int color_green = -2500135;
		int id = context.getResources().getIdentifier("qkwidget_system_gray", "color", context.getPackageName());
		if(id != 0){
			color_green = context.getResources().getColor(id);
		}
		mGreenColor = color_green;
		setEnabled(true);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Math.round rounds half up: with range 0..100 and position 0.456, the exact value is 45.6 and
	 * this returns 46.
	 */
	public int getValue() {
		return Math.round(getExactValue());
	}

	public float getExactValue() {
		return (mMaxValue - mMinValue) * getPosition() + mMinValue;
	}

	public float getPosition(){
		return mThumbMoveAnimator.isRunning() ? mThumbMoveAnimator.getPosition() : mThumbPosition;
	}

	public void setPosition(float position, boolean animate){
		setPosition(position, animate, animate);
	}

	public void setType(int type) {
		mType = type;

	}

	/**
	 * If the move animator declines (travel animation off, or already at the target while idle),
	 * the position is set directly. The listener fires only when the requested position differs
	 * from the one read at entry, so re-applying the current position, as ACTION_UP does, is
	 * silent.
	 */
	private void setPosition(float position, boolean animate, boolean animateRadius){
      	float oldPosition = getPosition();
        boolean positionChanged = oldPosition != position;
		int oldValue = getValue();
		oldPosition = getPosition();

        if(!animate || !mThumbMoveAnimator.startAnimation(position)) {
	        mThumbPosition = position;

	        // Outside a drag, this shrinks the thumb back to rest radius and clears isFocuse;
	        // during a drag, the focus size set on ACTION_DOWN is kept.
	        if(animateRadius) {
		        if(!mIsDragging){
					isFocuse = false;
					mThumbRadiusAnimator.startAnimation(mThumbRadius);
		        }

		        // The fill target is 0 only at exactly position 0, otherwise 1.
		        mThumbStrokeAnimator.startAnimation(position == 0 ? 0 : 1);
	        } else {
		        mThumbCurrentRadius = mThumbRadius;
		        mThumbFillPercent = mThumbPosition == 0.0f ? 0 : 1;
		        invalidate();
	        }
        }

		int newValue = getValue();
		// If travel animation started, this reads the animator's first frame, so newPosition and
		// newValue can still be close to the old ones.
		float newPosition = getPosition();

		if(positionChanged && mOnPositionChangeListener != null) {
			mOnPositionChangeListener.onPositionChanged(this, oldPosition, newPosition, oldValue, newValue);
		}
    }

	/**
	 * Clamps into [mMinValue, mMaxValue], then maps linearly: with range 0..100, setValue(150)
	 * stores 100 and gives position 1.0, and setValue(25) gives 0.25.
	 */
	public void setValue(float value, boolean animate) {
		mTempValue=Math.min(mMaxValue, Math.max(value, mMinValue));
		setPosition((mTempValue - mMinValue) / (mMaxValue - mMinValue), animate);
	}

	public interface OnPositionChangeListener {
		/**
		 * SeekBar 的当前位置和数值变动时回调
		 * @param seekBar
		 * @param oldPosition 旧的位置
		 * @param newPosition 新的位置
		 * @param oldValue 旧的数值
		 * @param newValue 新的数值
		 */
		void onPositionChanged(QkSlider seekBar, float oldPosition, float newPosition, int oldValue, int newValue);
	}

	public interface OnSliderDragListener{
		/**
		 * On call start drag interface
		 * @param value
		 */
    	void onStartDrag(int value);
		/**
		 * On call end drag interface
		 * @param value
		 */
    	void onEndDrag(int value);
	}

	public void setOnPositionChangeListener(OnPositionChangeListener listener){
		mOnPositionChangeListener = listener;
	}

	public void setOnSliderDragListener(OnSliderDragListener listener) {
		mOnSliderDragListener=listener;
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		super.setBackgroundDrawable(background);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		// AT_MOST takes the smaller of the limit and the suggested minimum, UNSPECIFIED takes the
		// suggested minimum, and EXACTLY keeps the given size.
		switch (widthMode) {
			case MeasureSpec.AT_MOST:
				widthSize = Math.min(widthSize, getSuggestedMinimumWidth());
				break;
			case MeasureSpec.UNSPECIFIED:
				widthSize = getSuggestedMinimumWidth();
				break;
			case MeasureSpec.EXACTLY:
				break;
		}

		switch (heightMode) {
			case MeasureSpec.AT_MOST:
				heightSize = Math.min(heightSize, getSuggestedMinimumHeight());
				break;
			case MeasureSpec.UNSPECIFIED:
				heightSize = getSuggestedMinimumHeight();
				break;
			case MeasureSpec.EXACTLY:
				break;
		}
        setMeasuredDimension(widthSize, heightSize);
	}

	//These two methods are the minimum width and height that can apply with padding.
	//If the view is set to wrap_content, it will size itself this big
	@Override
	public int getSuggestedMinimumWidth() {
		// In continuous mode this is four focus radii plus horizontal padding, so a 14dp focus
		// radius gives 56dp plus padding.
		return (mDiscreteMode ? (int)(mThumbRadius * Math.sqrt(2)) : mThumbFocusRadius) * 4 + getPaddingLeft() + getPaddingRight();
	}

	@Override
	public int getSuggestedMinimumHeight() {
		// In continuous mode this is one focus diameter (28dp for a 14dp focus radius) plus
		// vertical padding.
		return (mDiscreteMode ? (int)(mThumbRadius * (4 + Math.sqrt(2))) : mThumbFocusRadius * 2) + getPaddingTop() + getPaddingBottom();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mDrawRect.left = getPaddingLeft() + mThumbRadius;
		mDrawRect.right = w - getPaddingRight() - mThumbRadius;
		mLeftRectBoundary = mDrawRect.centerX() - mDrawRect.width() / 2;
		mRightRectBoundary = mDrawRect.centerX() + mDrawRect.width() / 2;

		int focusDiameter = mThumbFocusRadius * 2;
		switch (mGravity & Gravity.VERTICAL_GRAVITY_MASK) {
			default:
			case Gravity.CENTER_VERTICAL:
				// Centres the focus diameter and trims one dp at the top; e.g. h=100px with a 56px
				// diameter gives top 22px+oneDp and bottom top+56px-oneDp.
				mDrawRect.top = (h - focusDiameter) / 2f+oneDp;
				mDrawRect.bottom = mDrawRect.top + focusDiameter-oneDp;
				break;
			case Gravity.TOP:
				mDrawRect.top = getPaddingTop();
				mDrawRect.bottom = mDrawRect.top + focusDiameter;
				break;
			case Gravity.BOTTOM:
				mDrawRect.bottom = h - getPaddingBottom();
				mDrawRect.top = mDrawRect.bottom - focusDiameter;
				break;
		}
	}

	/**
	 * Square box test, not a circle. ACTION_DOWN passes 4*mThumbRadius, so the box is eight rest
	 * radii wide; it reads mThumbPosition directly, mirrored in RTL as in draw.
	 */
	private boolean isThumbHit(float x, float y, float radius) {
		float thumbPos = mThumbPosition;
		float posX = mDrawRect.left + mDrawRect.width() * thumbPos;
		if(isLayoutRtl()) {
			posX = mDrawRect.right - mDrawRect.width() * mThumbPosition;
		}
		float posY = mDrawRect.centerY();

		return x >= posX - radius && x <= posX + radius
				&& y >= posY - radius && y < posY + radius;
	}

	private double distance(float x1, float y1, float x2, float y2){
		return Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
	}

	/**
	 * In discrete mode, rounds to a whole value, then to the nearer multiple of mStepValue, with
	 * ties going up. Example: range 0..100, step 10, position 0.37 gives value 37 and interval
	 * 30..40; since 7 < 3 is false, the result is 40/100 = 0.4.
	 */
	private float correctPosition(float position) {
    	if(!mDiscreteMode) {
    		return position;
		} else {
			float range = mMaxValue - mMinValue;

			int value = Math.round(position * range);
			int intervalMin = (value / mStepValue) * mStepValue;
			int intervalMax = Math.min(mMaxValue, ((value / mStepValue) + 1) * mStepValue);

			return (value - intervalMin) < (intervalMax - value) ? (intervalMin / range) : (intervalMax / range);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled slider consumes nothing, so the parent receives the events.
		if(!isEnabled()) {
			return false;
		} else {
			float x = event.getX();

			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// A drag starts only on a thumb hit while no travel animation runs; any press
					// is remembered for the tap test on ACTION_UP.
					mIsDragging = isThumbHit(x, event.getY(), mThumbRadius * 4) && !mThumbMoveAnimator.isRunning();
					mMemoPoint.set(x, event.getY());
					if(mIsDragging) {
						isFocuse = true;
						if(null!=mOnSliderDragListener){
							onCallEndStartInterface();
						}

						// Grows the thumb to focus size (0 in discrete mode); this also restarts
						// mClickAnimProgress, which grows the BLUE tail.
						mThumbRadiusAnimator.startAnimation(mDiscreteMode ? 0 : mThumbFocusRadius);
					}
					// Returning true on down is what delivers the following MOVE and UP events to
					// this view.
					return true;
				}
				case MotionEvent.ACTION_UP:
					if(mIsDragging) {
						mIsDragging = false;
						// Re-applies the current position: the move animator declines because the
						// target equals mThumbPosition, and with mIsDragging now false,
						// setPosition shrinks the thumb without calling the position listener.
						setPosition(getPosition(), true);
						onCallEndDragInterface();
					}else{
						// Tap path: x is measured from the left edge, or from the right edge in
						// RTL, then clamped and snapped. For a 200px track starting at 20px, a tap
						// at x=70 gives 50/200 = 0.25.
						if(distance(mMemoPoint.x, mMemoPoint.y, x, event.getY()) <= mTouchSlop) {
							float position = x - mDrawRect.left;
							if(isLayoutRtl()) {
								position = mDrawRect.right - x;
							}
							position = Math.min(1.0f, Math.max(0.0f, position / mDrawRect.width()));
							position = correctPosition(position);
							if(null!=mOnSliderDragListener){
								onCallEndStartInterface();
							}
							setPosition(position, mTralvelAnimEnble);
							onCallEndDragInterface();
						}
					}
					return true;

				case MotionEvent.ACTION_MOVE:
					// Stops ancestors such as scrolling containers from intercepting the rest of
					// this gesture.
					attemptClaimDrag();

					if(mIsDragging) {
						// Turns the x movement since the last event into a track fraction added to
						// the current position; e.g. 30px on a 300px track adds 0.1. RTL flips the
						// sign.
						float position = x - mMemoPoint.x;
						position /= mDrawRect.width();
						if(isLayoutRtl()) {
							position = -position;
						}
						position = Math.min(1.0f, Math.max(0.0f, mThumbPosition + position));
						// No travel animation while dragging; because mIsDragging is set, the
						// radius stays at focus size and only the fill animator restarts.
						setPosition(position, false, true);
						mMemoPoint.x= x;
						break;
					}
					// MOVE events outside a drag are consumed without a redraw.
					return true;
				case MotionEvent.ACTION_CANCEL:
					if(mIsDragging) {
						mIsDragging = false;
						setPosition(getPosition(), true);
						onCallEndDragInterface();
					}
					// Cancel ends a drag the same way as ACTION_UP but is never treated as a tap.
					break;
				default:
					return true;
			}

			invalidate();
			return true;
		}
	}

	private void onCallEndDragInterface() {
		if (null != mOnSliderDragListener) {
			mOnSliderDragListener.onEndDrag(getValue());
		}
	}

	/**
	 * On a tap this runs before setPosition, so onStartDrag gets the value from before the jump.
	 */
	private void onCallEndStartInterface() {
		if (null != mOnSliderDragListener) {
			mOnSliderDragListener.onStartDrag(getValue());
		}
	}


	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		drawCount++;
		// Thumb centre in pixels, mirrored in RTL, then clamped so that the current radius stays
		// inside the track ends.
		float posX = mDrawRect.left + mDrawRect.width() * mThumbPosition;
		if(isLayoutRtl()) {
			posX = mDrawRect.right - mDrawRect.width() * mThumbPosition;
		}
		float posY = mDrawRect.centerY();
		posX = posX < mLeftRectBoundary + mThumbCurrentRadius ? mLeftRectBoundary + mThumbCurrentRadius : posX;
		posX = posX > mRightRectBoundary - mThumbCurrentRadius ? mRightRectBoundary - mThumbCurrentRadius : posX;

        // The active colour marks the part between the start edge and the thumb: the left segment
        // in LTR and the right one in RTL. When disabled, both segments are drawn in mGreenColor.
        if(isLayoutRtl()){
            if(isEnabled()) {
                mPaint.setColor(mBlueColor);
            }else {
                mPaint.setColor(mGreenColor);
            }
        }else {
            mPaint.setColor(mGreenColor);
        }
        canvas.drawLine(posX, posY, mDrawRect.right, posY, mPaint);

        if(!isLayoutRtl()&&isEnabled()) {
            mPaint.setColor(mBlueColor);
        }else {
            mPaint.setColor(mGreenColor);
        }
        //画线
        canvas.drawLine(mDrawRect.left, posY, posX, posY, mPaint);

        // BLUE draws the tailed thumb with the clamp limits as boundaries; any other type,
        // including NORMAL, draws the white thumb.
        if(mType==BLUE){
			drawQuadType(canvas, posX, posY, mLeftRectBoundary + mThumbCurrentRadius, mRightRectBoundary - mThumbCurrentRadius);
		}else{//默认 白点
			drawWhiteType(canvas, posX, posY);
		}
	}

	private void drawWhiteType(final Canvas canvas, final float posX, final float posY) {
		// radiusRadio is 0 at rest radius and 1 at focus radius, so the shadow blur and downward
		// offset grow from 2dp to 5dp as the thumb enlarges.
		float radiusRadio = getRadiusRadio();
		float shadow = twoDp + threeDp * radiusRadio;
		mNormalPaint.setShadowLayer(shadow, 0, shadow, Color.argb(61,0,0,0));
		if(isEnabled()) {
			mNormalPaint.setColor(Color.WHITE);
		} else {
			mNormalPaint.setColor(mGreenColor);
		}
		canvas.drawCircle(posX, posY, mThumbCurrentRadius, mNormalPaint);
		// A 1px light outline drawn over the fill.
		canvas.drawCircle(posX, posY, mThumbCurrentRadius, mFramePaint);
	}

	private void drawQuadType(final Canvas canvas, final float posX, final float posY, float mLeftRectBoundary, float mRightRectBoundary) {
		lastProgress = curProgress;
		curProgress = mClickAnimProgress;
		if(drawCount> 1) {
			if(isFocuse) {
				// Each end has an edge zone mEndColPToCircleDis wide, and dst is how deep into it
				// the thumb is. E.g. boundary 300px and zone 26px put the origin at 274px, and
				// posX 287px gives dst 0.5.
				float rightDrawOrigin =mRightRectBoundary- mEndColPToCircleDis;
				float leftDrawOrigin =mLeftRectBoundary+ mEndColPToCircleDis;
				if(posX >= rightDrawOrigin) {
					float dst = (posX - rightDrawOrigin) / mEndColPToCircleDis;
					setLeftQuadMiss(dst);
				} else if(posX <= leftDrawOrigin) {
					float dst = (leftDrawOrigin - posX) / mEndColPToCircleDis;
					setRightQuadMiss(dst);
				} else {
					setDragParam();
				}
			} else if(!isMoveAnimRun)	{
				mClickAnimProgress = 0;
				mThumbRadiusAnimator.startAnimation(mDiscreteMode ? 0 : mThumbRadius);

				isMoveAnimRun = true;
			} else {
				setScaleToLittleParams();
			}

		}

	    // When disabled, mPaint keeps mGreenColor from the track drawing, so the tail and thumb
	    // use that colour.
	    if(isEnabled()) {
	        mPaint.setColor(mCircleColor);
        }
	    drawQuad(canvas, posX, posY);
		canvas.drawCircle(posX, posY, mThumbCurrentRadius, mPaint);
	}

	/**
	 * Builds a closed tail left of the thumb from two circle points lefttempColPInCirOffset radii
	 * left of centre and a tip lefttempEndColPToCircleDis beyond the left edge, joined by two
	 * quadratic curves. The control points come from QkMath.getLinePoint, shifted by
	 * lefttempColPOffLineDis. With r=20 and factor 0.2, the circle points lie 4px left of centre
	 * and about 19.6px above and below; with factor 1 and tip distance 0, the tail vanishes.
	 */
	private void drawQuad(final Canvas canvas, float posX, float posY) {

		float colPDisToCircleCenter = mThumbCurrentRadius * lefttempColPInCirOffset;
		float colPInCircley = (float) Math.sqrt(mThumbCurrentRadius * mThumbCurrentRadius - colPDisToCircleCenter * colPDisToCircleCenter);
		float colPInCirclex = posX - colPDisToCircleCenter;
		float colPToCircleY = posY - colPInCircley;
		float colPToCircleOy = posY + colPInCircley;
		float colPToCircleOx = posX - mThumbCurrentRadius - lefttempEndColPToCircleDis;
		jPoint = QkMath.getLinePoint(colPToCircleOx, posY, colPInCirclex, colPToCircleY, mColPDisStartPDis, true);
		float colPOffLineX= jPoint.x + lefttempColPOffLineDis;
		float colPOffLineY= jPoint.y + lefttempColPOffLineDis;
		jPoint = QkMath.getLinePoint(colPToCircleOx, posY, colPInCirclex, colPToCircleOy, mColPDisStartPDis, true);
		float colPOffLineOx= jPoint.x + lefttempColPOffLineDis;
		float colPOffLineOy= jPoint.y - lefttempColPOffLineDis;

		float colPDisToCircleCenter_right = mThumbCurrentRadius * righttempColPInCirOffset;
		float colPInCircley_right = (float) Math.sqrt(mThumbCurrentRadius * mThumbCurrentRadius - colPDisToCircleCenter_right * colPDisToCircleCenter_right);
		float colPToCircleO_rightx = posX + mThumbCurrentRadius + righttempEndColPToCircleDis;
		float colPInCircle_rightx = posX + colPDisToCircleCenter_right;
		jPoint = QkMath.getLinePoint(colPToCircleO_rightx, posY, colPInCircle_rightx, posY - colPInCircley_right, mColPDisStartPDis, false);
		jPoint = QkMath.getLinePoint(colPToCircleO_rightx, posY, colPInCircle_rightx, posY + colPInCircley_right, mColPDisStartPDis, false);

		mQuadPath.reset();
		mQuadPath.moveTo(colPInCirclex, colPToCircleY);
		mQuadPath.quadTo(colPOffLineX, colPOffLineY, colPToCircleOx, posY);
		mQuadPath.quadTo(colPOffLineOx, colPOffLineOy, colPInCirclex, colPToCircleOy);
		mQuadPath.lineTo(colPInCirclex, colPToCircleY);
		canvas.drawPath(mQuadPath, mPaint);
	}

	private void setScaleToLittleParams() {
		// Collapse schedule: progress 0 gives the rest values, and progress 1 gives factor 1 with
		// zero tip and control offsets, so the tail is gone. The right set copies the left.
		lefttempColPInCirOffset = mColPInCirOffset + (1 - mColPInCirOffset) * mClickAnimProgress;
		lefttempEndColPToCircleDis = mEndColPToCircleDis - mEndColPToCircleDis * mClickAnimProgress;
		lefttempColPOffLineDis = mColPOffLineDis - mColPOffLineDis * mClickAnimProgress;

		righttempColPInCirOffset = lefttempColPInCirOffset;
		righttempEndColPToCircleDis = lefttempEndColPToCircleDis;
	}

	private void setDragParam() {
		// Drag schedule: progress 0 collapses the tail (factor 1, distances 0), and progress 1
		// gives factor 1-0.2=0.8 with full tip distance and control offset.
		lefttempColPInCirOffset = 1-mColPInCirOffset* mClickAnimProgress;
		lefttempEndColPToCircleDis = mEndColPToCircleDis * mClickAnimProgress;
		lefttempColPOffLineDis = mColPOffLineDis * mClickAnimProgress;

		righttempColPInCirOffset = lefttempColPInCirOffset;
		righttempEndColPToCircleDis = lefttempEndColPToCircleDis;
	}

	/**
	 * The right parameters follow the drag schedule, while the left tail uses the collapse
	 * formulas with dst: dst 0 keeps the rest shape and dst 1 collapses it at the left boundary.
	 */
	private void setRightQuadMiss(float dst) {
		righttempColPInCirOffset = 1-mColPInCirOffset* mClickAnimProgress;
		righttempEndColPToCircleDis = mEndColPToCircleDis * mClickAnimProgress;

		lefttempColPInCirOffset = mColPInCirOffset + (1 - mColPInCirOffset) * dst;
		lefttempEndColPToCircleDis = mEndColPToCircleDis- mEndColPToCircleDis * dst;
		lefttempColPOffLineDis = mColPOffLineDis- mColPOffLineDis * dst;
	}

	/**
	 * Mirror of setRightQuadMiss: the left tail follows the drag schedule, and the right
	 * parameters shrink with dst near the right boundary.
	 */
	private void setLeftQuadMiss(float dst) {
		lefttempColPInCirOffset = 1-mColPInCirOffset* mClickAnimProgress;
		lefttempEndColPToCircleDis = mEndColPToCircleDis * mClickAnimProgress;
		lefttempColPOffLineDis = mColPOffLineDis * mClickAnimProgress;

		righttempColPInCirOffset = mColPInCirOffset + (1 - mColPInCirOffset) * dst;
		righttempEndColPToCircleDis = mEndColPToCircleDis- mEndColPToCircleDis * dst;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		QkSlider.SavedState state = new QkSlider.SavedState(superState);

		// Only the fraction is stored; on restore, the value is recomputed from the range in
		// effect at that time.
		state.position = getPosition();

		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state){
		// The cast assumes the state came from this class's onSaveInstanceState.
		QkSlider.SavedState ss = (QkSlider.SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());

		// Restoring without animation also snaps the radius and fill.
		setPosition(ss.position, false);
		requestLayout();
	}

	/**
	 * Does not move the thumb, so the same position maps to a different value through
	 * getExactValue.
	 */
	public void setMaxValue(int maxValue) {
		mMaxValue = maxValue;
	}

	public void setMinValue(int minValue) {
		mMinValue = minValue;
	}

	/**
	 * E.g. rest 10dp and focus 14dp give an offset of 4dp, so a current radius of 12dp gives 0.5.
	 */
	public float getRadiusRadio(){
		return (mThumbCurrentRadius-mThumbRadius)/mRadiusOffset;
	}

	// Animates the thumb radius and drives the click animation progress
	private class ThumbRadiusAnimator implements Runnable {
		/**
		 * 1000 / 120 in integer arithmetic gives an 8 ms repost delay.
		 */
		private static final int FRAMES_PER_SECOND = 120;
		private boolean mIsRunning;
		private int mAnimationDuration;
		private long mElapsedAnimationTime, mPreviousTime;
		private float mTargetValue, mStartValue;

		/**
		 * Starts from the current drawn radius, so an interrupted animation continues from where
		 * it was; the first frame runs synchronously.
		 */
		public boolean startAnimation(float targetRadius) {
			mTargetValue = targetRadius;
			mAnimationDuration = mTransformAnimationDuration;
			mPreviousTime = System.currentTimeMillis();
			mStartValue = mThumbCurrentRadius;
			mElapsedAnimationTime = 0;
			mIsRunning = true;
			run();
			return true;
		}

		public void run() {
			if(mIsRunning) {
				long currentTime = System.currentTimeMillis();
				long timeSinceLast = currentTime - mPreviousTime;
				mPreviousTime = currentTime;
				mElapsedAnimationTime += timeSinceLast;
				// Progress comes from elapsed wall-clock time, so a late frame skips ahead, and
				// the final frame lands exactly on the target.
				float percentElapsed = Math.min(1f, (float)mElapsedAnimationTime / mAnimationDuration);
				float progress = mInterpolator.getInterpolation(percentElapsed);
				mThumbCurrentRadius = progress * (mTargetValue - mStartValue) + mStartValue;
				mClickAnimProgress = progress;

				invalidate();

				if(percentElapsed >= 1) {
					mIsRunning = false;
				} else {
					postOnAnimationDelayed(this, 1000 / FRAMES_PER_SECOND);
				}
			}
		}
	}

	// Animates the thumb fill percent
	private class ThumbStrokeAnimator implements Runnable {
		private static final int FRAMES_PER_SECOND = 120;
		private boolean mIsRunning;
		private int mAnimationDuration;
		private long mElapsedAnimationTime, mPreviousTime;
		private float mTargetValue;

		/**
		 * There is no start value: the fill runs from 0 towards the target, so a target of 0 gives
		 * 0 on every frame.
		 */
		public boolean startAnimation(float targetValue){
			mTargetValue= targetValue;
			mAnimationDuration = mTransformAnimationDuration;
			mPreviousTime = System.currentTimeMillis();
			mElapsedAnimationTime = 0;
			mIsRunning = true;
			run();
			return true;
		}

		public void run() {
			if(mIsRunning) {
			long currentTime = System.currentTimeMillis();
			long timeSinceLast = currentTime - mPreviousTime;
			mPreviousTime = currentTime;
			mElapsedAnimationTime += timeSinceLast;
			float percentElapsed = Math.min(1f, (float)mElapsedAnimationTime / mAnimationDuration);
			float progress = mInterpolator.getInterpolation(percentElapsed);
			mThumbFillPercent = progress * mTargetValue;

			invalidate();

				if(percentElapsed >= 1) {
				mIsRunning = false;
				} else {
				postOnAnimationDelayed(this, 1000 / FRAMES_PER_SECOND);
				}
			}
		}
	}

	// Animates the thumb travelling to a new position
	private class ThumbMoveAnimator implements Runnable {
		private static final int FRAMES_PER_SECOND = 120;
		private boolean mIsRunning;
		private int mAnimationDuration;
		private long mElapsedAnimationTime, mPreviousTime;
		private float mTargetValue, mPositionBeforeReversal, mCurrentValue;

		public boolean startAnimation(float targetValue) {
			// Runs only when travel animation is enabled and there is either a new target or an
			// animation to retarget. Retargeting restarts timing and easing from the current
			// position without posting a second callback, since the scheduled run continues.
			if(mTralvelAnimEnble && (mIsRunning || targetValue != mThumbPosition)) {
				mTargetValue = targetValue;
				mAnimationDuration = mTravelAnimationDuration;
				mPreviousTime = System.currentTimeMillis();
				mPositionBeforeReversal = mThumbPosition;
				mCurrentValue = mThumbPosition;
				mElapsedAnimationTime = 0;
				if (!mIsRunning) {
					mIsRunning = true;
					run();
				}
				return true;
			}else{
				// Declining still redraws; setPosition then sets the position itself.
				invalidate();
				return false;
			}
		}

		public float getPosition() {
			return mCurrentValue;
		}

		public boolean isRunning() {
			return mIsRunning;
		}

		public void run() {
			if(mIsRunning) {
				long currentTime = System.currentTimeMillis();
				long timeSinceLast = currentTime - mPreviousTime;
				mPreviousTime = currentTime;
				mElapsedAnimationTime += timeSinceLast;
				float percentElapsed = Math.min(1f, (float)mElapsedAnimationTime / mAnimationDuration);
				float progress = mInterpolator.getInterpolation(percentElapsed);
				// DecelerateInterpolator eases as 1-(1-t)^2: moving from 0.2 to 0.8, halfway in
				// time gives progress 0.75 and position 0.65.
				float animationPosition = progress * (mTargetValue - mPositionBeforeReversal) + mPositionBeforeReversal;
				mCurrentValue = animationPosition;
				// Writing mThumbPosition on each frame keeps draw, hit testing and drag deltas in
				// step with the animation.
				mThumbPosition = animationPosition;

				invalidate();

				if(percentElapsed >= 1) {
					mIsRunning = false;
				} else {
					postOnAnimationDelayed(this, 1000 / FRAMES_PER_SECOND);
				}
			}
		}
	}

	/**
	 * Parcels the thumb fraction after the superclass state; writeToParcel and the Parcel
	 * constructor must use the same order.
	 */
	private static class SavedState extends BaseSavedState {
		float position;

		public SavedState(Parcelable parcelable) {
			super(parcelable);
		}

		private SavedState(Parcel in) {
			super(in);
			position = in.readFloat();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeFloat(position);
		}

		public static final Creator<QkSlider.SavedState> CREATOR = new Creator<QkSlider.SavedState>() {
			@Override
			public QkSlider.SavedState createFromParcel(Parcel source) {
				return new QkSlider.SavedState(source);
			}

			@Override
			public QkSlider.SavedState[] newArray(int size) {
				return new QkSlider.SavedState[size];
			}
		};
	}

	private void attemptClaimDrag() {
		if(getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean isLayoutRtl() {
		return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
	}

	/**
	 * Affects later setPosition calls and taps; an animation already running finishes its current
	 * run.
	 */
	public void setTranvelAimEnable(boolean b){
		mTralvelAnimEnble = b;
	}

	/**
	 * Field initializers run before any constructor body, so init already sees true even though
	 * this declaration comes last.
	 */
	public boolean mTralvelAnimEnble = true;
}
