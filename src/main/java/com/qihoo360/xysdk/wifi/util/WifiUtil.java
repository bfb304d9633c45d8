/*
 * Collects the Wi-Fi, hotspot and mobile-data helpers together with the integer event, state and
 * error codes passed around the rest of the code. createWifiInfo builds a WifiConfiguration for
 * either joining a network or creating a hotspot, and on devices that isHTCPhone matches it then
 * copies the finished SSID, BSSID and key into a vendor profile object through reflection. Those
 * copy helpers read fields that createWifiInfo has already set, so they must run after those
 * fields are filled. getLocalIpAddress finds this device's IPv4 address on a few named interfaces,
 * and getPreIPByPhoneType turns that address into a subnet prefix or "DHCP". The static block
 * fills the shared state map and channel table once at class load, and nothing shown here changes
 * them afterwards.
 */
package com.qihoo360.xysdk.wifi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.qihoo360.qikulog.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;

public final class WifiUtil {
    /**
     * Coarse hotspot state that StatusArray maps raw state codes onto; the failed codes map to
     * UNKNOWN, and no code maps to any other value by default.
     */
    public enum WifiApStatus { DISABLING, DISABLED, ENABLING, ENABLED, UNKNOWN }
    // The hotspot network's address prefix; the property points it elsewhere (e.g. "127.0.0.") in runs and tests.
    // Read at each use, so a test that sets the property gets it whatever loaded this class before.
    public static String apIpPrefix() {
        return System.getProperty("xysdk.ap.prefix", "192.168.43.");
    }
    // The Wi-Fi Direct group's address prefix, pointed elsewhere the same way by "xysdk.direct.prefix".
    public static String directIpPrefix() {
        return System.getProperty("xysdk.direct.prefix", "192.168.49.");
    }
    // This end's own address when two ends run on one machine (the property "xysdk.local.ip"), else null.
    public static String localIp() {
        String local = System.getProperty("xysdk.local.ip");
        return local == null || local.isEmpty() ? null : local;
    }
    private static final String TAG = "WifiUtil";

    /**
     * Values for createWifiInfo's type argument. Only WIFI_CONNECT is compared there, so "ap" and
     * any other string build a hotspot configuration.
     */
    public static final String WIFI_AP_CREATE = "ap";
    public static final String WIFI_CONNECT = "wt";

    public static final long DEFAULT_AP_SEARCH_TIME_SPAN = 1 * 1000l;
    public static final long WIFI_ENABLE_WAIT_TIMEOUT = 3 * 1000l;
    public static final long TASK_STATE_TIME_OUT = 10 * 1000l;

    public static final int OPEN_WIFI_AP_TIMEOUT = 15 * 1000;
    public static final int CLOSE_WIFI_AP_TIMEOUT = 5 * 1000;
    public static final int VALIDATE_WIFI_CONNECTION_TIMEOUT = 30 * 1000;

    public static final int SEARCH_STATE_RETRY_TIMES = 3;

    //硬件不支持
    public static final int AP_SOURPPORT_ERROR_HARDWARE_MISSING = 1;
    //SDK版本比较低
    public static final int AP_SOURPPORT_ERROR_SDK_VERSION = 0;
    //版本支持
    public static final int AP_SOURPPORT_OK = 2;

    /**
     * Event codes for the hotspot and its service. This class only declares them, so a value
     * matters only to the code that compares against it.
     */
    public static final int HTTP_AP_STARTING = 1024;
    public static final int HTTP_AP_START_OK = 1025;
    public static final int HTTP_AP_START_FAILED = 1026;
    public static final int HTTP_AP_STOP_OK = 1027;
    public static final int HTTP_AP_STOP_FAILED = 1028;
    public static final int HTTP_SERVICE_START_OK = 1029;
    public static final int HTTP_SERVICE_START_FAILED = 1030;
    public static final int HTTP_SERVICE_STOP_OK = 1031;
    public static final int HTTP_SERVICE_STOP_FAILED = 1032;

