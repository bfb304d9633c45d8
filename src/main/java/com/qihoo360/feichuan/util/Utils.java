/*
 * Static helpers shared across the app: byte-size and date formatting, dp/px conversion, device
 * checks (VPN interface, manufacturer, project and channel IDs read through OSUtils.get, total RAM
 * from /proc/meminfo), app version lookup, file existence and recursive deletion, and
 * little-endian int packing. The methods are independent of each other, except that deleteFolder,
 * deleteDirectory and deleteFile call one another to walk a file tree. Missing or unreadable
 * values fall back to defaults instead of failing: "-1" for the IDs, false for the VPN check, 3
 * for RAM, and an empty VersionInfor when the package lookup fails.
 */
package com.qihoo360.feichuan.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.util.VersionInfor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;

public class Utils {

	private static final String TAG_360 = "360";
	/**
	 * Public static and mutable, so one value is shared by every caller in the process; no method
	 * in this class reads or writes it.
	 */
	public static boolean mIsReceiveStopCmd = false;

	private static final String TAG_QiKU = "QiKU";
	/**
	 * mLocalIp, mRemoteIp and mHeart (default 20) are public static mutable fields shared
	 * process-wide; no method in this class uses them.
	 */
	public static String mLocalIp;
	public static String mRemoteIp;
	public static int mHeart = 20;
    /**
     * Keys passed to OSUtils.get; getProjectID tries the project key first and falls back to the
     * release key, and getChannelID reads only the channel key.
     */
    private static final String MODEL_DEVICES_PROJECT_ID="360OS_PROJECT_ID";
    private static final String MODEL_DEVICES_CHANNEL_ID="ro.vendor.channel.number";
    private static final String MODEL_DEVICES_REL_VERSION ="ro.qiku.version.release";
	/**
	 * Scales a byte count to K below 1 MiB, M below 1 GiB and G otherwise, with one decimal place,
	 * e.g. 1536 → 1.5K, 0 → 0.0K, 5242880 → 5.0M; the division is done in float.
	 */
	public static String sizeToString(long fileS) {
		DecimalFormat df = new DecimalFormat("0.0");
		String fileSizeString = "";
		if (fileS < 1024 * 1024) {
			fileSizeString = df.format(fileS / 1024.0F) + "K";
		} else if (fileS < 1024 * 1024 * 1024) {
			fileSizeString = df.format(fileS / 1024.0F / 1024.0F) + "M";
		} else {
			fileSizeString = df.format(fileS / 1024.0F / 1024.0F / 1024.0F)
					+ "G";
		}
		return fileSizeString;
	}
	
	/**
	 * Uses the same thresholds as sizeToString but with two decimals; when isPad is true the unit
	 * is forced to G whatever the size, e.g. 536870912 → 0.50G and 1024 → 0.00G.
	 */
	public static String sizeToStringDu(long fileS,boolean isPad) {
		DecimalFormat df = new DecimalFormat("0.00");
		String fileSizeString = "";
		if(isPad){
			fileSizeString = df.format(fileS / 1024.0F / 1024.0F / 1024.0F)
					+ "G";
			return fileSizeString;
		}
		if (fileS < 1024 * 1024) {
			fileSizeString = df.format(fileS / 1024.0F) + "K";
		} else if (fileS < 1024 * 1024 * 1024) {
			fileSizeString = df.format(fileS / 1024.0F / 1024.0F) + "M";
		} else {
			fileSizeString = df.format(fileS / 1024.0F / 1024.0F / 1024.0F)
					+ "G";
		}
		return fileSizeString;
	}
	
	/**
	 * Delegates with isPad false, so the output matches sizeToString apart from the second
	 * decimal.
	 */
	public static String sizeToStringDu(long fileS) {
		return sizeToStringDu(fileS,false);
	}
	
