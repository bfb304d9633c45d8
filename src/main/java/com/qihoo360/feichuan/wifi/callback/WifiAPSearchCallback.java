package com.qihoo360.feichuan.wifi.callback;

import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;

import java.util.Collection;

/**
 * The share circles that IWifiAP.search finds, or its failure.
 */
public interface WifiAPSearchCallback {
    void onFoundShareCircle(Collection<ApShareCircleInfo> shareCircles);

    void onSearchFailed();
}
