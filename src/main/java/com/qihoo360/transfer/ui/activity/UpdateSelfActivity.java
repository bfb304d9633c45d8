/*
 * Shows a dialog-style prompt for an offered update of this app. It reads version, size,
 * changelogs, download URL, MD5, name and icon URL from the launching intent into a SoftItem for
 * the app's own package. It fills the three text views and attaches a cancel listener and an
 * UpdateClickListener that receives the item. A failure while reading the extras closes the screen
 * with an error toast. Because the activity finishes itself on every pause, it never survives
 * being left.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.feichuan.update.SoftItem;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.util.Utils;

import java.util.Locale;

public class UpdateSelfActivity extends BaseActivity {
    private static final  String TAG="UpdateSelfActivity";

    private RelativeLayout rl_Cancel=null;
    private RelativeLayout rl_Update=null;
    private TextView tv_VersionName=null;
    private TextView tv_FileSize=null;
    private TextView tv_UpdateContent=null;


    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; Android throws if a feature is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_dialog_update);
        setDarkStatusIcon(true);
        // 19 is KITKAT, matching @TargetApi, the level at which the translucent status and
        // navigation flags became available.
        if (Build.VERSION.SDK_INT>=19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        tv_VersionName=(TextView) findViewById(R.id.tv_VersionName);
        tv_FileSize=(TextView) findViewById(R.id.tv_FileSize);
        tv_UpdateContent=(TextView)findViewById(R.id.tv_UpdateContent);

        // The item is filled from the extras and later owned by UpdateClickListener, which builds
        // its download tasks from it.
        final SoftItem item=new SoftItem();
        String versionName;
        long fileSize;
        String updateLog;
        String updateLogEng;
        String updateLogTw;

        try {
            Intent it=getIntent();
            String versionCode=it.getStringExtra("versionCode");
            versionName=it.getStringExtra("versionName");
            // A missing fileSize extra becomes 0.
            fileSize=it.getLongExtra("fileSize",0);

            updateLog=it.getStringExtra("updateLog");
            updateLogEng=it.getStringExtra("updateLogEng");
            updateLogTw = it.getStringExtra("updateLogTW");

            String downUrl=it.getStringExtra("downUrl");
            String appMd5=it.getStringExtra("appMd5");

            String appName=it.getStringExtra("appName");
            String apkIconUrl=it.getStringExtra("apkIconUrl");

            it.getBooleanExtra("silenceUpdate",false);

            item.appdownurl=downUrl;
            item.versionCode=versionCode;
            item.versionName=versionName;
            item.appMd5=appMd5;
            item.fileSize=fileSize;
            // The package is always the running app's own, so the click listener looks up and
            // downloads under this app's name.
            item.pkgname= TransferApplication.getInstance().getPackageName();
            item.title=appName;
            item.flashIconUrl=apkIconUrl;
            // A null or empty appName falls back to the app_name resource.
            if (TextUtils.isEmpty(item.title))
            {
                item.title=getString(R.string.app_name);
            }
        }catch (Throwable e){
            finish();
            Toast.makeText(getApplicationContext(),R.string.new_version_error,Toast.LENGTH_SHORT).show();
            return;
        }

        String fileSizeStr= Utils.calcSize(fileSize);

        tv_VersionName.setText(String.format(getString(R.string.tv_VersionName),versionName));
        tv_FileSize.setText(String.format(getString(R.string.tv_FileSize),fileSizeStr));
        // The log shown depends on the locale. zh_CN shows updateLog, zh_TW shows updateLog and
        // then overwrites it with updateLogTw, and en_US shows updateLogEng. zh_HK gets updateLog,
        // because isTw here checks only "TW".
        if (isZh()) {
            tv_UpdateContent.setText(String.format(getString(R.string.tv_UpdateContent),updateLog));
            if (isTw()) {
                tv_UpdateContent.setText(String.format(getString(R.string.tv_UpdateContent),updateLogTw));
            }
        }else{
            tv_UpdateContent.setText(String.format(getString(R.string.tv_UpdateContent),updateLogEng));
        }

        // The buttons are wired last, after the item and text views are ready.
        rl_Cancel=(RelativeLayout)findViewById(R.id.rl_Cancel);
        rl_Cancel.setOnClickListener(new CancelClickListener(this));
        rl_Update=(RelativeLayout)findViewById(R.id.rl_Update);
        rl_Update.setOnClickListener(new UpdateClickListener(this, item));
    }

    private boolean isZh() {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Locale.getLanguage gives a lowercase code, for example "zh" gives true and "en" gives
        // false.
        if (language.endsWith("zh")){
            return true;
        }else {
            return false;
        }
    }

    private boolean isTw() {
        Locale locale = getResources().getConfiguration().locale;
        String country = locale.getCountry();
        if (country.endsWith("TW")) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Finishing before super.onPause means that going home or opening the installer always closes
     * the prompt.
     */
    @Override
    protected void onPause() {
        finish();
        super.onPause();
    }


}
