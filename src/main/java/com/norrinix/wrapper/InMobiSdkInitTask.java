/*
 * initialize posts this to the wrapper's main-looper handler, so both InMobiSdk calls run on the
 * main thread after the context is stored.
 */
package com.norrinix.wrapper;

import com.inmobi.sdk.InMobiSdk;

class InMobiSdkInitTask implements Runnable {
    final InMobiAdWrapper wrapper;

    InMobiSdkInitTask(InMobiAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public void run() {
        InMobiSdk.a(this.wrapper.context, "YOUR_INMOBI_ACCOUNT_ID");
        InMobiSdk.a(InMobiSdk.LogLevel.DEBUG);
    }
}
