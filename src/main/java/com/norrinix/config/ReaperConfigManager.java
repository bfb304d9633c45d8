package com.norrinix.config;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norrinix.common.utils.FighterLog;
import com.norrinix.common.utils.IoUtils;
import com.norrinix.wrapper.AdOkHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The ad positions of this app as the platform configures them, fetched from
 * ReaperConfig.CONFIG_URL and kept for the process.
 */
public class ReaperConfigManager {
    private static final String TAG = "ReaperConfigManager";
    private static final Map<String, ReaperAdvPos> sPositions = new HashMap<>();

    public static ReaperAdvPos getReaperAdvPos(Context context, String advPosId) {
        synchronized (sPositions) {
            return sPositions.get(advPosId);
        }
    }

    public static List<ReaperAdSense> getReaperAdSenses(Context context, String advPosId) {
        ReaperAdvPos pos = getReaperAdvPos(context, advPosId);
        return pos == null ? null : new ArrayList<>(pos.adv_senses);
    }

    /**
     * Fetches the configuration of the app's positions (all of them, or the one named).
     *
     * @return true when the platform answered with a configuration
     */
    public static boolean update(Context context, String advPosId) {
        HttpUrl.Builder url = HttpUrl.get(ReaperConfig.CONFIG_URL).newBuilder()
                .addQueryParameter("pkg", context.getPackageName());
        if (advPosId != null) {
            url.addQueryParameter("pos", advPosId);
        }
        Response response = null;
        try {
            response = AdOkHttpClient.INSTANCE.getOkHttpClient()
                    .newCall(new Request.Builder().url(url.build()).build()).execute();
            if (!response.isSuccessful()) {
                FighterLog.e(TAG, "config update failed: " + response.code());
                return false;
            }
            JSONObject config = JSONObject.parseObject(response.body().string());
            JSONArray positions = config == null ? null : config.getJSONArray("positions");
            if (positions == null) {
                return false;
            }
            synchronized (sPositions) {
                for (int i = 0; i < positions.size(); i++) {
                    ReaperAdvPos pos = positions.getObject(i, ReaperAdvPos.class);
                    if (pos != null && pos.adv_pos_id != null) {
                        sPositions.put(pos.adv_pos_id, pos);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            FighterLog.e(TAG, "config update failed: " + e);
            return false;
        } finally {
            IoUtils.closeQuietly(response);
        }
    }
}
