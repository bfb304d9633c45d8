/*
 * Stand-in for the InMobi SDK's tracking pixel type.
 */
package com.inmobi.ads;

final class TrackingPixel {
}
