/*
 * Stand-in for the InMobi SDK's callback of an animated image.
 */
package com.inmobi.ads;

interface AnimatedImageCallback {
}
