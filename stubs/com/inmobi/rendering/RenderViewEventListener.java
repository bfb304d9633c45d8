/*
 * Stand-in for the InMobi SDK's listener of a render view's ad events.
 */
package com.inmobi.rendering;

import java.util.HashMap;
import java.util.Map;

public interface RenderViewEventListener {
    void onEventFired(String event, Map<String, Object> params);

    void onAdDismissed(RenderView renderView);

    void onAdShown(RenderView renderView);

    void onRenderSuccess();

    void onRenderFailure();

    void onActionTriggered(HashMap<Object, Object> params);

    void onCustomEvent(HashMap<Object, Object> params);

    void onAdReady(RenderView renderView);

    void onUserLeftApp();

    void onAdClicked();

    void onImpression();

    void onAdWillShow(RenderView renderView);
}
