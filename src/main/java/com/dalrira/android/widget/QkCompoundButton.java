/*
 * A base compound button that keeps its own reference to the button drawable and takes its touch
 * and padding behaviour from XML attributes. Subclasses install their drawables through
 * setButtonDrawable, which records each one in mButtonDrawable for later type checks and for the
 * pre-API-17 padding calculation.
 */
package com.dalrira.android.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

/**
 * Base class for compound buttons that can be checked.
 *
 */
public class QkCompoundButton extends CompoundButton{
	/**
	 * The last drawable passed to setButtonDrawable, kept here because subclasses cast and
	 * configure it.
	 */
	protected Drawable mButtonDrawable;
	public QkCompoundButton(Context context) {
		super(context);
		init(context,null,0,0);
	}

	public QkCompoundButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs,0,0);
	}

	public QkCompoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context,attrs,defStyleAttr,0);
	}

	public QkCompoundButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr);
		init(context,attrs,defStyleAttr,defStyleRes);
	}
	@TargetApi(17)
	private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		// Without attributes, as with instances built in code, padding, focusable and clickable
		// stay at the CompoundButton defaults.
		if(attrs != null){
			// Before API 17, when the XML sets neither padding nor paddingLeft, the left padding
			// is forced to 0.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				TypedArray attributes = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.padding, android.R.attr.paddingLeft}, defStyleAttr, defStyleRes);
				if (!attributes.hasValue(0) && !attributes.hasValue(1)) {
					setPadding(0, getPaddingTop(), getPaddingRight(), getPaddingBottom());
				}
				attributes.recycle();
			}

			attrs.getAttributeCount();
			// The android:focusable attribute, which defaults to true, sets both focusable and
			// clickable, so focusable="false" also stops clicks.
			boolean clickAble = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android"
					, "focusable", true);
			clickAble = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android"
					, "focusable", true);
			this.setFocusable(clickAble);
			this.setClickable(clickAble);

			applyStyle(context,attrs,defStyleAttr,defStyleRes);
		}
	}

	private void applyStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

	}

	public void applyStyle(int styleId){
		applyStyle(getContext(),null,0, styleId);
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		super.setBackgroundDrawable(background);
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		super.setOnClickListener(l);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean enable = true;
		// Touches are handled only when the view is enabled, clickable and focusable; otherwise
		// returning false lets the event pass to the parent.
		enable &= isEnabled() && isClickable() && isFocusable();
		if(enable){
			return super.onTouchEvent(event);
		}else{
			return false;
		}
	}

	@Override
	public void setButtonDrawable(Drawable d) {
		mButtonDrawable = d;
		super.setButtonDrawable(d);
	}

	@Override
	public int getCompoundPaddingLeft() {
		int left = super.getCompoundPaddingLeft();
		// Before API 17 the button drawable's width is added to the left compound padding; 8 px of
		// padding and a 32 px drawable give 40.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return left;
		} else {
			if(mButtonDrawable != null){
				return left + mButtonDrawable.getIntrinsicWidth();
			}
		}
		return left;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
