/*
 * Stand-in for the InMobi ads SDK's entry point (an ad network's SDK, not rebuilt here): it keeps
 * the account that the app initializes the SDK with and the log level; ads of the stand-in SDK
 * load only after this initialization.
 */
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk {

    public enum LogLevel {
        NONE, ERROR, DEBUG
    }

    private static volatile String accountId;
    private static volatile LogLevel logLevel = LogLevel.NONE;

    private InMobiSdk() {
    }

    /** Initializes the SDK for an account. */
    public static void a(Context context, String account) {
        if (context != null && account != null && !account.trim().isEmpty()) {
            accountId = account.trim();
        }
    }

    public static void a(LogLevel level) {
        logLevel = level;
    }

    /** The account the SDK was initialized with, or null before initialization. */
    public static String getAccountId() {
        return accountId;
    }
}
