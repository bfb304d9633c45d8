/*
 * Stand-in for the InMobi SDK's signal request builder: the body of an ad request that carries the
 * device signals, already encoded by the caller.
 */
package com.inmobi.ads.request;

import com.inmobi.ads.AdController;
import com.inmobi.ads.exceptions.GdprException;

import java.nio.charset.StandardCharsets;

public class SignalRequestBuilder {
    private final AdController controller;
    public String encodedSignals;

    public SignalRequestBuilder(AdController controller, String encodedSignals) {
        this.controller = controller;
        this.encodedSignals = encodedSignals;
    }

    public byte[] build() throws GdprException {
        return ("im-plid=" + controller.getPlacementId() + "&signals=" + encodedSignals).getBytes(StandardCharsets.UTF_8);
    }
}
