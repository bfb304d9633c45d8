/*
 * Stand-in for the InMobi SDK's crash event, an error that the SDK reports as a crash.
 */
package com.inmobi.commons.core.events;

public final class CrashEvent extends ErrorEvent {
    public CrashEvent(Throwable error) {
        super(error);
    }
}