    public static final int SEARCH_STARTING = 769;
    public static final int SEARCH_OK = 770;
    public static final int SEARCH_NEW_SCAN_RESULT = 771;
    public static final int SEARCH_FAILED = 772;
    public static final int SEARCH_STOP_STARTING = 773;
    public static final int SEARCH_STOP_OK = 774;
    public static final int SEARCH_STOP_FAILED = 775;
    public static final int SEARCH_STOP_ABNORMAL = 776;

    public static final int RECEIVER_AP_DISABLE = 256;
    public static final int RECEIVER_WIFI_DISABLE = 257;

    public static final int CONNECT_STARTING = 258;
    public static final int CONNECT_OK = 259;
    public static final int CONNECT_FAILED = 260;

    public static final int DISCONNECT_STARTING = 262;
    public static final int DISCONNECT_OK = 263;
    public static final int DISCONNECT_FAILED = 264;

    public static final int CONNECT_SERVICE_STARTING = 266;
    public static final int CONNECT_SERVICE_OK = 267;
    public static final int CONNECT_SERVICE_FAILED = 268;

    public static final int DISCONNECT_SERVICE_STARTING = 270;
    public static final int DISCONNECT_SERVICE_OK = 271;
    public static final int DISCONNECT_SERVICE_FAILED = 272;

    public static final int DISCONNECT_BY_SERVER = 513;
    public static final int DISCONNECT_BY_LOCAL = 514;
    public static final int DISCONNECT_BY_EXCEPTION = 515;
    public static final int DISCONNECT_BY_ABNORMAL = 516;
    public static final int TASK_PROCESSOR_STOP = 0;

    public static final int NIO_SERVER_START_OK = 4097;
    public static final int NIO_SERVER_START_FAILED = 4098;
    public static final int NIO_PROCESSOR_SERVER_STOP_FAILED = 131072;
    public static final int NIO_CLIENT_EXIT = 4099;
    public static final int NIO_REGISTER_NEW_CLIENT_OK = 4100;
    public static final int NIO_REGISTER_OK = 4101;
    public static final int NIO_REGISTER_FAILED = 4102;
    public static final int NIO_REQUEST_SEND_FILE = 4103;
    public static final int NIO_PREPARE_SEND_FILE = 4104;
    public static final int NIO_BEGIN_SEND_FILE = 4105;
    public static final int NIO_SEND_FILE_OK = 4113;
    public static final int NIO_SEND_FILE_FAILED = 4114;
    public static final int NIO_SEND_FILE_CANCEL_OK = 4115;
    public static final int NIO_ALL_SEND_FILE_CANCEL_OK = 4116;
    public static final int NIO_UPDATE_FILE_SENDING_PROGRESS = 4112;
    public static final int NIO_RECEIVE_TEXT_MESSAGE = 65536;
    public static final int NIO_RECEIVE_BYTE_MESSAGE = 65537;
    public static final int NIO_PROCESSOR_CLIENT_STOP_FAILED = 131073;
    public static final int NIO_DISCONNECT_BY_REMOTE = 65792;
    public static final int NIO_DISCONNECT_BY_LOCAL = 65793;
    public static final int NIO_DISCONNECT_BY_EXCEPTION = 65794;
    public static final int NIO_MESSAGE_SEND_FAILED = 256;
    public static final int NIO_RECEIVE_FILE_LIST = 4117;
    public static final int NIO_RECEIVE_FILE_OK = 4130;
    public static final int NIO_RECEIVE_FILE_FAILED = 4131;
    public static final int NIO_BEGIN_RECEIVE_FILE = 4128;
    public static final int NIO_PREPARE_RECEIVE_FILE = 4121;
    public static final int NIO_UPDATE_FILE_RECEIVEING_PROGRESS = 4129;
    public static final int NIO_RECEIVE_FILE_THUMBNAIL = 4118;
    public static final int NIO_REQUEST_FILE_NOT_FOUND = 4119;
    public static final int NIO_REQUEST_FILE_INVALID = 4120;
    public static final int NIO_RECEIVE_FILE_CANCEL_OK = 4132;
    public static final int NIO_ALL_RECEIVE_FILE_CANCEL_OK = 4133;
    public static final int NIO_ALL_SEND_FILE_CANCEL = 4134;
    public static final int NIO_ALL_FILE_TRANSFER_END = 4135;
    public static final int NIO_FILE_DISCONNECT_BY_LOCAL = 65809;
    public static final int NIO_FILE_DISCONNECT_BY_REMOTE = 65808;
    public static final int NIO_FILE_DISCONNECT_BY_EXCEPTION = 65810;

