/*
 * Creates and manages a Wi‑Fi Direct group through WifiP2pManager so that the group's network name
 * matches a requested SSID, and can also look up and remove existing groups.
 * createGroup(ApShareCircleInfo, Handler) sets up the manager, channel and broadcast receiver,
 * removes any known group, renames the device and asks for a new group. A connected status passed
 * to setDeviceInfo requests group info, and groupListener either accepts the group and posts to
 * the caller's handler or schedules retryCreateGroup through mHandler. The retry loop shares
 * netWorkID, retryReNameTimes, shoudReqGpInfo and wlanDirectName. Hidden platform methods are
 * reached by reflection, and their failures are only logged.
 */
package com.qihoo360.xysdk.wifi.direct;

import static android.net.wifi.p2p.WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION;
import static android.net.wifi.p2p.WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION;
import static android.net.wifi.p2p.WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION;
import static android.net.wifi.p2p.WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.WifiP2pManager.ActionListener;
import android.net.wifi.p2p.WifiP2pManager.Channel;
import android.net.wifi.p2p.WifiP2pManager.ConnectionInfoListener;
import android.net.wifi.p2p.WifiP2pManager.GroupInfoListener;
import android.net.wifi.p2p.WifiP2pManager.PeerListListener;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.qihoo360.filebrowser.common.util.TextUtils;
import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;

