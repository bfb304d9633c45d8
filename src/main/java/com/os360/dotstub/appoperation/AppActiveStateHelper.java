/*
 * Keeps, per package, the newest last-used time within a one-year window from the system usage
 * statistics, and keeps lists of installed packages with and without system apps. The map and
 * lists start empty and only refresh() fills them, rebuilding them from scratch. Until it runs,
 * getAppUseageLastTime gives -1 and isAppUsedOnce gives false. The install and version checks
 * ignore the cached lists and ask the package manager each time, and isAppInstalled falls back to
 * the privacy-space manager.
 */
package com.os360.dotstub.appoperation;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.os360.dotstub.logger.log.Log;
import com.dalrira.android.privacyspace.IPrivacyAppManager;
import com.dalrira.android.privacyspace.PrivacyAppManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AppActiveStateHelper {

	private final static String TAG = "AppActiveStateHelper";
	private Context context;
	private UsageStatsManager mUsageStatsManager;
	private HashMap<String, Long> appActiveMap;
	private PackageManager packageManager;
	private List<String> installedAppList;
	private List<String> installedAppListWithoutSystem;
	private Calendar now;
	private long endTime;
	private long startTime;
	public AppActiveStateHelper(Context context) {
		this.context = context;
		appActiveMap = new HashMap<String, Long>();
		installedAppList = new ArrayList<>();
		installedAppListWithoutSystem = new ArrayList<>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Below API 21 the manager stays null, and refresh() repeats the same version check
			// before querying, so it is never used there.
			mUsageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
		}
		packageManager = context.getPackageManager();

        // The query window is first set here, at one year back from construction. Each refresh
        // moves it to end at the time of that refresh.
        now = Calendar.getInstance();
        endTime = now.getTimeInMillis();
        now.add(Calendar.YEAR, -1);
        startTime = now.getTimeInMillis();
	}

	/**
	 * Returns the stored last-used time in milliseconds, or -1 for a null or empty name or for a
	 * package with no usage entry from the last refresh.
	 */
	public long getAppUseageLastTime(String packageName){
		if(packageName==null||packageName.length()==0){
			return -1;
		}
		if(appActiveMap!=null && appActiveMap.containsKey(packageName)){
			return appActiveMap.get(packageName);
		}
		return -1;
	}


	public boolean isAppUsedOnce(String packageName) {
		if (appActiveMap == null) {
			return false;
		}
		return appActiveMap.containsKey(packageName);
	}
	
	/**
	 * The three collections are cleared before refilling so that packages gone since the previous
	 * refresh do not remain. Any Throwable is logged and swallowed. If the usage query throws,
	 * getInstallAppList is skipped as well, and both install lists stay empty until the next
	 * refresh.
	 */
	public void refresh(){
		try{
			installedAppList.clear();
			appActiveMap.clear();
			installedAppListWithoutSystem.clear();
			now = Calendar.getInstance();
			endTime = now.getTimeInMillis();
			now.add(Calendar.YEAR, -1);
			startTime = now.getTimeInMillis();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getUseageStateAppMap();
			}
			getInstallAppList();
		}catch(Throwable e){
			Log.e(TAG, "[refresh][Exception]"+e);
		}
	}

	private void getUseageStateAppMap() {
		List<UsageStats> pkgNameList = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, startTime,
				endTime);
		// A null or empty result leaves the map empty, so every package then reads as never used.
		if (pkgNameList != null && !pkgNameList.isEmpty()) {
			for (UsageStats pkgOne : pkgNameList) {
				// A package can appear in several intervals. The newest last-used time is kept.
				Long prev = appActiveMap.get(pkgOne.getPackageName());
				if (prev == null || pkgOne.getLastTimeUsed() > prev) {
					appActiveMap.put(pkgOne.getPackageName(), pkgOne.getLastTimeUsed());
				}
			}
		}
	}
	
	public boolean isInstalled(String pkgName) {
		if (TextUtils.isEmpty(pkgName)) {
			return false;
		}
		
		return isAppInstalled(pkgName);
	}

	/**
	 * There is no empty-name check here, unlike in isInstalled. A lookup failure is swallowed and
	 * leaves pkgInfo null, which passes the check on to the privacy-space manager.
	 */
	public boolean isAppInstalled(String pkgName) {
		PackageInfo pkgInfo = null;
		
		try {
			pkgInfo = packageManager.getPackageInfo(pkgName, 0);
		} catch (Exception e) {
			
		}
		
		if(null != pkgInfo) {
			return true;
		}
		
		return isPrivAppInstalled(pkgName);
	}
	
	/**
	 * Any Throwable from building or calling the manager yields false, so the package reads as not
	 * installed.
	 */
	public boolean isPrivAppInstalled(String pkgName) {
		boolean bret = false;
		try {
			IPrivacyAppManager privacyAM = new PrivacyAppManager();
			bret = privacyAM.isPrivacyApp(pkgName, 0);
		} catch (Throwable ex) {
		}
		
		return bret;
	}

	/**
	 * This does not consult the privacy-space manager, so a package known only there gives -1.
	 */
	public int getAppVersionCode(String pkgName){
		PackageInfo pkgInfo = null;
		
		try {
			pkgInfo = packageManager.getPackageInfo(pkgName, 0);
		} catch (Exception e) {
			
		}
		
		if(null == pkgInfo) {
			return -1;
		}
		
		return pkgInfo.versionCode;
	}

	private void getInstallAppList() {
		 List<PackageInfo> packageInfos ;
         try{
             packageInfos = packageManager.getInstalledPackages(0);
             int size = packageInfos.size();
             for (int i = 0; i < size; i++) {
                 PackageInfo info = packageInfos.get(i);
                 if(info.packageName!=null) {
                     installedAppList.add(info.packageName);
                     if ((ApplicationInfo.FLAG_SYSTEM & info.applicationInfo.flags) == 0){
                         installedAppListWithoutSystem.add(info.packageName);
                     }
                 }
             }
         }catch(Exception e){
             Log.e(TAG, "[getInstallAppList][Exception]"+e);
         }
	}

	/**
	 * Returns the field itself, so the caller sees it emptied and refilled by later refreshes.
	 */
	public List<String> getInstallAppListWithoutSystemApp() {
		return installedAppListWithoutSystem;
	}

}
