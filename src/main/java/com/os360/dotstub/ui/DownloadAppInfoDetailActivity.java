/*
 * Shows a detail screen for one app, chosen by the "pkgName" intent extra, with its starting
 * status taken from "pkgStatus". onCreate reads the extras, initData loads the stored DataInfo,
 * and initView binds the views, wires the download progress bar, loads the icon, fills in text
 * from locally stored JSON, and starts a background detail query. When the query answers, the
 * result is kept in downloadDetailQuerryInfo and asyncInitDetailsView moves to the UI thread to
 * replace the summary and add screenshot thumbnails. initData must run before initView, because
 * initView reads downloadDataInfo straight away.
 */
package com.os360.dotstub.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.os360.dotstub.DotStub;
import com.os360.dotstub.R;
import com.os360.dotstub.Utils;
import com.os360.dotstub.dao.DownloadDataHelper;
import com.os360.dotstub.dao.PackageDataHelper;
import com.os360.dotstub.dotaction.DotActor360OS;
import com.os360.dotstub.logger.log.Log;
import com.os360.dotstub.querry.AppDetailQerryHelper;
import com.os360.dotstub.querry.AppDetailsQerryListener;
import com.os360.dotstub.views.DownloadProgressbarTextViewEx;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class DownloadAppInfoDetailActivity extends BaseActivity {
    private static final String TAG = "DownloadAppInfoDetailActivity";
    /**
     * Divisor for the larger unit, 10^8. A count at or above it is divided by it with integer
     * division, so 250000000 becomes "2" in app_active_billion.
     */
    private static final long NUMBER_BILLION = 100000000;
    /**
     * Divisor for the smaller unit: 10^4. It is used for all-digit counts from itself up to
     * NUMBER_BILLION.
     */
    private static final long NUMBER_MILLION = 10000;

    /**
     * Line limit for the summary text while isSummaryUnfold is true; unfoldFoldSummary applies it.
     */
    private static final int TEXT_MAX_LINES_UNFOLD = 50;
    /**
     * Line limit for the summary text while it is folded.
     */
    private static final int TEXT_MAX_LINES_FOLD = 3;

    private ImageView    backButton;
    private ImageView viewAppIcon;
    private TextView viewAppName;
    TextView viewAppOneWord;
    private TextView viewAppActive;
    private TextView viewAppDeveloperContent;
    TextView viewAppTextSummaryContent;
    private TextView viewUnfoldFold;
    private TextView viewTitle;

    LinearLayout viewAppScreenshotLayout;

    private DownloadProgressbarTextViewEx viewDownloadProgressbar;

    /**
     * Starts true, but no line limit is applied until the first toggle. That first tap therefore
     * flips it to false and folds the summary to TEXT_MAX_LINES_FOLD.
     */
    private boolean isSummaryUnfold = true;

    String pkgName;
    /**
     * Filled by initData from the DotStub data builder; initView reads its packageName, iconUrl,
     * showName and fileSize.
     */
    DotStub.DataBuilder.DataInfo downloadDataInfo;
    /**
     * Written from the query callback on a background thread and read later inside the UI-thread
     * runnable of asyncInitDetailsView.
     */
    AppDetailQerryHelper.DetailInfo downloadDetailQuerryInfo;
    private DotStub.DataBuilder.DataInfo.Status appStatus = DotStub.DataBuilder.DataInfo.Status.NONE;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.down_app_details_activity);
        setStatusBarTransparent();
        setDarkStatusIcon(true);

        pkgName = this.getIntent().getStringExtra("pkgName");
        // A missing "pkgStatus" extra falls back to 0 before getStatusByCode maps it. appStatus
        // must be set here, before initView hands it to the progress bar.
        appStatus = DownloadDataHelper.getStatusByCode(this.getIntent().getIntExtra("pkgStatus",0));
        // Must come before initView, which dereferences downloadDataInfo to set the icon, name and
        // package priority.
        initData();
        initView();
        // Sent only after the views are built and the detail query has started.
        new DotActor360OS(this).dot(DotActor360OS.DOT_CODE_BULL_INSTALLER_APP_DETAILS_SHOW_TIME);
    }

    private void initView() {
        backButton              =   (ImageView) bindView(R.id.dot_stub_back_icon);
        viewAppIcon             =   (ImageView) bindView(R.id.details_app_icon);
        viewAppName             =   (TextView) bindView(R.id.details_app_name);
        viewAppOneWord          =   (TextView) bindView(R.id.details_app_one_word);
        viewAppActive           =   (TextView) bindView(R.id.details_app_active);
        viewAppTextSummaryContent = (TextView) bindView(R.id.details_app_text_summary_content);
        viewAppDeveloperContent     = (TextView) bindView(R.id.details_app_text_developer_content);
        viewUnfoldFold              = (TextView) bindView(R.id.details_app_text_unfold_fold);
        viewTitle                   = (TextView) bindView(R.id.dot_stub_title);
        viewTitle.setText(R.string.app_detail_tile);

        viewUnfoldFold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unfoldFoldSummary();
            }
        });

        viewAppScreenshotLayout = (LinearLayout) bindView(R.id.details_app_screenshot_layout);

        viewDownloadProgressbar = (DownloadProgressbarTextViewEx) bindView(R.id.detail_foot_download_progressbar);
        // Seeds the progress bar with the status from the intent so the footer matches it before
        // any callback arrives.
        viewDownloadProgressbar.setDefaultDataStatus(appStatus);
        viewDownloadProgressbar.buildCallbackListener(new DownloadProgressbarTextViewEx.CallbackListener() {
            @Override
            public void onInstallNotActive() {
                // Both the not-active and the complete install callbacks show the same bottom
                // completion button.
                showInstallComplete();
            }

            @Override
            public void onInstallComplete() {
                showInstallComplete();
            }

            @Override
            public void installFail() {
            }

            @Override
            public void errDownSpaceNotEnough(long spaceNeed) {
                showSpaceNotEnoughTips();
            }

            @Override
            public void onclick(DotStub.DataBuilder.DataInfo.Status status) {
                // Installed statuses open the app by its package name and INSTALL_FAIL closes this
                // screen. Any other status is ignored here.
                switch (status)
                {
                    case INSTALL_COMPLETE:
                    case INSTALL_NOT_OPENED:
                    case INSTALL_OPENED:
                        new Utils().openApp(DownloadAppInfoDetailActivity.this,downloadDataInfo.packageName);
                        break;

                    case INSTALL_FAIL:
                        DownloadAppInfoDetailActivity.this.finish();
                        break;
                }
            }
        }).buildDownPackageNamePriority(downloadDataInfo.packageName);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //init
        doInitImageLoader();
        try
        {
            //load icons.
            DisplayImageOptions options = new DisplayImageOptions
                    .Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.change_nothing)
                    .build();

            ImageLoader.getInstance().displayImage(downloadDataInfo.iconUrl, viewAppIcon, options);
        }
        catch (Exception e)
        {
            Log.e(TAG, "[ImageLoader][Exception]" + e);

            try{
                doInitImageLoader();

                DisplayImageOptions options = new DisplayImageOptions
                        .Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .showImageOnLoading(R.drawable.change_nothing)
                        .build();

                ImageLoader.getInstance().displayImage(downloadDataInfo.iconUrl, viewAppIcon, options);
            }catch (Exception e1){
                Log.e(TAG , "[ImageLoader][Exception][innerError]" + e1);
            }
        }

        viewAppName.setText(downloadDataInfo.showName);

        Utils utils = new Utils();

        PackageDataHelper helper = new PackageDataHelper(this);
        // Locally stored JSON for this package. When it is empty, the one-word, activity, summary
        // and developer views are left unfilled.
        String detailJson = helper.querryByPackageNameReturnJsonData(pkgName);
        if(!TextUtils.isEmpty(detailJson)) {
            JSONObject jsonObject = null;
            String temp = null;
            String tempDowloadTimes = null;
            try {
                jsonObject = new JSONObject(detailJson);
                viewAppOneWord.setText(utils.getObjectFromJson(jsonObject, "single_word"));
                tempDowloadTimes = utils.getObjectFromJson(jsonObject, "download_times");
                String tempFileSize = Utils.calcSizeMB(downloadDataInfo.fileSize);
                temp = "";
                // An all-digit download_times is scaled by the size thresholds. "54321" reaches
                // NUMBER_MILLION and gives "5" in app_active_million, while "9999" is shown raw
                // with app_active_default.
                if(tempDowloadTimes.matches("\\d+")){//number
                    long tempL = Long.parseLong(tempDowloadTimes);
                    if(tempL >= NUMBER_BILLION){
                        temp = String.format(getString(R.string.app_active_billion) ,
                                tempFileSize ,
                                ""+tempL/NUMBER_BILLION    );
                    }else if(tempL >= NUMBER_MILLION){//X 万次下载
                        temp = String.format(getString(R.string.app_active_million) ,
                                tempFileSize ,
                                ""+tempL/NUMBER_MILLION    );
                    }else{
                        temp = String.format(getString(R.string.app_active_default) ,
                                tempFileSize ,
                                tempDowloadTimes);
                    }
                }else{//display download_times text from the json string
                    // Text that is not all digits is shown as it is. An empty value switches to
                    // the format that carries only the file size.
                    if(!TextUtils.isEmpty(tempDowloadTimes)) {
                        temp = String.format(getString(R.string.app_active_default) ,
                                tempFileSize ,
                                tempDowloadTimes);
                    }else{
                        temp = String.format(getString(R.string.app_active_default_no_downtimes) ,
                                tempFileSize );
                    }
                }

                viewAppActive.setText(temp);
                // Starts as the one-word text and is replaced by contentBrief once the detail
                // query answers.
                viewAppTextSummaryContent.setText(utils.getObjectFromJson(jsonObject , "single_word"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            viewAppDeveloperContent.setText(utils.getObjectFromJson(jsonObject, "soft_corp_name"));
        }

        //do the details query
        new Thread(new Runnable() {
            @Override
            public void run() {
                new AppDetailQerryHelper(DownloadAppInfoDetailActivity.this)
                        .buildPackageName(pkgName)
                        .buildQerryListener(new AppDetailsQerryListener() {
                            @Override
                            public void responseDetails(AppDetailQerryHelper.DetailInfo detailInfo) {
                                DownloadAppInfoDetailActivity.this.downloadDetailQuerryInfo = detailInfo;
                                // A null answer keeps the values already filled in from the local
                                // JSON.
                                if(downloadDetailQuerryInfo != null){
                                    asyncInitDetailsView();
                                }
                            }
                        }).post();
            }
        }).start();
    }

    private void initData() {
        downloadDataInfo = DotStub.getInstance(this).getDataBuilder().querryByPackageNameReturnDataInfo(pkgName);
    }

    /**
     * Long toast for the not-enough-space callback; the required size passed to that callback is
     * not shown.
     */
    final void showSpaceNotEnoughTips(){
        Toast.makeText(this , getText(R.string.toast_not_space) , Toast.LENGTH_LONG).show();
    }

    private void showInstallNotActive(){

    }

    /**
     * Looks up the bottom button on each call, points its click at finish, and makes it visible.
     * Repeated calls only replace the listener.
     */
    final void showInstallComplete(){
        TextView buttomCompleteButton = (TextView) bindView(R.id.dot_stub_install_market_bottom_complete_button);
        buttomCompleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //back
                finish();
            }
        });

        buttomCompleteButton.setVisibility(View.VISIBLE);

    }

    final void asyncInitDetailsView(){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Overwrites the summary and one-word text that initView set from the local JSON.
                viewAppTextSummaryContent.setText(downloadDetailQuerryInfo.contentBrief);
                viewAppOneWord.setText(downloadDetailQuerryInfo.singleWord);

                // One thumbnail per small URL, each 150×256 dp with 6 dp left padding. Each is
                // added to the horizontal screenshot layout in list order.
                Iterator<String> iterator = downloadDetailQuerryInfo.thrumb_small_list.iterator();
                int countIndex = 0;//index of loadImages.
                while(iterator.hasNext()){
                    String url = iterator.next();
                    ImageView iv = null;
                    // Copied into a final local on each pass so every click listener keeps its own
                    // position; the third thumbnail opens the viewer at 2.
                    final int index = countIndex;

                    iv = new ImageView(DownloadAppInfoDetailActivity.this);
                    iv.setLayoutParams(new ViewGroup.LayoutParams(
                            dp2px(150),dp2px(256)));
                    iv.setPadding(dp2px(6) , 0 , 0 , 0);

                    //if click, goto the bigger icons details.
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicks do nothing when the full-size list is null or empty.
                            // Otherwise the whole list and this thumbnail's index go to the
                            // screenshot activity.
                            if(downloadDetailQuerryInfo.thrumb_list != null &&
                                    downloadDetailQuerryInfo.thrumb_list.size()>0) {
                                Intent intent = new Intent();
                                intent.setClass(DownloadAppInfoDetailActivity.this , DownloadAppInfoDetailScreenshotActivity.class);
                                intent.putStringArrayListExtra("urls" , downloadDetailQuerryInfo.thrumb_list);
                                intent.putExtra("index" , index);
                                DownloadAppInfoDetailActivity.this.startActivity(intent);
                            }
                        }
                    });
                    // The view is added before its image loads, so the placeholder stays in the
                    // row even if both load attempts fail.
                    viewAppScreenshotLayout.addView(iv);

                    try
                    {
                        DisplayImageOptions options = new DisplayImageOptions
                                .Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageOnLoading(R.drawable.change_nothing)
                                .build();

                        ImageLoader.getInstance().displayImage(url, iv, options);
                    }
                    catch (Exception e)
                    {
                        Log.e(TAG, "[ImageLoader][Exception]" + e);

                        try{
                            // Same single retry as for the icon: reconfigure the loader, then try
                            // this URL once more.
                            doInitImageLoader();

                            DisplayImageOptions options = new DisplayImageOptions
                                    .Builder()
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .showImageOnLoading(R.drawable.change_nothing)
                                    .build();

                            ImageLoader.getInstance().displayImage(url, iv, options);
                        }catch (Exception e1){
                            Log.e(TAG , "[ImageLoader][Exception][innerError]" + e1);
                        }
                    }
                    // Advanced after each thumbnail so the indexes match positions in
                    // thrumb_small_list.
                    countIndex++;

                }
            }
        });
    }


    /**
     * Configures the shared ImageLoader singleton with the application context, a lowered thread
     * priority, a single cached size per image in memory, and a 10 MiB disk cache. It is called
     * from initView and again whenever a display attempt throws.
     */
    public void doInitImageLoader()
    {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                getApplicationContext());

        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheSize(10 * 1024 * 1024); // 10 MiB

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * Converts dp to pixels with the screen density, truncating the result; at density 2.0,
     * dp2px(150) gives 300.
     */
    final int dp2px(int dp){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , dp ,
                getResources().getDisplayMetrics());
    }

    /**
     * Unchecked cast to the type the caller expects. A view of the wrong type fails with
     * ClassCastException at the call site.
     */
    private <T extends View> T bindView(int id) {
        return (T) findViewById(id);
    }


    public void unfoldFoldSummary() {
        // Flips the state first, so the label, arrow and line limit below all describe the new
        // state.
        isSummaryUnfold = !isSummaryUnfold;

        viewUnfoldFold.setText(getString(isSummaryUnfold ? R.string.app_active_content_fold : R.string.app_active_content_unfold));
        Drawable drawable = null;
        drawable = getResources().getDrawable(isSummaryUnfold?  R.drawable.cf_ic_arrows_packup: R.drawable.cf_ic_arrows_more);
        // setCompoundDrawables needs bounds already set on the drawable, so they come from its
        // minimum size; without them the arrow would not be sized.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        viewUnfoldFold.setCompoundDrawables(null, null, drawable, null);
        // Unfolded allows up to 50 lines and folded allows 3.
        viewAppTextSummaryContent.setMaxLines(isSummaryUnfold ? TEXT_MAX_LINES_UNFOLD :TEXT_MAX_LINES_FOLD);
    }

}