import java.lang.reflect.Method;
import java.net.InetAddress;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class WifiDirectCenter {
    private final static String TAG = "WifiDirectCenter";
    /* -------------------------common-------------------------------- */
    private Context mContext;

    /* ------------------------for creator---------------------------- */
    IOnCreateListener iCreatorListener;
    /**
     * SEARCH_STATUS_SUCCEED also serves as the message code that makes mHandler run
     * retryCreateGroup; the other constants are not read anywhere in this class.
     */
    public static final int SEARCH_STATUS_SUCCEED = 1001;
    public static final int SEARCH_STATUS_FAILED = 1002;
    public static final int SEARCH_STATUS_TIMEOUT = 1003;
    public static final int CHANNEL_STATUS_LOST_TEMP = 2001;
    public static final int CHANNEL_STATUS_LOST_FINAL = 2002;


    /* ------------------------for searcher--------------------------- */
    IOnSearchListener iSearchListener;

    /**
     * The shared instance comes from the no-arg constructor and so has no context; setContext must
     * run before createGroup, registorBroadCast or startCheckGroupInfo, all of which dereference
     * mContext.
     */
    public static WifiDirectCenter getInstance() {
        if (instance == null) {
            instance = new WifiDirectCenter();
        }
        return instance;
    }

    private static WifiDirectCenter instance;

    public WifiDirectCenter() {
    }

    public WifiDirectCenter(Context mContext) {
        this.mContext = mContext;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Searcher setup: initCenter must run before registorBroadCast, because the receiver is built
     * from the manager and channel that initCenter creates.
     */
    public WifiDirectCenter(Context context, IOnSearchListener _iSearchListener) {
        shoudReqGpInfo = true;
        this.iSearchListener = _iSearchListener;
        initCenter(context);
        registorBroadCast(false);
    }

    public WifiDirectCenter(Context context, IOnCreateListener _iCreatorListener) {
        this.mContext = context;
    }

    /**
     * Prepares creator mode and registers the receiver, but does not call manager.createGroup
     * itself.
     */
    public void createGroup(IOnCreateListener _iCreatorListener) {
        shoudReqGpInfo = true;
        iCreatorListener = _iCreatorListener;
        initCenter(mContext);
        registorBroadCast(true);
    }

    Handler handlerCreate;

    public void createGroup(ApShareCircleInfo apShareCircleInfo, Handler _handlerCreate) {
        handlerCreate = _handlerCreate;
        shoudReqGpInfo = true;
        wlanDirectName = apShareCircleInfo.SSID;
        initCenter(mContext);
        registorBroadCast(true);

        // The counter restarts so that each new request gets the full set of retries in
        // groupListener and actionListener.
        retryReNameTimes = 0;
        Log.e(TAG, "1retryReNameTimes" + retryReNameTimes);

        // One device model is excluded by its Build.MODEL string; on all others the hidden channel
        // setter is given 6.
        if (!TextUtils.equal("dazen 6Plus", Build.MODEL)) {
            setChannel(6);
        }
        requestPersistentGroupInfo();
        // netWorkID is -1 unless an earlier group callback read an id through reflection, so a
        // stale group is removed only when one is known.
        if (netWorkID != -1) {
            removeGroup(netWorkID, false);
        }

        // The device is renamed before the group is created, so that the group's network name can
        // contain the SSID that groupListener checks for.
        renameMyPhone(apShareCircleInfo.SSID);
        manager.createGroup(channel, actionListener);
    }

    /**
     * The parameter shadows the channel field, which is why the invoke passes this.channel as the
     * WifiP2pManager.Channel and the int as the last int argument, after 0. The success and
     * failure results are ignored.
     */
    private void setChannel(int channel) {
        try {
            Class[] paramTypes = new Class[4];
            paramTypes[0] = WifiP2pManager.Channel.class;
            paramTypes[1] = int.class;
            paramTypes[2] = int.class;
            paramTypes[3] = WifiP2pManager.ActionListener.class;
            Method setChannels = manager.getClass().getMethod("setWifiP2pChannels", paramTypes);

            setChannels.invoke(manager, this.channel, 0, channel, new ActionListener() {

                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(int reason) {
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "setChannel Err:" + e.getLocalizedMessage());
        }
    }

    /**
     * Calls the hidden WifiManager.setFrequencyBand(int, Boolean) through reflection with persist
     * set to true. Any lookup or invoke error is only logged.
     */
    private void setBand(int frequency) {
        try {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

            Method setBand = wifiManager.getClass().getMethod("setFrequencyBand", int.class, Boolean.class);
            setBand.invoke(wifiManager, frequency, true);

        } catch (Exception e) {
            Log.e(TAG, "setBand Err:" + e.getLocalizedMessage());
        }
    }

    private BroadcastReceiver receiver = null;
    private final IntentFilter intentFilter = new IntentFilter();
    WifiP2pManager manager;
    Channel channel;

    /**
     * Each call builds a new receiver and overwrites the field, so only the latest receiver can be
     * unregistered later.
     */
    public void registorBroadCast(boolean isCreate) {
        receiver = new WiFiDirectBroadcastReceiver(manager, channel, this, isCreate);
        mContext.registerReceiver(receiver, intentFilter);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered, for
     * example on a second call, and that exception is swallowed here.
     */
    public void unregistorBroadCast() {
        try {
            mContext.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    /**
     * With rename set, wlanDirectName is applied again. Otherwise connection info is requested,
     * which fills directIP, and peer discovery starts. The enabled flag is not read.
     */
    public void setIsWifiP2pEnabled(boolean enabled, boolean rename) {
        if (rename) {
            renameMyPhone(wlanDirectName);
        } else {
            manager.requestConnectionInfo(channel, conInfoListener);
            searchStart();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void initCenter(Context _context) {
        mContext = _context;
        createGpResult = false;
        // Indicates a change in the Wi-Fi Direct status.
        intentFilter.addAction(WIFI_P2P_STATE_CHANGED_ACTION);
        // Indicates a change in the list of available peers.
        intentFilter.addAction(WIFI_P2P_PEERS_CHANGED_ACTION);
        // Indicates the state of Wi-Fi Direct connectivity has changed.
        intentFilter.addAction(WIFI_P2P_CONNECTION_CHANGED_ACTION);
        // Indicates this device's details have changed.
        intentFilter.addAction(WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);

        manager = (WifiP2pManager) mContext.getSystemService(Context.WIFI_P2P_SERVICE);
        channel = manager.initialize(mContext, mContext.getMainLooper(), null);
    }

    /**
     * Peer lists are received but discarded.
     */
    public PeerListListener peerListListener = new PeerListListener() {

        @Override
        public void onPeersAvailable(WifiP2pDeviceList peers) {
            //peer 为搜索到的附近设备
        }
    };

    /**
     * Uses the hidden WifiP2pManager.setDeviceName through reflection. Whether the rename succeeds
     * is not reported; errors are only logged.
     */
    public void renameMyPhone(String newName) {
        try {
            Class[] paramTypes = new Class[3];
            paramTypes[0] = WifiP2pManager.Channel.class;
            paramTypes[1] = String.class;
            paramTypes[2] = WifiP2pManager.ActionListener.class;
            Method setDeviceName = manager.getClass().getMethod("setDeviceName", paramTypes);

            setDeviceName.invoke(manager, channel, newName, new ActionListener() {

                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(int reason) {
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Discovery results are not read here. Both callbacks are empty, so a failure to start
     * discovery goes unnoticed.
     */
    public void searchStart() {
        manager.discoverPeers(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int reasonCode) {
            }
        });
    }

    /**
     * A status of 0 is WifiP2pDevice.CONNECTED. Only that status starts the group-info request
     * that drives groupListener.
     */
    public void setDeviceInfo(WifiP2pDevice device) {
        try {
            int status = device.status;
            // 0: connected
            if (status == 0) {
                startReqGroupInfo();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
    }

    private void startReqGroupInfo() {
        manager.requestGroupInfo(channel, groupListener);
    }

    /**
     * groupOwnerAddress is null when no group has formed. The resulting exception is swallowed,
     * and directIP keeps its previous value.
     */
    public ConnectionInfoListener conInfoListener = new ConnectionInfoListener() {
        @Override
        public void onConnectionInfoAvailable(WifiP2pInfo info) {
            try {
                directIP = info.groupOwnerAddress.getHostAddress();
            } catch (Exception e) {
            }
        }
    };

    /**
     * Set only when groupListener accepts a group, either because the name matched or because the
     * retries ran out.
     */
    private WifiP2pGroup groupInfo;

    public void setGroupInfo(WifiP2pGroup group) {
        this.groupInfo = group;
    }

    public WifiP2pGroup getGroupInfo() {
        return this.groupInfo;
    }

    public String directIP;

    /**
     * Replaces the manager and channel itself, so it needs only mContext and not initCenter.
     */
    public void startCheckGroupInfo() {
        manager = (WifiP2pManager) mContext.getSystemService(Context.WIFI_P2P_SERVICE);
        channel = manager.initialize(mContext, mContext.getMainLooper(), null);
        manager.requestGroupInfo(channel, groupCheckListener);
    }

    public GroupInfoListener groupCheckListener = new GroupInfoListener() {

        @Override
        public void onGroupInfoAvailable(WifiP2pGroup group) {
            // When reflection fails, netWorkID stays -1 and the group is not removed.
            if (group != null) {
                netWorkID = -1;
                try {
                    Class c = group.getClass();
                    // GetMehtod
                    Method m_getTime = c.getMethod("getNetworkId");
                    netWorkID = (Integer) m_getTime.invoke(group);
                    removeGroup(netWorkID, false);
                } catch (Exception e) {
                    Log.e(TAG, "[onGroupInfoAvailable][Exception]" + e);
                }
            }
        }
    };

    /**
     * Gate for groupListener. It is cleared once a group has been handled, so repeated callbacks
     * are ignored until retryCreateGroup or a null group sets it again.
     */
    boolean shoudReqGpInfo = true;
    public WifiP2pManager.GroupInfoListener groupListener = new GroupInfoListener() {

        @Override
        public void onGroupInfoAvailable(WifiP2pGroup group) {
            if (group != null) {
                // Only creator mode, meaning a listener or handler is present, handles a non-null
                // group.
                if ((iCreatorListener != null || handlerCreate != null) && shoudReqGpInfo) {
                    netWorkID = -1;
                    try {
                        Class<?> c = group.getClass();
                        // GetMehtod
                        Method m_getTime = c.getMethod("getNetworkId");
                        netWorkID = (Integer) m_getTime.invoke(group);
                    } catch (Exception e) {
                        Log.e(TAG, "[onGroupInfoAvailable][Exception]" + e);
                    }

                    // The last character of wlanDirectName is dropped to form the match prefix,
                    // and an empty name gives an empty prefix. For example, "Room-7" gives "Room-", which any group
                    // name containing "Room-" matches.
                    String tmp = wlanDirectName.substring(0, Math.max(0, wlanDirectName.length() - 1));
                    // After 5 retries any group is accepted whatever its name. For example, with
                    // retryReNameTimes at 5, a group without the prefix is still stored and
                    // reported.
                    if (group.getNetworkName().contains(tmp) || retryReNameTimes >= MaxReNameTimes) {
                        Log.e(TAG, "2retryReNameTimes" + retryReNameTimes);
                        setGroupInfo(group);
                        manager.requestConnectionInfo(channel, conInfoListener);
                        // Only the handler path stops pending retries, closes the gate, marks
                        // success and unregisters the receiver. With just iCreatorListener set,
                        // the group is stored but the gate stays open.
                        if (handlerCreate != null) {
                            Log.e(TAG, "(WifiUtil.DIRECT_CREATE_OK)" + retryReNameTimes + " name " + group.getNetworkName());
                            handlerCreate.sendEmptyMessageDelayed(1537, 500);
                            mHandler.removeCallbacksAndMessages(null);
                            shoudReqGpInfo = false;
                            createGpResult = true;
                            unregistorBroadCast();
                        }
                    } else {
                        // The name does not match: further callbacks are blocked and one retry is
                        // queued for 500 ms later. removeMessages first keeps at most one retry
                        // pending.
                        shoudReqGpInfo = false;
                        mHandler.removeMessages(SEARCH_STATUS_SUCCEED);
                        mHandler.sendEmptyMessageDelayed(SEARCH_STATUS_SUCCEED, 500);
                    }
                }
            } else {
                // A null group, in either mode, reopens the gate and queues a retry the same way.
                shoudReqGpInfo = true;
                mHandler.removeMessages(SEARCH_STATUS_SUCCEED);
                mHandler.sendEmptyMessageDelayed(SEARCH_STATUS_SUCCEED, 500);
            }
        }
    };

    /**
     * Becomes true only on the handler success path and is cleared by initCenter.
     */
    public boolean createGpResult = false;
    /**
     * The Action listener.
     */
    public ActionListener actionListener = new ActionListener() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure(int reason) {
            Log.e(TAG, "createGroup onFailure");
            if (retryReNameTimes <= MaxReNameTimes) {
                mHandler.sendEmptyMessageDelayed(SEARCH_STATUS_SUCCEED, 500);
                return;
            } else {
                if (handlerCreate != null) {
                    handlerCreate.sendEmptyMessageDelayed(3, 500);
                }
            }
        }
    };

    /**
     * Counts retryCreateGroup calls since the last createGroup(ApShareCircleInfo, Handler). Both
     * listeners compare it against MaxReNameTimes.
     */
    int retryReNameTimes = 0;
    int MaxReNameTimes = 5;
    /**
     * Bound to the looper of the thread that constructs this object, so that thread must have a
     * Looper. Only the retry code is acted on.
     */
    Handler mHandler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SEARCH_STATUS_SUCCEED) {
                retryCreateGroup();
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Filled from the SSID by createGroup. It is both the name given to the device and the source
     * of the match prefix.
     */
    String wlanDirectName = "";

    public interface IOnCreateListener {
        /**
         * 创建成功
         *
         * @param groupOwnerAddress
         */
        void onCreateSucceed(InetAddress groupOwnerAddress);

        void onCreateFailed(int reason);
    }

    public interface IOnSearchListener {
        public void onSearchStatusChanged(int status);

        public void onChannelStatusChanged(int status);
    }

    /**
     * One retry: count it, remove the last known group, rename, request a new group, then reopen
     * the gate so that the next group info is handled.
     */
    final void retryCreateGroup() {
        retryReNameTimes++;
        Log.e(TAG, "3retryReNameTimes" + retryReNameTimes);
        removeGroup(netWorkID, false);
        renameMyPhone(wlanDirectName);
        manager.createGroup(channel, actionListener);
        shoudReqGpInfo = true;
    }

    /**
     * Runs the full removal sequence three times. Only the persistent-group id changes between the
     * calls; cancelConnect and removeGroup are repeated each time.
     */
    public void removeGroup() {
        removeGroup(netWorkID, false);
        removeGroup(1, false);
        removeGroup(-1, false);
    }

    public void removeGroup(boolean need) {
        if (need) {
            removeGroup(netWorkID, false);
        }
    }

    /**
     * The three steps each have their own try block, so a failure in one does not skip the rest.
     * createNetWork is not read.
     */
    public void removeGroup(int networkId, boolean createNetWork) {
        try {
            manager.cancelConnect(channel, new ActionListener() {

                @Override
                public void onSuccess() {
                    Log.e(TAG, "[cancelConnect][onSuccess]");
                }

                @Override
                public void onFailure(int reason) {
                    Log.e(TAG, "[cancelConnect][onFailure][reasonCode]" + reason);
                }
            });
        } catch (Throwable e1) {
        }

        Log.e(TAG, "[deletePersistentGroup][onSuccess]");
        try {
            manager.removeGroup(channel, new ActionListener() {
                @Override
                public void onFailure(int reason) {
                    Log.e(TAG, "[removeGroup][onFailure][reasonCode]" + reason);
                }

                @Override
                public void onSuccess() {
                    Log.e(TAG, "[removeGroup][onSuccess]");
                }
            });
        } catch (Exception e1) {
        }

        // The hidden deletePersistentGroup(Channel, int, ActionListener) is invoked with
        // networkId. Success is silent, and a failure reason is only logged.
        try {
            Class[] paramTypes = new Class[3];
            paramTypes[0] = WifiP2pManager.Channel.class;
            paramTypes[1] = int.class;
            paramTypes[2] = WifiP2pManager.ActionListener.class;
            Method deletePersistentGroup = manager.getClass().getMethod("deletePersistentGroup", paramTypes);

            deletePersistentGroup.invoke(manager, channel, networkId, new ActionListener() {

                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(int reason) {
                    Log.e(TAG, "[deletePersistentGroup][onFailure][reason]" + reason);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "[removeGroup][Exception]" + e);
        }

    }

    /**
     * Calls the hidden WifiP2pGroup.setNetworkName on the given object through reflection; errors
     * are logged.
     */
    public void setNetworkName(WifiP2pGroup group, String name) {
        try {
            Class c = group.getClass();
            // GetMehtod
            Method m_getTime = c.getMethod("setNetworkName", new Class[]{String.class});
            // InvokeMehtod
            m_getTime.invoke(group, name);
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
    }

    public void resetData() {
    }

    /**
     * Any status outside the five WifiP2pDevice constants maps to "Unknown".
     */
    private String getDeviceStatus(int deviceStatus) {
        switch (deviceStatus) {
            case WifiP2pDevice.AVAILABLE:
                return "Available";
            case WifiP2pDevice.INVITED:
                return "Invited";
            case WifiP2pDevice.CONNECTED:
                return "Connected";
            case WifiP2pDevice.FAILED:
                return "Failed";
            case WifiP2pDevice.UNAVAILABLE:
                return "Unavailable";
            default:
                return "Unknown";

        }
    }

    /**
     * -1 means no group id is known. The group callbacks set this field, and the removal steps
     * read it.
     */
    int netWorkID = -1;

    /**
     * Searches the nested classes of WifiP2pManager for the persistent-group listener type, then
     * invokes the hidden request with a null listener, so no result comes back here. Failing to
     * find the class or method ends in the catch block.
     */
    private void requestPersistentGroupInfo() {
        try {
            Class<?>[] classes = WifiP2pManager.class.getDeclaredClasses();

            Class<?> persistentGroupInfoListenerClass = null;

            for (Class<?> clizz : classes) {
                if (clizz.getName().contains("PersistentGroupInfoListener")) {
                    persistentGroupInfoListenerClass = clizz;
                    break;
                }
            }

            Method requestPersistentGroupInfo = WifiP2pManager.class.getDeclaredMethod("requestPersistentGroupInfo", Channel.class, persistentGroupInfoListenerClass);
            requestPersistentGroupInfo.invoke(manager, channel, null);
        } catch (Exception e) {
            Log.e(TAG, "[removeGroup][Exception]" + e);
        }
    }
}
