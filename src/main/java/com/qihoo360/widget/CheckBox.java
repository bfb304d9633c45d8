/*
 * A check box whose button image is a CheckBoxDrawable built from the view's attributes and style.
 * Every constructor, and the public applyStyle, routes into one private builder.
 * setCheckedImmediately lets callers change state without the drawable's animation.
 */
package com.qihoo360.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.qihoo360.widget.util.CheckBoxDrawable;
import com.dalrira.android.widget.QkCompoundButton;

public class CheckBox extends QkCompoundButton {
    public CheckBox(Context context) {
        super(context);
        init(context, null, 0, 0);

    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);

    }

    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Only defStyleAttr reaches the superclass here; defStyleRes is used only when init builds
        // the drawable.
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        applyStyle(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void applyStyle(int styleRes) {
        // Restyling from code has no XML attributes, so only the style resource feeds the new
        // drawable, which replaces the current one.
        applyStyle(getContext(), null, 0, styleRes);
    }

    private void applyStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        CheckBoxDrawable build = new CheckBoxDrawable.Builder(context, attrs, defStyleAttr, defStyleRes).build();
        build.setInEditMode(isInEditMode());
        // Animation stays off while the drawable is installed so it shows the current checked
        // state at once, then is turned back on for later toggles.
        build.setAnimEnable(false);
        setButtonDrawable(build);
        build.setAnimEnable(true);
    }

    public void setCheckedImmediately(boolean checked) {
        if(mButtonDrawable instanceof CheckBoxDrawable){
            CheckBoxDrawable build = (CheckBoxDrawable) mButtonDrawable;
            build.setAnimEnable(false);
            setChecked(checked);
            build.setAnimEnable(true);
        }else{
            setChecked(checked);
        }
    }

}
