package com.qihoo360.xysdk.wifi.callback;

/**
 * The outcome of one Wi-Fi operation, such as restoring the saved network state.
 */
public interface CommonOpResult {
    void onOpOK();

    void onOpFailed();
}
