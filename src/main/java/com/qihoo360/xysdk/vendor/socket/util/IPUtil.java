package com.qihoo360.xysdk.vendor.socket.util;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import com.qihoo360.xysdk.wifi.util.WifiUtil;

/**
 * The phone's own address on the local network, read from its network interfaces.
 */
public class IPUtil {
    /**
     * The system property "xysdk.local.ip" names this end's address instead (e.g. 127.0.0.2 when
     * two ends run on one machine); otherwise the first non-loopback address of the wanted
     * family, or "" when there is none.
     */
    public static String getLocalIPAddress(boolean useIPv4) {
        String local = WifiUtil.localIp();
        if (local != null) {
            return local;
        }
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    if (useIPv4 && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                    if (!useIPv4 && address instanceof Inet6Address) {
                        String ip = address.getHostAddress();
                        int zone = ip.indexOf('%');
                        return zone < 0 ? ip : ip.substring(0, zone);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
