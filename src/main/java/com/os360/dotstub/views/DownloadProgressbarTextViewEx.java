/*
 * Draws a horizontal progress bar with a centred status label whose covered part turns white as
 * progress advances. While a download is finishing or installing, it also draws a spinning arc
 * near the right edge. A ViewDataCallbackAdapter created in buildDownPackageName reports events,
 * and its listener and the public show* methods only set mState and paintText and call invalidate.
 * onDraw then runs drawIconAndText, where initForState maps mState to a colour and progress, and
 * drawCricleLoading, which advances the arc one step and invalidates again. setDefaultDataStatus
 * must come before buildDownPackageName, and buildAllow4GDown must come after it to reach the
 * adapter.
 */
package com.os360.dotstub.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo.Status;
import com.os360.dotstub.R;
import com.os360.dotstub.logger.log.Log;
import com.os360.dotstub.views.viewadapter.ViewDataCallbackAdapter;
import com.os360.dotstub.views.viewadapter.ViewDataCallbackAdapterListener;

public class DownloadProgressbarTextViewEx extends ProgressBar {

    private static final String TAG = "DownloadProgressbarTextView";
    /**
     * Uses SRC_IN, so the white progress rectangle drawn over the offscreen text keeps only the
     * pixels where text already exists and recolours just the glyphs.
     */
    private PorterDuffXfermode porterDuffXfermode;
    /**
     * Shared by every text pass; drawIconAndText leaves it white, so initForState has to reset its
     * colour at the start of each draw.
     */
    private Paint mPaint;
    /**
     * Progress as a float from 0 to 100, used for the width of the white text overlay; calls to
     * setProgress with an int argument do not touch it, so callers also assign it directly.
     */
    float mProgress;

    /**
     * Label drawn on each frame; init copies customDefaultText into it, and after that only state
     * methods replace it.
     */
    String paintText = "";

    /**
     * View states held in mState; initForState maps each one to a text colour and, for the
     * finished states, a fixed progress.
     */
    private static final int  STATE_DEFAULT = 101;
    private static final int  STATE_DOWNLOADING = 102;
    private static final int  STATE_PAUSE = 103;
    private static final int  STATE_DOWNLOAD_FINISH = 104;
    private static final int  STATE_PRESTART = 105;
    private static final int  STATE_INSTALL_FINISH = 106;
    private static final int  STATE_INSTALL_FAIL = 107;
    int mState = STATE_DEFAULT;

    private static final float TEXT_SIZE_SP = 17;
    private static final float ICON_TEXT_SPACING_DP = 5;
    /**
     * Upper bound returned by progressCulclate, and the progress at which onDraw starts the arc
     * spinner, so a finished download shows 99 with the spinner rather than 100.
     */
    private int MAX_PROGRESS_VALUE = 99;

    //PaintView
    private int margin = 20; // Margin
    private int lineCoarseness = 6; // Circle line width
    private int startSpeed = 6; //Rate of the arc, the greater the number the faster
    private int endSpeed = 8; //Rate of the arc, the greater the number the faster
    /**
     * The arc grows and travels until its start plus sweep reaches this angle, then shrinks until
     * its start passes it, and then restarts at -90.
     */
    private int angleOfRotation = 1260; //Degrees of rotation
    private float radius;
    /**
     * X coordinate of the arc's centre, 18dp in from the right edge, recomputed on each measure.
     */
    private float center;
    private RectF rect;

    private Paint linePaint;//Paint drawn line
    private Paint circlePaint;


    /**
     * Pixel size read from the layout attribute; buildFontSize instead stores an sp value and
     * converts it.
     */
    private int customfontSize = -1;
    private int rotate = 0;
    private int startAngle = -90;
    private int sweepAngle = 10;


    /**
     * Read only in drawCricleLoading; while it is true, each arc frame schedules the next by
     * invalidating.
     */
    private boolean isAnimate = true;//Whether the animation
    /**
     * Set only by onInstallFail and not cleared in this class, so a later onInstallActive still
     * shows the failure text.
     */
    boolean isInstallFailedStatus = false;


