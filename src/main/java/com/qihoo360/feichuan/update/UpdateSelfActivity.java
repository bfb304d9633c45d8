/*
 * Upgrade dialog screen. It reads the new version's details from the launching intent, shows the
 * version name, size and a release note chosen by locale, and on confirm queues the APK with the
 * system DownloadManager. The download id and expected MD5 are left on the object
 * DataCenter.getInstance() returns, because the activity finishes right after queueing. Cancel,
 * confirm and any pause all close the screen.
 */
package com.qihoo360.feichuan.update;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.engine.DataCenter;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;

public class UpdateSelfActivity extends Activity 
{    
	/**
	 * Obtained in onCreate and used by the confirm button's click handler.
	 */
	DownloadManager downloadManager;
    private final static String TAG = "UpdateSelfActivity";

    private RelativeLayout rl_Cancel = null;
    private RelativeLayout rl_Update = null;
    
    private TextView tv_VersionName = null;
    private TextView tv_FileSize = null;
    private TextView tv_UpdateContent = null;

    // 初始化 自更新界面
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        //去除窗口Title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去除系统Background
        getWindow().setBackgroundDrawable(null);

        setContentView(R.layout.activity_update_self);

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        
        // Sets the light status bar flag on API 23 and up, which makes the status bar icons dark.
        setDarkStatusIcon(true);
        // On API 19 and up, the status and navigation bars become translucent so the layout draws
        // behind them.
        if (Build.VERSION.SDK_INT >= 19) 
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        
        tv_VersionName = (TextView) findViewById(R.id.versionCode);
        tv_FileSize = (TextView) findViewById(R.id.fileSize);
        tv_UpdateContent = (TextView) findViewById(R.id.updateLog);

        //获取数据 更新界面
        Intent intent = getIntent();
        String versionCode = intent.getStringExtra("versionCode");
        String versionName = intent.getStringExtra("versionName");
        // Defaults to 0 when the extra is absent, which displays as "0.0M".
        long fileSize = intent.getLongExtra("fileSize", 0);
        String updateLog = intent.getStringExtra("updateLog");
        String updateLogEng = intent.getStringExtra("updateLogEng");
        String updateLogTw = intent.getStringExtra("updateLogTW");
        
        //升级的参数
        String downUrl = intent.getStringExtra("downUrl");
        String appMd5 = intent.getStringExtra("appMd5");
        String appName = intent.getStringExtra("appName");
        String apkIconUrl = intent.getStringExtra("apkIconUrl");

        String fileSizeText;

        // Sizes under 1 GiB (1,073,741,824 bytes) show in MB with one decimal, e.g. 5,242,880
        // gives "5.0M". Larger ones show in GB, e.g. 1,610,612,736 gives "1.5G".
        if (fileSize < 1024 * 1024 * 1024) 
        {
            fileSizeText = new DecimalFormat("0.0").format(fileSize / 1024f / 1024f) + "M";
        } else 
        {
            fileSizeText = new DecimalFormat("0.0").format(fileSize / 1024f / 1024f / 1024f) + "G";
        }

        tv_VersionName.setText(String.format(getString(R.string.update_version), versionName));
        tv_FileSize.setText(String.format(getString(R.string.update_filesize), fileSizeText));

        // A Chinese language picks updateLog, which is replaced by updateLogTW when the country is
        // TW; any other language gets updateLogEng.
        if(isZh())
        {
    		tv_UpdateContent.setText(String.format(getString(R.string.update_log), updateLog));
    		
        	if(isTw())
        	{
        		tv_UpdateContent.setText(String.format(getString(R.string.update_log), updateLogTw));
        	}
        }
        else
        {
    		tv_UpdateContent.setText(String.format(getString(R.string.update_log), updateLogEng));
        }

        rl_Cancel = (RelativeLayout) findViewById(R.id.btn_cancel);
        