    public static final int PHONE_NORMAL = 1;
    public static final int PHONE_HTC = 2;
    public static final int PHONE_HTC_SDK23 = 3;

    //ap状态
    /**
     * create ap starting
     */
    public static final int AP_CREATE_STARTING = 1;
    /**
     * create ap ok
     */
    public static final int AP_CREATE_OK = 2;
    /**
     * ap create failed
     */
    public static final int AP_CREATE_FAILED = 3;
    /**
     * ap stop starting
     */
    public static final int AP_STOP_STARTING = 4;
    /**
     * stop ap ok
     */
    public static final int AP_STOP_OK = 5;
    /**
     * Abnormal termination of ap
     */
    public static final int AP_STOP_ABNORMAL = 6;
    /**
     * ap stop failed
     */
    public static final int AP_STOP_FAILED = 7;

    //ap状态
    public static final int WIFI_AP_STATE_ENABLED = 3;
    /**
     * Raw hotspot state codes come in two sets, 0–4 here and 10–14 under the _VER4 names, each one
     * offset by 10. StatusArray folds both sets onto WifiApStatus, so a lookup works whichever set
     * a device reports.
     */
    public static final int WIFI_AP_STATE_ENABLING = 2;
    public static final int WIFI_AP_STATE_DISABLED = 1;
    public static final int WIFI_AP_STATE_DISABLING = 0;
    public static final int WIFI_AP_STATE_FAILED = 4;
    public static final int WIFI_AP_STATE_ENABLED_VER4 = 13;
    public static final int WIFI_AP_STATE_ENABLING_VER4 = 12;
    public static final int WIFI_AP_STATE_DISABLED_VER4 = 11;
    public static final int WIFI_AP_STATE_DISABLING_VER4 = 10;
    public static final int WIFI_AP_STATE_FAILED_VER4 = 14;
    public static final int WIFI_DISCONNECT_COMPLETE = 5;

    //SDK版本支持
    public static final int MIN_SOURPPORT_SDK = 8;

    /**
     * Security types for createWifiInfo's secret_type. TYPE_P2P is handled like WPA only when
     * joining a network, and TYPE_A8 has no branch of its own, so it ends in the open-network else
     * branch on both paths.
     */
    public static final int TYPE_A8 = 21;
    public static final int TYPE_P2P = 20;
    public static final int TYPE_WPA = 19;
    public static final int TYPE_WEP = 18;
    public static final int TYPE_NO_PASSWD = 17;

    //WiFi状态
    public static final SparseArray<WifiApStatus> StatusArray = new SparseArray<>();
    /**
     * The list index is the 2.4 GHz channel number and the value is that channel's centre
     * frequency in MHz. Index 0 holds 0 as a filler so that channel 1 sits at index 1.
     */
    private static final ArrayList<Integer> channelsFrequency;

    public static final int DIRECT_CREATE_OK = 1537;
    public static final int DIRECT_CREATE_FAILED = 1538;
    public static final int DIRECT_STOP_OK = 1539;
    public static final int DIRECT_STOP_FAILED = 1540;


