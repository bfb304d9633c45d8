/*
 * Reads tracker settings from an ad response. parseMoatParams finds the first tracker entry that
 * has the looked-for key and turns it into a map of settings. buildMoatMap flattens a levels
 * array, a slicers array and an extras object into string key-value pairs; these are the same
 * types that parseMoatParams stores under clientLevels, clientSlicers and zMoatExtras. Neither
 * method throws: errors are reported to ErrorReporter, and a partial map or null is returned
 * instead.
 */
package com.inmobi.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.inmobi.commons.core.events.ErrorEvent;
import com.inmobi.commons.core.reporting.ErrorReporter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MoatParamsParser {
    /**
     * Array keys are the prefix plus a 1-based position: levelPrefix "level" with clientLevels
     * ["a","b"] gives level1=a and level2=b. A null array or a null extras object is skipped.
     * Extras are written last, so an extras key that equals a generated key overwrites it. The
     * result is never null, even on failure.
     */
    @NonNull
    static HashMap<String, String> buildMoatMap(@NonNull String levelPrefix, @NonNull String slicerPrefix, JSONArray clientLevels, JSONArray clientSlicers, JSONObject extras) {
        HashMap<String, String> hashMap = new HashMap<>();
        try {
            if (clientLevels != null) {
                int length = clientLevels.length();
                int i = 0;
                while (i < length) {
                    // position is both the 1-based key suffix and the next index, so the loop
                    // steps by one while the keys start from 1.
                    int position = i + 1;
                    hashMap.put(levelPrefix + position, clientLevels.getString(i));
                    i = position;
                }
            }
            if (clientSlicers != null) {
                int length = clientSlicers.length();
                int i = 0;
                while (i < length) {
                    int position = i + 1;
                    hashMap.put(slicerPrefix + position, clientSlicers.getString(i));
                    i = position;
                }
            }
            if (extras != null) {
                // Each extras value is stored as text through optString, so the whole map holds
                // strings only.
                Iterator keys = extras.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    hashMap.put(key, extras.optString(key));
                }
            }
        } catch (Exception e) {
            String tag = AdController.TAG;
            new StringBuilder("Exception while parsing map details for Moat : ").append(e.getMessage());
            // Any exception stops parsing, and every entry added before it stays in the returned
            // map.
            ErrorReporter.getInstance().report(new ErrorEvent(e));
        }
        return hashMap;
    }

    /**
     * Returns null if no tracker has the key or if parsing throws. "enabled" is required, so a
     * missing or non-boolean value throws and leads to null. The other fields fall back to false
     * or null. A trackers element that is not a JSON object also throws and returns null.
     */
    @Nullable
    static Map<String, Object> parseMoatParams(@NonNull JSONArray trackers) {
        try {
            JSONObject moatObject = null;
            for (int i = 0; i < trackers.length(); i++) {
                JSONObject tracker = trackers.getJSONObject(i);
                // Only the first matching tracker is used; later ones are never read because of
                // the break.
                if (tracker.has("moat")) {
                    moatObject = tracker.getJSONObject("moat");
                    break;
                }
            }
            if (moatObject == null) {
                return null;
            }
            HashMap hashMap = new HashMap();
            hashMap.put("enabled", Boolean.valueOf(moatObject.getBoolean("enabled")));
            hashMap.put("instrumentVideo", Boolean.valueOf(moatObject.optBoolean("instrumentVideo", false)));
            hashMap.put("partnerCode", moatObject.optString("partnerCode", null));
            hashMap.put("clientLevels", moatObject.optJSONArray("clientLevels"));
            hashMap.put("clientSlicers", moatObject.optJSONArray("clientSlicers"));
            hashMap.put("zMoatExtras", moatObject.optJSONObject("zMoatExtras"));
            return hashMap;
        } catch (JSONException e) {
            String tag = AdController.TAG;
            new StringBuilder("Exception while parsing MoatParams from response : ").append(e.getMessage());
            ErrorReporter.getInstance().report(new ErrorEvent((Exception) e));
            return null;
        }
    }
}
