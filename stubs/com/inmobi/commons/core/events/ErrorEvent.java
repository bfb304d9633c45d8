/*
 * Stand-in for the InMobi SDK's error event, an error that the SDK reports to its server.
 */
package com.inmobi.commons.core.events;

public class ErrorEvent {
    public ErrorEvent(Throwable error) {
    }
}
