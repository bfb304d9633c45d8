/*
 * Stand-in for the InMobi SDK's signal encoder: the device signals as URL-safe Base64 of their JSON.
 */
package com.inmobi.ads.encoding;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

public final class SignalEncoder {
    private SignalEncoder() {
    }

    public static String encode(Map<String, String> signals) {
        return Base64.getUrlEncoder().encodeToString(new JSONObject(signals).toString().getBytes(StandardCharsets.UTF_8));
    }
}
