/*
 * Builds and sends OkHttp requests through one lazily created shared client, each with a
 * User-Agent from getUserAgent. post sends the JSON as is, while postDot, postDotSync and postCPE
 * RC4-encrypt it with the CPE key. postBXWithPid and postBXSync encrypt it with the BULL key and
 * send it to the BULL query URL with aid, pid and sv parameters. Asynchronous methods hand results
 * to the caller's Callback; synchronous ones block and return the Response.
 */
package com.os360.dotstub.httputils;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.logger.log.Log;
import com.os360.dotstub.utils.RC4Factory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 网络请求OkHttp调用
 */
public class HttpHelper {

    private static final String TAG = "HttpHelper";
    /**
     * Shared by every request method so they reuse one connection pool; built on first use.
     */
    private static OkHttpClient client;
    public static HttpHelper helper;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final String SSP_MEDIA_TYPE = "application/json; charset=utf-8";

    private HttpHelper() {
    }

    /**
     * Synchronized so two threads asking at once cannot each build a client; timeouts are 10 s to
     * connect and 20 s per read or write.
     */
    public static synchronized OkHttpClient getOkHttpClientInstance() {
        if (client == null)
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .build();
        return client;
    }

    /**
     * 广告请求(异步请求)
     *
     * @param url
     * @param requestBodyObj
     * @param callback
     */
    public static void post(String url, JSONObject requestBodyObj, Callback callback) {
        RequestBody body = RequestBody.create(JSON, requestBodyObj.toString());
        // removeHeader then addHeader leaves exactly one User-Agent, the escaped value from
        // getUserAgent.
        Request request = new Request.Builder().url(url).post(body).removeHeader("User-Agent").addHeader("User-Agent", getUserAgent()).build();
        OkHttpClient okHttpClient = getOkHttpClientInstance();
        Call call = okHttpClient.newCall(request);
        // Returns at once; OkHttp calls the callback on one of its worker threads.
        call.enqueue(callback);
    }

    /**
     * 广告请求(同步请求)
     *
     * @param url
     * @param requestBodyObj
     */
    public static Response post(String url, JSONObject requestBodyObj) throws IOException {
        RequestBody body = RequestBody.create(JSON, requestBodyObj.toString());
        Request request = new Request.Builder().url(url).post(body).removeHeader("User-Agent").addHeader("User-Agent", getUserAgent()).build();
        OkHttpClient okHttpClient = getOkHttpClientInstance();
        Call call = okHttpClient.newCall(request);
        // Blocks the calling thread, so it cannot run on the Android main thread; the caller owns
        // the Response and must close it.
        Response response = call.execute();
        return response;
    }

    /**
     * 广告请求(异步请求)
     *
     * @param url
     * @param requestBodyObj
     * @param callback
     */
    public static void postDot(String url, JSONObject requestBodyObj, Callback callback) {
        // Unlike post, the body is RC4-encrypted JSON, sent with an explicit JSON content-type
        // header.
        Request request = new Request.Builder()
                .addHeader("content-type", SSP_MEDIA_TYPE)
                .url(url)
                .post(spliceRequestAdBody(requestBodyObj))
                .removeHeader("User-Agent").addHeader("User-Agent", getUserAgent())
                .build();
        OkHttpClient okHttpClient = getOkHttpClientInstance();
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
    }

    public static void postCPE(JSONObject requestBodyObj, Callback callback) {
        HttpUrl.Builder httpBuilder = new HttpUrl.Builder().scheme(URL_REQUEST_AD_SCHEME);
        httpBuilder.host(DotStub.Config.CPE_QUERY_HOST)
                .addPathSegments(DotStub.Config.CPE_QUERY_PATH)
                .addQueryParameter("from", DotStub.Config.CHANNEL + "");

        Log.e(TAG, "[postCPE][reqUrl]" + httpBuilder.build());

        Request request = new Request.Builder()
                .addHeader("content-type", SSP_MEDIA_TYPE)
                .url(httpBuilder.build())
                .post(spliceRequestAdBody(requestBodyObj, DotStub.Config.CPE_KEY))
                .removeHeader("User-Agent").addHeader("User-Agent", getUserAgent())
                .build();
        OkHttpClient okHttpClient = getOkHttpClientInstance();
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
    }

    /**
     * Used by postCPE and both spliceRequestAdUrl overloads, so every URL built here is plain
     * http.
     */
    private static final String URL_REQUEST_AD_SCHEME = "http";

    /**
     * 广告请求(同步请求)
     *
     * @param url
     * @param requestBodyObj
     */
    public static Response postDotSync(String url, JSONObject requestBodyObj) throws IOException {
        Request request = new Request.Builder()
                .addHeader("content-type", SSP_MEDIA_TYPE)
                .url(url)
                .post(spliceRequestAdBody(requestBodyObj))
                .removeHeader("User-Agent").addHeader("User-Agent", getUserAgent())
                .build();

        OkHttpClient okHttpClient = getOkHttpClientInstance();
        Call call = okHttpClient.newCall(request);
        Response response = call.execute();
        return response;
    }

    /**
     * BX广告请求(异步请求)
     *
     * @param requestBodyObj
     * @param callback
     */
    public static void postBXWithPid(JSONObject requestBodyObj, String pid, Callback callback) {
        Request request = new Request.Builder()
                .addHeader("content-type", SSP_MEDIA_TYPE)
                .url(spliceRequestAdUrl(pid))
                .post(spliceRequestAdBodyBx(requestBodyObj))
                .removeHeader("User-Agent").addHeader("User-Agent", getUserAgent())
                .build();

        Log.e(TAG, "[bx][reqUrl]" + request.url());

        OkHttpClient okHttpClient = getOkHttpClientInstance();
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
    }

