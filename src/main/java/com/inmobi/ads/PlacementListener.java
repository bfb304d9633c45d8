/*
 * Callbacks that report whether an AdController finished loading or failed with a request status.
 */
package com.inmobi.ads;

import android.support.annotation.NonNull;

public interface PlacementListener {
    void onPlacementFailed(@NonNull AdController avatar, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus);

    void onPlacementLoaded(@NonNull AdController avatar);
}
