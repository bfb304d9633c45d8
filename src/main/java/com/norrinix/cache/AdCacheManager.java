package com.norrinix.cache;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.norrinix.cache.downloader.AdCacheFileDownloadManager;
import com.norrinix.common.ExecutorUtils;
import com.norrinix.common.TaskExecutor;
import com.norrinix.common.TaskScheduler;
import com.norrinix.common.utils.FighterLog;
import com.norrinix.config.ReaperAdSense;
import com.norrinix.config.ReaperAdvPos;
import com.norrinix.config.ReaperConfig;
import com.norrinix.config.ReaperConfigManager;
import com.norrinix.constants.AdData;
import com.norrinix.constants.AdEvents;
import com.norrinix.loader.listener.AdListener;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.wrapper.AdRequest;
import com.norrinix.wrapper.AdResponse;
import com.norrinix.wrapper.DownloadCallback;
import com.norrinix.wrapper.ISDKWrapper;
import com.norrinix.wrapper.ResultTree;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The loader's core: it takes the app's requests for a position, serves kept ads, asks the
 * position's ad sources in the order of its CachePolicy, keeps the ads that may be kept (on disk,
 * for the position's cache time) and tells the app's listener the outcome. A click on an app ad
 * downloads its apk and hands it to the installer.
 */
public class AdCacheManager implements DownloadCallback {
    private static final String TAG = "AdCacheManager";
    private static final String PREFS = "reaper_ad_cache";
    private static final String KEY_CACHE = "cache_";

    /** A request with less time than this left is not sent. */
    public static final long MIN_REQUEST_TIME = 500;
    /** Time a source needs at least; with less left, the next source is not tried. */
    public static final long timeoutThreshold = 1000;
    /** A kept ad stays valid this long when its position names no cache time. */
    static final long DEFAULT_CACHE_TIME = 30 * 60 * 1000L;

    /** Sources whose ads can't be served later, as each loaded source says (isCacheSupported). */
    static final Set<String> unsupportedCacheAds = new HashSet<>();

    /** The sources this loader knows, by the name the configuration uses. */
    private static final String[][] WRAPPERS = {
            {"huayi_abroad", "com.norrinix.wrapper.HuaYiWrapper"},
            {"inmobi", "com.norrinix.wrapper.InMobiAdWrapper"},
    };

    private static AdCacheManager sInstance;

