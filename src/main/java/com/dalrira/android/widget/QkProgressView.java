/*
 * A progress indicator view that draws itself entirely through a background drawable, either
 * circular or linear. The type comes from the progressView_type attribute or from setType. The
 * progress, max, color, stroke size and speed setters all forward to that drawable. For the
 * circular type with autostart on, the view starts the drawable's animation when attached or shown
 * and stops it when detached, hidden or gone; the linear type starts and stops only through
 * explicit start and stop calls.
 */
package com.dalrira.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.dalrira.android.app.R;
import com.dalrira.android.widget.drawble.CircularProgressDrawable;
import com.dalrira.android.widget.drawble.LinearProgressDrawable;
import com.dalrira.android.widget.drawble.ProgressDrawable;

public class QkProgressView extends View {
	/**
	 * 环状
	 */
	public static final int CIRCULAR = 1;
	/**
	 * 线状
	 */
	public static final int LINEAR = 0;

	/**
	 * 缓慢移动速度
	 */
	public static final int TRAVEL_SLOW = 1;

	/**
	 * 一般移动速度
	 */
	public static final int TRAVEL_NORMAL = 2;

	/**
	 * 快速移动速度
	 */
	public static final int TRAVEL_FALST = 3;

	/**
	 * 精度模式
	 */
	public static final int MODE_QUERY = 3;
	/**
	 * 缓冲模式
	 */
	public static final int MODE_BUFFER = 2;


	/**
	 * 普通尺寸
	 */
	public static final int STOKE_SIZE_NORMAL = 69632;
	/**
	 * 小
	 */
	public static final int STOKE_SIZE_SMALL = 65536;
	/**
	 * 大
	 */
	public static final int STOKE_SIZE_BIG = 69888;
	/**
	 * 很大
	 */
	public static final int STOKE_SIZE_XBIG = 69904;


	/**
	 * Read only when visibility or attachment changes; setting it does not by itself start or stop
	 * the drawable.
	 */
	private boolean mAutostart = true;
	/**
	 * LINEAR or CIRCULAR; it decides which drawable class is built and how getProgressMode
	 * answers.
	 */
	private int mType = LINEAR;

	public QkProgressView(Context context) {
		this(context, null, 0, 0);
	}

