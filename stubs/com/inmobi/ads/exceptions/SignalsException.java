/*
 * Stand-in for the InMobi SDK's exception of a request made too early after the last.
 */
package com.inmobi.ads.exceptions;

public final class SignalsException extends Exception {
}