    static {
        // Each state is put under both its plain and its _VER4 code. A code that is not put here,
        // for example 5, gets null back from SparseArray.get.
        StatusArray.put(WIFI_AP_STATE_DISABLING, WifiApStatus.DISABLING);
        StatusArray.put(WIFI_AP_STATE_DISABLING_VER4, WifiApStatus.DISABLING);
        StatusArray.put(WIFI_AP_STATE_DISABLED, WifiApStatus.DISABLED);
        StatusArray.put(WIFI_AP_STATE_DISABLED_VER4, WifiApStatus.DISABLED);
        StatusArray.put(WIFI_AP_STATE_ENABLING, WifiApStatus.ENABLING);
        StatusArray.put(WIFI_AP_STATE_ENABLING_VER4, WifiApStatus.ENABLING);
        StatusArray.put(WIFI_AP_STATE_ENABLED, WifiApStatus.ENABLED);
        StatusArray.put(WIFI_AP_STATE_ENABLED_VER4, WifiApStatus.ENABLED);
        StatusArray.put(WIFI_AP_STATE_FAILED, WifiApStatus.UNKNOWN);
        StatusArray.put(WIFI_AP_STATE_FAILED_VER4, WifiApStatus.UNKNOWN);

        // Channels 1–13 step up by 5 MHz from 2412, and channel 14 jumps to 2484, giving 15
        // entries for indices 0–14.
        channelsFrequency = new ArrayList<>(Arrays.asList(0, 2412, 2417, 2422, 2427, 2432, 2437, 2442, 2447, 2452,
                2457, 2462 ,2467, 2472, 2484));
    }

    public static String ipLongToString(final long ip) {
        try {
            byte[] bytes = new byte[4];
            bytes[0] = (byte) (0xff & ip);
            bytes[1] = (byte) ((0xff00 & ip) >> 8);
            bytes[2] = (byte) ((0xff0000 & ip) >> 16);
            // The int literal 0xff000000 is negative, so it widens to a long with every upper bit
            // set, and the mask keeps any bits above 32 as well. The byte cast after the shift
            // drops them and leaves only bits 24–31.
            bytes[3] = (byte) ((0xff000000 & ip) >> 24);
            return Inet4Address.getByAddress(bytes).getHostAddress();
        } catch (Exception ex) {
            // Any failure here yields an empty string, not null.
            return "";
        }
    }

