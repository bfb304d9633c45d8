package com.dalrira.android.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Alert dialog in the widget library's look (layout qk_alert_dialog_holo): a title, a message or a
 * custom view, and a negative and a positive button. A button click calls its listener and then
 * dismisses the dialog.
 */
public class QKAlertDialog extends Dialog implements DialogInterface {

    private CharSequence mTitle;
    private int mTitleGravity = Gravity.START | Gravity.CENTER_VERTICAL;
    private CharSequence mMessage;
    private View mView;
    private CharSequence mPositiveText;
    private CharSequence mNegativeText;
    private DialogInterface.OnClickListener mPositiveListener;
    private DialogInterface.OnClickListener mNegativeListener;

    private TextView mTitleView;
    private Button mButtonPositive;
    private Button mButtonNegative;

    protected QKAlertDialog(Context context) {
        super(context, R.style.Custom_DialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qk_alert_dialog_holo);

        mTitleView = (TextView) findViewById(R.id.alertTitle);
        mTitleView.setGravity(mTitleGravity);
        updateTitle();

        TextView message = (TextView) findViewById(R.id.message);
        message.setText(mMessage);
        findViewById(R.id.contentPanel).setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);

        if (mView != null) {
            if (mView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
            ((FrameLayout) findViewById(R.id.custom)).addView(mView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            findViewById(R.id.customPanel).setVisibility(View.GONE);
        }

        mButtonPositive = setupButton(R.id.button1, mPositiveText, mPositiveListener, BUTTON_POSITIVE);
        mButtonNegative = setupButton(R.id.button2, mNegativeText, mNegativeListener, BUTTON_NEGATIVE);
        boolean hasPositive = mPositiveText != null;
        boolean hasNegative = mNegativeText != null;
        findViewById(R.id.buttonDivider1).setVisibility(hasPositive && hasNegative ? View.VISIBLE : View.GONE);
        findViewById(R.id.buttonPanel).setVisibility(hasPositive || hasNegative ? View.VISIBLE : View.GONE);
    }

    private Button setupButton(int id, CharSequence text, final DialogInterface.OnClickListener listener, final int which) {
        Button button = (Button) findViewById(id);
        button.setText(text);
        button.setVisibility(text != null ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(QKAlertDialog.this, which);
                }
                dismiss();
            }
        });
        return button;
    }

    private void updateTitle() {
        if (mTitleView != null) {
            mTitleView.setText(mTitle);
            findViewById(R.id.topPanel).setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mTitle = title;
        updateTitle();
    }

    /**
     * @param whichButton {@link DialogInterface#BUTTON_POSITIVE} or {@link DialogInterface#BUTTON_NEGATIVE}
     * @return the button, or null before the dialog has been created
     */
    public Button getButton(int whichButton) {
        switch (whichButton) {
            case BUTTON_POSITIVE:
                return mButtonPositive;
            case BUTTON_NEGATIVE:
                return mButtonNegative;
            default:
                return null;
        }
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private int mTitleGravity = Gravity.START | Gravity.CENTER_VERTICAL;
        private CharSequence mMessage;
        private View mView;
        private CharSequence mPositiveText;
        private CharSequence mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;
        private boolean mCancelable = true;
        private DialogInterface.OnCancelListener mOnCancelListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            return setTitle(mContext.getText(titleId));
        }

        /**
         * @param gravity how the title lies in its bar, e.g. {@link Gravity#CENTER}
         */
        public Builder setTitle(CharSequence title, int gravity) {
            mTitleGravity = gravity;
            return setTitle(title);
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(mContext.getText(messageId));
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getText(textId), listener);
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            mOnCancelListener = onCancelListener;
            return this;
        }

        public QKAlertDialog create() {
            QKAlertDialog dialog = new QKAlertDialog(mContext);
            dialog.mTitleGravity = mTitleGravity;
            dialog.setTitle(mTitle);
            dialog.mMessage = mMessage;
            dialog.mView = mView;
            dialog.mPositiveText = mPositiveText;
            dialog.mPositiveListener = mPositiveListener;
            dialog.mNegativeText = mNegativeText;
            dialog.mNegativeListener = mNegativeListener;
            dialog.setCancelable(mCancelable);
            if (mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(mOnCancelListener);
            return dialog;
        }

        public QKAlertDialog show() {
            QKAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
