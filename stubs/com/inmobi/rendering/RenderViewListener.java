/*
 * Stand-in for the InMobi SDK's listener of a render view's rendering steps.
 */
package com.inmobi.rendering;

import java.util.HashMap;
import java.util.Map;

public interface RenderViewListener {
    void onRenderStarted();

    void onRenderViewCreated(RenderView view);

    void onRenderReady(RenderView view);

    void onRenderFinished(RenderView view);

    void onRenderViewRemoved(RenderView view);

    void onRenderDataLoaded(HashMap<Object, Object> responseParams);

    void onRenderDataReady(HashMap<Object, Object> responseParams);

    void onRenderPaused();

    void onRenderEvent(String eventId, Map<String, Object> params);

    void onRenderDetached();

    void onRenderIdle();

    void onRenderCompleted();
}
