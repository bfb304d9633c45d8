/*
 * Shows a horizontal progress bar with a centered status label, such as a percentage or a waiting,
 * complete or install message. The part of the label that lies over the filled portion is redrawn
 * in white. buildDownPackageName creates a ViewDataCallbackAdapter for one package, and its
 * callbacks, like the public show methods, set mState and paintText and then call invalidate. On
 * each onDraw, initForState turns mState into a paint color and, for some states, a forced
 * progress, and drawIconAndText paints the label. buildDownPackageName must run before downStart
 * or downStartByNet, and setDefaultDataStatus only reaches the adapter if it is called before it.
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
import com.os360.dotstub.views.DownloadProgressbarTextViewEx.CallbackListener;
import com.os360.dotstub.logger.log.Log;

public class  DownloadProgressbarTextView extends ProgressBar {
    /**
     * Label painted on every frame; each state change replaces it, and init first fills it from
     * customDefaultText.
     */
    String paintText = ""  ;
    /**
     * Distinct state codes kept in mState and switched on in initForState; the shown code only
     * relies on them being different.
     */
    private static final int STATE_DEFAULT = 0X65;
    private static final int STATE_DOWNLOADING = 0X66;
    private static final int STATE_PAUSE = 0X67;
    private static final int STATE_DOWNLOAD_FINISH = 0X68;
    private static final int STATE_PRESTART = 0X69;

    private static final float ICON_TEXT_SPACING_DP = 5;

    /**
     * Default label size in sp, turned into pixels with MeasureUtil.sp2px when no size is given.
     */
    private static final float TEXT_SIZE_SP = 17;

    private static final String TAG = "DownloadProgressbarTextView";

    private Status dataStatus;

    private String packageName;

    /**
     * Picks the priority variants in downStart and downStartByNet.
     */
    private boolean isPriority;

    int mState = STATE_DEFAULT;

    /**
     * Both constructors store pixels here, but buildFontSize stores its argument as given and
     * converts it as sp when applying it.
     */
    private int customfontSize = -1;

    private Context mContext;

    private String customDefaultText;

    /**
     * Labels for the states, copied into paintText on the matching state change; both pause and
     * default fall back to the same waiting string.
     */
    String customPredownText;
    String customCompleteText;
    String customInstallText;
    String customPauseText;
    String customInstallCompleteText;
    String customInstallFailText;

    /**
     * Only takes effect if called before buildDownPackageName, which is where it is handed to the
     * adapter.
     */
    public void setDefaultDataStatus(Status status) {
        this.dataStatus = status;
    }

    /**
     * Truncates to int for the bar but keeps the fraction in mProgress, which sets the width of
     * the white overlay; for example, 42.7 gives a bar at 42 and an overlay over 42.7% of the
     * width. Int arguments resolve to ProgressBar.setProgress(int) instead, so those callers set
     * mProgress themselves.
     */
    public synchronized void setProgress(float progress){
        super.setProgress((int) progress);

        mProgress = progress;
    }

    /**
     * The horizontal style makes the bar determinate and horizontal, and every label comes from
     * string resources.
     */
    public DownloadProgressbarTextView(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        mContext = context;
        customfontSize = MeasureUtil.sp2px(mContext, TEXT_SIZE_SP);
        customDefaultText = getResources().getString(R.string.install_market_download_wait);
        customPredownText = getResources().getString(R.string.dot_stub_downloadlist_item_progress_preDown);
        customCompleteText = getResources().getString(R.string.install_market_download_downcomplete);
        customInstallText = getResources().getString(R.string.install_market_install_start);
        customPauseText = getResources().getString(R.string.install_market_download_wait);
        customInstallCompleteText = getResources().getString(R.string.install_market_install_complete);
        customInstallFailText = getResources().getString(R.string.install_market_install_fail);
        init();
    }

    /**
     * Reads the font size from XML, falling back to 17sp, and replaces each missing or empty text
     * attribute with the same resource the programmatic constructor uses.
     */
    public DownloadProgressbarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressbarTextView);

        customfontSize = t.getDimensionPixelSize(R.styleable.DownloadProgressbarTextView_progressFontSize, MeasureUtil.sp2px(this.mContext, TEXT_SIZE_SP));

        customDefaultText = t.getString(R.styleable.DownloadProgressbarTextView_defaultText);
        customPredownText = t.getString(R.styleable.DownloadProgressbarTextView_preDownText);
        customCompleteText = t.getString(R.styleable.DownloadProgressbarTextView_completeText);
        customInstallText = t.getString(R.styleable.DownloadProgressbarTextView_installText);
        customPauseText = t.getString(R.styleable.DownloadProgressbarTextView_pauseText);
        customInstallCompleteText = t.getString(R.styleable.DownloadProgressbarTextView_installCompleteText);
        customInstallFailText = t.getString(R.styleable.DownloadProgressbarTextView_installFailText);

        if(TextUtils.isEmpty(customDefaultText)) {
            customDefaultText = getResources().getString(R.string.install_market_download_wait);
        }

        if(TextUtils.isEmpty(customPredownText)) {
            customPredownText = getResources().getString(R.string.dot_stub_downloadlist_item_progress_preDown);//下载初始化
        }

        if(TextUtils.isEmpty(customCompleteText)) {
            customCompleteText = getResources().getString(R.string.install_market_download_downcomplete);//下载完成
        }

        if(TextUtils.isEmpty(customInstallText)) {
            customInstallText = getResources().getString(R.string.install_market_install_start);//开始安装
        }

        if(TextUtils.isEmpty(customPauseText)) {
            customPauseText = getResources().getString(R.string.install_market_download_wait);//下载等待
        }

        if(TextUtils.isEmpty(customInstallCompleteText)) {
            customInstallCompleteText = getResources().getString(R.string.install_market_install_complete);//安装完成
        }

        if(TextUtils.isEmpty(customInstallFailText)) {
            customInstallFailText = getResources().getString(R.string.install_market_install_fail);//安装失败
        }

        t.recycle();
        // init must come after the attributes are read, because it copies customDefaultText and
        // customfontSize into the paint and label.
        init();
    }

    /**
     * Percentage from 0 to 100 that sets how far the white overlay reaches.
     */
    float mProgress;
    private Paint mPaint;

    /**
     * With SRC_IN, the overlay rectangle keeps only the pixels where text already exists, so it
     * colors the text without filling the background.
     */
    private PorterDuffXfermode mPorterDuffXfermode;

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar is drawn first so that the label sits on top of it.
        super.onDraw(canvas);

        // Passing false selects the two-tone path.
        drawIconAndText(canvas, mState, false);

    }

    private void init() {

        setIndeterminate(false);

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
        mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }


    /**
     * Runs on every draw and restores the paint color, which the overlay step left white on the
     * previous frame. DEFAULT forces progress to 0 and DOWNLOAD_FINISH forces it to 100, so the
     * install states, which reuse FINISH, always draw a full bar.
     */
    private void initForState(int state) {
        switch (state) {
            case STATE_PRESTART:
                mPaint.setColor(ContextCompat.getColor(mContext, R.color.progressbar_bg_color_style1));
                break;
            case STATE_DEFAULT:
                mProgress = 0;
                setProgress(0);
                mPaint.setColor(ContextCompat.getColor(mContext, R.color.progressbar_bg_color_style1));
                break;
            case STATE_DOWNLOADING:
                mPaint.setColor(ContextCompat.getColor(mContext, R.color.progressbar_bg_color_style1));
                break;
            case STATE_PAUSE:
                mPaint.setColor(ContextCompat.getColor(mContext, R.color.progressbar_bg_color_style1));
                break;
            case STATE_DOWNLOAD_FINISH:
                mProgress = 100;
                setProgress(100);
                // With the bar full, the base text is white too, matching the overlay.
                mPaint.setColor(Color.WHITE);
                break;
        }
    }

    /**
     * The label is centered by shifting it by its bounds. With a width of 300 and bounds from 0 to
     * 60, centerX is 30, so x is 120. With a height of 60 and bounds from -20 to 0, centerY is
     * -10, so the baseline is at 40. Only onDraw calls this, and it passes false.
     */
    private void drawIconAndText(Canvas canvas, int state, boolean draw) {
        initForState(state);
        String text = paintText;
        Rect bounds = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        if (draw) {
            canvas.drawText(text, getWidth() / 2 - bounds.centerX(), getHeight() / 2 - bounds.centerY(), mPaint);
        } else {
            // make text offset to center if only show text
            float offsetX = getWidth() / 2 - bounds.centerX();
            float offsetY = getHeight() / 2 - bounds.centerY();
            // First pass: the whole label in the state's base color on the real canvas.
            canvas.drawText(text, offsetX, offsetY, mPaint);
            // Draws into an offscreen copy so that the SRC_IN rectangle only affects the label's
            // pixels. The view needs a nonzero width and height, because createBitmap rejects zero
            // sizes.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            c.drawText(text, offsetX, offsetY, mPaint);
            mPaint.setXfermode(mPorterDuffXfermode);
            mPaint.setColor(Color.WHITE);
            // draw rect to intersect text ,so we can show different color
            c.drawRect(new RectF(0, 0, getWidth() * mProgress / 100, getHeight()), mPaint);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // Clears the transfer mode so that later text draws normally; the color is reset by
            // initForState on the next frame.
            mPaint.setXfermode(null);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Receives click and install-fail events from the adapter.
     */
    CallbackListener listener;
    public  DownloadProgressbarTextView  buildCallbackListener(CallbackListener listener) {
        this.listener = listener;
        return this;
    }

    public DownloadProgressbarTextView buildDownPackageNamePriority(String packageName) {
        buildDownPackageName(packageName, true);
        return this;
    }

    public DownloadProgressbarTextView buildDownPackageName(String packageName ) {
        buildDownPackageName(packageName, false);
        return this;
    }

    /**
     * Each call replaces callbackAdapter with a new one for the package, passes it the priority
     * flag and any status set earlier, registers the state callbacks and binds this view.
     */
    public DownloadProgressbarTextView buildDownPackageName(String packageName, boolean isOnClicking) {
        this.packageName = packageName;
        this.isPriority = isOnClicking;
        callbackAdapter = new ViewDataCallbackAdapter(mContext, this.packageName);
        callbackAdapter.setPriorityFlag(isPriority);
        if(dataStatus != null) {
            callbackAdapter.setDefaultDataStatus(dataStatus);
        }
        callbackAdapter.setDataCallbackListener(new ViewDataCallbackAdapterListener() {
            @Override
            public void onClick(Status status) {
                if(listener != null) {
                    try {
                        // Catches any Throwable so that an error in the listener is only logged
                        // and does not leave the adapter callback.
                        listener.onclick(status);
                    } catch (Throwable e) {
                        Log.e(TAG," onClick err " + e.getMessage());
                    }
                }
            }

            @Override
            public void onProgressMB(String packageName, int progress) {
                mState = STATE_DOWNLOADING;
                paintText = progress + "%";
                mProgress = progress;
                setProgress(progress);
                invalidate();
            }

            @Override
            public void onDownComplete() {
                mState = STATE_DOWNLOAD_FINISH;
                paintText = customCompleteText;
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
                // The install callbacks reuse the finish state, so they keep a full white-text bar
                // and only the label changes.
                mState = STATE_DOWNLOAD_FINISH;
                paintText = customInstallText;
                invalidate();
            }

            @Override
            public void onInstallComplete() {
                mState = STATE_DOWNLOAD_FINISH;
                paintText = customInstallCompleteText;
                invalidate();
            }

            @Override
            public void onInstallActive() {
                // Shows the same text as onInstallComplete.
                mState = STATE_DOWNLOAD_FINISH;
                paintText = customInstallCompleteText;
                invalidate();
            }

            @Override
            public void onInstallFail() {
                if(listener != null) {
                    // The listener is told before the label changes; a null listener is skipped.
                    listener.installFail();
                }
                mState = STATE_DOWNLOAD_FINISH;
                paintText = customInstallFailText;
                invalidate();
            }

            @Override
            public void errDownSpaceNotEnough(long needSize) {

            }

            @Override
            public void onInstallNotActive() {

            }

            @Override
            public void onPreStart() {
                mState = STATE_PRESTART;
                paintText = customPredownText;
                invalidate();
            }
        });
        callbackAdapter.bindControllerView(this);
        return this;
    }

    /**
     * Requires buildDownPackageName first, because callbackAdapter is only created there.
     */
    public void downStart() {
        if(isPriority) {
            callbackAdapter.downStartPriority();
        }else{
            callbackAdapter.downStart();
        }
    }

    public void downStartByNet(boolean isPause) {
        if(isPriority) {
            callbackAdapter.downStartByNetPriority(isPause);
        }else {
            callbackAdapter.downStartByNet(isPause);
        }
    }

    ViewDataCallbackAdapter callbackAdapter;

    public void showDownPreStartView() {
        mState = STATE_PRESTART;
        paintText = customPredownText;
        invalidate();
    }

    /**
     * Unlike the callback, this keeps the current label, so any earlier text stays on screen while
     * the bar moves.
     */
    public void showDownProgressView(int progress) {
        mState = STATE_DOWNLOADING;
        mProgress = progress;
        setProgress(progress);
        invalidate();
    }

    /**
     * 展示下载进度
     * @param paintText
     * @param progress
     */
    public void showDownProgressView(String paintText, int progress) {
        mState = STATE_DOWNLOADING;
        mProgress = progress;
        this.paintText = paintText;
        setProgress(progress);
        invalidate();
    }

    /**
     * The default state resets progress to 0 on the next draw.
     */
    public void showDownStartView() {
        mState = STATE_DEFAULT;
        paintText = customDefaultText;
        invalidate();
    }

    public void showDownCompleteView() {
        mState = STATE_DOWNLOAD_FINISH;
        paintText = customCompleteText;
        invalidate();
    }

    public void showDownSuspendView() {
        mState = STATE_PAUSE;
        paintText = customPauseText;
        invalidate();
    }

    public void showDownInstallView() {
        mState = STATE_DOWNLOAD_FINISH;
        paintText = customInstallText;
        invalidate();
    }

    public void showDownInstallCompleteView() {
        mState = STATE_DOWNLOAD_FINISH;
        paintText = customInstallCompleteText;
        invalidate();
    }

    public void showDownInstallFailView() {
        mState = STATE_DOWNLOAD_FINISH;
        paintText = customInstallFailText;
        invalidate();
    }

    /**
     * Only stores the text; it shows when a later state change copies it into paintText, so the
     * current default label stays until showDownStartView.
     */
    public DownloadProgressbarTextView buildDefaultText(String defaultText) {
        this.customDefaultText = defaultText;
        return this;
    }

    public DownloadProgressbarTextView buildCompleteText(String completeText) {
        this.customCompleteText = completeText;
        return this;
    }

    public DownloadProgressbarTextView buildInstallText(String installText) {
        this.customInstallText = installText;
        return this;
    }

    public DownloadProgressbarTextView buildPauseText(String pauseText) {
        this.customPauseText = pauseText;
        return this;
    }

    /**
     * The argument is taken as sp and converted to pixels for the paint.
     */
    public DownloadProgressbarTextView buildFontSize(int fontSize) {
        this.customfontSize = fontSize;
        mPaint.setTextSize(MeasureUtil.sp2px(mContext, customfontSize));
        return this;
    }

    /**
     * 启动绘制
     */
    public void buildValidate() {
        // Requests a redraw, since the build setters do not invalidate the view themselves.
        invalidate();
    }

    // get the absolute offset ,so you can set icon and text start at special
    // position when you want to show them center of the view
    private float getOffsetX(float drawableAndTextLength, float paddingStart, float iconSize, boolean center) {
        float offset = MeasureUtil.dip2px(mContext, iconSize) + drawableAndTextLength + paddingStart * 2;
        if (center) {
            return offset / 2 - drawableAndTextLength - iconSize;
        } else {
            return offset / 2 - drawableAndTextLength;
        }

    }

    private <T extends View> T bindView(int id) {
        return (T) findViewById(id);
    }
}
