/*
 * Stand-in for the InMobi SDK's crash reporter; the SDK's server can't be had here, so a report is
 * dropped.
 */
package com.inmobi.commons.core.crash;

import com.inmobi.commons.core.events.CrashEvent;

public final class CrashReporter {
    private static final CrashReporter INSTANCE = new CrashReporter();

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public void report(CrashEvent event) {
    }
}