    /**
     * Builds a configuration in one of two ways. When type is WIFI_CONNECT it builds one for
     * joining a network, with the SSID and keys quoted. For any other type it builds one for this
     * device's own hotspot, with the values bare. secret_type then picks the security settings,
     * and on isHTCPhone devices the hotspot path also fills the vendor profile.
     */
    public static WifiConfiguration createWifiInfo(String SSID, String passkey, int secret_type,
                                            String type, boolean is_5G) {
        WifiConfiguration config = new WifiConfiguration();
        // The passkey is written to the log only as a fixed mask, while the SSID, secret type and
        // type appear in full.
        Log.e("-- new interface", "SSID: " + SSID + " - passkey: "
                + "******" + " - secretType: " + secret_type + " - type: " + type);
        // Every bit set is emptied first, so only the bits a branch sets below end up in the
        // result.
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        // type is dereferenced here, so a null type throws a NullPointerException before any
        // branch runs.
        if (type.equals(WIFI_CONNECT)) {
            // WifiConfiguration takes an ASCII SSID wrapped in double quotes, so "MyAP" is stored
            // as "\"MyAP\"" on the joining path.
            config.SSID = "\"" + SSID + "\"";
            if (secret_type == TYPE_NO_PASSWD) {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            } else if (secret_type == TYPE_WEP) {
                config.priority = 199;
                // An ASCII WEP key is quoted here for the same reason as the SSID.
                config.wepKeys[0] = "\"" + passkey + "\"";
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                config.allowedGroupCiphers.set(
                        WifiConfiguration.GroupCipher.CCMP);
                config.allowedGroupCiphers.set(
                        WifiConfiguration.GroupCipher.TKIP);
                config.allowedGroupCiphers.set(
                        WifiConfiguration.GroupCipher.WEP40);
                config.allowedGroupCiphers.set(
                        WifiConfiguration.GroupCipher.WEP104);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            } else if (secret_type == TYPE_WPA || secret_type == TYPE_P2P) {
                // The WPA passphrase is quoted the same way. TYPE_P2P shares this branch, so it
                // joins as WPA-PSK.
                config.preSharedKey = "\"" + passkey + "\"";
                config.priority = 199;
                config.status = WifiConfiguration.Status.ENABLED;
                config.allowedGroupCiphers.set(
                        WifiConfiguration.GroupCipher.CCMP);
                config.allowedGroupCiphers.set(
                        WifiConfiguration.GroupCipher.TKIP);
                config.allowedPairwiseCiphers.set(
                        WifiConfiguration.PairwiseCipher.TKIP);
                config.allowedPairwiseCiphers.set(
                        WifiConfiguration.PairwiseCipher.CCMP);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            } else {
                // Any secret_type not handled above, TYPE_A8 included, joins as an open network.
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            }
        } else {
            // The hotspot path stores the SSID and every key unquoted.
            config.SSID = SSID;
            if (secret_type == TYPE_NO_PASSWD) {
                config.wepKeys[0] = "";
                config.allowedKeyManagement
                        .set(WifiConfiguration.KeyMgmt.NONE);
                config.wepTxKeyIndex = 0;
                // Band and channel are set only for open hotspots. getField finds public fields
                // only, so on a platform without apBand or apChannel the exception is logged and
                // the configuration is returned without those settings.
                if (is_5G) {
                    try {
                        Field apBand = config.getClass().getField("apBand");
                        apBand.setAccessible(true);
                        int value = 1;
                        apBand.setInt(config, value);
                        Field apChannel = config.getClass().getField("apChannel");
                        apChannel.setAccessible(true);
                        value = 165;
                        apChannel.setInt(config, value);
                    }catch (Exception e) {
                        Log.e(TAG,"5G热点配置失败"+e);
                    }
                } else {
                    try {
                        Field apBand = config.getClass().getField("apBand");
                        apBand.setAccessible(true);
                        int value = 0;
                        apBand.setInt(config, value);
                        Field apChannel = config.getClass().getField("apChannel");
                        apChannel.setAccessible(true);
                        value = 6;
                        apChannel.setInt(config, value);
                    }catch (Exception e) {
                        Log.e(TAG,"5G热点配置失败"+e);
                    }
                }

                // This copy reads config.SSID and config.BSSID, which are already set by this
                // point. Reflection failures are logged, and the configuration is still returned.
                if (isHTCPhone()) {
                    try {
                        configHtcWithOutSharekey(config);
                    } catch (SecurityException e) {
                        Log.e(TAG, android.util.Log.getStackTraceString(e));
                    } catch (NoSuchFieldException e) {
                        Log.e(TAG, android.util.Log.getStackTraceString(e));
                    } catch (IllegalArgumentException e) {
                        Log.e(TAG, android.util.Log.getStackTraceString(e));
                    } catch (IllegalAccessException e) {
                        Log.e(TAG, android.util.Log.getStackTraceString(e));
                    }
                }
            } else if (secret_type == TYPE_WEP) {
                config.wepKeys[0] = passkey;
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            } else if (secret_type == TYPE_WPA) {
                config.preSharedKey = passkey;
                config.status = WifiConfiguration.Status.ENABLED;
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                // The WPA protocol bit is set only on the hotspot path; the joining path leaves
                // allowedProtocols empty.
                config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

                // configHtcWithKey copies preSharedKey into the vendor profile, so it has to stay
                // after the passkey is assigned above.
                if (isHTCPhone()) {
                    try {
                        configHtcWithKey(config);
                    } catch (SecurityException e) {
                        Log.e(TAG, android.util.Log.getStackTraceString(e));
                    } catch (NoSuchFieldException e) {
                        Log.e(TAG, android.util.Log.getStackTraceString(e));
                    } catch (IllegalArgumentException e) {
                        Log.e(TAG, android.util.Log.getStackTraceString(e));
                    } catch (IllegalAccessException e) {
                        Log.e(TAG, android.util.Log.getStackTraceString(e));
                    }
                }
            } else {
                // TYPE_P2P, TYPE_A8 and unknown types create an open hotspot here, without the
                // band and channel settings that the TYPE_NO_PASSWD branch applies.
                config.wepKeys[0] = "";
                config.allowedKeyManagement
                        .set(WifiConfiguration.KeyMgmt.NONE);
                config.wepTxKeyIndex = 0;

                if (isHTCPhone()) {
                    try {
                        configHtcWithOutSharekey(config);
                    } catch (SecurityException e) {
                        Log.e(TAG, android.util.Log.getStackTraceString(e));
                    } catch (NoSuchFieldException e) {
                        Log.e(TAG, android.util.Log.getStackTraceString(e));
                    } catch (IllegalArgumentException e) {
                        Log.e(TAG, android.util.Log.getStackTraceString(e));
                    } catch (IllegalAccessException e) {
                        Log.e(TAG, android.util.Log.getStackTraceString(e));
                    }
                }
            }
        }
        return config;
    }

