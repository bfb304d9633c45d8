/*
 * A horizontal ProgressBar that paints one status label centred over itself and follows a single
 * package's download and install lifecycle. buildDownPackageName creates a ViewDataCallbackAdapter
 * whose listener callbacks write mState, paintText and mProgress and then call invalidate. onDraw
 * maps mState to drawIconAndText, which paints the label and, for active states, repaints the
 * glyphs in white over the filled part of the bar. Labels come from XML attributes or string
 * resources and can be replaced through the build* setters. Call buildDownPackageName before
 * downStart or downStartByNet, because both use callbackAdapter.
 */
package com.os360.dotstub.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo.Status;
import com.os360.dotstub.R;
import com.os360.dotstub.views.viewadapter.ViewDataCallbackAdapter;
import com.os360.dotstub.views.viewadapter.ViewDataCallbackAdapterListener;

public class DownloadProgressbarItemTextView extends ProgressBar {

    /**
     * Label drawn on every frame; init sets it to customDefaultText and the listener callbacks
     * replace it.
     */
    String paintText = "";
    /**
     * Codes kept in mState; onDraw draws any value outside these codes as STATE_DEFAULT.
     */
    private static final int STATE_DEFAULT = 101;
    private static final int STATE_DOWNLOADING = 102;
    private static final int STATE_PAUSE = 103;
    private static final int STATE_DOWNLOAD_FINISH = 104;
    private static final int STATE_PRESTART = 105;
    private static final int STATE_INSTALL_FINISH = 106;
    private static final float TEXT_SIZE_SP = 17;
    private static final float ICON_TEXT_SPACING_DP = 5;

    private String packageName;
    private Paint mPaint;

    ViewDataCallbackAdapter callbackAdapter;
    /**
     * Fractional percentage that sets the width of the white overlay, while the superclass keeps
     * only an int.
     */
    float mProgress;
    int mState;

    /**
     * Holds pixels after construction, but sp after buildFontSize, which converts only for the
     * paint.
     */
    private int customfontSize = -1;
    private String customDefaultText;
    String customPredownText;
    String customCompleteText;
    String customInstallText;
    String customPauseText;
    String customInstallCompleteText;
    private Context mContext;

    public DownloadProgressbarItemTextView(Context context) {
        // The one-argument constructor passes the horizontal bar style explicitly, while the XML
        // constructor takes its style from attrs.
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        mContext = context;
        customfontSize = MeasureUtil.sp2px(mContext, TEXT_SIZE_SP);
        customDefaultText = getResources().getString(R.string.install_market_download_wait);
        customPredownText = getResources().getString(R.string.install_market_download_wait);
        customCompleteText = getResources().getString(R.string.install_market_download_downcomplete);
        customInstallText = getResources().getString(R.string.install_market_install_start);
        customPauseText = getResources().getString(R.string.install_market_download_wait);
        customInstallCompleteText = getResources().getString(R.string.install_market_install_complete);
        init();
    }

