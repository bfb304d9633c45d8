/*
 * Stand-in for the InMobi SDK's exception event, an error event of an exception.
 */
package com.inmobi.commons.core.events;

public final class ExceptionEvent extends ErrorEvent {
    public ExceptionEvent(Throwable error) {
        super(error);
    }
}