	public QkProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0, 0);
	}

	public QkProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	public QkProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr, defStyleRes);
	}

	private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		applyStyle(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Non-null after construction, since applyStyle always builds one; the forwarding getters and
	 * setters rely on that.
	 */
	private ProgressDrawable mProgressDrawable;

	public void applyStyle(int styleId) {
		applyStyle(getContext(), null, 0, styleId);
	}

	@SuppressLint("NewApi")
	private void applyStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		// attrs is null when reached from applyStyle(int), so only the style resource supplies
		// values, and the type falls back to LINEAR.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QkProgressView, defStyleAttr, defStyleRes);
		mType = a.getInt(R.styleable.QkProgressView_progressView_type, LINEAR);

		if(mType == CIRCULAR){
			mProgressDrawable = new CircularProgressDrawable(context);
		}else{
			mProgressDrawable = new LinearProgressDrawable(context);
		}

		// setBackground exists from API 16; older versions use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			setBackground(mProgressDrawable);
		} else {
			setBackgroundDrawable(mProgressDrawable);
		}
	}

	@Override
	public void setVisibility(int visibility) {

		// Acts only on a real change, so repeating the current value neither restarts nor stops
		// the animation.
		if(getVisibility() != visibility){
			super.setVisibility(visibility);
			final boolean isCircular = getProgressMode() == CIRCULAR;
			if(isCircular && mAutostart){
				if(visibility == GONE || visibility == INVISIBLE){
					stop();
				}else{
					start();
				}
			}
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		// Also runs when an ancestor's visibility changes, in which case changedView is that
		// ancestor and visibility is its new value.
		super.onVisibilityChanged(changedView, visibility);
		final boolean isCircular = getProgressMode() == CIRCULAR;
		if(isCircular && mAutostart){
			if(visibility == GONE || visibility == INVISIBLE){
				stop();
			}else{
				start();
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		final boolean isCircular = getProgressMode() == CIRCULAR;
		if(isCircular && mAutostart){
			start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		final boolean isCircular = getProgressMode() == CIRCULAR;
		if(isCircular && mAutostart){
			stop();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * 当前进度条移动模式
	 * 
	 * @return 环状时返回{@link #CIRCULAR}, 没有进度条时返回-1
	 * @see #MODE_QUERY
	 * @see #MODE_BUFFER
	 */
	public int getProgressMode() {
		// Any non-circular type holds a LinearProgressDrawable, so the cast holds and the linear
		// drawable's own mode is returned.
		if (mProgressDrawable != null) {
			if(mType == CIRCULAR){
				return CIRCULAR;
			}
			return ((LinearProgressDrawable) mProgressDrawable).getProgressMode();
		}
		return -1;
	}

	/**
	 * 获取进度
	 */
	public float getProgress() {
		return mProgressDrawable.getProgress();
	}

	/**
	 * 获取缓冲进度
	 */
	public float getSecondaryProgress() {
		return mProgressDrawable.getSecondaryProgress();
	}

	/**
	 * 设置进度
	 */
	public void setProgress(float progress) {
		mProgressDrawable.setProgress(progress);
	}

	/**
	 * 设置缓冲进度
	 * 
	 * @see #MODE_BUFFER
	 */
	public void setSecondaryProgress(float progress) {
		mProgressDrawable.setSecondaryProgress(progress);
	}

	/**
	 * 设置进度条线的粗细
	 * 
	 * @param stokeSize
	 *            参考{@link #STOKE_SIZE_BIG} or {@link #STOKE_SIZE_NORMAL}
	 */
	public void setStrokeSize(int stokeSize) {
		mProgressDrawable.strokeSize(stokeSize);
	}

	/**
	 * 设置进度条颜色
	 * 
	 * @see ProgressDrawable#strokeColors(int...)
	 */
	public void setStrokeColors(int... colors) {
		mProgressDrawable.strokeColors(colors);
	}

	/**
	 * 设置运动速度
	 * 
	 * @param speed
	 *            参考 {@link #TRAVEL_SLOW}, {@link #TRAVEL_NORMAL},
	 *            {@link #TRAVEL_FALST}
	 */
	public void setTravelSpeed(int speed) {
		mProgressDrawable.travelSpeed(speed);
	}

	/**
	 * 设置autostart
	 */
	public void setAutoStart(boolean autostart) {
		this.mAutostart = autostart;
	}

	/**
	 * start and stop are ignored while no drawable exists.
	 */
	public void start(){
		if(mProgressDrawable != null){
			mProgressDrawable.start();
		}
	}
	public void stop(){
		if(mProgressDrawable != null){
			mProgressDrawable.stop();
		}
	}

	public ProgressDrawable getProgressDrawable() {
		return mProgressDrawable;
	}

	@SuppressLint("NewApi")
	public void setType(int type) {
		// A real type change builds a new drawable, so progress, max, colors and other settings
		// made on the old one are not carried over; the new drawable is not started here.
		if(mType != type){
			mType = type;
			if(mType == CIRCULAR){
				mProgressDrawable = new CircularProgressDrawable(getContext());
			}else{
				mProgressDrawable = new LinearProgressDrawable(getContext());
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				setBackground(mProgressDrawable);
			} else {
				setBackgroundDrawable(mProgressDrawable);
			}
		}
	}

	public void setMax(float max) {
		mProgressDrawable.setMax(max);
	}
	
	public float getMax() {
		return mProgressDrawable.getMax();
	}

	public void setHasAnimation(boolean animation){
		mProgressDrawable.setHasAnimation(animation);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
}
