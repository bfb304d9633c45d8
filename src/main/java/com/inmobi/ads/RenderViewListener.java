/*
 * Receives render view events for one controller. Only success, failure and ready are acted on:
 * each posts a task to the controller's handler, so the controller is touched on the handler's
 * thread and each task checks state when it runs. Every other event is ignored.
 */
package com.inmobi.ads;

import com.inmobi.rendering.RenderView;
import com.inmobi.rendering.RenderViewEventListener;

import java.util.HashMap;
import java.util.Map;

final class RenderViewListener implements RenderViewEventListener {
	final AdController adRequest;

	RenderViewListener(AdController adRequest) {
		this.adRequest = adRequest;
	}

	@Override
	public final void onEventFired(String event, Map<String, Object> params) {
	}

	@Override
	public final void onAdDismissed(RenderView renderView) {
	}

	@Override
	public final void onAdShown(RenderView renderView) {
	}

	@Override
	public final void onRenderSuccess() {
		// OnRenderedTask rechecks that state is 2 before marking the ad rendered.
		this.adRequest.handler.post(new OnRenderedTask(this));
	}

	@Override
	public final void onRenderFailure() {
		this.adRequest.handler.post(new RenderFailureTask(this));
	}

	@Override
	public final void onActionTriggered(HashMap<Object, Object> hashMap) {
	}

	@Override
	public final void onCustomEvent(HashMap<Object, Object> hashMap) {
	}

	@Override
	public final void onAdReady(RenderView renderView) {
		this.adRequest.handler.post(new RenderReadyTask(this));
	}

	@Override
	public final void onUserLeftApp() {
	}

	@Override
	public final void onAdClicked() {
	}

	@Override
	public final void onImpression() {
	}

	@Override
	public final void onAdWillShow(RenderView renderView) {
	}
}
