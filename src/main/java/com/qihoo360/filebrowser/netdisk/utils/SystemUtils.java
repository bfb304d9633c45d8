/*
 * Static helpers for an Android net-disk client. They read the active network type and combine it
 * with a stored auto-upload setting, validate input with regular expressions, measure free space
 * on external storage, and format dates and byte sizes. They also broadcast a launcher shortcut
 * request and look up the device's private IP address. Screen width, height and density are cached
 * in static fields: the no-argument getters return defaults until a Context-taking getter
 * refreshes them. Two instance methods write default settings and the account name to
 * SharedPreferences.
 */
package com.qihoo360.filebrowser.netdisk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.qihoo360.qikulog.Log;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemUtils {

    private static final String TAG = "SystemUtils";

	public static final String NETDISK_ROOT = "/NetdiskServerRoot";
	public static final String NETDISK_ROOT_EX = "/NetdiskServerRootEx";
	public static final String LOCAL_ROOT_PATH = "/NetdiskLocalRootPath";
	public static final String LOCAL_IMG_ROOT = "/NetdiskLocalImgRoot";
	public static final String FLAG_SPLIT = "<";
	public static final String UDISK_PATH = "/udisk";
	public static final String SDCARD1_PATH = "/storage/sdcard1";
	public static final String SDCARD2_PATH = "/mnt/sdcard2";
	public static final String EXTERNAL_SDCARD_PATH = "/mnt/sdcard/external_sd";
	/**
	 * Evaluated once, when the class is loaded, so later changes to the external storage directory
	 * are not seen here.
	 */
	public final static String SDCARD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	public static final String ROOT_PATH = "/apps/酷云";
	public static final String ROOT_360_PATH = "/";
	
	public static final String API_KEY = "YOUR_API_KEY";
    public static final String API_SERECT = "YOUR_API_SECRET";
    public static final String API_PATH = "/apps/酷云/";
    public static final String API_APP_ID = "YOUR_APP_ID";

	/**
	 * Default density, and the 320x480 defaults below, are what the no-argument getters return
	 * until getDeviceWidth(Context) or getDeviceHeight(Context) runs.
	 */
	private static float density = 1.5f;

	private static int mWidth = 320;
	private static int mHeight = 480;

	/**
	 * <pre>
	 *   getNetworkType
	 * </pre>
	 * 
	 * @param mCon
	 * @return
	 */
	public static int getNetWorkType(Context mCon) {
		// Stays -1 when there is no connectivity service, no active network, or an exception is
		// thrown; otherwise it holds a ConnectivityManager TYPE_ constant.
		int nType = -1;

		try {
			ConnectivityManager conMgr = (ConnectivityManager) mCon
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMgr == null) {
				return nType;
			} else {
				NetworkInfo activeNetInfo = conMgr.getActiveNetworkInfo();

				if (activeNetInfo == null) {
					return nType;
				} else {
					nType = activeNetInfo.getType();
					return nType;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return nType;
	}

	public static boolean isCanTransportData(Context mCon) {

		int innetType = getNetWorkType(mCon);
		// The stored state 1 allows Wi-Fi only, 2 allows mobile only and 3 allows both; any other
		// state, or any other network type including -1, gives false. For example, state 2 while
		// on Wi-Fi returns false.
		int autoUploadState = SharedPreferenceUtils.getSettingItemInt(mCon,
				"auto_upload_state");

		switch (innetType) {
		case ConnectivityManager.TYPE_WIFI:
			if (autoUploadState == 1 || autoUploadState == 3) {
				return true;
			}

			break;
		case ConnectivityManager.TYPE_MOBILE:
			if (autoUploadState == 2 || autoUploadState == 3) {
				return true;
			}

			break;
		}

		return false;
	}

	/**
	 * 判断email格式是否正确
	 * 
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email) {
		String str = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);

		return m.matches();
	}

	/**
	 * 判断手机格式是否正确
	 * 
	 * @param cellphone
	 * @return
	 */
	public static boolean isCellphone(String cellphone) {
		// The whole string must be exactly eleven digits, the first being 1.
		String str = "1[0-9]{10}"; // 1开头的11位数字
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(cellphone);

		return m.matches();
	}

	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			// An empty result is also returned after an exception, because versionName keeps its
			// initial value.
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.error("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	public static String format(int x) {
		String s = String.valueOf(x);
		// Only one-character strings are padded, so 5 gives "05" and 12 gives "12"; -3 is already
		// two characters and stays "-3".
		return s.length() == 1 ? ("0" + String.valueOf(s)) : s;
	}

	/**
	 * 返回string中与child忽略大小写相等的第一个子串，没有则返回空串
	 * 
	 * @param string
	 * @param child
	 * @return
	 */
	public static String containsIgnoreCase(String string, String child) {
		// The last start index is the last one where a full-length slice still fits; if child is
		// longer than string the loop never runs. The slice is returned in string's own casing,
		// e.g. ("FooBar", "bar") gives "Bar".
		for (int i = 0; i < string.length() - child.length() + 1; i++) {
			String sub = string.substring(i, child.length() + i);
			if (sub.equalsIgnoreCase(child)) {
				return string.substring(i, child.length() + i);
			}
		}
		return "";
	}

	/**
	 * SD卡是否存在
	 * 
	 * @return
	 */
	public static boolean isSDExist() {
		// The 10240 K threshold is 10 MB; unmounted storage reports 0, so the result is false.
		return (getSDCardAvailableSpace() < 10240) ? false : true;
	}

	/**
	 * 获取SD卡的剩余空间 单位为K
	 * 
	 * @return
	 */
	public static long getSDCardAvailableSpace() {
		long size = 0;
		String sdcard = Environment.getExternalStorageState();
		// Any state other than mounted leaves size at 0.
		if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
			File internal_path = Environment.getExternalStorageDirectory();
			if (internal_path != null) {
				String sdPath = internal_path.getPath();
				size = getAvailableSpace(sdPath);
			}
		}
		return size;
	}

	/**
	 * 获取指定路径所在空间的剩余可用容量
	 * 
	 * @param path
	 *            如果为SD卡文件路径则为SD卡剩余容量
	 * @return 剩余容量，单位为K
	 */
	private static long getAvailableSpace(String path) {
		long size = 0;
		try {
			StatFs statfs = new StatFs(path);
			// 获取单个数据块的大小(Byte)
			long blockSize = statfs.getBlockSize();
			// 空闲的数据块的数量
			long freeBlocks = statfs.getAvailableBlocks();
			// Multiplying before dividing avoids losing sub-kilobyte block sizes, e.g. 4096 * 2560
			// / 1024 = 10240 K; any exception leaves 0.
			size = blockSize * freeBlocks / 1024;
		} catch (Exception e) {
		}
		return size;
	}

	/**
	 * initSettings
	 * 
	 * @param context
	 */
	public void initSettings(Context context) {
		// Instance method, so it needs a SystemUtils object; it overwrites existing values, and
		// commit() writes synchronously.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"NetDiskSettings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("showType", 1);
		editor.putBoolean("isAutoCopy", true);

		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			editor.putString("downloadPath", Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/netdisk");
		} else {
			// Used when storage is not mounted; this value is a relative path string.
			editor.putString("downloadPath", "sdcard/netdisk/");
		}

		editor.commit();
	}

	public void initAccounts(Context context, String inName) {
		// Keeps a single account under "account", replacing any earlier name.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"NetDiskAccounts", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("account", inName);
		editor.commit();
	}

	/*
	 * 校验只能包含中文、字母、数字、下划线和-
	 */
	public static boolean checkString(String paramString) {
		String str = "[\u4e00-\u9fa5A-Za-z0-9_-]*";

		Pattern localPattern = Pattern.compile(str);
		Matcher localMatcher = localPattern.matcher("aaaa,");
		System.out.println(localMatcher.matches());
		// The returned result depends only on paramString.
		Matcher localMatcher2 = localPattern.matcher(paramString);
		return localMatcher2.matches();
	}

	/**
	 * 取得设备的宽度
	 * 
	 * @param mContext
	 * @return
	 */
	public static int getDeviceWidth(Context mContext) {
		if (mContext == null) {
			return 0;
		}

		Display display = ((WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// Besides the width, this refreshes the cached height and density; a null Context returns
		// 0 and leaves the cache unchanged.
		mWidth = display.getWidth();
		mHeight = display.getHeight();

		android.util.DisplayMetrics dm = mContext.getResources()
				.getDisplayMetrics();

		density = dm.density;

		return mWidth;
	}

	/**
	 * Returns the cached value from the last getDeviceWidth(Context) call, or 320.
	 */
	public static int getDeviceWidth() {
		return mWidth;
	}

	public static int getDeviceHeight() {
		return mHeight;
	}

	public static float getDeviceDensity() {
		return density;
	}

	/**
	 * 取得设备的长度
	 * 
	 * @param mContext
	 * @return
	 */
	public static int getDeviceHeight(Context mContext) {
		if (mContext == null) {
			return 0;
		}

		Display display = ((WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// Updates only the cached height; width and density keep their earlier values.
		mHeight = display.getHeight();

		return mHeight;
	}

	/**
	 * 
	 * fetchPreferApn
	 * 
	 * @param context
	 * @return 当前网络的附加信息(apn)，没有则返回null
	 */
	public static String fetchPreferApn(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = ((manager == null) ? null : manager
				.getActiveNetworkInfo());
		// Extra info is returned only for an available active network; otherwise the result is
		// null.
		if ((networkinfo != null) && networkinfo.isAvailable()) {
			// 移动apn -- cmwap/cmnet/wap
			String extraInfo = networkinfo.getExtraInfo();
			if (extraInfo != null) {
				return extraInfo;
			}
		}
		return null;
	}

	/**
	 * <pre>
	 * createShortCut
	 * </pre>
	 * 
	 * @param context
	 * @param name
	 * @param bitmap
	 * @param extraData
	 * @param clazz
	 */
	public static void createShortCut(Context context, String name,
			Bitmap bitmap, HashMap<String, String> extraData, Class clazz) {
		Intent actionIntent = null;

		// MAIN plus LAUNCHER makes the shortcut start clazz the way a launcher icon would; each
		// extraData entry is copied as a String extra.
		actionIntent = new Intent(context, clazz);

		actionIntent
				.setAction("android.intent.action.MAIN");
		actionIntent
				.addCategory("android.intent.category.LAUNCHER");

		if (extraData != null && !extraData.isEmpty()) {
			for (String ket : extraData.keySet()) {
				actionIntent.putExtra(ket, extraData.get(ket));
			}
		}

		Intent intent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		// "duplicate" set to false asks the launcher not to add a second shortcut with the same
		// name.
		intent.putExtra("duplicate", false);
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, actionIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
		context.sendBroadcast(intent);
	}

	/**
	 * <pre>
	 * 秒转字符串
	 * </pre>
	 * 
	 * @param lseconds
	 * @return
	 */
	public static String getTimeString(long lseconds) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Seconds are scaled to milliseconds; java.sql.Date extends java.util.Date, so format()
		// accepts it. The output uses the default time zone, e.g. 0 gives 1970-01-01 00:00:00 in
		// UTC.
		return format.format(new Date(lseconds * 1000));
	}

	/**
	 * <pre>
	 *  毫秒转字符串
	 * </pre>
	 * 
	 * @param lMilliSeconds
	 * @return
	 */
	public static String formatTimeString(long lMilliSeconds) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// format(Object) accepts the boxed Long as epoch milliseconds; a new formatter per call
		// means no instance is shared between threads.
		return format.format(lMilliSeconds);
	}

	/**
	 * <pre>
	 * 毫秒转日期格式字符串：yyyyMMdd
	 * </pre>
	 * 
	 * @param lMilliSeconds
	 * @return
	 */
	public static String formatDate(long lMilliSeconds) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Gives eight digits, e.g. 19700101 for 0 in UTC.
		return format.format(lMilliSeconds);
	}

	/**
	 * <pre>
	 *   格式化已使用的空间大小
	 * </pre>
	 * 
	 * @param size
	 * @param patten
	 * @return
	 */
	public static String formatUsedSpaceString(long size, String patten) {
		// 格式化小数
		StringBuilder builder = new StringBuilder();
		DecimalFormat df = new DecimalFormat(patten);
		// The division is on longs, so the fraction is dropped first: 3145728 gives 3072, then
		// 3.0, and with pattern "0.0" the result is "3.0M". The tests are strictly greater than,
		// so exactly 1024 K prints as "1024K".
		float fSize = size / 1024;
		if (fSize > 1024) {
			fSize /= 1024;
			if (fSize > 1024) {
				fSize /= 1024;
				if (fSize > 1024) {
					fSize /= 1024;
					builder.append(df.format(fSize));
					builder.append("T");
				} else {
					builder.append(df.format(fSize));
					builder.append("G");
				}
			} else {
				builder.append(df.format(fSize));
				builder.append("M");
			}

		} else {
			if (fSize > 0) {
				builder.append(df.format(fSize));
				builder.append("K");
			} else {
				// Sizes under 1024 bytes are divided as floats instead, so 512 gives 0.5 and
				// "0.5K".
				fSize = size / 1024f;
				builder.append(df.format(fSize));
				builder.append("K");
			}
		}

		return builder.toString();
	}

	public static String getPhoneVersion() {
		// Build.DISPLAY is the build ID string shown to the user.
		return Build.DISPLAY;
	}

	// 获取本机ip地址
	public static String getLocalIpAddress() {
		StringBuilder ipaddress = new StringBuilder();
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Keeps only site-local addresses that are neither loopback nor link-local;
					// when several match, they are appended with no separator.
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress()
							&& inetAddress.isSiteLocalAddress()) {
						ipaddress.append(inetAddress.getHostAddress()
								.toString());

					}
				}
			}
		} catch (SocketException ex) {
			// After an exception, any addresses already collected are still returned.
			Log.error(TAG, "getLocalIpAddress SocketException error is ", ex);
		} catch (Throwable e) {
			Log.error(TAG, "getLocalIpAddress Throwable error is ", e);
		}
		String ip = ipaddress.toString();
		if (TextUtils.isEmpty(ip)) {
			return "0.0.0.0";
		}
		return ip;
	}

}
