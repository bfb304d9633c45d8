package com.qihoo360.feichuan.wifi;

import com.qihoo360.feichuan.wifi.callback.WifiAPRestoreCallback;
import com.qihoo360.feichuan.wifi.callback.WifiAPSearchCallback;
import com.qihoo360.feichuan.wifi.callback.WifiRestoreCallback;
import com.qihoo360.xysdk.wifi.callback.CommonOpResult;
import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;
import com.qihoo360.xysdk.wifi.dao.ShareCircleInfo;

/**
 * What the screens do with share circles: open one as a hotspot or Wi-Fi Direct group, search
 * for others, join one, and put the phone's Wi-Fi back as it was.
 */
public interface IWifiAP {

    interface WifiAPCallback {
        void onApStartOK(ShareCircleInfo shareCircleInfo);

        void onApStartFailed();

        void onApStopAbnormal();
    }

    interface WifiConnectCallback {
        void onConnectApSuccessed();

        void onConnectApFailed();

        void onDisConnectAp();
    }

    /**
     * A restore outcome in the form WifiApManagerAdmin reports it.
     */
    abstract class RestoreWifiStateListener implements CommonOpResult {
        public abstract void onRestoreSuccesed();

        public abstract void onRestoreFaild();

        public abstract void onRestoreTimeout();

        @Override
        public void onOpOK() {
            onRestoreSuccesed();
        }

        @Override
        public void onOpFailed() {
            onRestoreFaild();
        }
    }

    void initApShareCircleInfo(ApShareCircleInfo config);

    ApShareCircleInfo getApShareCircleInfo();

    boolean support5GWIFI();

    int getNetId();

    void destory();

    void createWifiAP(WifiAPCallback resultCallback);

    void closeAP();

    void search(WifiAPSearchCallback callBack);

    void connect(ApShareCircleInfo connInfo, WifiConnectCallback callBack);

    void clearCallBack();

    void waitForWifiRestore(WifiRestoreCallback callback);

    void saveWifiState();

    void restoreWifiState(WifiAPRestoreCallback callback);
}
