/*
 * Turns an ad source name and its error code into a readable message. On the first find, init
 * lazily builds a static two-level map: source key, then code string, then AdError. describe
 * returns the entry's toString or a fallback naming the code and source. Codes are scoped by
 * source, so "1" under "google" and "1" under "huayi_abroad" are different entries.
 */
package com.norrinix.wrapper;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The definition of the ad sdk's error.
 * Class designed as following:
 * - This is the error entity. It is just for storing the error message.
 * - We use the map to storing all the error code and its description. Ask "errorCode", it
 * will return the error message.
 * - One specified SDK is one map, including all the error code and error message.
 */
public class AdError {
    private String errorCode;

    private String description;

    private String suggest;

    /**
     * Null until init runs. Outer keys are "facebook", "google" and "huayi_abroad", and inner keys
     * are the code strings.
     */
    private static Map<String, Map<String, AdError>> errorMaps;

    public AdError(String errorCode, String description, String suggest) {
        this.errorCode = errorCode;

        this.description = description;
        this.suggest = suggest;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Error Message:");

        buffer.append("[");
        buffer.append("errorCode=").append(errorCode).append(",");
        buffer.append("description=").append(description).append(",");
        // Every registered entry has an empty suggest, so each prints "no suggest.".
        buffer.append("suggest=").append(TextUtils.isEmpty(suggest) ? "no suggest." : suggest);
        buffer.append("]");

        return buffer.toString();
    }

    public static String describe(String adSource, String code) {

        AdError error = find(adSource, code);
        if (error == null) {

            // An unknown source, an unknown code, or an empty argument all end here. For example,
            // describe("google", "9") returns "unknown error code:9, need to ask google".
            return "unknown error code:" + code + ", need to ask " + adSource;
        }

        return error.toString();
    }

    private static AdError find(String adSource, String code) {
        // The table is built before the empty-argument check, so any call fills it.
        init();

        if (TextUtils.isEmpty(adSource) || TextUtils.isEmpty(code)) {
            return null;
        }

        Map<String, AdError> errorMap = errorMaps.get(adSource);
        if (errorMap != null) {
            return errorMap.get(code);
        }

        return null;
    }

    /**
     * Synchronized so two first callers cannot both see null and both build the table.
     */
    private static synchronized void init() {
        if (errorMaps == null) {

            errorMaps = new HashMap<>();

            registerFacebook();

            registerGoogle();

            registerHuayiAbroad();
        }
    }

    private static void registerFacebook() {
        Map<String, AdError> errorMap = new HashMap<>();

        // The inner map is registered before it is filled, which works because the outer map holds
        // the same reference.
        errorMaps.put("facebook", errorMap);

        errorMap.put("1000", new AdError("1000", "Network Error", ""));
        errorMap.put("1001", new AdError("1001", "No Fill", ""));
        errorMap.put("1002", new AdError("1002", "Ad Load Too Frequently", ""));
        errorMap.put("1011", new AdError("1011", "Display Format Mismatch", ""));

        errorMap.put("1203", new AdError("1203", "Not An App Admin, Developer or Tester", ""));

        errorMap.put("2000", new AdError("2000", "Server Error", ""));
        errorMap.put("2001", new AdError("2001", "Internal Error", ""));

    }

    private static void registerGoogle() {
        Map<String, AdError> errorMap = new HashMap<>();

        errorMaps.put("google", errorMap);

        errorMap.put("0", new AdError("0", "ERROR_CODE_INTERNAL_ERROR", ""));

        errorMap.put("1", new AdError("1", "ERROR_CODE_INVALID_REQUEST", ""));

        errorMap.put("2", new AdError("2", "ERROR_CODE_NETWORK_ERROR", ""));
        errorMap.put("3", new AdError("3", "ERROR_CODE_NO_FILL", ""));

    }

    private static void registerHuayiAbroad() {
        Map<String, AdError> errorMap = new HashMap<>();

        errorMaps.put("huayi_abroad", errorMap);

        errorMap.put("1", new AdError("1", "PROTO_ERROR", ""));
        errorMap.put("2", new AdError("2", "APPLICATION_ERROR", ""));
        errorMap.put("3", new AdError("3", "NO_RESULT", ""));
        errorMap.put("4", new AdError("4", "BLACKLIST_ERROR", ""));
    }
}
