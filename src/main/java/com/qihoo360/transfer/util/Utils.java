/*
 * Static helpers for the transfer code: hex and MD5 hashing, parsers that turn bad input into -1,
 * device identifiers that return fixed markers instead of null, system property readers, size and
 * time formatting, package install checks, and receiver registration that skips a null context.
 * isDeviceAbroad works out its answer once and caches it in the static mIsDeviceAbroad.
 * UploadLogDataAndMsg and UploadLogDataAndMsgHigh draw a random number, and on a hit they start an
 * UploadLogTask or UploadLogHighTask thread, which calls back into getLogFiles for the paths to
 * send. A few members, such as refreshMedia, checkOp and getAirplaneMode, need an instance.
 */
package com.qihoo360.transfer.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemProperties;
import android.provider.Settings;
import android.support.v4.app.AppOpsManagerCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.filebrowser.netdisk.utils.FileUtils;
import com.qihoo360.feichuan.util.Md5Util;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.xysdk.wifi.direct.DirectUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class Utils {
	
	private static final String MODEL_PRIVATE = "ro.product.name.derivative";
	private static final String MODEL_DEVICES_NAME = "ro.qiku.product.devicename";
	private static final String MODEL_DEVICES_CHANNEL_ID = "ro.vendor.channel.number";
	private static final String MODEL_DEVICES_REL_VERSION = "ro.qiku.version.release";
	private static final String MODEL_DEVICES_PROJECT_ID = "360OS_PROJECT_ID";
	private static final String TAG_QiKU = "QiKU";	
    private static final String TAG_360 = "360";
	public static final String TAG = "360TransferUtils";
	/**
	 * Null until isDeviceAbroad first runs; after that, the cached Boolean is returned without
	 * reading the system property again.
	 */
	private static Boolean mIsDeviceAbroad;
	/**
	 * isDeviceAbroad reports true only when the abroad property parses to exactly this value.
	 */
	public static final int QIKU＿ABROAD = 1;
	/** What TransferDataActivity's stop dialog posts to its handler to disconnect and close. */
	public static final int MSG_WHAT_RECEIVE_STOP_CMD = 1006;

	/**
	 * Writes each byte as two lowercase hex digits, high nibble first. The mask after the shift
	 * drops sign extension, so byte -1 gives "ff" and {0x0a, 0x10} gives "0a10". Null input
	 * returns null, and an empty array returns an empty string.
	 */
	public static String bytesToHexString(byte[] bytes) {
	    if (bytes == null) {
	        return null;
	    }
	    StringBuilder ret = new StringBuilder(2 * bytes.length);
	    for (int i = 0; i < bytes.length; i++) {
	        int b;

	        b = 0x0f & (bytes[i] >> 4);

	        ret.append("0123456789abcdef".charAt(b));

	        b = 0x0f & bytes[i];

	        ret.append("0123456789abcdef".charAt(b));
	    }

	    return ret.toString();
	}

	/**
	 * Returns the 16-byte MD5 digest, or null when no MD5 provider exists; the getMD5 overloads
	 * pass that null to bytesToHexString, which returns null too.
	 */
	public static byte[] MD5(byte[] code)
	{
	    MessageDigest md;
	    byte[] mdcode = null;
	    try
	    {
	        md = MessageDigest.getInstance("MD5");
	    }
	    catch (NoSuchAlgorithmException e)
	    {
	        md = null;
	        e.printStackTrace();
	    }
	    if (md != null)
	    {
	        md.update(code);
	        mdcode = md.digest();
	    }
	    return mdcode;
	}

	public static String getMD5(byte[] code)
	{
	    return bytesToHexString(MD5(code));
	}

	/**
	 * The bytes come from the platform default charset, so the hash of non-ASCII text depends on
	 * that charset.
	 */
	public static String getMD5(String str)
	{
	    return getMD5(str.getBytes());
	}
	
	/**
	 * Unlike parseLong below, this does not trim, so " 42" gives -1 here and 42 there. Null, empty
	 * or non-numeric text also gives -1, which a caller cannot tell apart from a real -1.
	 */
	public static long parseIntForId(String str) {
		try {
			if(TextUtils.isEmpty(str)) return -1;
			return Long.parseLong(str);
		} catch(Exception e) {
			return -1;
		}
	}
	
	/**
	 * Trims before parsing; text outside int range, such as "3000000000", throws inside the try
	 * and comes back as -1.
	 */
	public static int parseInt(String str) {
		try {
			if(TextUtils.isEmpty(str)) return -1;
			return Integer.parseInt(str.trim());
		} catch(Exception e) {
			return -1;
		}
	}
	
	public static long parseLong(String str) {
		try {
			if(TextUtils.isEmpty(str)) return -1;
			return Long.parseLong(str.trim());
		} catch(Exception e) {
			return -1;
		}
	}

	/**
	 * Resolves a directory named cache next to the app's files directory. A regular file with that
	 * name is deleted first so that mkdirs can create the directory; the mkdirs result is not
	 * checked.
	 */
	public static File getCacheDir(Context context) {
		File files = context.getFilesDir();
		File dir = files.getParentFile();
		File cache = new File(dir, "cache");
		if(cache.exists() && cache.isFile()) {
			cache.delete();
		}
		if(!cache.exists()) cache.mkdirs();
		Log.e(TAG, "cachedir=" + cache.getPath());
		return cache;
	}

	/**
	 * GINGERBREAD_MR1 is API 10, so this is true from API 11 on.
	 */
	public static boolean isAfterGingerbread() {
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1;
	}

	/**
	 * Any lookup failure is swallowed, and the VersionInfor comes back with only the values its
	 * constructor set, so a caller cannot tell failure from success by the return alone.
	 */
	public static VersionInfor getAppVersionInfor(Context ctx) {
		VersionInfor infor = new VersionInfor();

		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);

			infor.versionName = info.versionName;
			infor.versionCode = info.versionCode;
		} catch (Exception e) {
		}
		return infor;
	}

	/**
	 * 获取IMEI的Md5值
	 *
	 * @param context
	 * @return
	 */
	public static String getImeiMd5(Context context) {
		// getImei never returns null, so when no id can be read the fixed marker text is what gets
		// hashed.
		String imei = getImei(context);
		return Md5Util.md5LowerCase(imei);
	}

	public static String getImeiBase64(Context context){
		String imei =  getImei(context);
		// Returns the Base64 form of the device id's bytes, without line wrapping.
		return Base64.encodeToString(imei.getBytes(),Base64.NO_WRAP);
	}

	/**
	 * 获取IMEI
	 *
	 * @param context
	 * @return String
	 */
	public static String getImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A null or unreadable id (Android 10 and later keep it from apps) is replaced with a fixed
		// marker, so callers never receive null.
		try {
			if (tm.getDeviceId() == null) {
				return "deviceid=null";
			} else {
				return tm.getDeviceId();
			}
		} catch (SecurityException e) {
			return "deviceid=null";
		}
	}


	/**
	 * 获取androidId
	 * @param context
	 * @return string
	 */
	public static String getSystemID(Context context) {
		String result = null;
		result = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null ANDROID_ID is replaced with a fixed marker, so getM2 always has text to join.
		if(result == null){
			result = "androidId=null";
		}
		return result;
	}

	/**
	 * 获取SIM卡的SerialNumber
	 * @param context
	 * @return string
	 */
	public static String getSerialNumber(Context context){
		// Unlike getImei, a SecurityException from the telephony call is not caught here, so it
		// reaches the caller, and getM2 as well. A null serial becomes a fixed marker.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm.getSimSerialNumber() == null) {
			return "erialNumber=null";
		} else {
			return tm.getSimSerialNumber();
		}
	}

	/**
	 * 计算md5，全小写，全部拼接，不需要加分隔符
	 *
	 * @param context
	 */
	public static String getM2(Context context) {
		// Joins the three id strings with no separator before hashing, so any marker text that
		// stands in for a missing id becomes part of the hash.
		return Md5Util.md5LowerCase(getImei(context)+ getSystemID(context)+getSerialNumber(context));
	}

	/**
	 * Null, empty or whitespace-only values give null; anything else is cast, so a non-blank
	 * object that is not a String throws ClassCastException.
	 */
	public static String getString(Object object) {
		if (isEmptyString(object)) {
			return null;
		}
		return (String) object;
	}

	/**
	 * Tests toString().trim(), so "  " counts as empty, as does any object whose toString is
	 * blank.
	 */
	public static boolean isEmptyString(Object object) {
		return object == null || "".equals(object.toString().trim());
	}

	/**
	 * 获取应用版本
	 * @param context
	 * @param pkgName
	 * @return : null表示没安装,其他表示版本
	 */
	public static String getPkgVersion(Context context, String pkgName){
		// Returns versionCode as text, such as "120"; null means the package is not installed.
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, 0);
			if (info == null) {
				return null;
			} else {
				return String.valueOf(info.versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 非常安全的dialog dismiss 方法
	 * @param dialog 需要dismiss的dialog对象
	 * */
	public static void dismissDialog(Dialog dialog)
	{
		/* 在dismiss之前检查activity的状态，
		 * 如果已经结束，不再进行dismiss操作。
		 */
		if(dialog == null) {
			return;
		}
		// Any Throwable from getContext, isShowing or dismiss is swallowed, so the caller never
		// sees a failure here.
		try{
			Context context = dialog.getContext();
			if(context != null){
				if (context instanceof Activity){
					if(((Activity)context).isFinishing()){
						return;
					}
				}
			}
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
		}catch (Throwable t){
		}
	}

	/**
	 * The multiply in the body overflows a long once totalSize passes about 9.2e15 bytes.
	 */
	public static long getTransferTime(long totalSize) {
		// The multiply runs before the division, so the result keeps millisecond precision. 1 MiB
		// gives 4000 ms.
		long time = totalSize * 1000 / getTransferVelocity();
		return time;
	}

	/**
	 * 默认传输速率
	 * @return
	 */
	public static long getTransferVelocity() {
		// 256 KiB, or 262144 bytes, per second; getTransferTime divides by this.
		return 256 * 1024;
	}
	
	/**
	 * A null context gives null without registering; otherwise the platform returns the first
	 * matching sticky intent, or null.
	 */
	public static Intent registerReceiver(final Context context, final BroadcastReceiver br, final IntentFilter filter)
	{
		if(context != null){
			return context.registerReceiver(br, filter);
		}
		return null;
	}
	
	public static Intent registerReceiver(final Context context, final BroadcastReceiver br, final IntentFilter filter, final String broadcastPermission, final Handler scheduler)
	{
		if(context != null){
			return context.registerReceiver(br, filter, broadcastPermission, scheduler);
		}
		return null;
	}
	
	/**
	 * A null context is ignored. The platform throws IllegalArgumentException if br is not
	 * registered.
	 */
	public static void unRegisterReceiver(final Context context, final BroadcastReceiver br)
	{
		if(context != null){
			context.unregisterReceiver(br);
		}
	}
	
	/**
	 * Looks for any single character from U+4E00 to U+9FA5, the CJK unified ideographs block. A
	 * null str makes matcher throw, which is caught, so the result is false.
	 */
	public static boolean isContainChinese(String str) {
		try{  
	        Pattern pat = Pattern.compile("[\u4e00-\u9fa5]");    
	        Matcher mat = pat.matcher(str);    
	        if(mat.find()){
	        	return true;
	        }
		 }catch(Throwable e){
			
		}
		return false;
	}

    /**
     * 判断手机是启酷或360的手机
     * @return
     */
    public static boolean isQIKUPhone() {
        // An exact, case-sensitive match of Build.MANUFACTURER against the two tag constants.
        if (TAG_QiKU.equals(Build.MANUFACTURER)||TAG_360.equals(Build.MANUFACTURER)) {
        	 return true;
        }
        return false;
    }
    
    /**
     * 获取手机全称
     * @param context 上下文
     * @param phoneName 没有设备名时返回的手机昵称
     * @param isIn360Phone 传递的是否是启酷或者360的手机
     * return 返回对应手机昵称
     */
    public static String getPhoneName(final Context context, final String phoneName, final boolean isIn360Phone){
    	// Reads the device-name system property and ignores read errors. With a name and
    	// isIn360Phone true, the result is a string resource, a space and the name. With a name
    	// but the flag false, it is the name alone. With no name, phoneName is returned.
    	String[] switchName = {""};
    	try{
    		switchName[0] = SystemProperties.get(MODEL_DEVICES_NAME, "");
    	}catch(Exception e){
    		
    	}
    	
		if(!TextUtils.isEmpty(switchName[0])&&isIn360Phone){
		    return context.getString(2131296529) + " " + switchName[0];
		}else if(!TextUtils.isEmpty(switchName[0])){
		    return switchName[0];
		}else if(TextUtils.isEmpty(null)){
			return phoneName;
		}
    	return null;
    }

    /**
     * Loads android.os.SystemProperties through the context's class loader and calls its static
     * get(String) by reflection; invoke gets the Class as receiver, which a static call ignores.
     * It returns "" on any failure except IllegalArgumentException, which is rethrown.
     */
    public static String get(final Context context, final String key) {
        String ret = "";
        try {
            @SuppressWarnings("rawtypes")
            Class SystemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");

            // Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes= new Class[]{String.class};
            Method get = SystemProperties.getMethod("get", paramTypes);

            // Parameters
            Object[] params = new Object[]{key};
            ret = (String) get.invoke(SystemProperties, params);

        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * True only when the merge field's string is exactly "1". A missing key makes getString throw,
     * and the catch turns that into false.
     */
    private static boolean getBooleanMerge(JSONObject joInfo) {
        try {
			if(joInfo.getString("merge")==null){
				return false;
			}
            return "1".equals(joInfo.getString("merge")) ? true:false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Counts an interface named tun0 or ppp0 as a VPN only if it is up and has at least one
     * interface address; down or address-less interfaces are skipped. Errors while enumerating are
     * logged and give false.
     */
    public static boolean isVpnUsed() {
        try{
          Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
          if(niList != null) {
            for (NetworkInterface intf : Collections.list(niList)) {
              if(!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                continue;
              }
              if("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())){
                return true; 
              }   
            }
          }
        }catch(Throwable e) {
          Log.e("isVpnUsed", "[isVpnUsed][error]: " + e);
        }
       return false;
      }
    
    /**
     * Null or empty strings on either side give false, so two empty strings do not compare equal
     * here.
     */
    public static boolean compareString(String left,String right) {
    	if(TextUtils.isEmpty(left)||TextUtils.isEmpty(right)) {
    		return false;
    	}
    	if(left.equals(right)) {
    		return true;
    	}
    	return false;
    }
    
   /**
    * Returns "-1" off that OS. Otherwise it takes the trimmed project-id property. If that is
    * empty, it keeps the text after the last dot of the release-version property, so "a.b.c" gives
    * "c"; with no dot, or a dot only at index 0, the whole value stays. Returns "-1" if nothing is
    * left.
    */
   public static String getProjectID() {
      if(!OSUtils.is360OS()) {
        return "-1"; 
      }
      String prjID = SystemProperties.get(MODEL_DEVICES_PROJECT_ID, "");
      if(!TextUtils.isEmpty(prjID)) {
        prjID = prjID.trim();
      }
      if(TextUtils.isEmpty(prjID)) {
        prjID = SystemProperties.get(MODEL_DEVICES_REL_VERSION, "");
        if(!TextUtils.isEmpty(prjID)) {
          int index = prjID.lastIndexOf(".");
          if(index > 0) {
            prjID = prjID.substring(index + 1);
          }
          if(!TextUtils.isEmpty(prjID)) {
            prjID = prjID.trim();
          }
        }
      }
      return TextUtils.isEmpty(prjID) ? "-1" : prjID;
    }
   
   /**
    * Returns the trimmed channel property, or "-1" when off that OS or when the property is empty.
    */
   public static String getChannelID() {
     if(!OSUtils.is360OS()) {
       return "-1"; 
     }
     String channelID = SystemProperties.get(MODEL_DEVICES_CHANNEL_ID, "");
     if(!TextUtils.isEmpty(channelID)) {
       channelID = channelID.trim();
     }
     return TextUtils.isEmpty(channelID) ? "-1" : channelID;
   }
   
   /**
    * FLAG_ACTIVITY_NEW_TASK lets this start the home screen from a non-Activity context.
    */
   public static void goHomeLauncher(Context context) {
      Intent intent = new Intent(Intent.ACTION_MAIN);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addCategory(Intent.CATEGORY_HOME);
      context.startActivity(intent);
   }
   

    /**
     * 转化文件大小，默认字节单位
     * @param totalSize
     * @return
     */
	public static String calcSize(long totalSize){
		// Values below 1 MiB are shown in KB, below 1 GiB in MB, and otherwise in GB, with one
		// decimal: 1536 gives "1.5KB" and 1048576 gives "1.0MB". DecimalFormat follows the default
		// locale, so the decimal mark may be a comma.
		if(totalSize < 1024*1024){
			return new DecimalFormat("0.0").format(totalSize/1024.0f)+"KB";
		}else if(totalSize < 1024*1024*1024){
			return new DecimalFormat("0.0").format(totalSize/1024.0f/1024.0f)+"MB";
		}else{
			return new DecimalFormat("0.0").format(totalSize/1024.0f/1024.0f/1024.0f)+"GB";
		}
	}
	
    /**
     * 转化文件大小，默认字节单位,不带单位
     * 
     * @param totalSize
     * @return
     */
	public static String calcSizeNoByte(long totalSize) {
		// Uses the same cut-offs and rounding as calcSize but leaves out the unit; calcSizeGetByte
		// uses matching cut-offs to give the unit on its own.
		if(totalSize < 1024*1024){
			return new DecimalFormat("0.0").format(totalSize/1024.0f);
		}else if(totalSize < 1024*1024*1024){
			return new DecimalFormat("0.0").format(totalSize/1024.0f/1024.0f);
		}else{
			return new DecimalFormat("0.0").format(totalSize/1024.0f/1024.0f/1024.0f);
		}

	}
	
	/**
     * 获取文件大小对应的单位，默认字节单位
     * 
     * @param totalSize
     * @return
     */
	public static String calcSizeGetByte(long totalSize) {
		if(totalSize < 1024*1024){
			return "KB";
		}else if(totalSize < 1024*1024*1024){
			return "MB";
		}else{
			return "GB";
		}

	}
    
	/**
	 * Returns false at once when the application instance's isFeichuan flag is set. Otherwise it
	 * is true only when the transfer-flag system property reads 1, and read errors are logged and
	 * give false.
	 */
	public static boolean getApFlag(){
		if(FastTransferApplication.getInstance().isFeichuan) 
			return false;
		
		boolean isAp = false;
		try{
			int result = SystemProperties.getInt("ro.qiku.transfer.flag", 0);
			Log.e(TAG, "[getApFlag][result]" + result);
			if(1 == result){
				isAp = true;
			}
		}catch (Exception e) {
			Log.e(TAG, "[getApFlag][Exception]" + e);
		}
		return isAp;
	}

	/**
	 * 是否支持开热点
	 * @return
	 */
	public static boolean isSupportOpenAp() {
		// Needs the isFeichuan flag clear, DirectUtils.isOpenDirect false, and API 26 (O) or
		// later.
		if(FastTransferApplication.getInstance().isFeichuan)
			return false;
		if (DirectUtils.isOpenDirect()) {
			return false;
		}
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
	}

	/**
	 * Scans the installed APK's zip entries for the first name that contains META-INF/channel_ and
	 * returns the rest of that name, so an entry META-INF/channel_abc gives "abc". It returns
	 * "default" when there is no match, when the suffix is empty, or when the APK cannot be read.
	 * The zip is closed in finally.
	 */
	public static String getChannel(Context context) {  
        ApplicationInfo appinfo = context.getApplicationInfo();  
        String sourceDir = appinfo.sourceDir;  
        String channelName = null;  
        ZipFile zipfile = null;  
        try {  
            zipfile = new ZipFile(sourceDir);  
            Enumeration<?> entries = zipfile.entries();  
            while (entries.hasMoreElements()) {  
                ZipEntry entry = ((ZipEntry) entries.nextElement());  
                String entryName = entry.getName();  
                if (entryName.contains("META-INF/channel_")) {
                	channelName = entryName.replace("META-INF/channel_", "");  
                    break;  
                }  
            }  
        } catch (IOException e) {
            e.printStackTrace();  
        } finally {  
        	if (zipfile != null) {  
                try {  
                	zipfile.close();  
                } catch (IOException e) {  
                    e.printStackTrace();  
                }  
            }  
        }  
        return channelName != null && channelName.length() > 0 ? channelName : "default";
   }  

    /**
     * On API 19 and later, asks the media scanner to scan this one file; if the broadcast through
     * the application instance throws, it retries through ctx with Uri.fromFile. On older
     * versions, it broadcasts ACTION_MEDIA_MOUNTED for the path.
     */
    public void refreshMedia(Context ctx, String path) {
        File file = new File(path);
        if(android.os.Build.VERSION.SDK_INT >= 19) {
            try {
                TransferApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
            } catch (Exception e) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                ctx.sendBroadcast(intent);
            }
        } else {
            ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + file.getPath())));
        }
    }

	/**
	 * True when either check below is true; both return false in this class.
	 */
	public boolean isSupportInstall() {
		return isInPrivApp() || isCloudSupport();
	}
	
	public boolean isCloudSupport() {
		return false;
	}
	public boolean isInPrivApp() {
		return false;
	}
	
	/**
	 * Runs an ls of the app's files directory through OSUtils.doCommandTD and takes any non-empty
	 * output other than OSUtils.SU_ERROR as root support. Empty output or an exception gives
	 * false.
	 */
	public static boolean isRootSupport() {
		String result = "";
		try {
			result = OSUtils.doCommandTD("ls " + TransferApplication.getInstance().getFilesDir().getAbsolutePath()); 
			if (TextUtils.isEmpty(result) || OSUtils.SU_ERROR.equals(result)) 
				return false;
		} catch (Exception e) {
			Log.e(TAG, "[isRootSupport][Exception]" + e);
			return false;
		}
		Log.e(TAG, "Root supoort");
		return true;
	}
	
	/**
	 * This and the next two readers return an integer system property, or 0 when it is unset.
	 */
	public static int getQiKuDiaglog() {
		return SystemProperties.getInt("persist.qiku.express.dialog",0);
	}
	
	public static int getCurrentMode() {
		return SystemProperties.getInt("persist.qiku.defaultmode",0);
	}
	
	public static int getShowSafeDialog() {
		return SystemProperties.getInt("ro.qiku.app.safetydialog",0);
	}
	
	 /**
	  * Returns false as soon as any of the four ops reports MODE_IGNORED. Every other result,
	  * including MODE_ERRORED and the -1 that checkOp's fallbacks return, counts as granted.
	  */
	 private boolean checkPermissionHad() {
		// op codes: 0 coarse location, 1 fine location, 4 read contacts, 7 write call log
		if(checkOp(0,AppOpsManager.OPSTR_COARSE_LOCATION) == AppOpsManager.MODE_IGNORED)
			return false;
	    if(checkOp(1,AppOpsManager.OPSTR_FINE_LOCATION) == AppOpsManager.MODE_IGNORED)
			return false;
	    if(checkOp(4,AppOpsManager.OPSTR_READ_CONTACTS) == AppOpsManager.MODE_IGNORED)
			return false;
	    if(checkOp(7,AppOpsManager.OPSTR_WRITE_CALL_LOG) == AppOpsManager.MODE_IGNORED)
			return false;
	    return true;
	 }
	 
	 /**
	  * On KITKAT and later, calls AppOpsManager's checkOp(int, int, String) by reflection with the
	  * numeric op, Binder.getCallingUid and this package. If reflection fails, API 23 and later
	  * fall back to AppOpsManagerCompat.noteOp with the op string and the app's own uid; noteOp
	  * also records the access, unlike a check. Below M, and below KITKAT, the result is -1.
	  */
	 public int checkOp(int op, final String opStr) { 
		 if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) { 	 
			 final Object appOpsManager = TransferApplication.getInstance().getSystemService(Context.APP_OPS_SERVICE);
			 Class<?> class1 = appOpsManager.getClass(); 
			 try{ 
				 Method method = class1.getDeclaredMethod("checkOp",int.class,int.class,String.class); 
				 Object result = method.invoke(appOpsManager,op,Binder.getCallingUid(),TransferApplication.getInstance().getPackageName()); 
				 return (Integer)result; 
			 }catch(Exception e){
				 e.printStackTrace();
				 if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
					 return AppOpsManagerCompat.noteOp(TransferApplication.getInstance(),opStr,TransferApplication.getInstance().getApplicationInfo().uid,TransferApplication.getInstance().getPackageName()); 
				 }else {
					 return -1; 
				 }
			 } 
		 }else { 
			 return -1; 
		 } 
	 }
	 
	 /**
	  * Reads Settings.Global.AIRPLANE_MODE_ON through Settings.System; 1 means on, and a missing
	  * value defaults to off.
	  */
	 public boolean getAirplaneMode(Context context){  
         if(Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1){  
             return true;  
         }  
         return false;  
     } 
	 
	 
	/**
	 * 根据手机的分辨率从 dp（像素） 的单位 转成为 px(像素)
	 */
	/** The system screen of this app's details, where the user can grant the permissions it asks for. */
	public static Intent getAppDetailSettingIntent(Context context) {
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(android.net.Uri.fromParts("package", context.getPackageName(), null));
		// FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Adds 0.5 before truncating, which rounds positive values to the nearest pixel: 10dp at
	 * density 1.5 gives 15, and 3dp at 1.5 gives 4.5 + 0.5, so 5.
	 */
	public static int dip2px(Context context,float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	  /**
     * 判断应用是否安装 ,false表示 未安装 或者 版本号低，ture表示版本号大于或者等于当前版本
     * @param receiverContext
     * @param packageName
     * @param versionCode
     * @return
     */
    public static boolean isInstalledByVersion(Context receiverContext, String packageName, String versionCode) {
        if(TextUtils.isEmpty(packageName)) {
            return false;
        }
        return isAppInstalled(receiverContext, packageName, versionCode);
    }

    /**
     * 判断应用是否安装，true 表示安装 false 表示 未安装
     * @param receiverContext
     * @param packageName
     * @return
     */
    public static boolean isInstalled(Context receiverContext, String packageName) {
        if(TextUtils.isEmpty(packageName)) {
            return false;
        }
        return isAppInstalled(receiverContext, packageName, "");
    }


    /**
     * An empty versionCode means being installed is enough. Otherwise the installed versionCode
     * must be at least the required one: a requirement of "120" against installed 118 gives false,
     * and against 120 gives true. A versionCode that cannot be parsed is ignored, so any installed
     * version passes.
     */
    public static boolean isAppInstalled(Context receiverContext, String packageName, String versionCode) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = receiverContext.getPackageManager().getPackageInfo(packageName, 0);
        }catch (Throwable e) {

        }
        if(TextUtils.isEmpty(versionCode))  {
            return packageInfo != null; 
        }else {
            if(packageInfo == null) {
                return false;
            }
            try {
                long version = Long.parseLong(versionCode);
                if(version > packageInfo.versionCode) {
                    return false;
                }
            }catch (Throwable e) {
            }
            return true;
        }
    }

    /**
     * 获取第一个外置存储设备的路径
     * 没有SD卡则返回null
     * @return
     */
    public static String getOutStoragePath() {
    	List<String> mountDirs = FileUtils.getAllSdPathWithouInner(FastTransferApplication.getInstance());
    	if (mountDirs != null && mountDirs.size() > 0) {
    		// Only the first mount path is considered; an empty first entry gives null even if
    		// later entries exist.
    		String path = mountDirs.get(0);
    		if (!TextUtils.isEmpty(path)) {
    			return path;
    		}
    	}
    	return null;
    }
    
    /**
     * 判断是否有sd卡
     * @return 是否有sd卡
     */   
    public static boolean hadSdCard() {
    	List<String> mountDirs = FileUtils.getAllSdPathWithouInner(FastTransferApplication.getInstance());
    	return mountDirs != null && mountDirs.size() > 0;
    }
    
    public static boolean isDeviceAbroad() {
    	if (mIsDeviceAbroad == null) {
       		if(!OSUtils.is360OS()) {
       			mIsDeviceAbroad = false;
       		}else{
           		// Empty or non-numeric property text leaves boardInt at -1, so only a value that
           		// parses to QIKU＿ABROAD is cached as true. Off that OS the answer is false without
           		// reading the property.
           		String abroad = SystemProperties.get("persist.qiku.operators.isabroad");
           		int boardInt = -1;
           		try {
           			if (!TextUtils.isEmpty(abroad)) {
           				boardInt = Integer.parseInt(abroad);
           			}
           		} catch (Throwable t) {
           		}
           		mIsDeviceAbroad = boardInt == QIKU＿ABROAD;
       		}
    		
    	}
    	return mIsDeviceAbroad;
    }

	/**
	 * 概率上传log和自定义msg
	 * @param msg
	 */
	public static void UploadLogDataAndMsg(final String msg) {

		// Math.random()*100+1 truncates to 1..100, so only 5 or 50 start an upload, about 2 calls
		// in 100. The drawn num is carried into the feedback prefix.
		int num = (int) (Math.random() * 100 + 1);
		if(num == 5 || num == 50)
			new Thread(new UploadLogTask(num, msg)).start();
	}

	/**
	 * 概率上传log和自定义msg wifi传输
	 * @param msg
	 */
	public static void UploadLogDataAndMsgHigh(final String msg) {

		// A num of 20 or less starts an upload, about 1 call in 5. Each hit starts a new thread
		// that waits for Wi-Fi, so repeated calls can leave several threads waiting at once.
		int num = (int) (Math.random() * 100 + 1);
		if(num <= 20)
			new Thread(new UploadLogHighTask(num, msg)).start();
	}

	/**
	 * Lists TransferData/Log under external storage and keeps the paths of entries whose names
	 * contain transferlog, subdirectories included. A missing, unreadable or empty directory gives
	 * an empty list, never null; the order is whatever listFiles returns.
	 */
	static List<String> getLogFiles() {
		List<String> mFileList = new ArrayList<>(); // 文件路径
		File mFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ "TransferData" + File.separator + "Log");
		File[] arrayFiles = mFile.listFiles();
		if (!mFile.exists() || null == arrayFiles || arrayFiles.length <= 0)
			return mFileList;
		for (File file:arrayFiles) {
			if (file.getName().contains("transferlog"))
				mFileList.add(file.getPath());
		}
		return mFileList;
	}

}
