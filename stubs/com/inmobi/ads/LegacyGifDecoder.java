/*
 * Stand-in for the InMobi SDK's GIF decoder of Android versions before 9; no GIF is decoded here.
 */
package com.inmobi.ads;

final class LegacyGifDecoder implements GifDecoder {
    LegacyGifDecoder(String path) {
    }
}
