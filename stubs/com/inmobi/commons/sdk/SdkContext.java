/*
 * Stand-in for the InMobi SDK's context: the SDK is initialized once the app has given it an account.
 */
package com.inmobi.commons.sdk;

import com.inmobi.sdk.InMobiSdk;

public final class SdkContext {
    private SdkContext() {
    }

    public static boolean isInitialized() {
        return InMobiSdk.getAccountId() != null;
    }
}