    public DownloadProgressbarItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.DownloadProgressbarTextView);
        customfontSize = typedArray.getDimensionPixelSize(R.styleable.DownloadProgressbarTextView_progressFontSize, MeasureUtil.sp2px(mContext, TEXT_SIZE_SP));
        customDefaultText = typedArray.getString(R.styleable.DownloadProgressbarTextView_defaultText);
        customPredownText = typedArray.getString(R.styleable.DownloadProgressbarTextView_preDownText);
        customCompleteText = typedArray.getString(R.styleable.DownloadProgressbarTextView_completeText);
        customInstallText = typedArray.getString(R.styleable.DownloadProgressbarTextView_installText);
        customPauseText = typedArray.getString(R.styleable.DownloadProgressbarTextView_pauseText);
        customInstallCompleteText = typedArray.getString(R.styleable.DownloadProgressbarTextView_installCompleteText);
        // All attributes are read before recycle, since the TypedArray must not be used
        // afterwards.
        typedArray.recycle();
        // Missing or empty attribute strings fall back to resources, so drawing starts with a
        // non-empty label.
        if (TextUtils.isEmpty(customDefaultText))
            customDefaultText = getResources().getString(R.string.install_market_download_wait);
        if (TextUtils.isEmpty(customPredownText))
            customPredownText = getResources().getString(R.string.install_market_download_wait);
        if (TextUtils.isEmpty(customCompleteText))
            customCompleteText = getResources().getString(R.string.install_market_download_downcomplete);
        if (TextUtils.isEmpty(customInstallText))
            customInstallText = getResources().getString(R.string.install_market_install_start);
        if (TextUtils.isEmpty(customPauseText))
            customPauseText = getResources().getString(R.string.install_market_download_wait);
        if (TextUtils.isEmpty(customInstallCompleteText))
            customInstallCompleteText = getResources().getString(R.string.install_market_install_complete);
        init();
    }

    /**
     * Synchronized with setProgress, although the listener callbacks write mState directly without
     * the lock.
     */
    public synchronized void setState(int state) {
        this.mState = state;
        invalidate();
    }

    /**
     * Casts to int for the bar, so 42.7 shows 42 there while the overlay uses 42.7; an int
     * argument instead selects the inherited setProgress(int) and leaves mProgress alone.
     */
    public synchronized void setProgress(float progress) {
        super.setProgress((int) progress);
        this.mProgress = progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // STATE_INSTALL_FINISH is drawn as STATE_DOWNLOAD_FINISH; only the finish states pass
        // isFinish as true.
        switch (mState) {
            case STATE_DOWNLOADING:
                drawIconAndText(canvas, STATE_DOWNLOADING, false);
                break;
            case STATE_PAUSE:
                drawIconAndText(canvas, STATE_PAUSE, false);
                break;
            case STATE_DOWNLOAD_FINISH:
                drawIconAndText(canvas, STATE_DOWNLOAD_FINISH, true);
                break;
            case STATE_PRESTART:
                drawIconAndText(canvas, STATE_PRESTART, false);
                break;
            case STATE_INSTALL_FINISH:
                drawIconAndText(canvas, STATE_DOWNLOAD_FINISH, true);
                break;
            case STATE_DEFAULT:
                drawIconAndText(canvas, STATE_DEFAULT, false);
                break;
            default:
                drawIconAndText(canvas, STATE_DEFAULT, false);
                break;
        }
    }

    private PorterDuffXfermode mPorterDuffXfermode;

    private void init() {
        // Keeps determinate mode so the filled width follows the progress value.
        this.setIndeterminate(false);
        setIndeterminateDrawable(ContextCompat.getDrawable(mContext, android.R.drawable.progress_indeterminate_horizontal));
        paintText = customDefaultText;
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTextSize(customfontSize);
        mPaint.setTypeface(Typeface.MONOSPACE);
        mPaint.setColor(ContextCompat.getColor(mContext, R.color.progressbar_bg_color_style1));
        // SRC_IN keeps only pixels where the destination already has alpha, so a rectangle drawn
        // with it colours just the existing glyphs.
        mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    /**
     * Runs on every draw to reset the paint colour, because the overlay step leaves mPaint white;
     * the finish states also force the bar to 100 with white text.
     */
    private void initForState(int state) {
        switch (state) {
            case STATE_DEFAULT:
                mPaint.setColor(ContextCompat.getColor(mContext, R.color.progressbar_bg_color_style1));
                break;
            case STATE_DOWNLOADING:
                mPaint.setColor(ContextCompat.getColor(mContext, R.color.progressbar_bg_color_style1));
                break;
            case STATE_PAUSE:
                mPaint.setColor(ContextCompat.getColor(mContext, R.color.progressbar_bg_color_style1));
                break;
            case STATE_PRESTART:
                mPaint.setColor(ContextCompat.getColor(mContext, R.color.progressbar_bg_color_style1));
                break;
            case STATE_DOWNLOAD_FINISH:
            case STATE_INSTALL_FINISH:
                setProgress(100);
                mPaint.setColor(Color.WHITE);
                break;
            default:
                break;
        }
    }

    private void drawIconAndText(Canvas canvas, final int state, final boolean isFinish) {
        initForState(state);
        final String text = paintText;
        Rect bounds = new Rect();
        // Bounds are relative to the baseline origin, so subtracting their centre centres the
        // glyph box: for a 300x60 view and bounds (0,-20,100,5), x = 150-50 = 100 and y = 30-(-7)
        // = 37.
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        int centerY;
        int centerX;
        // The finish states draw once in the colour initForState chose and skip the overlay.
        if (isFinish) {
            centerX = getWidth() / 2 - bounds.centerX();
            centerY = getHeight() / 2 - bounds.centerY();
            canvas.drawText(text, centerX, centerY, mPaint);
            return;
        }
        centerX = getWidth() / 2 - bounds.centerX();
        centerY = getHeight() / 2 - bounds.centerY();
        canvas.drawText(text, centerX, centerY, mPaint);
        // The default state shows only the coloured label, with no progress overlay.
        if (state == STATE_DEFAULT)
            return;
        // Redraw the text in white, clipped to the filled part of the bar
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        // Text drawn onto the transparent bitmap acts as the alpha mask for the SRC_IN rectangle.
        bitmapCanvas.drawText(text, centerX, centerY, mPaint);
        mPaint.setXfermode(mPorterDuffXfermode);
        mPaint.setColor(Color.WHITE);
        // The filled width is getWidth()*mProgress/100; at width 300 and progress 40 only glyph
        // pixels left of x=120 turn white.
        bitmapCanvas.drawRect(new RectF(0, 0, getWidth() * mProgress / 100, getHeight()), mPaint);
        // The masked bitmap is composited over the coloured text already on the view canvas.
        canvas.drawBitmap(bitmap, 0, 0, null);
        // Clears the mode so the next frame's plain drawText is not masked; the colour is reset by
        // initForState.
        mPaint.setXfermode(null);
        // A full-size bitmap is allocated on each overlay frame and released right after use.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Each call builds a new adapter for the given package and replaces any earlier one; the
     * callbacks below only update fields and request a redraw.
     */
    public DownloadProgressbarItemTextView buildDownPackageName(String packageName) {
        this.packageName = packageName;
        this.callbackAdapter = new ViewDataCallbackAdapter(mContext, this.packageName);
        this.callbackAdapter.setDataCallbackListener(new ViewDataCallbackAdapterListener() {
            @Override
            public void errDownSpaceNotEnough(long size) {
            }

            @Override
            public void onProgressMB(String text, int progress) {
                // mProgress is set by hand because setProgress with an int resolves to
                // ProgressBar's method, which does not update it.
                mState = STATE_DOWNLOADING;
                paintText = text;
                mProgress = progress;
                setProgress(progress);
                invalidate();
            }

            @Override
            public void onDownComplete() {
                // Completion and install callbacks all reuse STATE_DOWNLOAD_FINISH, so they render
                // as a full bar with centred white text and differ only in the label.
                mState = STATE_DOWNLOAD_FINISH;
                setProgress(100);
                paintText = customCompleteText;
                invalidate();
            }

            @Override
            public void onPreStart() {
                mState = STATE_PRESTART;
                paintText = customPredownText;
                invalidate();
            }

            @Override
            public void onSuspend() {
                mState = STATE_PAUSE;
                paintText = customPauseText;
                invalidate();
            }

            @Override
            public void onInstallStart() {
                mState = STATE_DOWNLOAD_FINISH;
                setProgress(100);
                paintText = customInstallText;
                invalidate();
            }

            @Override
            public void onInstallComplete() {
                mState = STATE_DOWNLOAD_FINISH;
                setProgress(100);
                paintText = customInstallCompleteText;
                invalidate();
            }

            @Override
            public void onInstallNotActive() {

            }

            @Override
            public void onInstallActive() {
                mState = STATE_DOWNLOAD_FINISH;
                setProgress(100);
                paintText = customInstallCompleteText;
                invalidate();
            }

            @Override
            public void onInstallFail() {
                // Progress is not set here, but initForState still forces the bar to 100 on the
                // next draw.
                mState = STATE_DOWNLOAD_FINISH;
                paintText = getResources().getString(R.string.install_market_install_fail);
                invalidate();
            }

            @Override
            public void onClick(Status status) {

            }
        });
        // The view is handed to the adapter only after its listener is in place.
        callbackAdapter.bindControllerView(this);
        return this;
    }

    /**
     * Needs buildDownPackageName first; otherwise callbackAdapter is null.
     */
    public void downStart() {
        callbackAdapter.downStart();
    }

    public void downStartByNet(boolean sessionByNet) {
        callbackAdapter.downStartByNet(sessionByNet);
    }

    /**
     * The build*Text setters change only stored strings; paintText keeps its current value until
     * init or a callback assigns it again.
     */
    public DownloadProgressbarItemTextView buildDefaultText(String text) {
        this.customDefaultText = text;
        return DownloadProgressbarItemTextView.this;
    }

    public DownloadProgressbarItemTextView buildCompleteText(String text) {
        this.customCompleteText = text;
        return DownloadProgressbarItemTextView.this;
    }

    public DownloadProgressbarItemTextView buildInstallText(String text) {
        this.customInstallText = text;
        return DownloadProgressbarItemTextView.this;
    }

    public DownloadProgressbarItemTextView buildPauseText(String text) {
        this.customPauseText = text;
        return DownloadProgressbarItemTextView.this;
    }

    /**
     * Takes sp, unlike the constructors, and converts it to pixels only for the paint.
     */
    public DownloadProgressbarItemTextView buildFontSize(int sizeSp) {
        this.customfontSize = sizeSp;
        mPaint.setTextSize(MeasureUtil.sp2px(mContext, customfontSize));
        return DownloadProgressbarItemTextView.this;
    }

    /**
     * Only requests a redraw, so any changed fields take effect on the next onDraw.
     */
    public void buildValidate() {
        invalidate();
    }

    /**
     * Sums the icon size converted from dp, the text width and two paddings, then returns half of
     * that minus the text width, also minus the raw iconSize when hasIcon is true.
     */
    private float getOffsetX(float textWidth, float padding, float iconSize, boolean hasIcon) {
        float sum = MeasureUtil.dip2px(mContext, iconSize) + textWidth + padding * 2;
        if (hasIcon) {
            return sum / 2 - textWidth - iconSize;
        } else {
            return sum / 2 - textWidth;
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T bindView(int id) {
        return (T) findViewById(id);
    }

}
