/*
 * Delivers results to an AdController on the main thread. Messages posted here run on the main
 * looper and go by their what code to the matching controller callback. The controller is held
 * through a WeakReference, so a waiting message does not keep it alive. Once the controller has
 * been collected, further messages are dropped. Each data bundle is read for a placementId, and
 * obj holds an AdRecord or a request status, depending on the code.
 */
package com.inmobi.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

final class PlacementHandler extends Handler {
    private WeakReference<AdController> placementRef;

    PlacementHandler(AdController placement) {
        super(Looper.getMainLooper());
        this.placementRef = new WeakReference<>(placement);
    }

    @Override
    public final void handleMessage(Message message) {
        AdController placement;
        WeakReference<AdController> weakReference = this.placementRef;
        // A missing reference is treated like a collected controller, and the message is ignored.
        if (weakReference == null) {
            placement = null;
        } else {
            placement = (AdController) weakReference.get();
        }
        if (placement != null) {
            Bundle data = message.getData();
            // Bundle.getLong returns 0 when the key is absent; only codes 1, 2 and 4 pass this id
            // on.
            long placementId = data.getLong("placementId");
            switch (message.what) {
                case 1:
                    // Codes 1 and 2 require obj to be an AdRecord, or null, for this cast to
                    // succeed.
                    placement.onAdAvailabilityResult(placementId, data.getBoolean("adAvailable"), (AdRecord) message.obj);
                    return;
                case 2:
                    placement.onAdRecordReceived(placementId, (AdRecord) message.obj);
                    return;
                case 3:
                    // Code 3 is taken without calling any controller method.
                    return;
                case 4:
                    placement.onAssetAvailabilityResult(placementId, data.getBoolean("assetAvailable"));
                    return;
                default:
                    // Codes 11 to 14 use no bundle values, and any other code falls through to do
                    // nothing; code 13 needs obj to be a request status.
                    switch (message.what) {
                        case 11:
                            placement.onAdFetchSuccess();
                            return;
                        case 12:
                            placement.onAdFetchComplete();
                            return;
                        case 13:
                            placement.onAdFetchFailed((InMobiAdRequestStatus) message.obj);
                            return;
                        case 14:
                            placement.onAdExpired();
                            return;
                        default:
                            return;
                    }
            }
        }
    }
}
