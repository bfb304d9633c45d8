/*
 * Stand-in for the InMobi SDK's error reporter; the SDK's server can't be had here, so a report is
 * dropped.
 */
package com.inmobi.commons.core.reporting;

import com.inmobi.commons.core.events.ErrorEvent;

public final class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(ErrorEvent event) {
    }
}
