/*
 * Callback interface through which ad requests report events, loaded or received records, failures
 * and availability changes, keyed by placement id.
 */
package com.inmobi.ads;

import android.support.annotation.NonNull;

import java.util.Map;

public interface AdRequestListener {
	public void onAdEvent(String string, Map<String, Object> map);

	public void onAdLoaded(long l, @NonNull AdRecord ad);

	public void onAdFailed(long placementId, InMobiAdRequestStatus status);

	public void onAdStateChanged(long placementId, boolean available);

	public void onAdReceived(long placementId, AdRecord ad);
}
