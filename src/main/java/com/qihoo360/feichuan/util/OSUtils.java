package com.qihoo360.feichuan.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;

import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.wifi.util.WifiUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 飞传用的系统信息：本机/热点 IP、设备标识、版本号。is360OS、get 等由换机的 OSUtils 提供。
 */
public class OSUtils extends com.qihoo360.transfer.util.OSUtils {
    private static final String TAG = "OSUtils";

    /**
     * 本机 IP。isServer 为 true 时本机是建组（热点）的一方，地址只在网卡上；
     * 否则取连接 WiFi 得到的地址，取不到时同样查网卡。系统属性 xysdk.local.ip 给出时即用它（一台机器上的两端）。
     */
    public static String getLocalIpAddress(boolean isServer) {
        String local = WifiUtil.localIp();
        if (local != null) {
            return local;
        }
        if (!isServer) {
            String ip = intToIp(wifiManager().getConnectionInfo().getIpAddress());
            if (ip != null) {
                return ip;
            }
        }
        return getInterfaceIp();
    }

    /** 本机 IP：WiFi 地址优先，其次任一网卡的 IPv4 地址 */
    public static String getLocalIpAll() {
        return getLocalIpAddress(false);
    }

    /** 已连接热点（组主）的 IP，即 WiFi 网关地址 */
    public static String getWifiHostIPAll() {
        return intToIp(wifiManager().getDhcpInfo().gateway);
    }

    public static String getSystemID(Context context) {
        return com.qihoo360.transfer.util.Utils.getSystemID(context);
    }

    /** 本机安装后生成一次的随机标识，保存在 SharedPreferences 中 */
    public static synchronized String getUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("feichuan_uuid", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static int getVersionCode(Context context) {
        return Utils.getAppVersionInfor(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return Utils.getAppVersionInfor(context).versionName;
    }

    private static WifiManager wifiManager() {
        return (WifiManager) com.qihoo360.feichuan.FastTransferApplication.getInstance()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static String getInterfaceIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[getInterfaceIp][Exception]" + e);
        }
        return null;
    }

    private static String intToIp(int ip) {
        if (ip == 0) {
            return null;
        }
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
