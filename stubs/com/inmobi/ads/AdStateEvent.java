/*
 * Stand-in for the InMobi SDK's ad state event.
 */
package com.inmobi.ads;

final class AdStateEvent {
    int type;
}