    Context context;
    boolean isInitialized;
    final TaskScheduler taskScheduler = new TaskScheduler();
    final RequestCacheManager requestCacheManager = new RequestCacheManager();
    Map<String, ISDKWrapper> sdkWrappers = new HashMap<>();
    AdCacheFileDownloadManager apkDownloader;
    final Map<String, AdData> downloadTasks = new HashMap<>();
    private final ReaperConfig config = new ReaperConfig();
    private final Map<String, List<AdCacheInfo>> caches = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized AdCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdCacheManager();
        }
        return sInstance;
    }

    /** Binds the loader to the app and starts fetching the configuration and the kept ads. */
    public synchronized void init(Context context) {
        if (this.context == context.getApplicationContext()) {
            return;
        }
        this.context = context.getApplicationContext();
        sdkWrappers = new HashMap<>();
        apkDownloader = AdCacheFileDownloadManager.getInstance(this.context);
        apkDownloader.setDownloadCallback(this);
        for (String[] w : WRAPPERS) {
            try {
                ISDKWrapper wrapper = (ISDKWrapper) Class.forName(w[1]).newInstance();
                wrapper.init(this.context, new HashMap<String, Object>());
                sdkWrappers.put(w[0], wrapper);
                if (!wrapper.isCacheSupported()) {
                    unsupportedCacheAds.add(w[0]);
                }
            } catch (Throwable e) {
                FighterLog.e(TAG, "ad source " + w[0] + " not available: " + e);
            }
        }
        taskScheduler.addTask(new TaskScheduler.Task(0, new InitCacheTask(this), new InitCacheCallback(this)));
    }

    public Context getContext() {
        return context;
    }

    public ReaperConfig getConfig() {
        return config;
    }

    /** Fetches the configuration and reads the kept ads back from disk. */
    boolean initCache(Context context) {
        config.updated = ReaperConfigManager.update(context, null);
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        synchronized (caches) {
            for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
                if (!e.getKey().startsWith(KEY_CACHE) || !(e.getValue() instanceof String)) {
                    continue;
                }
                AdData adData = AdData.fromJson((String) e.getValue());
                if (adData != null) {
                    addCache(adData);
                }
            }
        }
        isInitialized = true;
        return config.updated;
    }

    /** Asks the platform for a position it has not configured yet. */
    void prepareAdPosition(Context context, String adPositionId) {
        if (ReaperConfigManager.getReaperAdvPos(context, adPositionId) == null) {
            config.updated = ReaperConfigManager.update(context, adPositionId) || config.updated;
        }
    }

    /** Starts one request of the app for a position. */
    public void requestAd(String requestId, String adPositionId, AdRequestPolicy policy, Object callback) {
        requestCacheManager.addRequest(requestId);
        AdRequestRunner runner = new AdRequestRunner(this, requestId, adPositionId, callback);
        runner.setRequestPolicy(policy);
        taskScheduler.addTask(new AdRequestTask(this, 1, runner, new AdRequestNotify(this),
                adPositionId, requestId, callback));
    }

    /** Asks one source of the position; its answer goes to WrapperResultNotify. */
    void requestSense(AdRequestPolicy requestPolicy, String requestId, String adPositionId, Object callback,
                      boolean cache, CachePolicy policy, ReaperAdSense adSense, int tryCount, int adSensesSize,
                      TaskScheduler.Runner parent) {
        if (adSense == null) {
            return;
        }
        WrapperRequestRunner runner = new WrapperRequestRunner(this, requestId, adPositionId);
        runner.setAdSense(adSense);
        runner.setRequestPolicy(requestPolicy);
        WrapperRequestTask task = new WrapperRequestTask(this, 1, runner, new WrapperResultNotify(this),
                adPositionId, callback, cache);
        task.setRequestId(requestId);
        task.setSenseGroup(policy);
        task.setTryCount(tryCount);
        task.setAdSensesSize(adSensesSize);
        task.setRequestPolicy(requestPolicy);
        taskScheduler.addTask(task);
    }

    /**
     * Sends the request to the source. A synchronous source's answer is returned; an
     * asynchronous one answers the task later, and null is returned.
     */
    AdResponse requestWrapperAd(ReaperAdSense adSense, String advType, WrapperRequestTask task,
                                AdRequestPolicy policy) {
        ISDKWrapper wrapper = sdkWrappers.get(adSense.ads_name);
        if (wrapper == null) {
            FighterLog.e(TAG, "no ad source " + adSense.ads_name);
            return null;
        }
        AdRequest adRequest = new AdRequest(task.getRequestId(), task.getAdPositionId(), adSense.ads_name,
                adSense.ads_appid, adSense.ads_posid, advType, adSense.ads_width, adSense.ads_height, policy);
        if (wrapper.isSyncAdRequest()) {
            return wrapper.requestAdSync(adRequest);
        }
        wrapper.requestAdAsync(adRequest, task::onAdResponse);
        return null;
    }

    // ---- the kept ads ----

    private long cacheTime(String posId) {
        ReaperAdvPos pos = ReaperConfigManager.getReaperAdvPos(context, posId);
        return pos != null && pos.adv_cache_time > 0 ? pos.adv_cache_time * 1000L : DEFAULT_CACHE_TIME;
    }

    private void addCache(AdData adData) {
        long now = System.currentTimeMillis();
        long expire = adData.getExpireTime() > 0 ? adData.getExpireTime() : now + cacheTime(adData.getPosId());
        List<AdCacheInfo> list = caches.get(adData.getPosId());
        if (list == null) {
            list = new ArrayList<>();
            caches.put(adData.getPosId(), list);
        }
        list.add(new AdCacheInfo(adData, now, expire));
    }

    /** Keeps an ad of a position until its cache time runs out. */
    void cacheAd(AdData adData) {
        synchronized (caches) {
            addCache(adData);
        }
    }

    /** Keeps an ad fetched for the cache, also across restarts. */
    void saveAdToDisk(AdData adData) {
        cacheAd(adData);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_CACHE + adData.getUuid(), adData.toJson()).apply();
    }

    /** The ads kept for a position that were not served yet, valid or not. */
    List<AdCacheInfo> getCachedAds(String adPositionId) {
        synchronized (caches) {
            List<AdCacheInfo> result = new ArrayList<>();
            List<AdCacheInfo> list = caches.get(adPositionId);
            if (list != null) {
                for (AdCacheInfo info : list) {
                    if (!info.used) {
                        result.add(info);
                    }
                }
            }
            return result;
        }
    }

    boolean isCacheExpired(AdCacheInfo info) {
        return System.currentTimeMillis() >= info.expireTime;
    }

    /** A served ad is not served again. */
    void markCacheUsed(AdCacheInfo info) {
        info.used = true;
        removeCacheInfo(info);
    }

    void removeCacheInfo(AdCacheInfo info) {
        synchronized (caches) {
            List<AdCacheInfo> list = caches.get(info.posId);
            if (list != null) {
                list.remove(info);
            }
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_CACHE + info.uuid).apply();
    }

    /** An expired kept ad of the position, served when no source answers. */
    AdData findHoldAd(String adPositionId) {
        synchronized (caches) {
            List<AdCacheInfo> list = caches.get(adPositionId);
            if (list == null) {
                return null;
            }
            Iterator<AdCacheInfo> it = list.iterator();
            while (it.hasNext()) {
                AdCacheInfo info = it.next();
                AdData adData = AdData.fromJson((String) info.getCache());
                if (adData != null && !unsupportedCacheAds.contains(adData.getAdsName())) {
                    info.hold = true;
                    return adData;
                }
            }
            return null;
        }
    }

    // ---- the outcome ----

    void notifyAdsLoaded(Object callback, String requestId, List<AdData> ads) {
        requestCacheManager.removeRequest(requestId);
        for (AdData adData : ads) {
            adData.setRequestId(requestId);
            FighterLog.d(TAG, "request " + requestId + " loaded " + adData);
        }
    }

    void notifyFailure(Object callback, String requestId, String reason, AdListener listener) {
        FighterLog.e(TAG, "request " + requestId + " failed: " + reason);
        requestCacheManager.removeRequest(requestId);
        if (listener != null) {
            mainHandler.post(() -> listener.onAdFailed(AdListener.ERROR_NO_AD));
        }
    }

    void reportAdStatus(int status, AdData adData, String message, String adsName, String posId, String appId) {
        FighterLog.d(TAG, "ad status " + status + " uuid " + adData.getUuid() + " source " + adsName
                + " pos " + posId + " app " + appId + (message == null ? "" : " msg " + message));
    }

    void reportDownloadFailure(int status, AdData adData, String message) {
        FighterLog.e(TAG, "download failure " + status + " uuid " + adData.getUuid() + " " + message);
    }

    /** Reports an ad's event (shown, clicked, ...) to its source; a click on an app ad downloads the app. */
    public void onAdEvent(int eventType, AdData adData) {
        TaskExecutor.execute(new CacheEventTask(this, eventType, adData));
        ISDKWrapper wrapper = sdkWrappers.get(adData.getSdkName());
        if (eventType == AdEvents.CLICK && adData.isDownloadAd() && wrapper != null) {
            ExecutorUtils.getExecutor().execute(new DownloadTask(this, wrapper, adData, false, false));
        }
    }

    void dispatchOnResult(int eventType, AdData adData, ResultTree result) {
        FighterLog.d(TAG, "event " + eventType + " of " + adData.getUuid() + " reported: " + result);
    }

    // ---- app ads ----

    /** Opens the system installer on a downloaded apk of an app ad. */
    public void install(AdData adData, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".reaper.provider.ReaperFileProvider", apk)
                : Uri.fromFile(apk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /** The apk is a package, and the one the ad names where it names one. */
    public boolean checkApk(File apk, String uniqueId) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        if (info == null) {
            return false;
        }
        for (AdData adData : downloadTasks.values()) {
            if (adData.getUniqueId().equals(uniqueId) && !TextUtils.isEmpty(adData.getAppPackageName())) {
                return adData.getAppPackageName().equals(info.packageName);
            }
        }
        return true;
    }

    // ---- the apk downloads, keyed by the file name that requestDownload returns ----

    @Override
    public void onDownloadStarted(AdData adData) {
        onAdEvent(AdEvents.DOWNLOAD_START, adData);
    }

    @Override
    public void onDownloadProgress(AdData adData, int percent) {
        FighterLog.d(TAG, "download of " + adData.getUuid() + " at " + percent + "%");
    }

    @Override
    public void onDownloadCompleted(String fileName, String path) {
        AdData adData = downloadTasks.remove(fileName);
        if (adData != null) {
            onAdEvent(AdEvents.DOWNLOAD_COMPLETE, adData);
            install(adData, new File(path));
        }
    }

    @Override
    public void onDownloadFailed(String fileName, Throwable e) {
        AdData adData = downloadTasks.remove(fileName);
        if (adData != null) {
            reportDownloadFailure(13, adData, fileName + " download fail: " + e);
        }
    }
}
