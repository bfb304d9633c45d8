/*
 * Shows a download or install state as one line of text: each show method swaps in one of eight
 * preset strings. The attribute constructor reads those strings from the
 * DownloadProgressbarTextView styleable and falls back to string resources when an attribute is
 * missing or empty. The view keeps no state beyond these strings, so a caller can invoke the show
 * methods in any order and the last call wins.
 */
package com.os360.dotstub.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.os360.dotstub.R;

public class DownloadStateTextView extends TextView{
private Context mContext;
    
    /**
     * Shown at construction and by showDownStartView. It uses the same fallback resource as
     * customPauseText, so without attributes the start and pause states show identical text.
     */
    private String customDefaultText;             // 自定义开始文字
    private String customPredownText;            // 自定义准备下载文字
    private String customDownloadingText;    // 自定义下载中文字
    private String customCompleteText;           // 自定义下载完成文字
    private String customInstallText;             // 自定义安装文字
    private String customPauseText;               // 暂停下载文字
    private String customInstallCompleteText;    // 安装完成文字
    private String customInstallFailText;       // 安装失败文字
    
    /**
     * This code-only constructor reads no attributes and applies no fallbacks. Every text field
     * stays null, so init and each show method pass null to setText, which TextView displays as
     * empty text.
     */
    public DownloadStateTextView(Context context) { 
        super(context); 
        mContext = context;
        init();
    }

    public DownloadStateTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The attributes come from the DownloadProgressbarTextView styleable, so XML for this view
        // must use that styleable's attribute names.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressbarTextView);
        customDefaultText = array.getString(R.styleable.DownloadProgressbarTextView_defaultText);
        customPredownText = array.getString(R.styleable.DownloadProgressbarTextView_preDownText);
        customDownloadingText = array.getString(R.styleable.DownloadProgressbarTextView_downloadingText);
        customCompleteText = array.getString(R.styleable.DownloadProgressbarTextView_completeText);
        customInstallText = array.getString(R.styleable.DownloadProgressbarTextView_installText);
        customPauseText = array.getString(R.styleable.DownloadProgressbarTextView_pauseText);
        customInstallCompleteText = array.getString(R.styleable.DownloadProgressbarTextView_installCompleteText);
        customInstallFailText = array.getString(R.styleable.DownloadProgressbarTextView_installFailText);
        // getString returns null for an unset attribute. Each check below replaces a null or empty
        // attribute with a resource string, so a blank attribute never reaches setText.
        if(TextUtils.isEmpty(customDefaultText)){
        	customDefaultText = getResources().getString(R.string.install_market_download_wait);
        }
        if(TextUtils.isEmpty(customPredownText)){
        	customPredownText = getResources().getString(R.string.dot_stub_downloadlist_item_progress_preDown);
        }
        if(TextUtils.isEmpty(customDownloadingText)){
        	customDownloadingText = getResources().getString(R.string.dot_stub_downloadlist_item_progress_downloading);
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
        // Recycled only after every getString read, because a TypedArray must not be read after
        // recycle.
        array.recycle();
        // Runs after the fallbacks, so the initial text is already resolved.
        init();
    }
    
    private void init() {
        setText(customDefaultText);
    }
    
    /**
     * 显示准备下载状态（0）
     */
    public void showDownPreStartView() {
        setText(customPredownText);
        invalidate();
    }
    
    /**
     * 下载中状态显示（0~100）
     */
    public void showDownProgressView(int progress) {
        // The progress value is not displayed; every progress update shows the same fixed
        // downloading text.
        setText(customDownloadingText);
        invalidate();
    }
    
    /**
     * Like the int overload, this ignores both the megabyte string and the progress value and
     * shows customDownloadingText.
     */
    public void showDownProgressView(String mbProgress,int progress) {
        setText(customDownloadingText);
        invalidate();
    }
    
    /**
     * 开始下载状态显示
     */
    public void showDownStartView() {
        setText(customDefaultText);
        invalidate();
    }
    
    /**
     * 下载完成状态（100）
     */
    public void showDownCompleteView() {
        setText(customCompleteText);
        invalidate();
    }
    
    /**
     * 暂停状态显示
     */
    public void showDownSuspendView() {
        setText(customPauseText);
        invalidate();
    }
    
    /**
     * 安装中状态
     */
    public void showDownInstallView() {
        setText(customInstallText);
        invalidate();
    }
    
    /**
     * 安装完成状态
     */
    public void showDownInstallCompleteView() {
        setText(customInstallCompleteText);
        invalidate();
    }
    
    /**
     * 安装失败状态
     */
    public void showDownInstallFailView() {
        setText(customInstallFailText);
        invalidate();
    }
}
