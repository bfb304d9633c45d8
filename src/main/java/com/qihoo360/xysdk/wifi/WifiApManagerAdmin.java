/*
 * Coordinates the phone's hotspot and Wi-Fi client side for peer transfer, and reports results to
 * caller Handlers as numeric message codes. Hotspot open and close go through WifiApAdmin, and a
 * GlobalThread executor task polls until the state settles. connectWifi adds the target network,
 * registers a one-shot RSSI receiver and starts a polling loop. Once a group subnet address
 * appears, the loop connects DataTransferCenter to the group owner at the .1 address. Scans are
 * decoded into ApShareCircleInfo entries kept in a map keyed by SSID. OldNetInfo snapshots radio
 * state in saveWifiState, which must run before restoreWifiState does anything.
 */
package com.qihoo360.xysdk.wifi;

import android.content.Context;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.engine.SettingCenter;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.ui.activity.CreateGroupActivity;
import com.qihoo360.xysdk.socket.SocketMessage;
import com.qihoo360.xysdk.wifi.callback.CommonOpResult;
import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;
import com.qihoo360.xysdk.wifi.direct.DirectUtils;
import com.qihoo360.xysdk.wifi.receiver.WifiApStatusChangeReceiver;
import com.qihoo360.xysdk.wifi.receiver.WifiRSSIChangeReceiver;
import com.qihoo360.xysdk.wifi.receiver.WifiSearchResultReceiver;
import com.qihoo360.xysdk.wifi.receiver.WifiStateChangeReceiver;
import com.qihoo360.xysdk.wifi.util.GlobalThread;
import com.qihoo360.xysdk.wifi.util.SSIDInfo;
import com.qihoo360.xysdk.wifi.util.WifiSSIDNameCodec;
import com.qihoo360.xysdk.wifi.util.WifiUtil;
import com.qihoo360.xysdk.wifi.util.WifiUtil.WifiApStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WifiApManagerAdmin {
    private static final String TAG = "WifiApManagerAdmin";
    /**
     * Codes returned by getSecurity; refreshShareCircleList only tests for the 0 (open) result,
     * which gives that network an empty share key.
     */
    private static final int SECURITY_WEP = 1;
    private static final int SECURITY_PSK = 2;
    private static final int SECURITY_EAP = 3;
    private static final int SECURITY_WAPI_PSK = 4;
    private static final int SECURITY_WAPI_CERT = 5;
    private static final int SECURITY_WAP = 6;
    private static final int SECURITY_NONE = 0;
    public long AP_SEARCH_TIME_SPAN = 3000;
    /**
     * Network id returned by the last successful addNetwork in connectWifi; stays -1 until one
     * succeeds.
     */
    private int mNetId = -1;
    WifiApAdmin mWifiApAdmin;
    /**
     * Target SSID with quotes removed; the connect poll compares the current SSID, also unquoted,
     * against it.
     */
    String mNeedToConnectSSID;
    /**
     * Callback of the latest connectWifi; this class uses it only to send 260 when the network
     * cannot be added.
     */
    Handler mHandler;
    private Context mContext;
    private OldNetInfo oldNetInfo;
    WifiAdmin mWifiAdmin;
    private WifiApStatusChangeReceiver apStatusChangeReceiver;
    private WifiStateChangeReceiver wifiMonitorSearchConnect;
    private WifiSearchResultReceiver wifiSearchResult;
    /**
     * Keyed by the raw scan SSID, so several results with one SSID leave only the last entry. It
     * is cleared at the start of each refresh that has scan results.
     */
    private Map<String, ApShareCircleInfo> validApShareCircles;
    /**
     * Reset to false by every connectWifi and flipped once by exitConnectMonitor, so only the
     * first RSSI receiver message per connect reaches the caller.
     */
    private volatile boolean isExitConnectMonitor = false;
    /**
     * These flags make each unregister run once, since unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private boolean registerCreateAp = false;
    private boolean registerRSSIMonitor = false;
    private boolean registerWifiStateMonitor = false;
    private boolean registerSearch = false;

    public WifiApManagerAdmin(Context context) {
        mContext = context;
        mWifiAdmin = new WifiAdmin(mContext);
        mWifiApAdmin = new WifiApAdmin(mContext);
        validApShareCircles = new ConcurrentHashMap<String, ApShareCircleInfo>();
        Log.e(TAG, "------ Clear FoundShareCircles.");
    }

    public int getNetId() {
        return mNetId;
    }

    private WifiStateChangeReceiver wifiMonitorConnect;
    /**
     * The receiver from the latest connectWifi; releaseRSSIMonitor unregisters only when handed
     * this same instance.
     */
    private WifiRSSIChangeReceiver wifiRSSIMonitor;

    public void openWifiAp(String ssid, String pass, int secret, boolean state, boolean extraFlag,
            Handler callback) {
        Log.e(TAG, "Open ap ssid: " + ssid);
        // Builds a hotspot-type configuration with WifiUtil, then hands it to the overload that
        // performs the open.
        WifiConfiguration cfg = WifiUtil.createWifiInfo(ssid, pass, secret, "ap", extraFlag);
        openWifiAp(cfg, state, callback);
    }

    /**
     * With state true, mobile data is switched off first if it is on. If a hotspot is already up
     * with another SSID, or its config can't be read, it is closed first. Close result 5 then
     * opens the new one, and 7 becomes failure 3. The same SSID already up sends 2 at once without
     * reconfiguring.
     */
    public void openWifiAp(final WifiConfiguration configuration, boolean state, final Handler callback) {
        if (state && mWifiApAdmin.getMobileDataStatus()) {
            mWifiApAdmin.setMobileDataStatus(false);
        }
        WifiConfiguration lastAPInfo = mWifiApAdmin.getApConfig();
        if (mWifiApAdmin.getCurrentApStatus() == WifiApStatus.ENABLED) {
            if (lastAPInfo == null || !WifiUtil.isEqualsSSID(configuration.SSID, lastAPInfo.SSID)) {
                // The main-looper handler makes the chained enableAp run on the UI thread, even
                // though closeWifiAp may post from an executor thread.
                closeWifiAp(new Handler(mContext.getMainLooper()) {
                    public void handleMessage(Message msg) {
                        int i = msg.what;
                        switch (i) {
                            case 5:
                                enableAp(configuration, callback);
                                break;
                            case 7:
                                callback.sendEmptyMessage(3);
                                break;
                        }
                    }
                });
                return;
            } else {
                Log.e(TAG, "Same ssid Ap is already opened.");
                callback.sendEmptyMessage(2);
                return;
            }
        } else {
            enableAp(configuration, callback);
            return;
        }
    }

    /**
     * When setWifiApEnabled returns false, 3 is sent at once. Otherwise the hotspot is polled once
     * a second while current < 15000, so at most 15 checks over about 15 s. The first check that
     * finds it enabled ends the loop with success.
     */
    final void enableAp(final WifiConfiguration configuration, final Handler callback) {
        boolean enableDirect = mWifiApAdmin.setWifiApEnabled(configuration, true);
        if (enableDirect) {
            GlobalThread.threadExecutor().execute(new Runnable() {
                public void run() {
                    boolean succeed = false;
                    int current = 0;
                    int max = 15000;
                    while (current < max) {
                        if (mWifiApAdmin.isWifiApEnabled()) {
                            succeed = true;
                            Log.d(TAG, "Enable wifi Ap succeed.");
                            break;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            Log.e(TAG, android.util.Log.getStackTraceString(e));
                        }
                        current += 1000;
                    }
                    /** 判断最终结果 */
                    if (DirectUtils.isVersion7()) {
                        succeed = true;
                    }
                    if (succeed) {
                        Log.e(TAG, "Open ap successfully");
                        callback.sendEmptyMessage(2);
                    } else {
                        Log.e(TAG, "Open ap failed. Time out!");
                        callback.sendEmptyMessage(3);
                    }
                }
            });
        } else {
            Log.e(TAG, "Open ap failed. direct failed after setwifiapenable");
            callback.sendEmptyMessage(3);
        }
    }

    public void closedWifiDirect(final Handler handler) {
        // Sends 5 straight away; no radio state is changed.
        if (handler != null) {
            handler.sendEmptyMessage(5);
        }
    }

    public void closeWifiAp(final Handler handler) {
        // In direct mode, or on API 26 and up, nothing is disabled and 5 is sent at once; the rest
        // of the method only runs on older non-direct setups.
        if (SettingCenter.getInstance().getIsDirect() || Build.VERSION.SDK_INT >= 26) {
            if (handler != null) {
                handler.sendEmptyMessage(5);
            }
            return;
        }
        boolean isEnabled = mWifiApAdmin.isWifiApEnabled();
        if (isEnabled) {
            mWifiApAdmin.setWifiApEnabled(null, false);
            // Polls every 100 ms while under 5000 ms, so at most 50 checks. Each raw status is
            // mapped through WifiUtil.StatusArray, and only DISABLED counts as closed: 5 on
            // success, 7 on time-out. Every send checks the handler for null.
            GlobalThread.threadExecutor().execute(new Runnable() {
                public void run() {
                    boolean closeSucceed = false;
                    int currentMaxWaitTime = 0;
                    int maxWaitTime = 5000;
                    while (currentMaxWaitTime < maxWaitTime) {
                        Log.e(TAG, "等待Ap停止");
                        int APstatus = mWifiApAdmin.getWifiApStatus();
                        WifiUtil.WifiApStatus wifiApStatus = WifiUtil.StatusArray.get(APstatus);
                        if (wifiApStatus == WifiUtil.WifiApStatus.DISABLED) {
                            closeSucceed = true;
                            break;
                        }
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                            Log.e(TAG, android.util.Log.getStackTraceString(e));
                        }
                        currentMaxWaitTime += 100;
                    }
                    if (closeSucceed) {
                        Log.e(TAG, "成功停止Ap");
                        if (handler != null) {
                            handler.sendEmptyMessage(5);
                        }
                    } else {
                        Log.e(TAG, "停止Ap失败");
                        if (handler != null) {
                            handler.sendEmptyMessage(7);
                        }
                    }
                }
            });
        } else {
            Log.e(TAG, "Ap已经是关闭状态，返回成功");
            // A hotspot that is already off counts as closed, so callers chained on 5 proceed
            // normally.
            if (handler != null) {
                handler.sendEmptyMessage(5);
            }
        }
    }

    public void restoreWifiAp(final Handler callback) {
        Log.e(TAG, "通知上层已经恢复");
        // Sends 5 only; no hotspot state is touched.
        callback.sendEmptyMessage(5);
    }

    public void connectWifi(String ssid, String shareKey, int type, Handler callback, boolean openWifiFirst) {
        Log.e(TAG, "Start connect to " + ssid);
        mHandler = callback;
        // This address is only logged; a fresh WifiAdmin is built to read it.
        String ip = WifiUtil.ipLongToString(new WifiAdmin(mContext).getIPAddress());
        Log.e("JIHONG", "   connectWifi ip=" + ip);
        if (openWifiFirst) {
            mWifiAdmin.openWifi();
        }
        // Quotes are removed because the poll compares against getSSID with its quotes stripped
        // too.
        mNeedToConnectSSID = ssid.replace("\"", "");
        // Drops any current link before the target network is added and selected.
        mWifiAdmin.disconnectWifi(true);
        final int netID = mWifiAdmin.connectWifi(ssid, shareKey, type, "wt");
        // A negative id means the network could not be added; the else branch then sends 260 and
        // no monitor or thread is started.
        if (netID >= 0) {
            mNetId = netID;
            Log.e(TAG, "true addNetwork: ssid: " + ssid);
            isExitConnectMonitor = false;
            // The RSSI monitor reports the join (259) or its failure (260) once, then is removed.
            releaseRSSIMonitor(wifiRSSIMonitor);
            wifiRSSIMonitor = new WifiRSSIChangeReceiver(new Handler(mContext.getMainLooper()) {
                public void handleMessage(Message msg) {
                    if (exitConnectMonitor()) {
                        releaseRSSIMonitor(wifiRSSIMonitor);
                        callback.sendEmptyMessage(msg.what);
                    }
                }
            }, mNeedToConnectSSID);
            mContext.getApplicationContext().registerReceiver(wifiRSSIMonitor, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
            registerRSSIMonitor = true;
            GlobalThread.threadExecutor().execute(new Runnable() {
                public void run() {
                    Log.e("TAG", "ConnectWifi GlobalThread");
                    int sleepingTme = 500;
                    // Time budget for the poll: 50000 ms, or 100 polls at 500 ms, when
                    // Utils.getTotalRam reports below 2, else 30000 ms, or 60 polls. On time-out
                    // this thread sends nothing; only the RSSI receiver reports to the callback.
                    int max = Utils.getTotalRam(TransferApplication.mContext) < 2 ? 50000 : 30000;
                    int current = 0;
                    // The phone-moving app's QR gives the group's mode; a join from the
                    // file-transfer screens has none, and either group subnet will do.
                    final boolean anyGroup = CreateGroupActivity.mQrInfo == null;
                    while (current < max) {
                        NetworkInfo.DetailedState detailedState = mWifiAdmin.isWifiConnectedDetail(TransferApplication.mContext);
                        // After CONNECTED with no address yet, the thread waits one extra 2 s for
                        // DHCP before reading the IP again.
                        if (detailedState != null && detailedState == NetworkInfo.DetailedState.CONNECTED) {
                            String ssid = mWifiAdmin.getSSID();
                            if (mWifiAdmin.getIPAddress() == 0) {
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException ex) {
                                    Log.e(TAG, android.util.Log.getStackTraceString(ex));
                                }
                            }
                            String localIp = WifiUtil.ipLongToString(mWifiAdmin.getIPAddress());
                            Log.e("TAG", "connectWifi GlobalThread ip=" + localIp);
                            // Needs both a nonzero address and the target SSID. When the subnet
                            // test below fails, nothing happens and polling continues.
                            if (mWifiAdmin.getIPAddress() != 0 && ssid != null
                                    && ssid.replace("\"", "").equals(mNeedToConnectSSID)) {
                                String sClientIp = WifiUtil.ipLongToString(mWifiAdmin.getIPAddress());
                                Log.e(TAG, "In Thread connect to ok.");
                                Log.e(TAG, "In Thread - dhcp ip: " + mWifiAdmin.getIPAddress());
                                Log.e(TAG, "In Thread - dhcp ip: " + WifiUtil.ipLongToString(mWifiAdmin.getIPAddress())
                                        + " -- ssid" + ssid);
                                // Modes 101 and 102 require the hotspot prefix, and 103 and 104
                                // the direct prefix; with no QR info, either prefix is accepted.
                                if ((sClientIp.contains(WifiUtil.apIpPrefix()) && (anyGroup || CreateGroupActivity.mQrInfo.g == 101
                                        || CreateGroupActivity.mQrInfo.g == 102))
                                        || (sClientIp.contains(WifiUtil.directIpPrefix()) && (anyGroup || CreateGroupActivity.mQrInfo.g == 103
                                                || CreateGroupActivity.mQrInfo.g == 104))) {
                                    sClientIp = sClientIp.substring(0, sClientIp.lastIndexOf("."));
                                    String sGroupOwnerIp = sClientIp + ".1";
                                    DataTransferCenter.getInstance().connectSocketServer(sGroupOwnerIp);
                                    return;
                                }
                            } else {
                                String sClientIp = WifiUtil.ipLongToString(mWifiAdmin.getIPAddress());
                                if ((sClientIp.contains(WifiUtil.apIpPrefix()) && (anyGroup || CreateGroupActivity.mQrInfo.g == 101
                                        || CreateGroupActivity.mQrInfo.g == 102))
                                        || (sClientIp.contains(WifiUtil.directIpPrefix()) && (anyGroup || CreateGroupActivity.mQrInfo.g == 103
                                                || CreateGroupActivity.mQrInfo.g == 104))) {
                                    SocketMessage message = new SocketMessage();
                                    String sGroupOwnerIp = sClientIp.substring(0, sClientIp.lastIndexOf("."));
                                    message.toip = sGroupOwnerIp + ".1";
                                    message.fromip = sClientIp;
                                    message.data = "sa";
                                    message.cmd = "HELLO";
                                    DataTransferCenter.getInstance().connectSocketServer(message.toip);
                                    return;
                                } else {
                                    // Outside any group subnet, a wrong or missing SSID makes the
                                    // thread drop the link and reselect the added netID. A
                                    // matching SSID with a 0 address just waits for the next poll.
                                    if (ssid == null || !ssid.replace("\"", "").equals(mNeedToConnectSSID)) {
                                        mWifiAdmin.disconnectWifi(true);
                                        mWifiAdmin.connectWifi(netID);
                                    }
                                }
                            }
                        } else if (detailedState != null && (detailedState == NetworkInfo.DetailedState.DISCONNECTED
                                || detailedState == NetworkInfo.DetailedState.FAILED
                                || detailedState == NetworkInfo.DetailedState.IDLE)) {
                            // Wi-Fi is switched on and a reconnect requested on every poll that
                            // sees DISCONNECTED, FAILED or IDLE.
                            mWifiAdmin.openWifi();
                            mWifiAdmin.reconnectWifi();
                        }
                        try {
                            Thread.sleep(sleepingTme);
                            // current grows only after an uninterrupted sleep, so each interrupt
                            // adds one more poll to the loop.
                            current += sleepingTme;
                        } catch (InterruptedException ex) {
                            Log.e(TAG, android.util.Log.getStackTraceString(ex));
                        }
                        Log.e("JIHONG", "nihao");
                    }
                }
            });
        } else {
            mHandler.sendEmptyMessage(260);
            Log.e(TAG, "false addNetwork: " + ssid);
        }
    }

    /**
     * Synchronized test-and-set: after connectWifi clears the flag, only the first caller gets
     * true, and later callers get false until the next connect.
     */
    private synchronized boolean exitConnectMonitor() {
        if (!isExitConnectMonitor) {
            isExitConnectMonitor = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * The identity check stops a receiver from an earlier connect from unregistering the current
     * one. The flag, cleared first, makes a second release a no-op.
     */
    private synchronized void releaseRSSIMonitor(WifiRSSIChangeReceiver monitor) {
        if (registerRSSIMonitor && monitor != null && monitor == wifiRSSIMonitor) {
            registerRSSIMonitor = false;
            mContext.getApplicationContext().unregisterReceiver(monitor);
        }
    }

    /**
     * With forget, the Wi-Fi info is read before disconnecting so the SSID and network id are
     * those of the dropped link. The saved network is removed only when its name decodes as an app
     * hotspot or direct name; other networks are kept. Without forget, only a disconnect happens.
     */
    public boolean disconnectWifi(boolean forget) {
        boolean state = false;
        if (forget) {
            WifiInfo wifiInfo = mWifiAdmin.getWifiInfo();
            String sSsid = wifiInfo.getSSID() == null ? null : wifiInfo.getSSID().replace("\"", "");
            SSIDInfo apShareCircleInfo = WifiSSIDNameCodec.getInstance().decodeWifiApName(sSsid);
            state = mWifiAdmin.disconnectWifi(forget);
            if (apShareCircleInfo != null) {
                mWifiAdmin.removeSSID(wifiInfo.getNetworkId());
            } else if (WifiSSIDNameCodec.getInstance().decodeDirectName(sSsid) != null) {
                mWifiAdmin.removeSSID(wifiInfo.getNetworkId());
            }
        } else {
            state = mWifiAdmin.disconnectWifi(forget);
        }
        return state;
    }

    /**
     * Removes every saved network whose unquoted SSID decodes as an app hotspot or direct name,
     * then saves the config list. A null list skips the save. Any exception, such as a null SSID,
     * is logged and swallowed, and it stops the loop there.
     */
    public void clearNouseConfiguration() {
        try {
            List<WifiConfiguration> configList = mWifiAdmin.getConfiguration();
            if (configList != null) {
                for (WifiConfiguration wifiConfiguration : configList) {
                    String sSsid = wifiConfiguration.SSID.replace("\"", "");
                    SSIDInfo apShareCircleInfo = WifiSSIDNameCodec.getInstance().decodeWifiApName(sSsid);
                    if (apShareCircleInfo != null) {
                        Log.e(TAG, "need to forget config: " + wifiConfiguration.SSID + " --- shareCircleName: "
                                + apShareCircleInfo.userName);
                        Log.e("REMOVE", "[clearNouseConfiguration]" + wifiConfiguration.SSID);
                        boolean result = mWifiAdmin.removeSSID(wifiConfiguration.networkId);
                        Log.e("REMOVE", "[clearNouseConfiguration]" + result);
                    } else if (WifiSSIDNameCodec.getInstance().decodeDirectName(sSsid) != null) {
                        mWifiAdmin.removeSSID(wifiConfiguration.networkId);
                    }

                }
                boolean result = mWifiAdmin.saveConfig();
                Log.e("REMOVE", "[clearNouseConfiguration]" + result);
            }

        } catch (Exception ex) {
            Log.e("REMOVE", "[clearNouseConfiguration][error]  " + ex);
            Log.e(TAG, android.util.Log.getStackTraceString(ex));
        }
    }

    /**
     * Sends 772 if the scan can't start. Otherwise stale app networks are removed, 771 carries the
     * list from the currently cached results, and 770 follows after it.
     */
    public void startSearchWifi(Handler callback, boolean openWifiFirst) {
        if (openWifiFirst) {
            mWifiAdmin.openWifi();
        }
        boolean state = mWifiAdmin.searchWifiAp();
        if (!state) {
            callback.sendEmptyMessage(772);
        } else {
            clearNouseConfiguration();
            refreshShareCircleList(callback);
            callback.sendEmptyMessage(770);
        }
    }

    public void stopSearchWifi(Handler handler) {
        // Sends 774 only; no scan is cancelled here.
        handler.sendEmptyMessage(774);
    }

    public WifiConfiguration creatSimpleConfig(String ssid) {
        // Open network: every allowed set is cleared, key management is NONE, and WEP slot 0 is
        // empty. The SSID is stored exactly as passed.
        WifiConfiguration config = new WifiConfiguration();
        /** 完成config的基本设置 */
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        config.SSID = ssid;
        config.wepKeys[0] = "";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        config.wepTxKeyIndex = 0;
        return config;
    }

    public void saveWifiState() {
        // The OldNetInfo is created once and reused; each call overwrites the earlier snapshot.
        if (oldNetInfo == null) {
            Log.i(TAG, "saveWifiState");
            oldNetInfo = new OldNetInfo(this);
        }
        oldNetInfo.saveState();
    }

    public void restoreWifiState(CommonOpResult callback) {
        // Without an earlier saveWifiState, nothing runs and the callback is never called.
        if (oldNetInfo != null) {
            Log.i(TAG, "restoreWifiState .");
            oldNetInfo.restore(callback);
        }
    }

    /**
     * 对 IP 进行合法性判断,并生成相应的服务端 IP 地址
     */
    private boolean validIp(WifiInfo info, InternalIpInfo ipInfo) {
        // A 0 address fails. The gateway keeps the low 24 bits and forces the top byte to 0x01;
        // the 0x1FFFFFF mask also drops sign bits from widening the int. For example, 0x392BA8C0
        // becomes 0x012BA8C0.
        long ipl = info.getIpAddress();
        if (ipl != 0) {
            ipInfo.ip = WifiUtil.ipLongToString(ipl);
            ipInfo.gatewayIp = WifiUtil.ipLongToString(0x1000000 | (ipl & 0x1FFFFFF));
            if (ipInfo.ip != null && ipInfo.ip.length() > 0) {
                return true;
            }
        }
        Log.e(TAG, "Cannot get valid IP from " + info.getSSID() + " on " + info.getMacAddress());
        return false;
    }

    /**
     * Each call creates and stores a new receiver, and unRegisterApStateChange unregisters only
     * the one stored most recently.
     */
    public synchronized void registerApStateChange(Handler handler) {
        apStatusChangeReceiver = new WifiApStatusChangeReceiver(handler);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        mContext.getApplicationContext().registerReceiver(this.apStatusChangeReceiver, filter);
        registerCreateAp = true;
        Log.e(TAG, "Registe Create Ap Service.");
    }

    public synchronized void unRegisterApStateChange() {
        try {
            // The flag is cleared before unregistering, so a throwing unregister, which is logged,
            // still leaves it false.
            if (registerCreateAp) {
                registerCreateAp = false;
                mContext.getApplicationContext().unregisterReceiver(this.apStatusChangeReceiver);
                Log.e(TAG, "Unregiste Create Ap Service.");
            }
        } catch (Exception e) {
            Log.e(TAG, android.util.Log.getStackTraceString(e));
        }
    }

    public synchronized void registerSearch(Handler handler) {
        // One handler receives both connection-state and scan-result broadcasts.
        wifiMonitorSearchConnect = new WifiStateChangeReceiver(handler);
        wifiSearchResult = new WifiSearchResultReceiver(handler);
        mContext.getApplicationContext().registerReceiver(wifiMonitorSearchConnect,
                new IntentFilter("android.net.wifi.STATE_CHANGE"));
        mContext.getApplicationContext().registerReceiver(wifiSearchResult,
                new IntentFilter("android.net.wifi.SCAN_RESULTS"));
        registerSearch = true;
        Log.e(TAG, "Registe Search Service.");
    }

    public synchronized void unRegisterSearch() {
        try {
            // Both receivers are unregistered under a single flag. If the first unregister throws,
            // the second is skipped but the flag is already false.
            if (registerSearch) {
                registerSearch = false;
                mContext.getApplicationContext().unregisterReceiver(wifiMonitorSearchConnect);
                mContext.getApplicationContext().unregisterReceiver(wifiSearchResult);
                Log.e(TAG, "Unregiste Search Service.");
            }
        } catch (Exception e) {
            Log.e(TAG, android.util.Log.getStackTraceString(e));
        }
    }

    private int getSecurity(ScanResult result) {
        // Order matters because checks are substrings of the lowercased capabilities. "wapi-psk"
        // is tested before "psk", which it contains. For "[WPA2-PSK-CCMP][ESS]", no wapi or wep
        // match is found, so "psk" gives 2.
        String capabilities = result.capabilities.toLowerCase();
        if (capabilities.contains("wapi-psk")) {
            return SECURITY_WAPI_PSK;
        }

        else if (capabilities.contains("wapi-cert")) {
            return SECURITY_WAPI_CERT;
        } else if (capabilities.contains("wep")) {
            return SECURITY_WEP;
        } else if (capabilities.contains("psk")) {
            return SECURITY_PSK;
        } else if (capabilities.contains("eap")) {
            return SECURITY_EAP;
        } else if (capabilities.contains("wap")) {
            return SECURITY_WAP;
        }
        return SECURITY_NONE;
    }

    /**
     * Reads the scan results WifiAdmin already holds and starts no scan. A null or empty list
     * leaves the map untouched, yet 771 still goes out with an empty collection. The returned
     * collection is the same object placed in the message.
     */
    public Collection<ApShareCircleInfo> refreshShareCircleList(Handler callback) {
        Collection<ApShareCircleInfo> scanedShareCircles = new ArrayList<ApShareCircleInfo>();
        List<ScanResult> scanResultList = mWifiAdmin.getWifiList();
        if (scanResultList != null && scanResultList.size() > 0) {
            validApShareCircles.clear();
            for (ScanResult scanResult : scanResultList) {
                SSIDInfo info = WifiSSIDNameCodec.getInstance().decodeWifiApName(scanResult.SSID);
                if (info != null) {
                    Log.d(TAG,
                            "shareCircleName: " + info.userName + " - SSID: " + scanResult.SSID + " - appInfo: ");
                    int netType = mWifiAdmin.getWifiScrettype(scanResult);
                    ApShareCircleInfo apShareCircle = new ApShareCircleInfo(info.userName, netType);
                    apShareCircle.SSID = scanResult.SSID;
                    apShareCircle.BSSID = scanResult.BSSID;
                    apShareCircle.userIcon = info.icon;
                    apShareCircle.androidId = info.uuid;
                    // Open networks get an empty key; secured app hotspots get a key that
                    // WifiSSIDNameCodec derives from the decoded share-circle name.
                    if (getSecurity(scanResult) == 0) {
                        apShareCircle.shareKey = "";
                    } else {
                        apShareCircle.shareKey = WifiSSIDNameCodec.getInstance().generateSharedKey(apShareCircle.shareCircleName);
                    }
                    Log.d(TAG, "Found WifiAP " + apShareCircle.shareCircleName);
                    validApShareCircles.put(scanResult.SSID, apShareCircle);
                } else if (20 == mWifiAdmin.getWifiScrettype(scanResult) || scanResult.SSID.startsWith("DIRECT-")) {
                    info = WifiSSIDNameCodec.getInstance().decodeDirectName(scanResult.SSID);
                    if (info != null) {
                        int netType = mWifiAdmin.getWifiScrettype(scanResult);
                        ApShareCircleInfo apShareCircle = new ApShareCircleInfo(info.userName, netType);
                        apShareCircle.SSID = scanResult.SSID;
                        apShareCircle.BSSID = scanResult.BSSID;
                        apShareCircle.shareKey = "";
                        apShareCircle.userIcon = info.icon;
                        apShareCircle.androidId = info.uuid;
                        validApShareCircles.put(scanResult.SSID, apShareCircle);
                    }
                }
            }
            // Copies map values into the list, skipping any that ApShareCircleInfo.equals reports
            // as already present.
            if ( validApShareCircles.size() > 0) {
                scanedShareCircles.clear();
                if ( validApShareCircles.size() > 0) {
                    Collection<ApShareCircleInfo> circles = validApShareCircles.values();
                    for (ApShareCircleInfo apShareCircleInfo : circles) {
                        if (scanedShareCircles.contains(apShareCircleInfo)) {
                            continue;
                        }
                        scanedShareCircles.add(apShareCircleInfo);
                    }
                }
            }
        }
        if (callback != null) {
            Message msg = new Message();
            msg.what = 771;
            msg.obj = scanedShareCircles;
            callback.sendMessage(msg);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Collection<ApShareCircleInfo> circles = new ArrayList<ApShareCircleInfo>();
                circles.addAll(validApShareCircles.values());
            }
        }).start();
        return scanedShareCircles;
    }

    public void openWifi() {
        // With the hotspot on, closeWifiAp is started and Wi-Fi is enabled again on whatever
        // message it returns. Wi-Fi is also enabled at once below, without waiting for the close.
        boolean isApOpen = mWifiApAdmin.isWifiApEnabled();
        if (isApOpen) {
            closeWifiAp(new Handler(mContext.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    mWifiAdmin.openWifi();
                }

            });

        }
        mWifiAdmin.openWifi();
    }

    public void closeWifi() {
        mWifiAdmin.closeWifi();
    }

    public boolean isWifiEnabled() {
        return mWifiAdmin.isWifiEnabled();
    }

    public boolean isWifiEnabled(long toServer) {
        return mWifiAdmin.isWifiEnabled(toServer);
    }

    public WifiApAdmin getWifiApAdmin() {
        return mWifiApAdmin;
    }

    public WifiAdmin getWifiAdmin() {
        return mWifiAdmin;
    }

    public Collection<ApShareCircleInfo> getShareCircleList() {
        mWifiAdmin.searchWifiAp();
        Collection<ApShareCircleInfo> circles = refreshShareCircleList(null);
        Log.e(TAG, "--- getShareCircleList --- " + circles.toString());
        return circles;
    }

    public boolean getMobileDataStatus() {
        return mWifiApAdmin.getMobileDataStatus();
    }

    public boolean setMobileDataStatus(boolean enabled) {
        return mWifiApAdmin.setMobileDataStatus(enabled);
    }

    public void resetNetwork() {
        // Toggles the radio twice so it ends where it began: enabled (as checked by WifiAdmin with
        // 3000) goes off then on, disabled goes on then off.
        if (isWifiEnabled(3000)) {
            closeWifi();
            openWifi();
        } else {
            openWifi();
            closeWifi();
        }
    }

    /**
     * Snapshot of radio state taken by saveState and used by restore; its results arrive on the
     * main looper through mHandlerStateResult.
     */
    class OldNetInfo {

        boolean mobileDataisEnabled;
        boolean wifiApIsEnabled;
        boolean wifiIsEnabled;
        int netID;
        WifiConfiguration apConfig;
        CommonOpResult mCommonOpResult;
        private HandlerResult mHandlerStateResult;

        OldNetInfo(WifiApManagerAdmin admin) {
            mHandlerStateResult = new HandlerResult(this, Looper.getMainLooper());
        }

        /**
         * Handles the codes from closeWifiAp or the open path. 5 turns Wi-Fi off if it was off at
         * save time, then reports success. 2 reports success and 3 reports failure. 7 and other
         * codes are ignored, so a timed-out close reaches no callback.
         */
        class HandlerResult extends Handler {
            public HandlerResult(OldNetInfo ni, Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 5:
                        if (wifiIsEnabled) {
                            Log.i(TAG, "成功恢复Ap为关闭状态");
                        } else {
                            mWifiAdmin.closeWifi();
                        }
                        if (mCommonOpResult != null) {
                            mCommonOpResult.onOpOK();
                        }
                        break;
                    case 2:
                        if (mCommonOpResult != null) {
                            mCommonOpResult.onOpOK();
                        }
                        break;
                    case 3:
                        if (mCommonOpResult != null) {
                            mCommonOpResult.onOpFailed();
                        }
                        break;
                }
            }
        }

        /**
         * Each call replaces the stored callback, so only the latest caller is told the result.
         */
        void restore(CommonOpResult callback) {
            Log.i(TAG, "----- 恢复热点信息. -----");
            mCommonOpResult = callback;
            try {
                // The saved hotspot config is put back (a failure is only logged), then the hotspot
                // is closed and mHandlerStateResult reports to the callback.
                mWifiApAdmin.setApConfig(this.apConfig);
            } catch (Exception e) {
                Log.e(TAG, android.util.Log.getStackTraceString(e));
            }
            closeWifiAp(mHandlerStateResult);
        }

        /**
         * Records mobile data, hotspot state and config, and Wi-Fi state. The network id is kept
         * only when Wi-Fi is both on and connected, otherwise it is -1.
         */
        void saveState() {
            Log.e(TAG, "----- save the phone state. -----");
            mobileDataisEnabled = mWifiApAdmin.getMobileDataStatus();
            wifiApIsEnabled = mWifiApAdmin.isWifiApEnabled();
            apConfig = mWifiApAdmin.getApConfig();
            wifiIsEnabled = mWifiAdmin.isWifiEnabled();
            if (wifiIsEnabled && mWifiAdmin.isWifiConnected()) {
                netID = mWifiAdmin.getCurrentNetId();
            } else {
                netID = -1;
            }
        }
    }
}
