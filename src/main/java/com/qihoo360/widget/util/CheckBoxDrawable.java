package com.qihoo360.widget.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The check mark drawable of {@link com.qihoo360.widget.CheckBox}: the QK check box drawable,
 * made through a Builder.
 */
public class CheckBoxDrawable extends com.dalrira.android.widget.drawble.CheckBoxDrawable {

    private CheckBoxDrawable(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;

        public Builder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            mContext = context;
        }

        public CheckBoxDrawable build() {
            return new CheckBoxDrawable(mContext);
        }
    }
}
