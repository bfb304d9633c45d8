/*
 * Stand-in for the InMobi SDK's GIF decoder type.
 */
package com.inmobi.ads;

interface GifDecoder {
}
