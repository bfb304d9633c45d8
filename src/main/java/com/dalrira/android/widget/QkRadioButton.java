/*
 * A radio-style button whose button image is a RadioButtonDrawable built in code from the context.
 * Every constructor ends in applyStyle, which installs the drawable with its animation muted and
 * then turns animation back on, so later check changes animate. toggle is narrowed so that a
 * checked button cannot uncheck itself. getButtonDrawable_2 reinstalls a RadioButtonDrawable if
 * another drawable has replaced it, which keeps the selected-image setters usable.
 */
package com.dalrira.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;

import com.dalrira.android.widget.drawble.RadioButtonDrawable;

/**
 * 用来替代RadioButton。
 */
public class QkRadioButton extends QkCompoundButton {


    public QkRadioButton(Context context) {
        super(context);
        init(context, null, 0,0);
    }

    public QkRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0,0);
    }

    public QkRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr,0);
    }

    public QkRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        applyStyle(context, attrs, defStyleAttr, defStyleRes);
    }

    private void applyStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        RadioButtonDrawable drawable = new RadioButtonDrawable(context);
        // The edit-mode flag is copied so the drawable knows when it is drawn inside a layout
        // preview.
        drawable.setInEditMode(isInEditMode());
        //设置drawable期间暂时关闭动画
        drawable.setAnimEnable(false);
        setButtonDrawable(drawable);
        drawable.setAnimEnable(true);

    }

    /**
     * Changes the state without the check animation by muting the drawable around setChecked; with
     * any other drawable type it falls back to a plain setChecked.
     */
    public void setCheckedImmediately(boolean checked) {
        if (mButtonDrawable instanceof RadioButtonDrawable) {
            RadioButtonDrawable drawable = (RadioButtonDrawable) mButtonDrawable;
            drawable.setAnimEnable(false);
            setChecked(checked);
            drawable.setAnimEnable(true);
        }else{
            setChecked(checked);
        }
    }
    @Override
    public void toggle() {
        // Only an unchecked button toggles, so tapping a checked one leaves it checked, as in a
        // radio group.
        if (!isChecked()) {
            super.toggle();
        }
    }

    /**
     * Both overloads go through getButtonDrawable_2, so they still work after the button drawable
     * has been swapped for another type.
     */
    public void setSelectedDrawable(int resId){
        getButtonDrawable_2().setDrawableBitmap(resId);
    }

    public void setSelectedDrawable(Bitmap bitmap){
        getButtonDrawable_2().setDrawableBitmap(bitmap);
    }

    public RadioButtonDrawable getButtonDrawable_2() {
        // When the drawable is missing or of another type, a fresh RadioButtonDrawable is built
        // and installed the same way applyStyle does it, and the error log marks that path.
        if(mButtonDrawable instanceof RadioButtonDrawable){
            return (RadioButtonDrawable) mButtonDrawable;
        }else{
            Log.e("QkRadioButton","getButtonDrawable new one!");
            RadioButtonDrawable drawable = new RadioButtonDrawable(getContext());
            drawable.setInEditMode(isInEditMode());
            drawable.setAnimEnable(false);
            setButtonDrawable(drawable);
            drawable.setAnimEnable(true);
            return (RadioButtonDrawable) mButtonDrawable;
        }
    }

}