    /**
     * Returns false when either name is null. Otherwise it compares the names with every double
     * quote removed, including quotes in the middle, so "\"MyAP\"" equals "MyAP", and "My\"AP"
     * equals "MyAP" as well.
     */
    public static boolean isEqualsSSID(String strWifiSSID, String strSSID) {
        if (strWifiSSID != null && strSSID != null) {
            // 有的ssid名字前后有"，需要筛去
            strWifiSSID = strWifiSSID.replaceAll("\"", "");
            strSSID = strSSID.replaceAll("\"", "");
            return strWifiSSID.equals(strSSID);
        } else {
            return false;
        }
    }

    /**
     * Matches when Build.MODEL or Build.MANUFACTURER contains the exact upper-case text "HTC". The
     * test is case-sensitive.
     */
    public static boolean isHTCPhone() {
        return Build.MODEL.contains("HTC") || Build.MANUFACTURER.contains("HTC");
    }

    /**
     * Writes config's SSID and BSSID, the secure type "wpa2-psk", its preSharedKey and dhcpEnable
     * 1 into the profile object held by a hidden WifiConfiguration field.
     */
    public static void configHtcWithKey(WifiConfiguration wifiapConfig)
            throws SecurityException, NoSuchFieldException,
            IllegalArgumentException, IllegalAccessException {
        // The repeated device check makes this method do nothing on other devices, even when it is
        // called directly.
        if (isHTCPhone()) {
            Field wifiApProfileField = null;
            try {
                // The name of the hidden profile field depends on the platform level: one name
                // from Android M onward and another before it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    wifiApProfileField = WifiConfiguration.class
                            .getDeclaredField("mHtcHotspotProfile");
                } else {
                    wifiApProfileField = WifiConfiguration.class
                            .getDeclaredField("mWifiApProfile");
                }
                if (wifiApProfileField != null) {
                    wifiApProfileField.setAccessible(true);
                    // Works on the profile object that the configuration already holds. When that
                    // object is null, nothing is written.
                    Object htcWifiApProfile = wifiApProfileField
                            .get(wifiapConfig);
                    wifiApProfileField.setAccessible(false);

                    if (htcWifiApProfile != null) {
                        Field ssid = htcWifiApProfile.getClass()
                                .getDeclaredField("SSID");
                        ssid.setAccessible(true);
                        ssid.set(htcWifiApProfile, wifiapConfig.SSID);
                        ssid.setAccessible(false);

                        Field bssid = htcWifiApProfile.getClass()
                                .getDeclaredField("BSSID");
                        bssid.setAccessible(true);
                        bssid.set(htcWifiApProfile, wifiapConfig.BSSID);
                        bssid.setAccessible(false);

                        Field secureType = htcWifiApProfile.getClass()
                                .getDeclaredField("secureType");
                        secureType.setAccessible(true);
                        secureType.set(htcWifiApProfile, "wpa2-psk");// open,wpa2-psk
                        secureType.setAccessible(false);

                        Field psk = htcWifiApProfile.getClass()
                                .getDeclaredField("key");
                        psk.setAccessible(true);
                        psk.set(htcWifiApProfile, wifiapConfig.preSharedKey);
                        psk.setAccessible(false);

                        Field dhcpEnable = htcWifiApProfile.getClass()
                                .getDeclaredField("dhcpEnable");
                        dhcpEnable.setAccessible(true);
                        dhcpEnable.setInt(htcWifiApProfile, 1);// 0,1
                        dhcpEnable.setAccessible(false);
                    }
                }
            } catch (Exception e) {
                // Every exception inside is caught and logged here, so no exception leaves this
                // body. A failure partway through leaves the fields written before it in place.
                Log.e(TAG, android.util.Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Does the same copy as configHtcWithKey but writes no key, sets dhcpEnable to 1, and sets the
     * secure type to "open".
     */
    public static void configHtcWithOutSharekey(WifiConfiguration wifiapConfig)
            throws SecurityException, NoSuchFieldException,
            IllegalArgumentException, IllegalAccessException {
        // Any exception in this block is swallowed with no log, so the caller cannot tell whether
        // the profile was filled.
        try {
            if (isHTCPhone()) {
                Field hp = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hp = WifiConfiguration.class
                            .getDeclaredField("mHtcHotspotProfile");
                } else {
                    hp = WifiConfiguration.class
                            .getDeclaredField("mWifiApProfile");
                }
                if (hp != null) {
                    hp.setAccessible(true);
                    Object htcAp = hp.get(wifiapConfig);
                    hp.setAccessible(false);
                    if (htcAp != null) {
                        Field ssid = htcAp.getClass().getDeclaredField("SSID");
                        ssid.setAccessible(true);
                        ssid.set(htcAp, wifiapConfig.SSID);
                        ssid.setAccessible(false);

                        Field bssid = htcAp.getClass().getDeclaredField("BSSID");
                        bssid.setAccessible(true);
                        bssid.set(htcAp, wifiapConfig.BSSID);
                        bssid.setAccessible(false);

                        Field dhcpEnable = htcAp.getClass().getDeclaredField(
                                "dhcpEnable");
                        dhcpEnable.setAccessible(true);
                        dhcpEnable.setInt(htcAp, 1);// 0,1
                        dhcpEnable.setAccessible(false);

                        Field secureType = htcAp.getClass().getDeclaredField(
                                "secureType");
                        secureType.setAccessible(true);
                        secureType.set(htcAp, "open");// open,wpa2-psk
                        secureType.setAccessible(false);
                    }
                }
            }
        } catch (Exception ex) {

        }

    }

    public static String getPreIPByPhoneType(String platformString) {
        String localIp = getLocalIpAddress();
        if(!TextUtils.isEmpty(localIp)) {
            // This subnet is tested before the hotspot prefix, so an address that contains both
            // resolves to "192.168.1.".
            if(localIp.contains("192.168.1.")) {
                return "192.168.1.";
            }else if(localIp.contains(apIpPrefix())) {
                return apIpPrefix();
            }else {
                return "DHCP";
            }
        }else {
            return "DHCP";
        }
    }

    public static String getLocalIpAddress() {
        try {
            final Enumeration<NetworkInterface> intfs = NetworkInterface.getNetworkInterfaces();
            while (intfs.hasMoreElements()) {
                final NetworkInterface intf = intfs.nextElement();

                // The names are lower-cased first. ap0, eth0 and softap0 must match exactly, while
                // wlan0 is matched with contains, so a name such as "p2p-wlan0-0" also qualifies.
                if (intf.getName().toLowerCase().equals("ap0")
                        || intf.getName().toLowerCase().equals("eth0")
                        || intf.getName().toLowerCase().contains("wlan0")
                        || intf.getName().toLowerCase().equals("softap0")
                        ) {
                	final Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                    while (enumIpAddr.hasMoreElements()) {
                        final InetAddress inetAddress = enumIpAddr.nextElement();
                        // Returns the first non-loopback IPv4 address on the first qualifying
                        // interface, in the order the enumeration gives. IPv6 addresses are
                        // skipped.
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        	return inetAddress.getHostAddress().toString();
                        }
                    }
                }

            }
        } catch (Exception e) {
        	// Every exception falls through to null.
        }

        // Reached when no qualifying interface has an IPv4 address.
        return null;
    }

    /**
     * Channel 6 returns 2437, and channel 0 returns the filler 0. A channel outside 0–14 throws
     * IndexOutOfBoundsException from List.get.
     */
    public static Integer getFrequencyFromChannel(int channel) {
        return channelsFrequency.get(channel);
    }

    public static int getChannelFromFrequency(int frequency) {
        // 2484 returns 14. A frequency not in the table returns -1, and 0 returns 0 because of the
        // filler entry.
        return channelsFrequency.indexOf(frequency);
    }

    /**
     * Reads the mobile-data switch by calling the hidden getMobileDataEnabled method on the
     * service object held inside ConnectivityManager. Returns false when any of the caught
     * reflection errors occurs.
     */
    public static boolean getMobileDataStatus(Context context) {
        ConnectivityManager cm;
        boolean status = false;
        cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            // Looking the class up by its runtime name gives the concrete class, and
            // getDeclaredField searches only that class, not its superclasses.
            Class<?> c = Class.forName(cm.getClass().getName());
            Field cmService = c.getDeclaredField("mService");
            cmService.setAccessible(true);
            Object service = cmService.get(cm);

            // getDeclaredMethod is likewise searched only on the concrete class of the service
            // object, so a method inherited from a superclass is not found.
            c = Class.forName(service.getClass().getName());
            // 反射方法
            Method method = c.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            // The boxed result is unboxed into status. Only the exception types listed below are
            // caught, and each one just logs and leaves status false.
            status = (Boolean) method.invoke(service);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, android.util.Log.getStackTraceString(e));
        } catch (NoSuchFieldException e) {
            Log.e(TAG, android.util.Log.getStackTraceString(e));
        } catch (SecurityException e) {
            Log.e(TAG, android.util.Log.getStackTraceString(e));
        } catch (NoSuchMethodException e) {
            Log.e(TAG, android.util.Log.getStackTraceString(e));
        } catch (IllegalArgumentException e) {
            Log.e(TAG, android.util.Log.getStackTraceString(e));
        } catch (IllegalAccessException e) {
            Log.e(TAG, android.util.Log.getStackTraceString(e));
        } catch (InvocationTargetException e) {
            Log.e(TAG, android.util.Log.getStackTraceString(e));
        }

