/*
 * Static and instance helpers cover JSON conversion, byte-size formatting, disk usage via StatFs,
 * system-property lookups with fallbacks, app launching with a frozen-app check through launcher
 * content providers, cached location and cell lookups, and device identifiers hashed with MD5.
 * Most methods catch every exception and return a default such as "", null, false, "-1" or a zero
 * DiskStat rather than throwing, so callers must check for those defaults. System properties are
 * read either through SystemProperties directly or by reflection in getAndroidOsSystemProperties.
 * The lazily filled isLE field is the one cached value.
 */
package com.os360.dotstub;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.os360.dotstub.logger.log.Log;
import com.dalrira.android.content.aps.ApsManager;
import com.dalrira.android.content.aps.IApsManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    public static String FILE_PATH;

    /**
     * A null map returns null. Otherwise the method makes a new JSONObject with one put per entry.
     * Keys are cast to String, so a non-String key throws ClassCastException. A null value leaves
     * the key absent, and a NaN or infinite Double makes put throw JSONException, which propagates
     * to the caller.
     */
    public static JSONObject Map2Json(Map<String, Object> data) throws JSONException {
        JSONObject jsonObj = null;
        if (data == null) {
            return jsonObj;
        }
        jsonObj = new JSONObject();
        Iterator iter = data.entrySet().iterator();
        while (iter.hasNext()) {
            Entry entry = (Entry) iter.next();
            if (data.entrySet() == null || "null".equals(data.entrySet().toString())) {
                jsonObj.put((String) entry.getKey(), "");
            } else {
                jsonObj.put((String) entry.getKey(), entry.getValue());
            }
        }
        return jsonObj;
    }

    public static JSONObject Bean2Json(Class clz, Object bean) {
        JSONObject jsonObj = new JSONObject();
        return jsonObj;
    }

    private static void WriteSharedPreferences(Context context, String key, int keyValue) {
        SharedPreferences localScanTableSettings = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        localScanTableSettings.edit().commit();
    }

    /**
     * The unit is chosen by thresholds of 1 MiB and 1 GiB, dividing by 1024 per step and
     * formatting one decimal. For example, 1536 gives 1.5KB and 5242880 gives 5.0MB. Anything
     * below 1 MiB, including negative input, uses KB.
     */
    public static String calcSize(long sizes) {
        if (sizes < 1024 * 1024) {
            return new DecimalFormat("0.0").format(((float) sizes) / 1024) + "KB";
        } else if (sizes < 1024 * 1024 * 1024) {
            return new DecimalFormat("0.0").format(((float) sizes) / 1024 / 1024) + "MB";
        } else {
            return new DecimalFormat("0.0").format(((float) sizes) / 1024 / 1024 / 1024) + "GB";
        }

    }

    /**
     * Whole megabytes with no decimals, rounded by DecimalFormat's half-even default: 1572864
     * bytes (1.5 MB) gives "2", and 2621440 bytes (2.5 MB) also gives "2".
     */
    public static String calcSizeMB(long sizes) {
        return new DecimalFormat("0").format(((float) sizes) / 1024 / 1024);
    }


    /**
     * Returns "" when the key is absent or reading fails. getString turns numbers and booleans
     * into text. A null jobj throws inside the try, so it is logged and "" comes back.
     */
    public String getObjectFromJson(JSONObject jobj, String key) {
        String ret = "";
        try {
            if (jobj.has(key)) {
                ret = jobj.getString(key);
            }
        } catch (Exception e) {
            Log.e("Utils", "[Utils][getObjectFromJson][key]" + key + "[Exception]" + e);
        }
        return ret;
    }


    /**
     * Asks one launcher authority for its "freezerList" and returns true on an exact match. If
     * that provider is absent, has no match, or throws, the answer comes from isInFreezer, which
     * asks a second authority. The result is therefore true if either list holds the package.
     */
    public boolean getItInFreezon(Context mContext,String pkgName) {
        try {
            Uri un = Uri.parse("content://com.yulong.android.launcher3.InterfaceProvider");
            Bundle bundle = mContext.getContentResolver().call(un, "getFreezerList", null, null);
            if (bundle != null) {
                ArrayList<String> strList = bundle.getStringArrayList("freezerList");
                if (strList != null && strList.size() > 0) {
                    for (String packageName : strList) {
                        if (TextUtils.equals(packageName, pkgName)) {
                            return true;
                        }
                    }
                }
            }
        } catch (final Exception e) {
            Log.d("TransferActivity", e.toString());
        }
        return isInFreezer(mContext, pkgName);
    }
    /**
     * A null or empty name returns false without any provider call. Every list entry up to the
     * match is logged. An exception, such as an unknown authority, is logged and yields false.
     */
    public static boolean isInFreezer(Context mContext ,final String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        boolean ret = false;
        try {
            Uri un = Uri.parse("content://com.dalrira.android.launcher3.InterfaceProvider");
            Bundle bundle = mContext.getContentResolver().call(un, "getFreezerList", null, null);
            if (bundle != null) {
                ArrayList<String> tempList = bundle.getStringArrayList("freezerList");
                if (tempList != null && tempList.size() > 0) {
                    int size = tempList.size();
                    for (int i = 0; i < size; ++i) {
                        Log.d("CleanFilesBottomBar", " tempList.get(i) =  " + (String) tempList.get(i));
                        if (pkgName.equals(tempList.get(i))) {
                            ret = true;
                            break;
                        }
                    }
                }
            }
        } catch (final Exception e) {
            Log.d("CleanFilesBottomBar", e.toString());
        }
        Log.d("CleanFilesBottomBar", " ret = " + ret);
        return ret;
    }


    /**
     * getLaunchIntentForPackage returns null for a package that is missing or has no launcher
     * activity, and setFlags on that null throws into the catch. NEW_TASK lets a non-activity
     * context start the launch, and CLEAR_TOP removes activities above an existing instance.
     */
    public void openAppOnUI(Context context, String pkgName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            // A frozen package gets the long toast and returns before the generic error toast and
            // log.
            if(getItInFreezon(context,pkgName)) {
                Toast.makeText(context, "应用被冷藏！请解冻后使用！", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(context, "open error ！", Toast.LENGTH_SHORT).show();
            Log.e("DownloadActivity", "Open App error " + pkgName);
        }
    }

    /**
     * Performs the same launch as openAppOnUI, but reports failure by returning false instead of
     * showing a toast, for example when no launch intent exists.
     */
    public boolean openApp(Context context, String pkgName) {
        boolean ret;
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            context.startActivity(intent);
            ret = true;
        } catch (Exception e) {
            Log.e("Utils", "[Exception]" + e);
            ret = false;
        }
        return ret;
    }

    /**
     * Uses the device's default time zone. A new formatter is built on each call, so concurrent
     * callers never share one.
     */
    public static String formatTimeString(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(time));
    }

    public static String getInnerSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Returns used and total bytes of the file system holding mntPath, with used = blockSize ×
     * (total − available). For 4096-byte blocks, 1000 total and 250 available, that is 3072000
     * used of 4096000. Available blocks exclude those reserved for root, so reserved space counts
     * as used. An empty or nonexistent path returns null, while a StatFs failure returns
     * DiskStat(0, 0), so callers must handle both.
     */
    public static DiskStat getDiskCapacity(String mntPath) {
        DiskStat diskStat = null;
        try {
            if (TextUtils.isEmpty(mntPath)) {
                return null;
            }

            File file = new File(mntPath);
            if (!file.exists()) {
                return null;
            }
            StatFs statFs = new StatFs(file.getAbsolutePath());
            long blocSize = statFs.getBlockSize();
            // 获取所有数据块数
            long totalBlocks = statFs.getBlockCount();
            // 空闲的数据块的数量
            long availableBlocks = statFs.getAvailableBlocks();
            long userBlocks = totalBlocks - availableBlocks;
            diskStat = new DiskStat(blocSize * userBlocks, blocSize * totalBlocks);
        } catch (Exception e) {
            diskStat = new DiskStat(0, 0);
        }

        return diskStat;
    }

    /**
     * Returns true only when the trimmed property is exactly "1". An unset property reads as ""
     * and gives false.
     */
    public static boolean getIsLowRamDev() {
        String sysFS = SystemProperties.get(MODEL_DEVICES_LOW_RAM, "");
        if (!TextUtils.isEmpty(sysFS)) {
            sysFS = sysFS.trim();
        }
        if (TextUtils.equals("1", sysFS)) {
            return true;
        }

        return false;
    }


    /**
     * Returns the trimmed property, or "-1" when it is unset or blank, so callers never get an
     * empty string.
     */
    public static String getChannelID() {
        String sysFS = SystemProperties.get(MODEL_DEVICES_CHANNEL_ID, "");
        if (!TextUtils.isEmpty(sysFS)) {
            sysFS = sysFS.trim();
        }

        if (TextUtils.isEmpty(sysFS)) {
            sysFS = "-1";
        }

        return sysFS;
    }

    /**
     * When the first property is blank, the release-version property is used instead, keeping only
     * the text after its last dot: "A.B.123" yields "123". A value with no dot, or whose last dot
     * is at index 0, is kept whole. A trailing dot leaves an empty tail, which becomes "-1", as do
     * both properties being blank.
     */
    public static String getProjectID() {

        String sysFS = SystemProperties.get(MODEL_DEVICES_PROJECT_ID, "");
        if (!TextUtils.isEmpty(sysFS)) {
            sysFS = sysFS.trim();
        }

        if(TextUtils.isEmpty(sysFS)) {
            sysFS = SystemProperties.get(MODEL_DEVICES_REL_VERSION, "");
            if (!TextUtils.isEmpty(sysFS)) {
                int idx = sysFS.lastIndexOf(".");
                if(idx > 0) {
                    sysFS = sysFS.substring(idx + 1);
                }
                if (!TextUtils.isEmpty(sysFS)) {
                    sysFS = sysFS.trim();
                }
            }
        }

        if (TextUtils.isEmpty(sysFS)) {
            sysFS = "-1";
        }

        return sysFS;
    }

    /**
     * Counts the default display as low-end when its width is at most 640 pixels, or when it is
     * exactly 720 by 1440. widthPixels follows the current rotation, so the same panel can give
     * different answers in portrait and landscape.
     */
    public boolean isLowWithScreen(Context context) {

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        display.getMetrics(dm);
        int width = dm.widthPixels;
        if (width <= 640) {
            return true;
        }
        if (width == 720 && dm.heightPixels == 1440) {
            return true;
        }
        return false;
    }
    /**
     * Blank names skip the service call. Any exception from ApsManager is printed and treated as
     * false.
     */
    public static boolean isInstalledInSafetySpace(final String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }

        boolean isInstalledInSafetySpace = false;
        final IApsManager apsManager = ApsManager.getDefault();

        try {
            isInstalledInSafetySpace = apsManager.isPackageInSafeSpace(pkgName);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return isInstalledInSafetySpace;
    }
    /**
     * Returns only a cached fix and never requests a new one. It tries the network provider's last
     * location first, then the last location of the best enabled provider matching the criteria.
     * It returns null when neither has a fix, when permission is missing (a SecurityException is
     * caught as Throwable), or when getBestProvider returns null and getLastKnownLocation rejects
     * it.
     */
    public Location doStartGeoTask(Context context) {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            criteria.setBearingRequired(false);
            Location reslLocation = null;
            reslLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (reslLocation != null) {
                return reslLocation;
            }
            String provider = locationManager.getBestProvider(criteria, true);
            reslLocation = locationManager.getLastKnownLocation(provider);
            if (reslLocation != null) {
                return reslLocation;
            }
        } catch (Throwable e) {
            Log.e("Utils", "[doStartGeoTask][Throwable]" + e);
        }
        return null;
    }

    /**
     * Reverse-geocodes at most one result and concatenates its localities. From O_MR1 on, the
     * sub-admin area replaces the locality. A null location queries the coordinates 0,0. An
     * IOException, such as having no geocoder backend or network, leaves the list null and the
     * result "".
     */
    public String updateWithLocation(Context context,Location location) {
        String retStr = "";
        List<Address> addresses = null;

        double slat = 0L;
        double slon = 0L;

        if (location != null) {
            slat = location.getLatitude();
            slon = location.getLongitude();
        }
        try {
            addresses = new Geocoder(context).
                    getFromLocation(slat, slon, 1);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (addresses != null && addresses.size() > 0) {
            for (int i = 0; i < addresses.size(); i++) {
                Address address = addresses.get(i);
                String locality = address.getLocality();
                // 判断当前系统版本，获取locality
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
                    locality = address.getSubAdminArea();
                }
                Log.i("DotStub", "[Utils][address]" + locality);
                retStr += locality;
            }
        }
        // An empty result returns here, before the final substring, which would throw on a zero
        // length.
        if (retStr.length() == 0) {
            return retStr;
        }
        try {
            // Text made only of ASCII letters is returned whole. Anything else, including text
            // with spaces or non-Latin script, goes on to have its final character removed, so a
            // five-character name comes back with four.
            if (retStr.matches("[a-zA-Z]+")) {
                Log.i("DotStub", "[cityName.matches]");
                return retStr;
            }
        } catch (final Throwable e) {
            Log.i("DotStub", "[Utils][address][matches][err]" + e.getMessage());
        }
        // 去掉末尾一个字符
        return retStr.substring(0, retStr.length() - 1);

    }

    /**
     * Builds "mcc,mnc,lac,cid," from the operator string, whose first three digits are the country
     * code and the rest the network code. Operator "00101" with LAC 4100 and CID 12345 gives
     * "1,1,4100,12345,", because parsing to int drops leading zeros. A non-GSM location fails the
     * cast, a short operator string fails substring, and a null location throws on getLac. Each of
     * these is caught and gives null.
     */
    public String getCellLocation(TelephonyManager tm) {
        try {
            String operator = tm.getNetworkOperator();
            int mcc = Integer.parseInt(operator.substring(0, 3));
            int mnc = Integer.parseInt(operator.substring(3));
            GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();
            int lac = location.getLac();
            int cellId = location.getCid();
            String cellInfo = mcc + "," + mnc + "," + lac + "," + cellId+",";
            Log.i("Utils", "[getCellLocation]" + cellInfo);
            return cellInfo;

        } catch (Throwable e) {
            Log.e("Utils", "[getCellLocation][Throwable]" + e);
        }
        return null;
    }

    /**
     * Cache for isLEVersion, where null means not yet read. It is unsynchronized, so two threads
     * may both read the property, but both store the same value.
     */
    private static Boolean isLE = null;
    private static final String MODEL_DEVICES_CHANNEL_ID = "ro.vendor.channel.number";
    private static final String MODEL_DEVICES_PROJECT_ID = "360OS_PROJECT_ID";
    private static final String MODEL_DEVICES_REL_VERSION = "ro.qiku.version.release";
    private static final String MODEL_DEVICES_LOW_RAM = "persist.qiku.perf_opt";

    /**
     * Reads the product-type property once. A reflection failure returns null, which does not
     * equal "LE", so false is cached for the life of the process.
     */
    public static boolean isLEVersion() {
        if (isLE == null) {
            String prop = getAndroidOsSystemProperties("ro.qiku.product.type");
            if ("LE".equals(prop)) {
                isLE = true;
            } else {
                isLE = false;
            }
        }
        return isLE;
    }
    /**
     * Build.BRAND is compared exactly with the first string and case-insensitively with the
     * second.
     */
    public static boolean is360Brand() {
        if ("360".equals(Build.BRAND)) {
            return true;
        }
        if ("qiku".equalsIgnoreCase(Build.BRAND)) {
            return true;
        }
        return false;
    }

    /**
     * Concatenates the telephony device ID (or "" when unavailable), an Android ID setting and the
     * serial property, then returns the lowercase hex MD5 of that text. A null setting or serial
     * is appended as the text "null". Without phone-state permission, getDeviceId throws
     * SecurityException, which is caught and yields "".
     */
    public static String getM2(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = "";
            if (null != telephonyManager && null != telephonyManager.getDeviceId()) {
                id = telephonyManager.getDeviceId();
            }
            String s1 = id + Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                    + getDeviceSerial();
            id = md5(s1);
            Log.i("DeviceInfo", "M2:" + id);
            if (TextUtils.isEmpty(id)) {
                id = "";
            }
            return id;
        } catch (Throwable e) {
            Log.e("Utils", "[getM2][Exception]" + e);
        }
        return "";
    }

    /**
     * Hashes the string's bytes in the platform default charset and writes each byte as two hex
     * digits, padding values below 0x10 with a zero, so 0x0a becomes "0a" and a successful result
     * is 32 characters. A null argument throws NullPointerException, which is not caught here.
     */
    public static String md5(String string) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(string.getBytes());
            StringBuffer result = new StringBuffer(64);
            for (int i = 0; i < bytes.length; i++) {
                int temp = bytes[i] & 0xff;
                if (temp < 0x10) result.append("0");
                result.append(Integer.toHexString(temp));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Reads the serial property by reflection on SystemProperties.get(String). It returns null if
     * reflection fails, and SystemProperties itself gives "" for an unset key.
     */
    private static String getDeviceSerial() {
        Class<?> clazz = null;
        String serial = null;
        try {
            clazz = Class.forName("android.os.SystemProperties");
            //得到get方法
            Method method = clazz.getMethod("get", String.class);
            //方法调用，传入属性名称，返回对应属性值
            serial = (String) method.invoke(clazz, "ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;

    }

    /**
     * Parses an APK file without installing it. A missing or unparsable file makes
     * getPackageArchiveInfo return null, the field access then throws, and the result stays "".
     * The result is null when the manifest has no version name.
     */
    public String getAppInfo(String apkPath, Context context) {
        String retStr = "";
        try {
            //apkPath为apk路径
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);

            String versionName = packageInfo.versionName;
            retStr = versionName;
        } catch (Throwable e) {
            Log.e("Utils", "[getAppInfo][Throwable]" + e);
        }
        return retStr;
    }

    /**
     * 根据手机的分辨率dip转成px
     */
    public static int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.75 is
        // 27.5 + 0.5, giving 28 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * @param context     上下文
     * @param packageName 应用包名
     * @return boolean
     */
    public boolean isAppInstalled(Context context, String packageName) {
        // Flags 0 requests no extra package details. NameNotFoundException for an absent package
        // leaves packageInfo null, so false is returned instead of an exception.
        PackageInfo packageInfo = null;
        try {
            packageInfo =
                    context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            // Ignore
        }

        return packageInfo != null;
    }

    /**
     * Checks the language of the configuration's primary locale. A null context or any error gives
     * false.
     */
    private boolean isZh(Context context) {
        if (context == null) {
            return false;
        }
        try {
            Locale locale = context.getResources().getConfiguration().locale;

            String language = locale.getLanguage();

            if (language.endsWith("zh")) {
                //中文
                return true;

            } else {
                return false;
            }
        } catch (Throwable r) {
            return false;
        }
    }

    /**
     * Calls the static SystemProperties.get(String) by reflection, passing the Class object as
     * receiver, which a static invocation ignores. It returns "" for an unset property but null
     * when reflection fails, so callers must handle null.
     */
    public static String getAndroidOsSystemProperties(String pro) {
        //通过使用java反射使用SystemProperties的get静态方法
        String ret;

        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", new Class<?>[]{String.class});
            Object[] params = new Object[1];
            params[0] = pro;
            ret = (String) get.invoke(SystemProperties, params);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return (null == ret) ? "" : ret;
    }


    /**
     * Runs cat on the wlan0 address file and joins every output line after trimming it. A missing
     * or unreadable file gives empty output and thus "". The finally block closes the reader
     * again, which is a no-op after the first close, closes the process streams, and destroys the
     * process so it does not linger.
     */
    public static String getMac() {
        String macSerial = "";
        Process pp = null;
        LineNumberReader input = null;
        try {
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);

            String line;
            while ((line = input.readLine()) != null) {
                macSerial += line.trim();
            }
            input.close();
        } catch (Throwable e) {
            Log.e("Utils", "[getMac][Throwable]" + e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (pp != null) {
                try {
                    pp.getOutputStream().close();
                    pp.getErrorStream().close();
                } catch (IOException ignored) {
                }
                pp.destroy();
            }
        }
        return macSerial;
    }
}
