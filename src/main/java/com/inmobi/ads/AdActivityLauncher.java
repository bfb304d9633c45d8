/*
 * Makes sure the ad has a render view, registers that view with the full-screen ad activity, and
 * builds the intent that opens the activity. The ad's launchDeferred flag decides what happens to
 * the intent: it is either stored on the ad or started at once with the ad's context.
 */
package com.inmobi.ads;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.inmobi.commons.app.AppUtils;
import com.inmobi.rendering.InMobiAdActivity;

final class AdActivityLauncher implements Runnable {
    final AdUnit ad;

    AdActivityLauncher(@NonNull final AdUnit ad) {
        this.ad = ad;
    }

    @Override
    public void run() {
        // The render view is created here when it is missing, because the registration below takes
        // whatever renderView holds at that moment.
        if (this.ad.renderView == null) {
            this.ad.prepareRenderView();
        }
        // The index returned by registration is what the container-index extra carries to the
        // launched activity; the view itself is not put in the intent.
        int index = InMobiAdActivity.registerAdContainer(this.ad.renderView);
        Intent intent = new Intent(this.ad.contextRef.get(), InMobiAdActivity.class);
        intent.putExtra("com.inmobi.rendering.InMobiAdActivity.EXTRA_AD_CONTAINER_INDEX", index);
        intent.putExtra("com.inmobi.rendering.InMobiAdActivity.EXTRA_AD_ACTIVITY_TYPE", 102);
        intent.putExtra("com.inmobi.rendering.InMobiAdActivity.EXTRA_AD_ACTIVITY_IS_FULL_SCREEN", true);
        intent.putExtra("com.inmobi.rendering.InMobiAdActivity.EXTRA_AD_CONTAINER_TYPE", 201);
        // When launch is deferred, the finished intent is kept in deferredIntent and nothing is
        // started here.
        if (this.ad.launchDeferred) {
            this.ad.deferredIntent = intent;
        } else {
            AppUtils.startActivity(this.ad.contextRef.get(), intent);
        }
    }

}