        rl_Cancel.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
				finish();
				// Called right after finish so the exit uses these animations instead of the
				// default ones.
				overridePendingTransition(R.anim.testout, R.anim.testintest);
            }
        });

        // Collects the update's fields in one SoftItem; a missing app name falls back to the
        // app_name string.
        SoftItem item = new SoftItem();
        item.appdownurl = downUrl;
        item.versionCode = versionCode;
        item.versionName = versionName;
        item.appMd5 = appMd5;
        item.fileSize = fileSize;
        item.pkgname = "com.qihoo360.feichuan";
        item.title = appName;
        item.flashIconUrl = apkIconUrl;

        if (TextUtils.isEmpty(item.title)) 
        {
            item.title = getString(R.string.app_name);
        }

        rl_Update = (RelativeLayout) findViewById(R.id.btn_update);
        
        rl_Update.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
            	//自己更新
        	   DownloadManager.Request request = new DownloadManager.Request(Uri.parse(TextUtils.isEmpty(downUrl) ? "http://storage.example/files/T1NTMy5BOS5CTEFOSy5mZWljaHVhbi5hcGs=" : downUrl));
        	   
        	   // Keeps a notification visible while the download runs.
        	   int nVisibility = DownloadManager.Request.VISIBILITY_VISIBLE;

        	   request.setNotificationVisibility(nVisibility);
        	   request.setTitle(getString(R.string.app_name));
        	   request.setDescription(getString(R.string.update_download_service));
        	   
        	   // The download will not proceed over a roaming connection.
        	   request.setAllowedOverRoaming(false);

        	   //设置文件存放目录
        	   String fileName = Environment.DIRECTORY_DOWNLOADS;
        	   
        	   // This path and the destination set below both end at the downloads folder under
        	   // the app's external files directory with the same APK name; anything already there
        	   // is deleted first.
        	   File destFile = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/" + "360feichuan.apk");
        	   
        	   if (destFile.exists()) 
        	   {
        		   destFile.delete();        	        
        	   }
        	      	
        	   request.setDestinationInExternalFilesDir(UpdateSelfActivity.this, fileName, "360feichuan.apk");
        	   
        	   // enqueue returns at once; the system service carries out the transfer after this
        	   // activity is gone.
        	   long id = downloadManager.enqueue(request);

        	   // Kept on the DataCenter instance so the id and MD5 stay available once this
        	   // activity finishes.
        	   DataCenter.getInstance().downSelfId = id;
        	   DataCenter.getInstance().downSelfMd5 = appMd5;
        	   
        	   finish();
 				overridePendingTransition(R.anim.testout, R.anim.testintest);
            }
        });        
    }

    private boolean isZh()
    {
            Locale locale = getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            
            // Checks the language code only, e.g. "zh" for both zh_CN and zh_TW.
            if (language.endsWith("zh"))
            {
               return true;
            }
            else
            {
                return false;
            }
    }
    
    private boolean isTw()
    {
            Locale locale = getResources().getConfiguration().locale;
            String country = locale.getCountry();
            
            // Checks the country code, e.g. "TW" for zh_TW; used only inside the Chinese branch.
            if (country.endsWith("TW"))
            {
               return true;
            }
            else
            {
                return false;
            }
    }
    
   
    
    @Override
    protected void onResume() 
    {
        super.onResume();
    }

    @Override
    protected void onDestroy() 
    {    	
        super.onDestroy();
    }
    
    @TargetApi(Build.VERSION_CODES.M)
    public void setDarkStatusIcon(boolean dark) 
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 
        {
            View decorView = getWindow().getDecorView();
            
            if (decorView != null) 
            {
                int vis = decorView.getSystemUiVisibility();
                
                // true adds the light status bar flag (dark icons) and false clears it; other
                // visibility bits are left as they were.
                if (dark) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }    
    
    @Override
	protected void onPause() 
	{
    	// Finishing on pause means that leaving the screen in any way, such as switching apps,
    	// dismisses it, so it never comes back on resume.
    	finish();
		super.onPause();
	}
}
