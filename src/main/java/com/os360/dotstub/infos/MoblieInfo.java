/*
 * Collects device identifiers and build or system properties into two maps. One is data, the full
 * set; the other is bullMap, a smaller set under short keys. buildInfos reads most identifiers
 * first from the private preferences file "PEREFRENCE_MOBILE_INFO". When a stored value is empty
 * it falls back to a live lookup: telephony, secure settings, system properties or a sysfs file.
 * It fills both maps and then writes most of data back to the same preferences, so later calls
 * reuse the values first stored. The preferences and most lookups go through the context, which
 * the no-argument constructor leaves null.
 */
package com.os360.dotstub.infos;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.os360.dotstub.Utils;
import com.os360.dotstub.logger.log.Log;
import com.os360.dotstub.utils.Device;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class MoblieInfo extends BaseInfo {
    /**
     * MAP 中使用到的key
     */
    public static final String KEY_OSFLAG = "osFlag";
    public static final String KEY_IMSI = "imsi";
    public static final String KEY_M1 = "m1";
    public static final String KEY_M2 = "m2";
    public static final String KEY_IMEI = "imei";
    /**
     * KEY_IMEI_M2 and KEY_IMEI_MD5 hold the same strings as KEY_M2 and KEY_M1, so either name
     * reaches the same map entry and preference.
     */
    public static final String KEY_IMEI_M2 = "m2";
    public static final String KEY_IMEI_MD5 = "m1";
    public static final String KEY_PROJECT_ID = "projectid";
    public static final String KEY_MODEL = "model";
    public static final String KEY_BRAND = "brand";
    public static final String KEY_ANDROID_ID = "androidId";
    public static final String KEY_ANDROID_OS = "androidOS";
    public static final String KEY_CARRIER = "carrier";
    public static final String KEY_ANDROID_OS_VER = "androidOSVersion";
    public static final String KEY_CPB_VERSION = "cpbversion";
    public static final String KEY_IS_BROAD = "isbroad";
    public static final String KEY_CHANNEL = "chanel";
    public static final String KEY_ATTRS = "attrs";
    public static final String KEY_OSVCODE = "osvCode";
    public static final String KEY_OSVNAME = "osvName";
    public static final String KEY_SOLUTION = "solution";
    public static final String KEY_MAC_ADDRESS = "macAddress";
    public static final String KEY_ADID = "adid";
    public static final String KEY_SERIA_NO = "serialNo";
    public static final String KEY_CPUID = "cpuid";
    public static final String KEY_EMMCID = "emmcid";


    /**
     * Filled only by buildInfos, with a subset of the values in data under mostly short keys;
     * every value put into it is typed String, and any of them can be null.
     */
    private Map<String, Object> bullMap;

    public Map<String, Object> getBullMap() {
        return bullMap;
    }

    /**
     * 反作弊相关Key
     */
    public static final String KEY_Br = "br";
    public static final String KEY_Model = "md";
    public static final String KEY_OS = "os";
    public static final String KEY_OSV = "osv";

    public static final String KEY_Serialno = "serialno";
    public static final String KEY_Solution = "solution";

    private Context context;
    private static final String TAG = "MoblieInfo";


    public MoblieInfo() {
        // The capacities are only initial sizes; buildInfos puts 22 keys into data and 12 into
        // bullMap, and HashMap grows as needed.
        data = new HashMap<String, Object>(14);
        bullMap = new HashMap<String, Object>(12);
    }

    public MoblieInfo(Context context) {
        this();
        this.context = context;
    }

    /**
     * Order matters here: imei is settled before m1 because m1 is the MD5 of the final imei, and
     * the preferences are written last so the next call starts from this call's values.
     */
    @Override
    public void buildInfos() {

        Log.e("buildInfos", "build...");
        String imsi = "";

        String serialNo;
        String m1;
        String projectId;
        String model = Build.MODEL;
        String brand = Build.BRAND;
        String androidID;
        String androidOSVersion = Build.VERSION.RELEASE;
        String carrier;
        String m2 = "";
        String isBroad = "";
        String channelId = "";
        String attrs = "";
        String cpuId = "";
        String emmcId = "";
        String macAdress = "";

        //获取缓存
        SharedPreferences perference = context.getSharedPreferences("PEREFRENCE_MOBILE_INFO", Context.MODE_PRIVATE);
        // getImei returns a lowercase string or "", never null.
        String imei = getImei();

        //优化存储判断逻辑
        if (TextUtils.isEmpty(imei) || imei.equals("null") || imei.matches("[0]+")) {
            // Reached when the live IMEI is empty, the literal "null", or only zeros such as
            // "000000000000000"; the stored value replaces it and may itself be null.
            imei = perference.getString(KEY_IMEI, null);
        }
        // Unlike imei, m2 prefers the stored value and is computed through Utils.getM2 only when
        // that is empty or the literal "null".
        m2 = perference.getString(KEY_IMEI_M2, null);
        if (TextUtils.isEmpty(m2) || m2.equals("null")) {
            m2 = Utils.getM2(context);
        }

        // A null from preferences becomes "" so getMD5 always receives a real string.
        if (TextUtils.isEmpty(imei)) {
            imei = "";
        }
        // An empty imei still produces a 32-character hash here; getMD5 returns null only on
        // failure, which the next lines turn into "".
        m1 = getMD5(imei + "");

        //开始获取数据
        //IMSI/IMEL/IMEA
        m1 = !TextUtils.isEmpty(m1) ? m1 : "";
        m1 = m1.toLowerCase();

        //imsi
        imsi = perference.getString(KEY_IMSI, null);
        // From here on the stored value wins, and the live getter runs only when it is missing or
        // empty; for example, once an IMSI is stored, a different SIM's IMSI is not read by later
        // calls.
        if (TextUtils.isEmpty(imsi)) {
            imsi = getImsi();
        }

        //序列号
        serialNo = perference.getString(KEY_SERIA_NO, null);
        if (TextUtils.isEmpty(serialNo)) {
            serialNo = getSeriaNo();
        }

        //AndroidId
        androidID = perference.getString(KEY_ANDROID_ID, null);
        if (TextUtils.isEmpty(androidID)) {
            androidID = getAndroidId();
        }

        //项目编号
        projectId = getProjectId();

        //运营商
        carrier = getCarrier();

        //版本号
        String cpbversion = perference.getString(KEY_CPB_VERSION, null);
        // projectId and carrier above skip the preferences and are recomputed on every call,
        // though writeKeyToPrefernences still stores them.
        if (TextUtils.isEmpty(cpbversion)) {
            cpbversion = getCpbVersion();
        }
        isBroad = perference.getString(KEY_IS_BROAD, null);
        if (TextUtils.isEmpty(isBroad)) {
            isBroad = getIsBroad();
        }

        channelId = perference.getString(KEY_CHANNEL, null);
        if (TextUtils.isEmpty(channelId)) {
            channelId = getChannel();
        }

        attrs = perference.getString(KEY_ATTRS, null);
        if (TextUtils.isEmpty(attrs)) {
            attrs = getAttrs();
        }

        // writeKeyToPrefernences stores neither cpuid nor emmcid, so these two fall through to the
        // live getters unless the preferences already hold them.
        cpuId = perference.getString(KEY_CPUID, null);
        if (TextUtils.isEmpty(cpuId)) {
            cpuId = getCpuId();
        }
        emmcId = perference.getString(KEY_EMMCID, null);
        if (TextUtils.isEmpty(emmcId)) {
            emmcId = getEmmcId();
        }
        macAdress = perference.getString(KEY_MAC_ADDRESS, null);
        if (TextUtils.isEmpty(macAdress)) {
            macAdress = getMacAdress();
        }

        String osspecial = perference.getString(KEY_OSFLAG, null);
        if (TextUtils.isEmpty(osspecial)) {
            getOSSpecialVersion();
        }


        //移动设备关键字段 主关键码
        data.put(KEY_M2, m2);
        //设备号
        data.put(KEY_IMEI, imei);
        //sim卡号码
        data.put(KEY_IMSI, imsi);
        data.put(KEY_M1, m1);
        data.put(KEY_SERIA_NO, serialNo);
        data.put(KEY_ANDROID_ID, androidID);
        //移动设备状态信息
        data.put(KEY_MODEL, model);

        // Stored as a boxed Integer, while osvCode below holds the same number as a String;
        // writeKeyToPrefernences casts this entry to Integer and relies on that type.
        data.put(KEY_ANDROID_OS, Build.VERSION.SDK_INT);
        data.put(KEY_ANDROID_OS_VER, androidOSVersion);
        data.put(KEY_PROJECT_ID, projectId);
        data.put(KEY_BRAND, brand);
        data.put(KEY_CARRIER, carrier);
        data.put(KEY_CPB_VERSION, cpbversion);
        //海外标志
        data.put(KEY_IS_BROAD, isBroad);
        //渠道号
        data.put(KEY_CHANNEL, channelId);
        //属性
        data.put(KEY_ATTRS, attrs);

        data.put(KEY_CPUID, cpuId);
        data.put(KEY_EMMCID, emmcId);

        data.put(KEY_OSVCODE, Build.VERSION.SDK_INT + "");
        data.put(KEY_OSVNAME, Build.VERSION.RELEASE);

        // The solution entry holds Build.MANUFACTURER, not a property read.
        data.put(KEY_SOLUTION, Build.MANUFACTURER);
        data.put(KEY_MAC_ADDRESS, macAdress);


        bullMap.put(KEY_IMEI, imei);
        bullMap.put(KEY_M1, m1);
        bullMap.put(KEY_Serialno, serialNo);
        bullMap.put(KEY_Model, Build.MODEL);
        bullMap.put(KEY_OS, Build.VERSION.SDK_INT + "");
        bullMap.put(KEY_OSV, Build.VERSION.RELEASE);
        bullMap.put(KEY_Br, Build.BRAND);
        bullMap.put(KEY_Solution, Build.MANUFACTURER);
        bullMap.put(KEY_CARRIER, carrier);
        bullMap.put(KEY_CHANNEL, channelId);
        // The same Android ID is keyed "adid" here and "androidId" in data.
        bullMap.put(KEY_ADID, androidID);
        bullMap.put(KEY_M2, m2);

        Log.e("buildInfos", getData().toString());

        // Persisting runs after both maps are filled, so a failed write never leaves the maps
        // half-built.
        writeKeyToPrefernences(perference);
    }

    /**
     * Copies 17 entries of data into the preferences that buildInfos read. Every put happens
     * before commit, so any Throwable from a cast or from unboxing stops the whole write, and
     * nothing is saved; the failure is only logged.
     */
    private void writeKeyToPrefernences(SharedPreferences p) {
        try {
            SharedPreferences.Editor editor = p.edit();
            editor.putString(KEY_M2, (String) data.get(KEY_M2));
            editor.putString(KEY_IMEI, (String) data.get(KEY_IMEI));
            editor.putString(KEY_M1, (String) data.get(KEY_M1));
            editor.putString(KEY_IMSI, (String) data.get(KEY_IMSI));
            editor.putString(KEY_SERIA_NO, (String) data.get(KEY_SERIA_NO));
            editor.putString(KEY_ANDROID_ID, (String) data.get(KEY_ANDROID_ID));
            editor.putString(KEY_MODEL, (String) data.get(KEY_MODEL));
            // Before buildInfos has run, this entry is absent, so unboxing the null throws and
            // lands in the catch below.
            editor.putInt(KEY_ANDROID_OS, (Integer) data.get(KEY_ANDROID_OS));
            editor.putString(KEY_ANDROID_OS_VER, (String) data.get(KEY_ANDROID_OS_VER));

            editor.putString(KEY_BRAND, (String) data.get(KEY_BRAND));
            editor.putString(KEY_CARRIER, (String) data.get(KEY_CARRIER));
            editor.putString(KEY_PROJECT_ID, (String) data.get(KEY_PROJECT_ID));
            editor.putString(KEY_CPB_VERSION, (String) data.get(KEY_CPB_VERSION));
            //海外标志
            editor.putString(KEY_IS_BROAD, (String) data.get(KEY_IS_BROAD));
            //渠道号
            editor.putString(KEY_CHANNEL, (String) data.get(KEY_CHANNEL));
            //属性
            editor.putString(KEY_ATTRS, (String) data.get(KEY_ATTRS));

            editor.putString(KEY_MAC_ADDRESS, (String) data.get(KEY_MAC_ADDRESS));

            // commit writes synchronously and returns a success flag, which is not checked.
            editor.commit();
        } catch (Throwable t) {
            Log.e("MoblieInfo", "[writeKeyToPrefernences][" + "Throwable]" + t);
        }
    }

    /**
     * 计算字符串的MD5（小写十六进制）
     */
    private String getMD5(String str) {

        MessageDigest instance;
        StringBuilder hexString = null;
        try {
            instance = MessageDigest.getInstance("MD5");
            byte[] bytes = instance.digest(str.getBytes("UTF-8"));
            // Each byte becomes two hex digits: b2 & 255 turns a signed byte such as -1 into 255
            // ("ff"), and values under 16 get a leading zero, so 10 becomes "0a"; a 16-byte MD5
            // digest therefore gives 32 lowercase characters.
            hexString = new StringBuilder(bytes.length * 2);
            for (byte b2 : bytes) {
                int i2 = b2 & 255;
                if (i2 < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(i2));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        } catch (Throwable t) {
        }
        // hexString is still null only when an exception occurred before the builder was created;
        // buildInfos maps that null to "".
        if (hexString == null) {
            return null;
        }
        return hexString.toString();

    }

    /**
     * imsi
     */
    private String getImsi() {
        // Any Throwable from the service lookup or getSubscriberId, such as a SecurityException
        // without phone-state permission, gives ""; a null returned by getSubscriberId is passed
        // through unchanged.
        String imsi = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = telephonyManager.getSubscriberId();
        } catch (Throwable e) {
            Log.e(TAG, "get IMEI failed(Throwable): " + e.getMessage());
            imsi = "";
        }
        return imsi;
    }

    /**
     * imei
     */
    private String getImei() {
        String imei = "";
        imei = Device.getIMEI(context);
        // Null or empty becomes "", and the result is lowercased, which the all-zero and "null"
        // checks in buildInfos then see.
        imei = !TextUtils.isEmpty(imei) ? imei : "";
        return imei.toLowerCase();
    }

    /**
     * 序列号
     *
     * @return
     */
    private String getSeriaNo() {
        String serialNo = "";
        serialNo = Build.SERIAL;
        // Build.SERIAL is tried first; the boot serial property is read only when it is empty.
        if (TextUtils.isEmpty(serialNo)) {
            serialNo = getAndroidOsSystemProperties("ro.boot.serialno");
        }
        serialNo = !TextUtils.isEmpty(serialNo) ? serialNo : "";
        return serialNo.toLowerCase();
    }

    /**
     * 获取Android ID
     *
     * @return
     */
    private String getAndroidId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        id = !TextUtils.isEmpty(id) ? id : "";
        return id.toLowerCase();
    }

    /**
     * 获取项目 ID  ro.qiku.version.release
     *
     * @return
     */
    private String getProjectId() {
        String ver = "";
        // The release property is read twice, once to test it and once to use it; when its length
        // is zero the incremental build property is used instead.
        if (getAndroidOsSystemProperties("ro.qiku.version.release").length() == 0) {
            ver = getAndroidOsSystemProperties("ro.build.version.incremental");
        } else {
            ver = getAndroidOsSystemProperties("ro.qiku.version.release");
        }
        if (!TextUtils.isEmpty(ver)) {//防止项目ID为null
            // Keeps only the text after the last dot, so "A.B.123" becomes "123"; a value with no
            // dot is kept whole because lastIndexOf gives -1 and substring(0) returns everything.
            ver = ver.substring(ver.lastIndexOf(".") + 1);
        } else {
            ver = Build.MANUFACTURER;
        }
        return ver;
    }

    /**
     * 海外标志
     */
    private String getIsBroad() {
        String is = "";
        is = getAndroidOsSystemProperties("persist.qiku.operators.isabroad");
        is = !TextUtils.isEmpty(is) ? is : "";
        return is;
    }

    /**
     * 获取渠道号
     *
     * @return
     */
    private String getChannel() {
        String channel = "";
        channel = getAndroidOsSystemProperties("ro.vendor.channel.number");
        // Unlike the other property getters, which default to "", an empty channel becomes "-1".
        channel = !TextUtils.isEmpty(channel) ? channel : "-1";
        return channel;
    }


    /**
     * 属性
     */
    private String getAttrs() {
        String attrs = "";
        attrs = getAndroidOsSystemProperties("persist.qiku.cmcc.mode");
        attrs = !TextUtils.isEmpty(attrs) ? attrs : "";
        return attrs;
    }

    /**
     * 获取 运营商
     *
     * @return
     */
    private String getCarrier() {
        String carrier = "";
        //1 .先从系统属性获取
        carrier = getAndroidOsSystemProperties("persist.qiku.operators.mode");
        // "0" and "1" both give "0"; "2", "3" and "4" each map to a fixed five-digit string; any
        // other value, or an empty property, also gives "0", so the result is never empty.
        if (!TextUtils.isEmpty(carrier)) {
            if (carrier.equals("0") || carrier.equals("1")) {
                return "0";
            } else if (carrier.equals("2")) {
                return "46003";
            } else if (carrier.equals("3")) {
                return "46000";
            } else if (carrier.equals("4")) {
                return "46001";
            } else {
                //属性可能返回的是其他的运营商
                //先默认给一个0吧
                return "0";
            }
        } else {
            //返回为空
            return "0";
        }
    }

    /**
     * 读取360 cpb version
     */
    private String getCpbVersion() {
        String cpbversion = "";
        // This uses the same two properties as getProjectId but keeps the full string, so
        // "A.B.123" stays whole here.
        cpbversion = getAndroidOsSystemProperties("ro.qiku.version.release");
        if (TextUtils.isEmpty(cpbversion)) {
            cpbversion = getAndroidOsSystemProperties("ro.build.version.incremental");
        }
        cpbversion = !TextUtils.isEmpty(cpbversion) ? cpbversion : "";
        return cpbversion;
    }

    /**
     * cpuId
     *
     * @return
     */
    public String getCpuId() {
        String cpuId = "";
        cpuId = getAndroidOsSystemProperties("ro.boot.cpuid");
        cpuId = !TextUtils.isEmpty(cpuId) ? cpuId : "";
        return cpuId;
    }

    /**
     * emmcId
     *
     * @return
     */
    public String getEmmcId() {
        String value = "";
        // readFile returns null for a missing or unreadable file, so emmcid can be null where most
        // other fields default to "".
        value = readFile("/sys/block/mmcblk0/device/cid");
        return value;
    }

    public String getOSSpecialVersion() {
        getAndroidOsSystemProperties("ro.config.low_ram");
        getAndroidOsSystemProperties("persist.qiku.perf_opt");
        // The returned value is the same file read as getEmmcId; the two property reads before it
        // do not feed into the result.
        return readFile("/sys/block/mmcblk0/device/cid");
    }

    /**
     * 读取文件内容（去掉首尾空白），失败时返回null
     *
     * @param filePath
     */
    private String readFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        FileInputStream fileInputStream = null;
        String value = null;
        try {
            File f = new File(filePath);
            if (!f.exists()) {
                return null;
            }
            fileInputStream = new FileInputStream(f);

            // The file is read in 1024-byte chunks until read returns -1, so contents of any
            // length are collected before being decoded as UTF-8 and trimmed.
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int nLengthRead = fileInputStream.read(buffer);
                if (-1 == nLengthRead) {
                    break;
                }
                output.write(buffer, 0, nLengthRead);
            }

            // 这里可以读取的是文本内容.如果是cpu信息,可以考虑做一次正则的解析,提取出信息
            String info = output.toString("UTF-8");
            value = info.trim();

        } catch (Throwable t) {
            // The stream is closed here because any exception skips the normal close at the end of
            // the method.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                }
            }
            return null;
        }
        try {
            // The stream is non-null here, because every path that did not open it has already
            // returned.
            fileInputStream.close();
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * mac地址
     *
     * @return
     */
    public String getMacAdress() {
        String mac = "";
        try {
            // Any Throwable from Utils.getMac is logged and gives "".
            mac = Utils.getMac();
        } catch (Throwable e) {
            Log.e(TAG, "get mac address failed(Throwable)", e);
            mac = "";
        }
        return mac;
    }
}
