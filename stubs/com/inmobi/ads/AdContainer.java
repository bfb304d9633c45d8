/*
 * Stand-in for the InMobi SDK's ad container type: a shown ad, with the properties of its placement.
 */
package com.inmobi.ads;

public interface AdContainer {
    Object getApkDownloader();

    final class RenderingProperties {
        public enum PlacementType {
            PLACEMENT_TYPE_INLINE, PLACEMENT_TYPE_FULLSCREEN
        }

        public final PlacementType placementType;

        public RenderingProperties(PlacementType placementType) {
            this.placementType = placementType;
        }
    }
}
