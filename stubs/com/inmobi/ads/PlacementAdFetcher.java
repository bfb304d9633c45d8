/*
 * Stand-in for the InMobi SDK's network layer (an ad network's SDK, not rebuilt here): it asks the
 * ad server (host api.w.inmobi.com, which runs point at the local stand-in through the JVM's
 * http.proxyHost/http.proxyPort) for an ad of one placement, and answers on the main thread with
 * the first ad served, or with the status of the failure (no fill, network, SDK not initialized).
 */
package com.inmobi.ads;

import android.os.Handler;
import android.os.Looper;

import com.inmobi.sdk.InMobiSdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

final class PlacementAdFetcher {

    static final String AD_SERVER = "http://api.w.inmobi.com/showad/v3";

    interface Callback {
        void onAdFetched(JSONObject ad);

        void onAdFetchFailed(InMobiAdRequestStatus status);
    }

    private PlacementAdFetcher() {
    }

    static void fetch(final long placementId, final String adSize, final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final String account = InMobiSdk.getAccountId();
        if (account == null) {
            main.post(() -> callback.onAdFetchFailed(
                    new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.INTERNAL_ERROR)));
            return;
        }
        new Thread(() -> {
            JSONObject ad = null;
            InMobiAdRequestStatus.StatusCode code;
            try {
                String query = "?im-plid=" + placementId + "&im-accid=" + URLEncoder.encode(account, "UTF-8")
                        + (adSize != null ? "&size=" + URLEncoder.encode(adSize, "UTF-8") : "");
                HttpURLConnection conn = (HttpURLConnection) new URL(AD_SERVER + query).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                if (conn.getResponseCode() != 200) {
                    code = InMobiAdRequestStatus.StatusCode.INTERNAL_ERROR;
                } else {
                    JSONArray ads = new JSONObject(read(conn.getInputStream())).optJSONArray("ads");
                    if (ads == null || ads.length() == 0) {
                        code = InMobiAdRequestStatus.StatusCode.NO_FILL;
                    } else {
                        ad = ads.getJSONObject(0);
                        code = InMobiAdRequestStatus.StatusCode.NO_ERROR;
                    }
                }
                conn.disconnect();
            } catch (IOException e) {
                code = InMobiAdRequestStatus.StatusCode.NETWORK_UNREACHABLE;
            } catch (Exception e) {
                code = InMobiAdRequestStatus.StatusCode.INTERNAL_ERROR;
            }
            final JSONObject fetched = ad;
            final InMobiAdRequestStatus.StatusCode result = code;
            main.post(() -> {
                if (fetched != null) {
                    callback.onAdFetched(fetched);
                } else {
                    callback.onAdFetchFailed(new InMobiAdRequestStatus(result));
                }
            });
        }, "inmobi-ad-fetch").start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