    private Context mContext;
    private String packageName;
    private boolean isPriority;
    private ImageView isntallLoadingImg;

    /**
     * Stored here, but it reaches the adapter only through buildAllow4GDown when an adapter
     * already exists.
     */
    private boolean allow4GDownFlag = false;

    private String customDefaultText;
    String customPredownText;
    String customCompleteText;
    String customInstallText;
    String customPauseText;
    String customInstallCompleteText;
    String customInstallFailText;

    CallbackListener listener;

    public interface CallbackListener {
        void errDownSpaceNotEnough(long totalSize);
        void installFail();
        void onInstallComplete();
        void onInstallNotActive();
        void onclick(Status dataStatus);
    }

    public DownloadProgressbarTextViewEx(Context context) {
        // Only the default text is loaded here; the other custom texts stay null unless a build*
        // method sets them.
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        mContext = context;
        customDefaultText = getResources().getString(R.string.install_market_download_wait);
        init();
    }

    public DownloadProgressbarTextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressbarTextView);
        customfontSize = typedArray.getDimensionPixelSize(R.styleable.DownloadProgressbarTextView_progressFontSize, MeasureUtil.sp2px(mContext, TEXT_SIZE_SP));
        customDefaultText = typedArray.getString(R.styleable.DownloadProgressbarTextView_defaultText);
        customPredownText = typedArray.getString(R.styleable.DownloadProgressbarTextView_preDownText);
        customCompleteText = typedArray.getString(R.styleable.DownloadProgressbarTextView_completeText);
        customInstallText = typedArray.getString(R.styleable.DownloadProgressbarTextView_installText);
        customPauseText = typedArray.getString(R.styleable.DownloadProgressbarTextView_pauseText);
        customInstallCompleteText = typedArray.getString(R.styleable.DownloadProgressbarTextView_installCompleteText);
        customInstallFailText = typedArray.getString(R.styleable.DownloadProgressbarTextView_installFailText);
        // Each text attribute falls back to a string resource when it is missing or empty; the
        // pause text and the default text use the same resource.
        if(TextUtils.isEmpty(customDefaultText)){
            customDefaultText = getResources().getString(R.string.install_market_download_wait);
        }
        if(TextUtils.isEmpty(customPredownText)){
            customPredownText = getResources().getString(R.string.dot_stub_downloadlist_item_progress_preDown);
        }
        if(TextUtils.isEmpty(customCompleteText)){
            customCompleteText = getResources().getString(R.string.install_market_download_downcomplete);
        }
        if(TextUtils.isEmpty(customInstallText)){
            customInstallText = getResources().getString(R.string.install_market_install_start);
        }
        if(TextUtils.isEmpty(customPauseText)){
            customPauseText = getResources().getString(R.string.install_market_download_wait);
        }
        if(TextUtils.isEmpty(customInstallCompleteText)){
            customInstallCompleteText = getResources().getString(R.string.install_market_install_complete);
        }
        if(TextUtils.isEmpty(customInstallFailText)){
            customInstallFailText = getResources().getString(R.string.install_market_install_fail);
        }


        // Releases the TypedArray once every attribute is read; init then uses customfontSize and
        // customDefaultText.
        typedArray.recycle();
        init();
    }
    private Status dataStatus;
    /**
     * Only stored here; it reaches the adapter when buildDownPackageName runs, so it must be
     * called first.
     */
    public void setDefaultDataStatus(Status dataStatus){
        this.dataStatus = dataStatus;

    }





    /**
     * The base ProgressBar keeps the truncated int, while mProgress keeps the fraction for the
     * overlay: 45.7 puts the bar at 45 and the overlay at 45.7% of the width. A call with an int
     * argument binds to the inherited setProgress(int), not to this method.
     */
    public synchronized void setProgress(float progress) {
        super.setProgress((int) progress);
        mProgress = progress;
    }

    private int dp2px(int dpVal) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dpVal, getResources().getDisplayMetrics());
    }

    /**
     * Initialization
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The arc's rect depends on getWidth(), so linePaint and rect are rebuilt on every
        // measure, including the measure that onDraw triggers.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        center = getWidth() - dp2px(18); //Get the center point
        Log.e(TAG, " width " + getWidth() );
        Log.e(TAG, " width old" + dp2px(192));
        Log.e(TAG, " center " + center);
        initCiclLoading();
    }

    /**
     * Update the UI
     * @param canvas
     */

    @Override
    protected void onDraw(Canvas canvas) {
        // The ProgressBar drawable is painted first, so the label sits on top of it.
        super.onDraw(canvas);
        drawIconAndText(canvas, mState, false);
        // The arc shows in the download-finished state, which install start also uses, or when the
        // bar reads 99, the cap set by progressCulclate.
        if(mState == STATE_DOWNLOAD_FINISH || getProgress() == MAX_PROGRESS_VALUE){
            int widthMeas = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeas = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // Re-measuring here runs onMeasure, which rebuilds rect and linePaint from the current
            // width before the arc is drawn.
            measure(widthMeas, heightMeas);
            int mHeight = getMeasuredHeight();
            int mWidth = getMeasuredWidth();
            Log.e(TAG, " width onDraw " + getWidth() );
            drawCricleLoading(canvas, mState);
        }
    }

    /**
     * Initialize the text paint
     */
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
        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        // Integer division happens before the float assignment: 32dp at density 3 is 96px, which
        // gives a radius of 48. These three lines replace the field initialisers with pixel
        // values.
        this.radius = dp2px(32) / 2;
        this.lineCoarseness = dp2px(2);
        this.margin = dp2px(7);
    }

    /**
     * Init circle view
     */
    private void initCiclLoading() {
        this.linePaint = new Paint();
        this.linePaint.setColor(Color.argb(255, 255, 255, 255));
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth(this.lineCoarseness);
        // A square inset by margin on each side of the 2*radius box: with radius 16dp and margin
        // 7dp it is 18dp wide and runs from 7dp to 25dp vertically, centred on center.
        this.rect = new RectF(this.center - this.radius + this.margin, this.margin , this.center + this.radius - this.margin, this.radius * 2 - this.margin);
    }

    /**
     * Runs at the start of every draw and restores the text colour that the white overlay pass
     * left in mPaint. Finished states also pin progress: download finish to 99, and install finish
     * and fail to 100, which stretches the overlay across the full width.
     */
    private void initForState(int mState) {
        switch (mState) {
            case STATE_DOWNLOADING:
                mPaint.setColor(ContextCompat.getColor(mContext, R.color.progressbar_bg_color_style1));
                break;
            case STATE_DEFAULT:
                mProgress = 0;
                // The int argument binds to ProgressBar.setProgress(int), which is why mProgress
                // is set on the line above as well.
                setProgress(0);
                mPaint.setColor(ContextCompat.getColor(mContext, R.color.progressbar_bg_color_style1));
                break;
            case STATE_DOWNLOAD_FINISH:
                mProgress = MAX_PROGRESS_VALUE;
                setProgress(MAX_PROGRESS_VALUE);
                mPaint.setColor(Color.WHITE);
                break;
            case STATE_PAUSE:
                mPaint.setColor(ContextCompat.getColor(mContext, R.color.progressbar_bg_color_style1));
                break;
            case STATE_PRESTART:
                mPaint.setColor(ContextCompat.getColor(mContext, R.color.progressbar_bg_color_style1));
                break;
            case STATE_INSTALL_FINISH:
                mProgress = 100;
                // mProgress is a float, so this call goes through the overriding
                // setProgress(float).
                setProgress(mProgress);
                mPaint.setColor(Color.WHITE);
                break;
            case STATE_INSTALL_FAIL:
                mProgress = 100;
                setProgress(mProgress);
                mPaint.setColor(Color.WHITE);
                break;
            default:
                break;
        }
    }

    private void drawIconAndText(Canvas mCanvas, int mState, boolean isUpdateText) {
        rotate += 10;
        initForState(mState);

        String text = paintText;
        Rect bounds = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        // onDraw, the only caller, passes false, so drawing goes through the two-pass branch
        // below.
        if(isUpdateText) {
            mCanvas.drawText(text, getWidth() / 2 - bounds.centerX(), getHeight() / 2 - bounds.centerY(), mPaint);
        } else {
            Matrix mMatrix = new Matrix();
            mMatrix.postScale(1, 1);
            // Centres the text from its bounds: with width 200 and a bounds centreX of 40, x is
            // 60. centreY is negative for glyphs above the baseline, which moves y down so the
            // text is vertically centred.
            float bitmapX = getWidth() / 2 - bounds.centerX() ;
            float bitmapY = getHeight() / 2 - bounds.centerY() ;
            mCanvas.drawText(text, bitmapX, bitmapY, mPaint);

            // In the default state the bar is empty, so only the text in the base colour is drawn.
            if(mState == STATE_DEFAULT){
                return;
            }

            // The overlay uses its own full-size bitmap because SRC_IN needs the text alone as its
            // destination; on mCanvas it would also keep the bar's pixels.
            Bitmap foreground = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas foregroundCanvas = new Canvas(foreground);
            foregroundCanvas.drawText(text, bitmapX, bitmapY, mPaint);

            mPaint.setXfermode(porterDuffXfermode);
            mPaint.setColor(Color.WHITE);
            // Covers the left mProgress percent: with width 300 and mProgress 40 it spans 0 to
            // 120, so glyphs in that range turn white and the rest keep the base colour from the
            // first pass.
            foregroundCanvas.drawRect(new RectF(0, 0, getWidth() * mProgress / 100f, getHeight()), mPaint);
            mCanvas.drawBitmap(foreground, 0, 0, null);
            // Clears the xfermode so the next frame's first text pass draws normally; the colour
            // stays white until initForState runs.
            mPaint.setXfermode(null);
            // A bitmap is created and recycled on every frame that reaches this branch.
            if(!foreground.isRecycled()){
                foreground.recycle();
            }
        }
    }

    /**
     * Draw ring progress
     * @param canvas
     * @param mState
     */
    private void drawCricleLoading(Canvas canvas, int mState) {

        canvas.drawArc(this.rect, startAngle, sweepAngle, false, this.linePaint);
        // Phase one moves both ends, with start plus sweep growing by 8 per frame, so from (-90,
        // 10) it lasts 168 frames and ends at start 918, sweep 346. Phase two adds 8 to start and
        // takes 6 from sweep, passing 1260 after 43 frames with sweep 88. Then the arc resets.
        if (startAngle + sweepAngle < this.angleOfRotation) {
            startAngle += startSpeed;
            sweepAngle += 2;
        }else if (startAngle < this.angleOfRotation ){
            startAngle += endSpeed;
            sweepAngle -= endSpeed - 2;
        } else {
            startAngle = -90; //Set from the initial position
            sweepAngle = 10;
        }
        // invalidate schedules another onDraw, so the arc keeps animating for as long as the
        // spinner condition in onDraw holds.
        if(isAnimate) {
            invalidate();
        }
    }

    /**
     * The listener built in buildDownPackageName reads this field on each event, so it may be set
     * before or after that call.
     */
    public DownloadProgressbarTextViewEx buildCallbackListener(CallbackListener listener){
        this.listener = listener;
        return this;
    }

    public DownloadProgressbarTextViewEx buildDownPackageNamePriority(String packageName){
        buildDownPackageName(packageName, true);
        return this;
    }

    public DownloadProgressbarTextViewEx buildDownPackageName(String packageName){
        buildDownPackageName(packageName, false);
        return this;
    }

    /**
     * Creates a new adapter on each call and binds this view to it, replacing any earlier adapter.
     * Each event below sets mState and paintText and invalidates; drawing happens later in onDraw.
     */
    public DownloadProgressbarTextViewEx buildDownPackageName(String packageName, boolean isPriority) {
        this.packageName = packageName;
        this.isPriority = isPriority;
        callbackAdapter = new ViewDataCallbackAdapter(mContext, this.packageName);
        callbackAdapter.setPriorityFlag(isPriority);
        // A status from setDefaultDataStatus is forwarded only if it was set before this call.
        if(dataStatus != null){
            callbackAdapter.setDefaultDataStatus(dataStatus);
        }
        callbackAdapter.setDataCallbackListener(new ViewDataCallbackAdapterListener() {

            @Override
            public void onClick(Status data) {
                if(listener!=null){
                    // An exception from the listener is logged instead of being thrown back into
                    // the adapter.
                    try {
                        listener.onclick(data);
                    }catch (Throwable e){
                        Log.e(TAG, " onClick err " + e.getMessage());
                    }
                }
            }
            @Override
            public void onPreStart() {
                mState = STATE_PRESTART;
                paintText = customPredownText;
                invalidate();
            }

            @Override
            public void onProgressMB(String progressText, int progress) {
                // The reported progress is square-root scaled and shown as a percent, and
                // progressText is ignored: raw 64 becomes 80 and the label "80%".
                int progressMax = progressCulclate(progress);
                mState = STATE_DOWNLOADING;
                paintText = progressMax + "%";
                mProgress = progressMax;
                setProgress(progressMax);
                invalidate();
            }

            @Override
            public void onDownComplete() {
                mState = STATE_DOWNLOAD_FINISH;
                paintText = customCompleteText;
                Log.e(TAG, "[mState][onDownComplete][" + mState + "]");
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
                // Install start reuses the download-finished state, so the bar stays at 99 with
                // the spinner.
                mState = STATE_DOWNLOAD_FINISH;
                paintText = customInstallText;
                invalidate();
            }

            @Override
            public void onInstallComplete() {
                // The outside listener is told before the view changes state.
                if(listener != null) {
                    listener.onInstallComplete();
                }
                mState = STATE_INSTALL_FINISH;
                paintText = customInstallCompleteText;
                Log.e(TAG, "[mState][onInstallComplete][" + mState + "]");
                invalidate();
            }

            @Override
            public void onInstallActive() {
                mState = STATE_INSTALL_FINISH;
                // Shows the failure text if an install failure was reported earlier on this view.
                paintText = isInstallFailedStatus ? customInstallFailText : customInstallCompleteText;
                Log.e(TAG, "[mState][onInstallActive][" + mState + "]");
                invalidate();
            }

            @Override
            public void onInstallFail() {
                if(listener != null) {
                    listener.installFail();
                }
                mState = STATE_INSTALL_FAIL;
                paintText = customInstallFailText;
                isInstallFailedStatus = true;
                Log.e(TAG, "[mState][onInstallFail][" + mState + "]");
                invalidate();
            }
            @Override
            public void errDownSpaceNotEnough(long totalSize) {
                if(listener!=null){
                    listener.errDownSpaceNotEnough(totalSize);
                }
            }

            @Override
            public void onInstallNotActive() {
                mState = STATE_INSTALL_FINISH;
                paintText = customInstallCompleteText;
                Log.e(TAG, "[mState][onInstallComplete][" + mState + "]");
                invalidate();
                // Unlike onInstallComplete, this listener is called after the redraw is requested.
                if(listener != null) {
                    listener.onInstallNotActive();
                }
            }
        });
        callbackAdapter.bindControllerView(this);
        return this;
    }

    public DownloadProgressbarTextViewEx buildAllow4GDown(boolean allow4GDownFlag){
        this.allow4GDownFlag = allow4GDownFlag;
        // Without an adapter the flag is only stored, and buildDownPackageName does not apply it,
        // so this must be called afterwards.
        if (callbackAdapter != null) {
            callbackAdapter.allow4GDown(allow4GDownFlag);
        }
        return this;
    }

    /**
     * callbackAdapter exists only after buildDownPackageName, and the priority flag set there
     * selects which adapter method runs.
     */
    public void downStart() {
        if(isPriority){
            callbackAdapter.downStartPriority();
        }else{
            callbackAdapter.downStart();
        }
    }

    /**
     * The argument is passed on directly; the stored allow4GDownFlag is not used here.
     */
    public void downStartByNet(boolean allow4GDownFlag) {
        if(isPriority){
            callbackAdapter.downStartByNetPriority(allow4GDownFlag);
        }else{
            callbackAdapter.downStartByNet(allow4GDownFlag);
        }

    }


    public void showDownPreStartView() {
        mState = STATE_PRESTART;
        paintText = customPredownText;
        invalidate();
    }

    /**
     * Leaves paintText as it was, so the label keeps the previous state's text while the bar
     * moves.
     */
    public void showDownProgressView(int progress) {
        int progressMax = progressCulclate(progress);
        mState = STATE_DOWNLOADING;
        mProgress = progressMax;
        setProgress(progressMax);
        invalidate();
    }

    /**
     * The text is shown as given, while the bar and overlay use the square-root scaled value.
     */
    public void showDownProgressView(String progressText, int progress) {
        int progressMax = progressCulclate(progress);
        mState = STATE_DOWNLOADING;
        mProgress = progressMax;
        paintText = progressText;
        setProgress(progressMax);
        invalidate();
    }

    public void showDownStartView() {
        // Returns to the empty bar; initForState sets progress to zero on the next draw.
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
        mState = STATE_INSTALL_FINISH;
        paintText = customInstallCompleteText;
        invalidate();
    }

    public void showDownInstallFailView() {
        mState = STATE_INSTALL_FAIL;
        Log.e(TAG, "[mState][showDownInstallFailView][qurryPackageName][" + mState + "]");
        paintText = customInstallFailText;
        invalidate();
    }

    /**
     * Updates only the stored text; the visible label changes when a state method next assigns
     * paintText.
     */
    public DownloadProgressbarTextViewEx buildDefaultText(String defaultText){
        this.customDefaultText = defaultText;
        return this;
    }
    public DownloadProgressbarTextViewEx buildCompleteText(String completeText){
        this.customCompleteText = completeText;
        return this;
    }

    public DownloadProgressbarTextViewEx buildInstallText(String installText){
        this.customInstallText = installText;
        return this;
    }

    public DownloadProgressbarTextViewEx buildPauseText(String pauseText){
        this.customPauseText = pauseText;
        return this;
    }

    /**
     * Treats fontSize as sp and converts it, whereas the constructor reads the attribute as
     * pixels.
     */
    public DownloadProgressbarTextViewEx buildFontSize(int fontSize){
        this.customfontSize = fontSize;
        mPaint.setTextSize(MeasureUtil.sp2px(mContext, this.customfontSize));
        return this;
    }

    /**
     * Maps raw progress through a square root, so early progress moves faster: 1 gives 10, 25
     * gives 50, 64 gives 80, and 100 gives 100, which is capped to 99. A negative input makes sqrt
     * return NaN, which casts to 0.
     */
    public int progressCulclate(int progress){
        double tempValue = progress / 100.00;
        int value = (int)(  Math.sqrt(tempValue) * 100 );
        return value > MAX_PROGRESS_VALUE ? MAX_PROGRESS_VALUE : value;

    }

    public void buildValidate(){
        invalidate();
    }



    private float getOffsetX(float x, float p, float textSize, boolean center) {
        float tempoffsetX = MeasureUtil.dip2px(mContext, textSize) + x + (p * 2);
        if (center) {
            return (tempoffsetX / 2 - x) - textSize;
        }
        return tempoffsetX / 2 - x;
    }

    /**
     * Created by buildDownPackageName and null until then.
     */
    ViewDataCallbackAdapter callbackAdapter;

    private <T extends View> T bindView(int id) {
        return (T) findViewById(id);
    }


}
