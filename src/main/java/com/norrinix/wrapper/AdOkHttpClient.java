/*
 * Enum singleton that shares one OkHttpClient for ad requests. It is built once with the
 * configured connect timeout, in milliseconds, and with retry on connection failure enabled.
 */
package com.norrinix.wrapper;

import com.norrinix.config.ReaperConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Direction: OkHttpClient for ad related http request.
 */

public enum AdOkHttpClient {
    INSTANCE;

    private OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(ReaperConfig.NET_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(true)
            .build();

    public final OkHttpClient getOkHttpClient() {
        return mClient;
    }
}