        return status;
    }

    /**
     * Uses the same reflection route as getMobileDataStatus but calls setMobileDataEnabled with
     * the requested state.
     */
    public static void toggleMobileData(Context context, boolean enabled) {
        ConnectivityManager cm;
        cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            Class<?> c = Class.forName(cm.getClass().getName());
            Field cmService = c.getDeclaredField("mService");
            cmService.setAccessible(true);
            Object service = cmService.get(cm);

            c = Class.forName(service.getClass().getName());
            // 反射方法
            Method method = c.getDeclaredMethod("setMobileDataEnabled",
                    Boolean.TYPE);
            method.setAccessible(true);
            // Nothing is returned, so a caller that needs to know whether the switch changed has
            // to read it back, for example with getMobileDataStatus. Each caught reflection error
            // is only logged.
            method.invoke(service, enabled);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, android.util.Log.getStackTraceString(e));
        } catch (NoSuchFieldException e) {
            Log.e(TAG, android.util.Log.getStackTraceString(e));
        } catch (SecurityException e) {
            Log.e(TAG, android.util.Log.getStackTraceString(e));
        } catch (NoSuchMethodException e) {
            Log.e(TAG, android.util.Log.getStackTraceString(e));
        } catch (IllegalArgumentException e) {
            Log.e(TAG, android.util.Log.getStackTraceString(e));
        } catch (IllegalAccessException e) {
            Log.e(TAG, android.util.Log.getStackTraceString(e));
        } catch (InvocationTargetException e) {
            Log.e(TAG, android.util.Log.getStackTraceString(e));
        }
    }
}
