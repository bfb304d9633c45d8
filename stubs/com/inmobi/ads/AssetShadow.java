/*
 * Stand-in for the InMobi SDK's asset shadow, which carries an asset's animation timing.
 */
package com.inmobi.ads;

final class AssetShadow {
    TimeInterval delay;
    TimeInterval duration;
}
