/*
 * A check box whose button image is a CheckBoxDrawable, placed within the view according to the
 * view's gravity. Construction installs the drawable with animation switched off, so the first
 * state is drawn without animating, and then switches animation back on. The drawable calls back
 * into the gravity listener to position its check mark. The color and type setters go through
 * getButtonDrawable_2, which installs a fresh CheckBoxDrawable when some other drawable has been
 * set.
 */
package com.dalrira.android.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.dalrira.android.widget.drawble.CheckBoxDrawable;

public class QkCheckBox extends QkCompoundButton {
	/**
	 * Values for setType, which passes them straight to CheckBoxDrawable.setType.
	 */
	public static final int NORMAL_TYPE = 0;
	public static final int GRAY_TYPE = 1;

	public QkCheckBox(Context context) {
		super(context);
		init(context, null, 0, 0);
	}

	public QkCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0, 0);
	}

	public QkCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr, 0);

	}

	public QkCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr, defStyleRes);
	}

	private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		applyStyle(context, attrs, defStyleAttr, defStyleRes);
	}

	private void applyStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		CheckBoxDrawable checkBoxDrawable = new CheckBoxDrawable(context);
		checkBoxDrawable.setInEditMode(isInEditMode());
		checkBoxDrawable.setAnimEnable(false);
		setButtonDrawable(checkBoxDrawable);
		checkBoxDrawable.setAnimEnable(true);
		checkBoxDrawable.setGravityListener(new CheckBoxDrawable.GravityListener() {
			@Override
			public void calculateGravity(Drawable checkDrawable, RectF bounds, RectF rect) {
				if (checkDrawable == null || rect == null || bounds == null) {
					return;
				}
				int gravity = getGravity();
				int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
				int horizontalGravity= gravity & Gravity.HORIZONTAL_GRAVITY_MASK;

				final int drawableHeight = checkDrawable.getIntrinsicHeight();
				final int drawableWidth = checkDrawable.getIntrinsicWidth();
				int top = 0;
				int left = 0;
				// Any vertical gravity other than center or bottom, top included, keeps top at 0;
				// with a view height of 48 and a drawable height of 24, center gives 12 and bottom
				// gives 24.
				switch (verticalGravity) {
					case Gravity.CENTER_VERTICAL:
						top = (getHeight() - drawableHeight) / 2;
						break;

					case Gravity.BOTTOM:
						top = getHeight() - drawableHeight;
						break;
				}

				// Left and right are mirrored in right-to-left layouts: LEFT under RTL and RIGHT
				// under LTR move the drawable to the right edge (width 200 and drawable 24 give
				// 176), while the other two cases keep left at 0.
				switch(horizontalGravity){
					case Gravity.LEFT:
						if(getLayoutDirection() == View.LAYOUT_DIRECTION_RTL){
							left = getWidth() - drawableWidth;
						}
						break;

					case Gravity.RIGHT:
						if(getLayoutDirection() != View.LAYOUT_DIRECTION_RTL){
							left = getWidth() - drawableWidth;
						}
						break;

					case Gravity.CENTER_HORIZONTAL:
						left = (getWidth() - drawableWidth) / 2;
						break;
				}


				rect.offsetTo(left + bounds.left, top + bounds.top);
			}
		});
	}

	/**
	 * Changes the checked state without the drawable's transition by switching animation off
	 * around setChecked.
	 */
	public void setCheckedImmediately(boolean checked) {
		if (mButtonDrawable instanceof CheckBoxDrawable) {
			CheckBoxDrawable checkBoxDrawable = (CheckBoxDrawable) mButtonDrawable;

			checkBoxDrawable.setAnimEnable(false);
			this.setChecked(checked);
			checkBoxDrawable.setAnimEnable(true);
		}else{
			this.setChecked(checked);
		}
	}

	public void setType(int type) {
		getButtonDrawable_2().setType(type);
	}

	public void setCheckColor(int color) {
		getButtonDrawable_2().checkColor(color);
	}

	public void setUnCheckColor(int color) {
		getButtonDrawable_2().unCheckColor(color);
	}

	public void setStrokeColor(int color) {
		getButtonDrawable_2().strokeColor(color);
	}

	public void setStrokeColor(ColorStateList color) {
		getButtonDrawable_2().strokeColor(color);
	}

	/**
	 * Returns the current CheckBoxDrawable; if another drawable is in place, it logs an error and
	 * replaces it with a new CheckBoxDrawable installed the same way as at construction.
	 */
	public CheckBoxDrawable getButtonDrawable_2(){
		if(mButtonDrawable instanceof CheckBoxDrawable){
			return (CheckBoxDrawable) mButtonDrawable;
		}

		Log.e("QkCheckBox", "getButtonDrawable new one!");
		CheckBoxDrawable checkBoxDrawable = new CheckBoxDrawable(getContext());
		checkBoxDrawable.setInEditMode(isInEditMode());
		checkBoxDrawable.setAnimEnable(false);
		setButtonDrawable(checkBoxDrawable);
		checkBoxDrawable.setAnimEnable(true);

		return (CheckBoxDrawable) mButtonDrawable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