    /**
     * Synchronized on the class, so concurrent BX calls run one at a time and share the lock of
     * getOkHttpClientInstance. Any failure, network IOException included, is logged and returned
     * as null, so callers must check for null and close a non-null Response.
     */
    public static synchronized Response postBXSync(JSONObject requestBodyObj, String pid) {

        try {
            Request request = new Request.Builder()
                    .addHeader("content-type", SSP_MEDIA_TYPE)
                    .url(spliceRequestAdUrl(pid))
                    .post(spliceRequestAdBodyBx(requestBodyObj))
                    .removeHeader("User-Agent").addHeader("User-Agent", getUserAgent())
                    .build();
            Log.e(TAG, "[bx][reqUrl]" + request.url());

            OkHttpClient okHttpClient = getOkHttpClientInstance();
            Call call = okHttpClient.newCall(request);
            return call.execute();
        } catch (Throwable e) {
            Log.e(TAG, "[Throwable][postBXSync][bx][reqUrl]" + e);
        }
        return null;
    }

    /**
     * 请求加密方式
     *
     * @param sourceData
     * @param key
     * @return
     */
    private static RequestBody spliceRequestAdBody(JSONObject sourceData, String key) {
        // Turns the JSON into bytes with the platform default charset and RC4-encrypts them with
        // the given key; the media type still says JSON though the bytes are ciphertext.
        byte[] bytePostJson = RC4Factory.create(key).encrypt(sourceData.toString().getBytes());
        return RequestBody.create(MediaType.parse(SSP_MEDIA_TYPE), bytePostJson);
    }

    private static RequestBody spliceRequestAdBodyBx(JSONObject sourceData) {
        return spliceRequestAdBody(sourceData, DotStub.Config.BULL_KEY);
    }

    private static RequestBody spliceRequestAdBody(JSONObject sourceData) {
        return spliceRequestAdBody(sourceData, DotStub.Config.CPE_KEY);
    }

    /**
     * 拼接广告URL Builder
     *
     * @return
     */
    private static HttpUrl spliceRequestAdUrl() {
        // Same URL as the pid overload, but always with the configured PID.
        HttpUrl.Builder httpBuilder = new HttpUrl.Builder().scheme(URL_REQUEST_AD_SCHEME);
        httpBuilder.host(DotStub.Config.BULL_QUERY_HOST)
                .addPathSegments(DotStub.Config.BULL_QUERY_PATH);
        httpBuilder.addQueryParameter("aid", DotStub.Config.AID)
                .addQueryParameter("pid", DotStub.Config.PID)
                .addQueryParameter("sv", DotStub.Config.SV);
        return httpBuilder.build();
    }

    /**
     * 拼接广告URL
     *
     * @return
     */
    private static HttpUrl spliceRequestAdUrl(String pid) {
        HttpUrl.Builder httpBuilder = new HttpUrl.Builder().scheme(URL_REQUEST_AD_SCHEME);
        httpBuilder.host(DotStub.Config.BULL_QUERY_HOST)
                .addPathSegments(DotStub.Config.BULL_QUERY_PATH);
        httpBuilder.addQueryParameter("aid", DotStub.Config.AID)
                .addQueryParameter("pid", TextUtils.isEmpty(pid) ? DotStub.Config.PID : pid)
                .addQueryParameter("sv", DotStub.Config.SV);
        return httpBuilder.build();
    }

    private static String getUserAgent() {

        StringBuffer buffer = new StringBuffer("");
        try {
            // Reads the JVM's default agent property; on API 17 and up an empty value falls back
            // to the WebView default, and if that call throws the property is read again.
            String userAgent = System.getProperty("http.agent");
            if (TextUtils.isEmpty(userAgent) && Build.VERSION.SDK_INT >= 17) {//Build.VERSION_CODES.JELLY_BEAN_MR1
                try {
                    userAgent = WebSettings.getDefaultUserAgent(DotStub.subAppContext);
                } catch (Exception e) {
                    userAgent = System.getProperty("http.agent");
                }
            }
            // If userAgent is still null here, length() throws and the catch returns the buffer,
            // still empty.
            int length = userAgent.length();
            for (int i = 0; i < length; i++) {
                char c = userAgent.charAt(i);
                if (c > 31 && c < 127)
                    buffer.append(c);
                else
                    buffer.append(String.format("\\u%04x", (int) c));
            }
        } catch (Throwable e) {
            Log.e(TAG, "[getUserAgent][Throwable]" + e);
        }
        return buffer.toString();
    }

    public static void request(String url, final Callback callback) {
        // No method is set, so OkHttp sends a GET.
        Request request = new Request.Builder().url(url).removeHeader("User-Agent")
                .addHeader("User-Agent", getUserAgent())
                .build();
        OkHttpClient okHttpClient = getOkHttpClientInstance();
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);


    }

    /**
     * http重试处理类
     */
    public class RetryIntercepter implements Interceptor {

        public int maxRetry;//最大重试次数
        /**
         * Counts retries across every request this interceptor handles and is reset only in the
         * constructor, so once it reaches maxRetry later failures are not retried.
         */
        private int retryNum = 0;

        public RetryIntercepter(int maxRetry) {
            this.retryNum = 0;
            this.maxRetry = maxRetry;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            System.out.println("retryNum=" + retryNum);
            Response response = chain.proceed(request);
            // Retries only while the status is outside 200 to 299; an IOException from proceed
            // propagates without retry. Example: maxRetry 2 and three straight 500 responses give
            // three attempts, and the last 500 is returned.
            while (!response.isSuccessful() && retryNum < maxRetry) {
                retryNum++;
                System.out.println("retryNum=" + retryNum);
                response = chain.proceed(request);
            }
            return response;
        }

    }
}
