/*
 * Shows a dialog with a title and three tappable text items, with the status bar made transparent
 * or translucent. The first show() runs onCreate, which binds the views, copies any non-null
 * strings into them and wires the clicks. Each item tap reports to the registered
 * RecommendationOperatorDialogClickLisener and then dismisses the dialog, while a tap on the
 * background or outside the dialog only dismisses it.
 */
package com.os360.dotstub.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.os360.dotstub.R;

public class RecommendationOperatorDialog extends Dialog {
    private static final String TAG = "RecommendationOperatorDialog";
    /**
     * Read once in initData during onCreate; a null string leaves the layout's own text in place.
     */
    private String titleStr;
    private String firstStr;
    private String secondStr;
    private String thirdStr;

    private View containerBgView, dialogBgView;
    private TextView titleView;
    private TextView firstView, secondView, thirdView;

    /**
     * Must be set through setOnClickLisener or showDialog before any item is tapped, since the
     * item handlers call it without a null check.
     */
    RecommendationOperatorDialogClickLisener lisener;

    public RecommendationOperatorDialog(Context context) {
        super(context, R.style.RecommendationOperatorDialogStyle);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dot_stub_recommendation_activity_dialog);
        setTranslucentStatus();
        this.setCanceledOnTouchOutside(true);

        initView();
        // initData must follow initView, because it writes into the views that initView binds.
        initData();
        initEvent();
    }

    private void initView() {
        dialogBgView = bindView(R.id.dot_stub_recommednation_dialog_bg);
        containerBgView = bindView(R.id.dot_stub_recommednation_dialog_container_bg);
        titleView = bindView(R.id.dot_stub_recommednation_dialog_title_text);
        firstView = bindView(R.id.dot_stub_recommednation_dialog_item_text1);
        secondView = bindView(R.id.dot_stub_recommednation_dialog_item_text2);
        thirdView = bindView(R.id.dot_stub_recommednation_dialog_item_text3);
    }
    private void initData() {
        if (titleStr != null) {
            titleView.setText(titleStr);
        }
        if (firstStr != null) {
            firstView.setText(firstStr);
        }
        if (secondStr != null) {
            secondView.setText(secondStr);
        }
        if (thirdStr != null) {
            thirdView.setText(thirdStr);
        }
    }

    private void initEvent() {
        // A tap on the full background view closes the dialog without notifying the listener.
        dialogBgView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        firstView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The callback runs before dismiss, so the listener sees the dialog still showing.
                lisener.onClickFirst();
                RecommendationOperatorDialog.this.dismiss();
            }
        });

        secondView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                lisener.onClickSecond();
                RecommendationOperatorDialog.this.dismiss();
            }
        });

        thirdView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                lisener.onClickThird();
                RecommendationOperatorDialog.this.dismiss();
            }
        });
    }

    public void setOnClickLisener(RecommendationOperatorDialogClickLisener lisener) {
        this.lisener = lisener;
    }
    /**
     * Setting the listener before show() guarantees it is in place when the first onCreate wires
     * the item clicks.
     */
    public void showDialog(RecommendationOperatorDialogClickLisener lisener) {
        this.lisener = lisener;
        show();
    }

    /**
     * Unchecked cast: a view of the wrong type fails with ClassCastException at the caller's
     * assignment.
     */
    private <T extends View> T bindView(int id) {
        return (T)findViewById(id);
    }

    private void setTranslucentStatus() {
        // On Lollipop and later the content is laid out behind a transparent status bar. On older
        // versions only the translucent-status flag is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Translucent status bar
            window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        else {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Each method matches one item view, first to third, and is called just before the dialog
     * dismisses itself.
     */
    public interface RecommendationOperatorDialogClickLisener {
        void onClickFirst();

        void onClickSecond();

        void onClickThird();
    }
}
