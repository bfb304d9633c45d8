/*
 * Resolves a map from service name to domain, keeping it in memory and in SharedPreferences, and
 * fetches it over HTTP when neither holds data or the stored copy is older than three days.
 * requestDomains is the entry point: it answers from memory or from the stored JSON first,
 * otherwise it schedules a fetch on a single-thread executor. Callers that arrive within two
 * seconds of a running fetch are queued and answered when it finishes. A fetch sends a GET query
 * built from the app package, a channel system property and an abroad flag, parses the JSON reply,
 * and on success stores the raw reply and the fetch time.
 */
package com.norrinix.tracking;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.norrinix.common.utils.FighterLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class Router {
    private static final String TAG = "Router";
    /**
     * Base of the domain query; getQueryUrl appends the encoded parameters after the trailing "?".
     */
    private static final String DOMAIN_QUERY_URL = "https://ddns.example/saf/service-domain/queryByMatchRule/?";
    private static final String PREF_NAME = "router_pre";
    private static final String DOMAIN_KEY = "domain_key";
    private static final String LAST_REQUEST_KEY = "last_request_key";
    /**
     * Three days in milliseconds (3 × 86,400,000 = 259,200,000), the age past which a stored
     * domain list is fetched again.
     */
    private static final long INVALID_PERIOD = 3 * AlarmManager.INTERVAL_DAY;
    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a partly
     * built instance.
     */
    private static volatile Router instance;
    /**
     * Replaced as a whole by loadLocalDomains or by a successful fetch, never edited in place
     * here; volatile makes a map assigned on the executor thread visible to caller threads.
     */
    volatile HashMap<String, String> domainMap = new HashMap<>();
    /**
     * A single thread, so fetches run one after another in the order they were scheduled.
     */
    private ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Together with lastRequest, decides whether a new caller waits on a running fetch; it is
     * cleared on both fetch outcomes.
     */
    boolean isLoading = false;
    private long lastRequest = 0l;
    /**
     * Callbacks waiting on a running fetch; access is guarded by locking the list itself, and it
     * is emptied after each fetch outcome.
     */
    List<RouterCallback> responseCallBack = new ArrayList<>();

    private Router() {
    }
    public static Router getInstance() {
        if (instance == null) {
            synchronized (Router.class) {
                if (instance == null) {
                    instance = new Router();
                }
            }
        }
        return instance;
    }

    /**
     * Answers first from memory, then from the stored JSON, then from the network. The two cached
     * paths call onSuccess at once and may then start a background refresh with the same callback,
     * so that callback can run a second time. Any Throwable is logged and swallowed, and the
     * callback is then not called.
     */
    public synchronized void requestDomains(final Context context, final RouterCallback callback) {
        try {
            if (hasDomains()) {
                callback.onSuccess(domainMap);
                isLoading = false;
                refreshIfExpired(context, "", callback);
                return;
            }
            if (loadLocalDomains(context)) {
                callback.onSuccess(domainMap);
                isLoading = false;
                refreshIfExpired(context, "", callback);
                return;
            }
            // Reached only when both the memory map and the stored JSON gave no entries.
            if (domainMap == null || domainMap.size() <= 0) {
                long currentTime = System.currentTimeMillis();
                // a request started less than 2s ago is still running: wait for its result
                synchronized (responseCallBack) {
                    // Example: a fetch starts at t=0; a call at t=1500 ms is queued, while a call
                    // at t=2500 ms with the first fetch still running starts a second fetch and
                    // takes over lastRequest.
                    if (isLoading && Math.abs(currentTime - lastRequest) < 2000) {
                        responseCallBack.add(callback);
                        return;
                    }
                }
                // Set before scheduling, so calls in the next two seconds are queued instead of
                // starting another fetch.
                isLoading = true;
                lastRequest = currentTime;
                loadDomain(context, "", callback);
            }
        } catch (Throwable throwable) {
            FighterLog.error(TAG, "Throwable" + throwable.getMessage());
        }
    }

    private void refreshIfExpired(Context context, String app, RouterCallback callback) {
        // With no stored time loadLong returns 0, so the elapsed value is roughly the whole epoch
        // time, always over three days, and a fetch follows.
        long requestTimeStamp = Math.abs(System.currentTimeMillis() - loadLong(context, LAST_REQUEST_KEY));
        if (requestTimeStamp > INVALID_PERIOD) {
            FighterLog.debug(TAG, "request time stamp :" + requestTimeStamp / AlarmManager.INTERVAL_DAY + " hour more than max time, load from net");
            loadDomain(context, app, callback);
        }
    }

    private boolean hasDomains() {
        return domainMap != null && !domainMap.isEmpty();
    }

    private boolean loadLocalDomains(Context context) {
        // Reads the raw JSON saved by loadDomain and reuses the network parser, so a missing entry
        // ("") or a stored reply with a non-zero errorCode yields an empty map and false.
        HashMap<String, String> tempDomainMap = parserHostParam(loadString(context, DOMAIN_KEY));
        if (tempDomainMap != null && !tempDomainMap.isEmpty()) {
            domainMap = tempDomainMap;
            return true;
        }
        return false;
    }

    private void loadDomain(final Context context, final String app, final RouterCallback callback) {
        // Zero delay, so the task runs as soon as the executor thread is free.
        mExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                String queryUrl = getQueryUrl(context, app);
                FighterLog.debug(TAG, "loadNet url = " + queryUrl);
                String jsonDomain = fetchUrl(queryUrl, "");
                // fetchUrl returns null on any network error or non-200 status; the parser turns
                // that into an empty map, which takes the failure branch.
                HashMap<String, String> tempDomainMap = parserHostParam(jsonDomain);

                if (tempDomainMap != null && !tempDomainMap.isEmpty()) {
                    domainMap = tempDomainMap;
                    // Only a reply that parses to at least one entry is saved, so a failed fetch
                    // never replaces the stored list or its timestamp.
                    saveString(context, DOMAIN_KEY, jsonDomain);
                    saveLong(context, LAST_REQUEST_KEY, System.currentTimeMillis());
                    // The caller's own callback runs before the queued ones and outside the lock.
                    callback.onSuccess(domainMap);
                    synchronized (responseCallBack) {
                        isLoading = false;
                        for (RouterCallback call : responseCallBack) {
                            if (call != null) {
                                FighterLog.debug(TAG, "success responseCallBack = " + call);
                                call.onSuccess(domainMap);
                            }
                        }
                        responseCallBack.clear();
                    }
                } else {
                    // On failure the in-memory map, the stored JSON and the timestamp are left as
                    // they were.
                    callback.onFailure();
                    synchronized (responseCallBack) {
                        isLoading = false;
                        for (RouterCallback call : responseCallBack) {
                            if (call != null) {
                                call.onFailure();
                            }
                        }
                        responseCallBack.clear();
                    }
                }
            }
        }, 0, TimeUnit.MICROSECONDS);
    }

    /**
     * Example tail: matchType=channel&matchKey=<channel>&app=&abroad=0&pkg=<package>;
     * requestDomains always passes "" as app.
     */
    private String getQueryUrl(Context context, String app) {
        boolean isAbroad = isAbroad();
        String abroad = isAbroad ? "1" : "0";
        String pkg = context.getPackageName();
        StringBuffer buffer = new StringBuffer();
        try {
            buffer.append(DOMAIN_QUERY_URL)
                .append("matchType=").append(URLEncoder.encode("channel", "UTF-8")).append("&")
                .append("matchKey=").append(URLEncoder.encode(getChannelNumber(), "UTF-8")).append("&")
                .append("app=").append(URLEncoder.encode(app, "UTF-8")).append("&")
                .append("abroad=").append(abroad).append("&")
                .append("pkg=").append(URLEncoder.encode(pkg, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch does not run in
            // practice.
            FighterLog.error(TAG, "UnsupportedEncodingException" + e);
        }

        return buffer.toString();
    }

    /**
     * Never returns null: empty input, a non-"0" errorCode or an early parse error give an empty
     * map. Entries with an empty serviceName are skipped, a missing domain is stored as "", and a
     * repeated serviceName keeps its last domain. Example:
     * {"errorCode":"0","domains":[{"serviceName":"log","domain":"d1"},{"domain":"d2"}]} gives
     * {log=d1}.
     */
    private HashMap<String, String> parserHostParam(String jsonData) {
        HashMap<String, String> hostParamList = new HashMap<>();
        if (TextUtils.isEmpty(jsonData)) {
            FighterLog.error(TAG, "jsonData params is empty");
            return hostParamList;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // getString throws when errorCode is absent, and the catch below turns that into an
            // empty result.
            String errorCode = jsonObject.getString("errorCode");
            if (!"0".equals(errorCode)) {
                FighterLog.error(TAG, "jsonData errorCode is: " + errorCode);
                return hostParamList;
            }
            // Turning "domains" into text and parsing it again accepts it only as a JSON array;
            // anything else throws and ends parsing.
            JSONArray cloudArray = new JSONArray(jsonObject.get("domains").toString());
            for (int i = 0; i < cloudArray.length(); i++) {
                JSONObject obj = cloudArray.getJSONObject(i);
                if (obj != null) {
                    String serviceName = obj.optString("serviceName");
                    String domain = obj.optString("domain");
                    if (TextUtils.isEmpty(serviceName)) {
                        continue;
                    }
                    hostParamList.put(serviceName, domain);
                } else {
                    FighterLog.error(TAG, "jsonObject is empty");
                }
            }
        } catch (Exception e) {
            // Entries put before the exception stay in the returned map.
            FighterLog.error(TAG, "parserHostParam exception " + e);
        }
        return hostParamList;
    }

    /**
     * Sends a plain GET with caching off and 30 s connect and read timeouts; it returns the body
     * only for HTTP 200 and null otherwise, including after any exception. content is only written
     * to the log, and the connection is disconnected in finally.
     */
    private String fetchUrl(String url, String content) {
        String result = null;
        HttpURLConnection conn = null;
        try {
            FighterLog.debug(TAG, "postContent request: [url:" + url + "][content:"
                + content + "]");
            URL urlBean = new URL(url);
            conn = (HttpURLConnection) urlBean.openConnection();
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.connect();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                result = readStream(inputStream);
                FighterLog.debug(TAG, "postContent response: " + result);
            } else {
                FighterLog.error(TAG, "postContent response: "
                    + conn.getResponseCode());
            }
        } catch (IOException e) {
            FighterLog.error(TAG, "IOException " + e.getMessage());
        } catch (Throwable throwable) {
            FighterLog.error(TAG, "Throwable " + throwable.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Copies the stream in 4 KB chunks and decodes the bytes as UTF-8; both streams are closed
     * even when a read throws, and that IOException still reaches the caller.
     */
    private String readStream(InputStream ins) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024 * 4];
            int hadRead;

            while (-1 != (hadRead = ins.read(buffer))) {
                outStream.write(buffer, 0, hadRead);
            }
            outStream.flush();
        } finally {
            closeQuietly(ins);
            closeQuietly(outStream);
        }
        return new String(outStream.toString("UTF-8"));
    }

    /**
     * Ignores null and reports a close failure only as a stack trace.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when the property read gives a value other than null, "" and "0"; any read failure
     * counts as false, so the query then sends abroad=0.
     */
    private boolean isAbroad() {
        try {
            String info = getSystemProperty("persist.qiku.operators.isabroad", "");
            if (info == null) {
                return false;
            }
            return !"0".equals(info) && !"".equals(info);

        } catch (Exception e) {
            FighterLog.error(TAG, "isHaiWaiVersion exception, " + e.getMessage());
        }

        return false;
    }

    /**
     * Returns the channel property, or "" when reading it throws.
     */
    private String getChannelNumber() {
        try {
            String info = getSystemProperty("ro.vendor.channel.number", "");
            return info;
        } catch (Exception e) {
            FighterLog.error(TAG, "getChanelNum exception, " + e.getMessage());
        }
        return "";
    }

    /**
     * Reads a platform system property by reflection on android.os.SystemProperties.get(String);
     * def is returned only when that call fails, not when the property is unset, because def is
     * not passed to the platform method.
     */
    private String getSystemProperty(String key, String def) {
        String ret = def;
        try {
            Method getMethod = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class);
            getMethod.setAccessible(true);
            ret = (String) getMethod.invoke(null, key);
        } catch (Throwable throwable) {
            FighterLog.debug(TAG,
                "invoke get(" + key +
                    ") failed(" + throwable.getClass().getSimpleName() +
                    "): " + throwable.getMessage());
        }

        return ret;
    }

    /**
     * commit writes synchronously before returning.
     */
    private void saveString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private String loadString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns "" when nothing is stored, which loadLocalDomains treats as no data.
        String data = sp.getString(key, "");
        return data;
    }

    private void saveLong(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    private long loadLong(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns 0 when nothing is stored, which makes refreshIfExpired fetch.
        long data = sp.getLong(key, 0);
        return data;
    }
}
