/*
 * Stand-in for the InMobi SDK's exception of a request that GDPR consent blocks.
 */
package com.inmobi.ads.exceptions;

public final class GdprException extends Exception {
}
