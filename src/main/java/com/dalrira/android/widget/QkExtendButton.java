/*
 * A compound button drawn with an ExtendDrawable, which is installed at construction with
 * animation switched off so the first state is drawn without animating. It follows the same
 * pattern as the check box: setCheckedImmediately suppresses the transition, and setCheckColor
 * goes through getButtonDrawable_2, which installs a fresh ExtendDrawable when another drawable is
 * in place.
 */
package com.dalrira.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.dalrira.android.widget.drawble.ExtendDrawable;

public class QkExtendButton extends QkCompoundButton {
	/**
	 * Values for setType, passed on to ExtendDrawable.setType.
	 */
	public static final int STROKE_STYLE = 0;
	public static final int FILL_STYLE = 1;
	public QkExtendButton(Context context) {
		super(context);
		init(context, null, 0, 0);
	}

	public QkExtendButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0, 0);
	}

	public QkExtendButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr, 0);

	}

	public QkExtendButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr, defStyleRes);
	}

	private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		applyStyle(context, attrs, defStyleAttr, defStyleRes);
	}

	private void applyStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		ExtendDrawable extendDrawable = new ExtendDrawable(context);
		extendDrawable.setInEditMode(isInEditMode());
		extendDrawable.setAnimEnable(false);
		setButtonDrawable(extendDrawable);
		extendDrawable.setAnimEnable(true);
	}

	/**
	 * Switches animation off around setChecked, so the new state is drawn without a transition.
	 */
	public void setCheckedImmediately(boolean checked) {
		if (mButtonDrawable instanceof ExtendDrawable) {
			ExtendDrawable x = (ExtendDrawable) mButtonDrawable;

			x.setAnimEnable(false);
			this.setChecked(checked);
			x.setAnimEnable(true);
		}else{
			this.setChecked(checked);
		}
	}

	/**
	 * Unlike setCheckColor, this does nothing when the button drawable is not an ExtendDrawable.
	 */
	public void setType(int type/*STROKE_STYLE or FILL_STYLE*/) {
		if (mButtonDrawable instanceof ExtendDrawable) {
			ExtendDrawable x = (ExtendDrawable) mButtonDrawable;
			x.setType(type);
		}
	}

	public void setCheckColor(int color) {
		getButtonDrawable_2().setCheckColor(color);
	}
	/**
	 * Replaces any button drawable that is not an ExtendDrawable with a new one, logging an error,
	 * before returning it.
	 */
	public ExtendDrawable getButtonDrawable_2(){
		if(mButtonDrawable instanceof ExtendDrawable){
			return (ExtendDrawable) mButtonDrawable;
		}

		Log.e("QkExtendButton", "getButtonDrawable new one!");
		ExtendDrawable checkBoxDrawable = new ExtendDrawable(getContext());
		checkBoxDrawable.setInEditMode(isInEditMode());
		checkBoxDrawable.setAnimEnable(false);
		setButtonDrawable(checkBoxDrawable);
		checkBoxDrawable.setAnimEnable(true);

		return (ExtendDrawable) mButtonDrawable;
	}
}