	/**
	 * Multiplies by the display density and adds 0.5 before the cast truncates, which rounds
	 * non-negative results to nearest, e.g. 10dp at density 2.75 → 27.5 + 0.5 → 28px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Inverse of dip2px with the same add-half-then-truncate rounding, e.g. 28px at density 2.75 →
	 * 10.18 + 0.5 → 10dp.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Instance method, so it is reachable only through a Utils object; applyDimension returns
	 * value × density as a float, and the cast truncates it, e.g. 10dp at 2.75 → 27.5 → 27.
	 */
	private int dipToPix(Context context, float dpValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpValue, context.getResources().getDisplayMetrics());
	}

	/**
	 * Formats epoch milliseconds in the device's default time zone; building a new
	 * SimpleDateFormat on each call keeps it usable from any thread, since its instances are not
	 * thread-safe.
	 */
	public static String formatDate(long date){
		String time ="";
		 Date datetime = new Date(date);
         SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
         time = formatter.format(datetime);	
         return time;
	}
	/**
	 * 判断是否开启了VPN（梯子）
	 */
	public static boolean isVpnUsed() {
		// Only interfaces that are up and have at least one address are considered; any Throwable
		// during enumeration is logged and treated as no VPN.
		try {
			Enumeration<NetworkInterface> niList = NetworkInterface
					.getNetworkInterfaces();
			if (niList != null) {
				for (NetworkInterface intf : Collections.list(niList)) {
					if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
						continue;
					}
					// Matches only the exact names tun0 and ppp0, so a VPN on any other interface
					// name yields false.
					if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {
						return true; // The VPN is up
					}
				}
			}
		} catch (Throwable e) {
			// no vpn or other error
			Log.e("isVpnUsed", "[isVpnUsed][error]: " + e);
		}

		return false;
	}
	
	public static String getProjectID() {
		// When the OSUtils OS check fails, no key is read and "-1" is returned.
		if (!OSUtils.is360OS()) {
			return "-1";
		}

		// The cast expects a String or null; a blank value trims to empty and falls through to the
		// release-version key.
		String releaseId = (String) OSUtils.get(MODEL_DEVICES_PROJECT_ID);
		if (!TextUtils.isEmpty(releaseId)) {
			releaseId = releaseId.trim();
		}
		
		if (TextUtils.isEmpty(releaseId)) {
			releaseId = (String) OSUtils.get(MODEL_DEVICES_REL_VERSION);
			if (!TextUtils.isEmpty(releaseId)) {
				// Keeps only the text after the last dot, e.g. "V5.0.045" → "045"; a value with no
				// dot, or whose only dot is at index 0, is kept whole.
				final int index = releaseId.lastIndexOf(".");
				if (index > 0) {
					releaseId = releaseId.substring(index + 1);
				}
				if (!TextUtils.isEmpty(releaseId)) {
					releaseId = releaseId.trim();
				}
			}
		}

		// Both keys missing or empty → "-1", the same value as the non-matching-OS branch.
		return TextUtils.isEmpty(releaseId) ? "-1" : releaseId;
	}

	public static String getChannelID() {
		if (!OSUtils.is360OS()) {
			return "-1";
		}

		// Only one key is consulted here, with the same trim-then-empty check as getProjectID.
		String channelId = (String) OSUtils.get(MODEL_DEVICES_CHANNEL_ID);
		if (!TextUtils.isEmpty(channelId)) {
			channelId = channelId.trim();
		}

		return TextUtils.isEmpty(channelId) ? "-1" : channelId;
	}
	
	/**
	 * If the package lookup fails, the exception is swallowed and a fresh VersionInfor with its
	 * default field values is returned.
	 */
	public static VersionInfor getAppVersionInfor(Context context) {
		VersionInfor infor = new VersionInfor();
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			infor.versionName = pi.versionName;
			infor.versionCode = pi.versionCode;
		} catch (Exception e) {
		}
		return infor;
	}

	/**
	 * A null or empty path gives false; otherwise the result is File.exists, which is true for
	 * directories as well as files.
	 */
	public static boolean isFileExist(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		if (file.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * 按小端字节序将int转换为4字节数组
	 */
	public static byte[] int2bytes(int vInt) {
		// Little-endian order, lowest byte first, e.g. 0x12345678 → {0x78, 0x56, 0x34, 0x12}; each
		// byte is masked and shifted into the low 8 bits before the narrowing cast.
		byte[] resultBytes = new byte[4];
		resultBytes[0] = (byte) (vInt & 0xFF);
		resultBytes[1] = (byte) ((vInt & 0xFF00) >> 8);
		resultBytes[2] = (byte) ((vInt & 0xFF0000) >> 16);
		resultBytes[3] = (byte) ((vInt & 0xFF000000) >> 24);
		return resultBytes;
	}

	/**
	 * Removes only a regular file; a directory or a missing path gives false and nothing is
	 * touched.
	 */
	public static boolean deleteFile(String fileName) {
		File file = new File(fileName);
		if (file.isFile() && file.exists()) {
			return file.delete();
		}
		return false;
	}

	/**
	 * 删除文件夹或文件
	 */
	public static boolean deleteFolder(String folderPath) {
		// Dispatches by type: a missing path gives false, a file goes to deleteFile, and a
		// directory goes to deleteDirectory's recursive removal.
		boolean result;
		File deleteFile = new File(folderPath);
		if (!deleteFile.exists())
			result = false;
		else if (deleteFile.isFile())
			result = deleteFile(folderPath);
		else {
			result = deleteDirectory(folderPath);
		}
		return result;
	}

	/**
	 * 删除一个文件夹下的所有文件及该文件夹本身
	 */
	public static boolean deleteDirectory(String filePath) {
		// 如果filePath不以文件分隔符结尾，自动添加文件分隔符
		if (!filePath.endsWith(File.separator)) {
			filePath = filePath + File.separator;
		}
		File dirFile = new File(filePath);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		// listFiles returns null when the directory can't be read, and that is reported as
		// failure.
		File[] files = dirFile.listFiles();
		if (files == null) {
			return false;
		}
		boolean flag = true;
		// Works depth-first, deleting each child before the directory itself; the first failure
		// stops the loop, leaving the later entries and the directory in place, and false
		// propagates up through every recursive level.
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				// 删除子文件
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			} else {
				// 删除子目录
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		// The directory is deleted only after every child has been removed, because File.delete
		// fails on a non-empty directory.
		if (!flag)
			return false;
		// 删除当前空目录
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}
	 /**
	  * Exact, case-sensitive comparison of Build.MANUFACTURER with the two literal values.
	  */
	 public static boolean isQIKUPhone(){
		    return "QiKU".equals(Build.MANUFACTURER)||("360".equals(Build.MANUFACTURER));
	}
	 /**
	  * Reads AIRPLANE_MODE_ON from Settings.System with a default of 0, so a missing setting
	  * counts as off.
	  */
	 public boolean getAirplaneMode(Context context) {
			int isAirplaneMode = Settings.System.getInt(
							context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
			return (isAirplaneMode == 1) ? true : false;
	 }

	 /**
	  * Returns total RAM in whole GB rounded up, or 3 when /proc/meminfo can't be opened or read.
	  */
	 public static int getTotalRam(Context context) {
		    int phoneRam = 3; // 默认内存为3G
		    String str1 = "/proc/meminfo";// 系统内存信息文件
		    String str2;
		    String[] arrayOfString;
		    String memTotal;
		 
		    try {
		        FileReader localFileReader = new FileReader(str1);
		        BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
		        // The first line is expected to be the total, e.g. "MemTotal:  3887000 kB", which
		        // splits into ["MemTotal:", "3887000", "kB"], so index 1 holds the size in kB.
		        str2 = localBufferedReader.readLine();// 读取meminfo第一行，系统内存大小
		 
		        arrayOfString = str2.split("\\s+");
		        memTotal = arrayOfString[1];// 获取系统总内存,单位是KB
		 
		        localBufferedReader.close();
		 
		    } catch (Exception e) {
		        e.printStackTrace();
		        return phoneRam; // 读取内存信息出现异常，返回默认
		    }
		    // memTotal is set whenever the catch did not return, e.g. 3887000 kB / 1048576 ≈ 3.71,
		    // which ceil rounds up to 4.
		    if (memTotal != null) {
				// 将KB换算为GB并向上取整
		        phoneRam = (int) Math.ceil(new Float(Float.valueOf(memTotal).floatValue() / 1.048576E06F).doubleValue());
		    }
		    return phoneRam;
	}	 
	 
}
