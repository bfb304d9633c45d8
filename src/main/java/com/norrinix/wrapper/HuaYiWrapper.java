/*
 * Fetches ads from a remote ad server and turns them into Android views and tracking reports. init
 * stores the context and app details in shared fields, and every request builder reads them, so
 * init must run before any request. requestAdAsync checks the request's policy and hands the work
 * to an executor, where AsyncRequest calls requestAdSync. requestAdSync posts an AES-encrypted
 * JSON body built from app, device, network and ad-space data, decrypts the reply, and turns each
 * ad into an AdData whose tracking URL lists are stored as extras. After a successful response,
 * banner or native ads are inflated into views that record touch positions and post listener
 * callbacks to the main thread. Later, reportEvent reads the stored list for an event, fills
 * click-coordinate macros, and sends each URL with one retry.
 */
package com.norrinix.wrapper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norrinix.common.Device;
import com.norrinix.common.ExecutorUtils;
import com.norrinix.common.utils.CryptoUtils;
import com.norrinix.common.utils.DisplayUtils;
import com.norrinix.common.utils.FighterLog;
import com.norrinix.common.utils.IoUtils;
import com.norrinix.constants.AdData;
import com.norrinix.constants.AdEvents;
import com.norrinix.image.ImageLoadUtils;
import com.norrinix.image.IntentUtils;
import com.norrinix.loader.AdInfo;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.R;
import com.norrinix.loader.listener.AdListener;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.BannerPolicy;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.policy.NormalPolicy;
import com.norrinix.tracking.Router;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HuaYiWrapper extends ISDKWrapper {

    /**
     * Host chosen by buildRequestUrl when abroad is true.
     */
    private static final String DEFAULT_HOST = "adhost.example";
    /**
     * Path segments added under the chosen host for every ad pull; all request data travels in the
     * encrypted body, not the query.
     */
    private static final String AD_PULL_PATH = "api/sdkPullAds.do";
    private static final String JSON_CONTENT_TYPE = "application/json";
    /**
     * Extras key under which parseAdInfo stores the interaction URL; fetchScanUrl reads it back
     * from the same AdData.
     */
    private static final String AD_SCAN_URL_KEY = "huayi_ad_scan_url";
    /**
     * Extras key for the download URL, written by parseAdInfo only when download_object has a
     * non-empty url and read back by fetchDownloadUrl.
     */
    private static final String AD_DOWN_URL_KEY = "huayi_ad_down_url";
    /**
     * Keys for the per-event tracking URL lists that parseAdInfo stores on each AdData and
     * sendEventUrls looks up by event code.
     */
    private static final String SHOW_URLS_KEY = "huayi_show_urls";
    private static final String CLICK_URLS_KEY = "huayi_click_urls";
    private static final String START_DOWNLOAD_URLS_KEY = "huayi_start_download_urls";
    private static final String DOWNLOADED_URLS_KEY = "huayi_downloaded_urls";
    private static final String START_INSTALLED_URLS_KEY = "huayi_start_installed_urls";
    private static final String INSTALLED_URLS_KEY = "huayi_installed_urls";
    private static final String CLOSE_URLS_KEY = "huayi_close_urls";
    private static final String OPEN_URLS_KEY = "huayi_open_urls";
    private static final String ACTIVE_URLS_KEY = "huayi_active_urls";
    /**
     * App metadata that initAppInfo fills in. The fields are static, so every instance shares
     * them. They stay null until an init call succeeds with a non-null context and a package that
     * can be found.
     */
    private static String appName;
    private static String packageName;
    private static String appVersionName;
    private static String appVersionCode;
    /**
     * Sent both as the User-Agent header on every call and as the ua and browser_ua request
     * fields.
     */
    private static String userAgent;
    private Context context;
    /**
     * init only ORs the feature flag into this field, so once set to true it stays true across
     * later init calls.
     */
    public static boolean abroad;
    private PackageManager packageManager;
    /**
     * Last touch-down and touch-up positions inside an ad view, copied into the click extras.
     * loadBannerAd and loadNativeAd reset them to -999, and every view built by this instance
     * shares them, so building a new view clears the values recorded for an earlier one.
     */
    int touchDownX;
    int touchDownY;
    int touchUpX;
    int touchUpY;
    /**
     * One client serves both the ad pulls and the tracking calls.
     */
    private OkHttpClient httpClient = AdOkHttpClient.INSTANCE.getOkHttpClient();
    /**
     * Runs AsyncRequest off the caller's thread; the handler below moves view and listener work
     * back to the main thread.
     */
    ExecutorService executor = ExecutorUtils.getExecutor();
    Handler handler = new Handler(Looper.getMainLooper());

    // 广告位类型
    /**
     * 广告位类型：BannerAd
     */
    public static final int AD_SPACE_BANNER = 1;
    /**
     * 广告位类型：OpenAppAd
     */
    public static final int AD_SPACE_OPENAPP = 2;

    /**
     * 广告位类型：InsertAd
     */
    public static final int AD_SPACE_INSERT = 3;

    /**
     * 广告位类型：OriginalAd
     */
    public static final int AD_SPACE_ORIGINAL = 4;

    // event type
    /**
     * 上报链接中的事件类型占位符
     */
    public static final String EVENT_TYPE_PLACEHOLDER = "__EVENTTYPE__";
    /**
     * 事件类型：原始上报链接
     */
    public static final String EVENT_TYPE_TEMPLATE = "0";
    /**
     * 事件类型：广告展现
     */
    public static final String EVENT_TYPE_SHOW = "1";
    /**
     * 事件类型：广告点击
     */
    public static final String EVENT_TYPE_CLICK = "2";
    /**
     * 事件类型：开始下载
     */
    public static final String EVENT_TYPE_START_DOWNLOAD = "3";
    /**
     * 事件类型：下载完成
     */
    public static final String EVENT_TYPE_DOWNLOADED = "4";
    /**
     * 事件类型：安装完成
     */
    public static final String EVENT_TYPE_INSTALLED = "5";
    /**
     * 事件类型：激活
     */
    public static final String EVENT_TYPE_ACTIVE = "6";
    public static final String EVENT_TYPE_RESERVED_7 = "7";
    /**
     * 事件类型：开始安装
     */
    public static final String EVENT_TYPE_START_INSTALLED = "8";
    public static final String EVENT_TYPE_RESERVED_9 = "9";
    /**
     * 事件类型：打开
     */
    public static final String EVENT_TYPE_OPEN = "10";

    /**
     * 事件类型：关闭
     */
    public static final String EVENT_TYPE_CLOSE = "11";


    public static final int NATIVE_STYLE_1 = 1;

    public static final int NATIVE_STYLE_2 = 2;

    public static final int NATIVE_STYLE_3 = 3;


    /**
     * Tag for all log output of this class.
     */
    private static final String LOG_TAG = "HuaYiSDKWrapper";
    /**
     * Sent as api_version in every request body.
     */
    private static final String API_VERSION = "1.0";
    /**
     * Ad pulls are built with this plain scheme; tracking URLs keep whatever scheme the server
     * sent.
     */
    private static final String SCHEME_HTTP = "http";

    /**
     * Host chosen by buildRequestUrl when abroad is false. If it is empty, requestAdSync returns
     * an error response before building a request.
     */
    static String abroadHost = "global.adhost.example";

    /**
     * The config map is not read; only the feature flag and the context are used.
     */
    @Override
    public void init(Context context, Map<String, Object> config) {

        // Because of the OR, a later init with the flag off keeps an earlier true value.
        abroad |= Device.isFeatureEnabled("huayi_abroad");

        initAppInfo(context);
    }

    /**
     * Stores the context and fills the static app fields. It returns early on a null context,
     * leaving context unset. It also returns early when the package lookup fails, and then
     * appVersionName, appName, packageName and userAgent keep their earlier values (null on a
     * first run).
     */
    private void initAppInfo(Context context) {
        if (context == null) {
            return;
        }

        this.context = context;

        // The listener ignores the domains it receives, so nothing in this class uses the result
        // of this call.
        Router.getInstance().requestDomains(this.context, new RouterListener() {
            @Override
            public void onGetDomains(Map<String, List<String>> domains) {
            }
        });

        PackageInfo packageInfo;
        packageInfo = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flags 0 request only the basic package info, which is enough for the version fields
            // read below.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo == null) {
            return;
        }
        appVersionName = packageInfo.versionName;
        // versionCode is an int and is kept as text, for example 42 becomes "42", because
        // buildAppParams sends it as app_version.
        appVersionCode = String.valueOf(packageInfo.versionCode);
        this.packageManager = context.getPackageManager();
        try {
            // A failure while loading the label is swallowed, so appName keeps its previous value,
            // and the fields below are still set.
            appName = String.valueOf(context.getApplicationInfo().loadLabel(this.packageManager));
        } catch (Exception e) {
        }
        packageName = context.getPackageName();

        // Computed once here and reused for every ad pull and tracking request.
        userAgent = Device.getUserAgent(context);
    }

    /**
     * Checks its arguments on the caller's thread. A null request or listener is logged and
     * dropped with no callback. An unsupported policy gets an error response delivered at once on
     * the caller's thread. Only supported requests reach the executor.
     */
    @Override
    public void requestAdAsync(AdRequest adRequest, AdResponseListener responseListener) {

        if (adRequest == null) {
            FighterLog.e(LOG_TAG, "requestAdAsync , adRequest == null");
            return;
        }

        if (responseListener == null) {
            FighterLog.e(LOG_TAG, "requestAdAsync , adResponseListener == null");
            return;
        }

        if (!isSupportedPolicy(adRequest)) {
            notifyNotSupportedAdType(adRequest, responseListener);
            return;
        }

        // The listener is called later from the executor thread, not the main thread.
        executor.execute(new AsyncRequest(adRequest, responseListener));
    }

    /**
     * Builds a failed AdResponse whose errMsg is a JSON string with one AdErrMsg field naming the
     * request's ad type, and passes it straight to the listener.
     */
    private void notifyNotSupportedAdType(AdRequest adRequest, AdResponseListener responseListener) {
        if (responseListener == null) {
            FighterLog.e(LOG_TAG, "notifyNotSupportAdType but mAdResponseListener is null");
            return;
        }

        JSONObject resJOjb = new JSONObject();
        resJOjb.put("AdErrMsg", "the Google source not support ad type ["
                + adRequest.getAdType() + "]");
        AdResponse adResponse = adRequest.newResponseBuilder("huayi_abroad").errMsg(resJOjb.toString()).create();
        responseListener.onResponse(adResponse);

    }

    /**
     * Blocking ad pull that runs entirely on the calling thread. A 2xx reply goes through
     * convertResponse, any other HTTP status through convertErrorResponse, and an IOException
     * through buildNoResponseResult. The result stays null only if execute hands back no response.
     */
    @Override
    public AdResponse requestAdSync(AdRequest adRequest) {

        if (adRequest == null) {
            return (new AdResponse.Builder().adSource("huayi_abroad")).errMsg("adRequest is null.").create();
        }

        // This check comes first so that an empty host yields an error carrying the request id,
        // space id and type, and no call is attempted.
        if (TextUtils.isEmpty(abroadHost)) {
            return (new AdResponse.Builder().adSource("huayi_abroad").requestId(adRequest.getRequestId())
                    .adSpaceId(adRequest.getAdSpaceId()).adType(adRequest.getAdType())
                    .errMsg("Request url is null.")).create();
        }

        AdResponse apiResult = null;

        Request.Builder requestBuilder = new Request.Builder();
        // The Content-Encrypt header marks the body as AES ciphertext, which matches how
        // buildRequestBody encodes the parameters.
        Request request = requestBuilder
                .addHeader("content-type", JSON_CONTENT_TYPE)
                .addHeader("User-Agent", userAgent)
                .addHeader("Content-Encrypt", "AES")
                .url(buildRequestUrl(adRequest))
                .post(buildRequestBody(adRequest))
                .build();
        Response response = null;
        try {
            response = httpClient.newCall(request).execute();
            if (response != null) {
                FighterLog.i(LOG_TAG, "response = " + response);
                if (response.isSuccessful()) {
                    apiResult = convertResponse(adRequest, response);
                } else {
                    apiResult = convertErrorResponse(adRequest, response);
                }
            }
        } catch (IOException e) {
            FighterLog.e(LOG_TAG, e.toString() + " fail " + new Date(System.currentTimeMillis()));
            apiResult = buildNoResponseResult(adRequest);
            e.printStackTrace();
        } finally {
            // Runs on every path, including after convertResponse has already read the body, so
            // the connection is always released.
            IoUtils.closeQuietly(response);
        }

        return apiResult;
    }

    /**
     * Builds the URL from the http scheme, a host, and the two segments of AD_PULL_PATH. The host
     * is DEFAULT_HOST when abroad is true and abroadHost otherwise. There are no query parameters.
     */
    private HttpUrl buildRequestUrl(AdRequest adRequest) {
        HttpUrl.Builder httpBuilder = new HttpUrl.Builder()
                .scheme(SCHEME_HTTP)
                .host(abroad ? DEFAULT_HOST:abroadHost)
                .addPathSegments(AD_PULL_PATH);

        FighterLog.i(LOG_TAG, "url = " + httpBuilder.toString());

        return httpBuilder.build();
    }

    /**
     * Serializes the parameters to JSON text and encrypts it with the AES key and IV that
     * CryptoUtils holds for AES_TYPE. It returns null if encryption yields null; otherwise the
     * body is the bytes of the encrypted string.
     */
    private RequestBody buildRequestBody(AdRequest adRequest) {
        //构造参数部分
        JSONObject params = buildRequestParams(adRequest);
        String encpydata = null;
        if (params != null) {
            FighterLog.i(LOG_TAG, "spliceRequestAdBody , params = " + params.toString());
            encpydata = CryptoUtils.encrypt(
                    params.toString(),
                    CryptoUtils.AES_TYPE,
                    CryptoUtils.KEY_MAP.get(CryptoUtils.AES_TYPE),
                    CryptoUtils.IV_MAP.get(CryptoUtils.AES_TYPE));
            FighterLog.i(LOG_TAG, "spliceRequestAdBody , encpydata = " + encpydata);
        }
        if (encpydata == null) {
            return null;
        }

        // The declared media type is JSON, although the payload is the encrypted string rather
        // than readable JSON.
        return RequestBody.create(MediaType.parse(JSON_CONTENT_TYPE), encpydata.getBytes());
    }

    // 请求参数
    private JSONObject buildRequestParams(AdRequest adRequest) {
        // The device section receives params itself because buildDeviceIds writes the top-level
        // bid field into it as a side effect, so bid only appears after the device section has
        // been built.
        JSONObject params = new JSONObject();
        params.put("sdk_type", "reaper_abroad");
        params.put("api_version", API_VERSION);
        params.put("ua", userAgent);
        params.put("browser_ua", userAgent);
        // Fixed SDK version values, sent unchanged on every request.
        params.put("sdk_version_code", "42");
        params.put("sdk_version", "21");
        params.put("app", buildAppParams(adRequest));
        params.put("device", buildDeviceParams(params));
        params.put("network", buildNetworkParams());
        params.put("adspaces", buildAdSpaces(adRequest));
        params.put("is_debug", false);
        return params;
    }

    /**
     * Maps Device's network enum to the code sent as network_type: wifi 1, 2G 2, 3G 3, 4G 4. Any
     * other value, such as an unknown type or a newer generation, becomes 0.
     */
    private int getNetworkType() {
        int networkType;
        Device.NetworkType nt = Device.getNetworkType(context);
        switch (nt) {
            case NETWORK_WIFI:
                networkType = 1;
                break;
            case NETWORK_2G:
                networkType = 2;
                break;
            case NETWORK_3G:
                networkType = 3;
                break;
            case NETWORK_4G:
                networkType = 4;
                break;
            default:
                networkType = 0;
                break;
        }
        return networkType;
    }

    /**
     * Reads the whole body and decrypts it with the same AES key and IV used for the request. It
     * parses the JSON and adds one AdData for each usable entry in the ads array. Success requires
     * at least one parsed ad. If the ads array is missing or empty, errMsg records the server's
     * error_code and error_msg. If reading the body throws an IOException, the builder is returned
     * without a success flag or message set here.
     */
    private AdResponse convertResponse(AdRequest adRequest, Response response) {
        AdResponse.Builder builder = adRequest.newResponseBuilder("huayi_abroad");
        try {
            byte[] body = response.body().bytes();
            String resBody = new String(body);
            FighterLog.i(LOG_TAG, "resBody:" + resBody);
            resBody = CryptoUtils.decrypt(
                    resBody,
                    CryptoUtils.AES_TYPE,
                    CryptoUtils.KEY_MAP.get(CryptoUtils.AES_TYPE),
                    CryptoUtils.IV_MAP.get(CryptoUtils.AES_TYPE));
            FighterLog.i(LOG_TAG, "resBody after decode:" + resBody);
            JSONObject resJObj = JSONObject.parseObject(resBody);
            // A decrypted body that does not parse to an object ends with a failed response rather
            // than an exception further down.
            if (resJObj == null) {
                return builder.succeed(false).errMsg("resBody is null").create();
            }

            JSONArray adsJArr = resJObj.getJSONArray("ads");
            // An empty ads array is handled like a missing one, because the server puts its
            // error_code and error_msg beside an empty ads list.
            if (adsJArr == null || adsJArr.size() <= 0) {
                String errCode = resJObj.getString("error_code");
                String errMsg = resJObj.getString("error_msg");
                FighterLog.i(LOG_TAG, "adRequest failed, errCode: "
                        + errCode + ", errMsg: " + errMsg + ", errorMessage: " + AdError.describe("google",
                        errCode));
                builder.succeed(false).errMsg("ads is null,error code is "
                        + errCode + ", error msg is " + errMsg);
            } else {
                int size = adsJArr.size();

                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        // Null entries are skipped, and ads that parseAdInfo rejects are dropped,
                        // so one bad ad does not fail the others in the same reply.
                        if ((JSONObject) adsJArr.get(i) == null) {
                            continue;
                        }
                        AdData adData = parseAdInfo(adRequest, (JSONObject) adsJArr.get(i));
                        if (adData != null) {
                            FighterLog.i(LOG_TAG, "adInfo = " + adData.toString());
                            builder.addAdInfo(adData);
                        }
                    }
                }
                // For example, a reply with three ads that all lack creatives leaves the builder
                // empty and produces a failed response saying the ad info is null.
                if (builder.isAdInfoEmpty()) {
                    builder.succeed(false).errMsg("ad info is null");
                } else {
                    builder.succeed(true);
                }
            }
        } catch (IOException e) {
            FighterLog.e(LOG_TAG, "convertResponse exception" + e.toString());
            e.printStackTrace();
        }

        return builder.create();
    }

    /**
     * Turns one ad object into AdData using only the first creative. Action type and URLs come
     * from interaction_object and download_object, layout fields from adm, and per-event tracking
     * lists from event_track; the URLs are stored as extras for fetchScanUrl, fetchDownloadUrl and
     * sendEventUrls. It returns null when there is no creative. It also returns null when there is
     * neither an interaction nor a download URL and the deep link is missing or cannot be resolved
     * on this device.
     */
    private AdData parseAdInfo(AdRequest adRequest, JSONObject adJObj) {
        if (adJObj == null) {
            return null;
        }
        AdData adData = adRequest.newAdData("huayi_abroad");
        // Records whether the request's policy is banner or native, based on the policy rather
        // than on anything in the ad JSON.
        if (isBannerOrNativePolicy(adRequest)) {
            adData.setBannerOrNative(true);
        } else {
            adData.setBannerOrNative(false);
        }
        JSONArray creativeArr = adJObj.getJSONArray("creative");
        if (creativeArr == null || creativeArr.size() == 0) {
            return null;
        }

        JSONObject creativeJObj = creativeArr.getJSONObject(0);
        String interactionType = creativeJObj.getString("interaction_type");

        String adInteractUrl = null;
        JSONObject adInteractionJObj = creativeJObj.getJSONObject("interaction_object");
        // Action type 1 is set whenever interaction_object exists, even if its url is empty. A
        // non-empty download url below replaces it with 2 and also overwrites actionUrl.
        if (adInteractionJObj != null) {
            adData.setActionType(1);
            adInteractUrl = adInteractionJObj.getString("url");
            if (!TextUtils.isEmpty(adInteractUrl)) {
                adData.putExtra(AD_SCAN_URL_KEY, adInteractUrl);
                adData.setActionUrl(adInteractUrl);
            }
            String deepLinkUrl = adInteractionJObj.getString("deeplink");
            if (!TextUtils.isEmpty(deepLinkUrl)) {
                adData.setDeepLinkUrl(deepLinkUrl);
                adData.setHasDeepLink(true);
            }
        }

        String adDownUrl = null;
        JSONObject downloadObj = creativeJObj.getJSONObject("download_object");
        if (downloadObj != null) {
            adDownUrl = downloadObj.getString("url");
            if (!TextUtils.isEmpty(adDownUrl)) {
                adData.setActionType(2);
                adData.putExtra(AD_DOWN_URL_KEY, adDownUrl);
                adData.setActionUrl(adDownUrl);
                String pkgName = downloadObj.getString("package_name");
                if (!TextUtils.isEmpty(pkgName)) {
                    adData.setAppPackageName(pkgName);
                }
            }
        }

        // An ad with only a deep link is kept only if some app on this device can resolve that
        // link; otherwise a click would have no target.
        if (TextUtils.isEmpty(adInteractUrl) &&
                TextUtils.isEmpty(adDownUrl)) {
            String deepLinkUrl = adData.getDeepLinkUrl();
            if (TextUtils.isEmpty(deepLinkUrl)
                    || !IntentUtils.canResolve(context, deepLinkUrl)) {
                FighterLog.e(LOG_TAG, "only deepLinkUrl,but not resolveAction");
                return null;
            }
        }

        JSONObject admJObj = creativeJObj.getJSONObject("adm");
        if (admJObj != null) {
            // getIntValue returns 0 for a missing style, and both mapping methods turn 0 into -1.
            int style = admJObj.getIntValue("style");
            // mapping
            adData.setAdType(mapStyleToAdType(style));
            adData.setContentType(mapStyleToNativeType(style));
            // The server spells this key "nativ", so the lookup must match that spelling.
            JSONObject nativeJObj = admJObj.getJSONObject("nativ");
            if (nativeJObj != null) {
                JSONObject titleJObj = nativeJObj.getJSONObject("title");
                if (titleJObj != null) {
                    adData.setTitle(titleJObj.getString("text"));
                }

                String desc = nativeJObj.getString("desc");
                if (!TextUtils.isEmpty(desc)) {
                    adData.setDesc(desc);
                }

                String iconUrl = nativeJObj.getString("source");
                if (!TextUtils.isEmpty(iconUrl)) {
                    adData.setAppIconUrl(iconUrl);
                }

                String buttonText = nativeJObj.getString("buttonTxt");
                if (!TextUtils.isEmpty(buttonText)) {
                    adData.setBtnText(buttonText);
                }
                JSONArray imgListArr = nativeJObj.getJSONArray("imgList");
                // Image type 1 is added to the big-image list and sets the image size, so the last
                // type-1 image decides the size. Types 2 and 3 set the second and third image
                // URLs. Entries of any other type, or with a missing type, are still added to the
                // image list but get no type. For example, two type-1 images and one type-2 image
                // give two big URLs, a second-image URL, and the size of the later type-1 image.
                if (imgListArr != null && imgListArr.size() > 0) {
                    List<String> bigImgList = new ArrayList<>();
                    for (Object imgJObj : imgListArr) {
                        if (imgJObj instanceof JSONObject) {
                            JSONObject imgInfoJObj = (JSONObject) imgJObj;
                            String url = imgInfoJObj.getString("url");
                            if (!TextUtils.isEmpty(url)) {
                                int width = imgInfoJObj.getIntValue("width");
                                int height = imgInfoJObj.getIntValue("height");
                                int imageTYpe = imgInfoJObj.getIntValue("type");
                                String md5 = imgInfoJObj.getString("md5");
                                AdData.ImageData imageData =
                                        new AdData.ImageData(url, width, height);
                                if (!TextUtils.isEmpty(md5)) {
                                    imageData.setMd5(md5);
                                }
                                switch (imageTYpe) {
                                    case 1:
                                        bigImgList.add(url);
                                        adData.setImageSize(width, height);
                                        imageData.setType(0);
                                        break;
                                    case 2:
                                        adData.setSecondImageUrl(url);
                                        imageData.setType(1);
                                        break;
                                    case 3:
                                        adData.setThirdImageUrl(url);
                                        imageData.setType(2);
                                        break;
                                    default:
                                        break;
                                }
                                adData.addImage(imageData);
                            }
                        }
                    }
                    // Exactly one big image goes to imgUrl. Zero or several go to imgUrls, so a
                    // list holding only type-2 and type-3 images sets imgUrls to an empty list.
                    if (bigImgList.size() == 1) {
                        adData.setImgUrl(bigImgList.get(0));
                    } else {
                        adData.setImgUrls(bigImgList);
                    }
                }
            }
        }

        // If event_track is missing or empty, no tracking extras are stored at all, and
        // sendEventUrls then finds null for every event.
        JSONArray eventTrackJArr = creativeJObj.getJSONArray("event_track");
        if (eventTrackJArr != null && eventTrackJArr.size() > 0) {
            List<String> showUrlList = new ArrayList<>();
            List<String> clickUrlList = new ArrayList<>();

            List<String> startDownUrlList = new ArrayList<>();
            List<String> downUrlList = new ArrayList<>();
            List<String> installedUrlList = new ArrayList<>();
            List<String> activeUrlList = new ArrayList<>();
            List<String> startInstallUrlList = new ArrayList<>();
            List<String> reserved9UrlList = new ArrayList<>();
            List<String> openUrlList = new ArrayList<>();
            List<String> closeUrlList = new ArrayList<>();

            for (Object trackJObj : eventTrackJArr) {
                if (trackJObj instanceof JSONObject) {
                    JSONObject trackJ = (JSONObject) trackJObj;
                    String eventType = trackJ.getString("event_type");
                    String trackUrl = trackJ.getString("notify_url");
                    // 附属的上报地址
                    if (EVENT_TYPE_TEMPLATE.equals(eventType)) {

                        if (!TextUtils.isEmpty(trackUrl)) {
                            showUrlList.add(trackUrl.replace(EVENT_TYPE_PLACEHOLDER, EVENT_TYPE_SHOW));
                            clickUrlList.add(trackUrl.replace(EVENT_TYPE_PLACEHOLDER, EVENT_TYPE_CLICK));
                            if (adData.isDownloadAd() || "3".equals(interactionType)) {
                                startDownUrlList.add(trackUrl.replace(EVENT_TYPE_PLACEHOLDER, EVENT_TYPE_START_DOWNLOAD));
                                downUrlList.add(trackUrl.replace(EVENT_TYPE_PLACEHOLDER, EVENT_TYPE_DOWNLOADED));
                                installedUrlList.add(trackUrl.replace(EVENT_TYPE_PLACEHOLDER, EVENT_TYPE_INSTALLED));
                                activeUrlList.add(trackUrl.replace(EVENT_TYPE_PLACEHOLDER, EVENT_TYPE_ACTIVE));
                                startInstallUrlList.add(trackUrl.replace(EVENT_TYPE_PLACEHOLDER, EVENT_TYPE_START_INSTALLED));
                                reserved9UrlList.add(trackUrl.replace(EVENT_TYPE_PLACEHOLDER, EVENT_TYPE_RESERVED_9));
                                openUrlList.add(trackUrl.replace(EVENT_TYPE_PLACEHOLDER, EVENT_TYPE_OPEN));
                            }
                            closeUrlList.add(trackUrl.replace(EVENT_TYPE_PLACEHOLDER, EVENT_TYPE_CLOSE));
                        }
                    } else if (EVENT_TYPE_SHOW.equals(eventType)) {
                        showUrlList.add(trackUrl);
                    } else if (EVENT_TYPE_CLICK.equals(eventType)) {
                        clickUrlList.add(trackUrl);
                    } else if (EVENT_TYPE_START_DOWNLOAD.equals(eventType)) {
                        startDownUrlList.add(trackUrl);
                    } else if (EVENT_TYPE_DOWNLOADED.equals(eventType)) {
                        downUrlList.add(trackUrl);
                    } else if (EVENT_TYPE_INSTALLED.equals(eventType)) {
                        installedUrlList.add(trackUrl);
                    } else if (EVENT_TYPE_ACTIVE.equals(eventType)) {
                        activeUrlList.add(trackUrl);
                    } else if (EVENT_TYPE_START_INSTALLED.equals(eventType)) {
                        startInstallUrlList.add(trackUrl);
                    } else if (EVENT_TYPE_RESERVED_9.equals(eventType)) {
                        reserved9UrlList.add(trackUrl);
                    } else if (EVENT_TYPE_OPEN.equals(eventType)) {
                        openUrlList.add(trackUrl);
                    } else if (EVENT_TYPE_CLOSE.equals(eventType)) {
                        closeUrlList.add(trackUrl);
                    }
                }
            }

            // The lists are stored even when empty, and sendEventUrls treats an empty list the
            // same as a missing one.
            adData.putExtra(SHOW_URLS_KEY, showUrlList);
            adData.putExtra(CLICK_URLS_KEY, clickUrlList);
            adData.putExtra(START_DOWNLOAD_URLS_KEY, startDownUrlList);
            adData.putExtra(DOWNLOADED_URLS_KEY, downUrlList);
            adData.putExtra(START_INSTALLED_URLS_KEY, startInstallUrlList);
            adData.putExtra(INSTALLED_URLS_KEY, installedUrlList);
            adData.putExtra(OPEN_URLS_KEY, openUrlList);
            adData.putExtra(CLOSE_URLS_KEY, closeUrlList);
            adData.putExtra(ACTIVE_URLS_KEY, activeUrlList);
        }

        return adData;
    }

    /**
     * Builds a failed response whose errMsg is a JSON string holding the HTTP code and message.
     * For example, a 503 with a blank message gives httpResponseCode 503 and errMsg "not define".
     */
    private AdResponse convertErrorResponse(AdRequest adRequest, Response response) {
        int responseCode = response.code();
        String responseMsg = response.message();
        JSONObject errJobj = new JSONObject();
        errJobj.put("httpResponseCode", responseCode);
        errJobj.put("errMsg", TextUtils.isEmpty(responseMsg) ? "not define" : responseMsg);
        return adRequest.newResponseBuilder("huayi_abroad").errMsg(errJobj.toJSONString()).create();
    }

    /**
     * Used when the call threw an IOException. The response carries the request's id, space id and
     * type, but no ads.
     */
    private AdResponse buildNoResponseResult(AdRequest adRequest) {
        return (new AdResponse.Builder().adSource("huayi_abroad"))
                .requestId(adRequest.getRequestId())
                .adSpaceId(adRequest.getAdSpaceId()).adType(adRequest.getAdType())
                .errMsg("Request has no response.").create();
    }

    /**
     * Makes no request. It passes the interaction URL that parseAdInfo stored to the callback's
     * onFailed method, or null when that extra is missing.
     */
    @Override
    public void fetchScanUrl(AdData adData, AdCallback adCallback) {
        adCallback.onFailed((String)adData.getExtra(AD_SCAN_URL_KEY));
    }

    @Override
    public void fetchDownloadUrl(AdData adData, AdCallback adCallback) {
        // Same pattern for the stored download URL, which is present only when download_object
        // held a non-empty url.
        adCallback.onFailed((String)adData.getExtra(AD_DOWN_URL_KEY));
    }

    /**
     * Returns null when the ad has no tracking URLs for this event; otherwise it returns one
     * result per URL sent.
     */
    @Override
    public ResultTree reportEvent(int adEvent, AdData adInfo) {
        FighterLog.i(LOG_TAG, "adEvent " + AdEvents.getName(adEvent) + " adInfo " + adInfo);
        return sendEventUrls(adEvent, adInfo);
    }

    /**
     * Picks the stored URL list for an event code. Any code without a case here, for example 11,
     * leaves the list null, and the method returns null without sending anything, just as it does
     * for a missing or empty list.
     */
    private ResultTree sendEventUrls(int event, AdData adInfo) {
        List<String> trackUrlList = null;
        switch (event) {
            case 0:
                //展示
                trackUrlList = (List<String>) adInfo.getExtra(SHOW_URLS_KEY);
                break;
            case 1:
                //点击
                trackUrlList = (List<String>) adInfo.getExtra(CLICK_URLS_KEY);
                // Only click URLs go through replaceMacros, so any coordinate macros in other
                // lists are sent unchanged.
                trackUrlList = replaceMacros(adInfo, trackUrlList);
                break;
            case 2:
                //关闭
                trackUrlList = (List<String>) adInfo.getExtra(CLOSE_URLS_KEY);
                break;

            case 10:
                //开始下载
                trackUrlList = (List<String>) adInfo.getExtra(START_DOWNLOAD_URLS_KEY);
                break;
            case 12:
                //下载完成
                trackUrlList = (List<String>) adInfo.getExtra(DOWNLOADED_URLS_KEY);
                break;
            case 15:
                //开始安装
                trackUrlList = (List<String>) adInfo.getExtra(START_INSTALLED_URLS_KEY);
                break;
            case 16:
                //安装完成
                trackUrlList = (List<String>) adInfo.getExtra(INSTALLED_URLS_KEY);
                break;
            case 19:
                //打开app
                trackUrlList = (List<String>) adInfo.getExtra(OPEN_URLS_KEY);
                break;
            case 18:
                //激活
                trackUrlList = (List<String>) adInfo.getExtra(ACTIVE_URLS_KEY);
                break;
        }

        if (trackUrlList == null || trackUrlList.size() == 0) {
            FighterLog.i(LOG_TAG, "ignore event type " + AdEvents.getName(event));
            return null;
        }

        // Runs on the caller's thread and blocks until every URL in the list has been tried.
        ResultTree reportResult = sendTrackUrls(trackUrlList, event);

        FighterLog.i(LOG_TAG, "adInfo " + adInfo.getUuid() + " report event " + AdEvents.getName(event)
                + " report succeed " + reportResult);

        return reportResult;
    }

    /**
     * Sends each non-empty URL in list order and adds one result per URL to the tree. If the first
     * attempt reports no connection, the URL is sent once more and only the second result is kept.
     * A list with no usable URLs gives an empty tree.
     */
    private ResultTree sendTrackUrls(List<String> trackUrlList, int adEvent) {
        if (trackUrlList == null) {
            return null;
        }

        ResultTree.Builder builder = new ResultTree.Builder();

        ResultTree result;
        Iterator iterator = trackUrlList.iterator();

        while (iterator.hasNext()) {
            String url = (String) iterator.next();
            if (!TextUtils.isEmpty(url)) {
                // 失败时重试一次
                result = sendTrackUrl(url, adEvent);
                if (!result.isAnyConnected()) {
                    result = sendTrackUrl(url, adEvent);
                }
                builder.add(result);
            }
        }

        return builder.build();
    }

    /**
     * Issues a GET, which is the OkHttp builder's default, with JSON and User-Agent headers. The
     * result starts as not connected and switches to connected only on a 2xx reply. A non-2xx
     * reply records the HTTP message and code. An IOException records code -1, the message "no
     * net" and the exception text.
     */
    private ResultTree sendTrackUrl(String trackUrl, int adEvent) {
        ResultTree.Builder treeBuilder = new ResultTree.Builder(trackUrl);
        treeBuilder.connect(false);
        Request.Builder builder = new Request.Builder();
        Request request = builder
                .addHeader("content-type", JSON_CONTENT_TYPE)
                .addHeader("User-Agent", userAgent)
                .url(trackUrl)
                .build();
        Response response = null;
        try {
            response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                FighterLog.i(LOG_TAG, trackUrl + " event report requestTrackUrl succeed adEvent is " + AdEvents.getName(adEvent));
                treeBuilder.connect(true);
            } else {
                FighterLog.i(LOG_TAG, "Event report requestTrackUrl failed adEvent is " + AdEvents.getName(adEvent));
                treeBuilder.msg(response.message()).code(String.valueOf(response.code()));
            }
        } catch (IOException e) {
            FighterLog.e(LOG_TAG, "report event failed " + e.toString());
            treeBuilder.code("-1").msg("no net").body(e.toString());
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(response);
        }
        return treeBuilder.build();
    }


    /**
     * 替换上报地址中的点击坐标宏，未记录的坐标用 -999 代替
     */
    private List<String> replaceMacros(AdData adInfo, List<String> trackUrlList) {
        // Fills both macro spellings with touch coordinates from the ad's local extras, where the
        // click listeners put them under downX, downY, upX and upY. The stored values must be
        // Integers, because the casts unbox them. The input list is left unchanged. For example,
        // downX 120 and downY 40 with no up values turn %%DOWNX%%,%%UPX%% into 120,-999.
        if (trackUrlList == null) {
            return null;
        }

        int downX = -999;
        int downY = -999;
        int upX = -999;
        int upY = -999;
        Map<String, Object> localExtra = adInfo.getLocalExtras();
        if (localExtra != null) {
            if (localExtra.containsKey("downX")) {
                downX = (int) localExtra.get("downX");
            }
            if (localExtra.containsKey("downY")) {
                downY = (int) localExtra.get("downY");
            }
            if (localExtra.containsKey("upX")) {
                upX = (int) localExtra.get("upX");
            }
            if (localExtra.containsKey("upY")) {
                upY = (int) localExtra.get("upY");
            }
        }

        List<String> returnTrackUrlList = new ArrayList<>();
        for (String trackUrl : trackUrlList) {
            trackUrl = trackUrl.replace("%%DOWNX%%", String.valueOf(downX));
            trackUrl = trackUrl.replace("%%DOWNY%%", String.valueOf(downY));
            trackUrl = trackUrl.replace("%%UPX%%", String.valueOf(upX));
            trackUrl = trackUrl.replace("%%UPY%%", String.valueOf(upY));

            trackUrl = trackUrl.replace("__DOWN_X__", String.valueOf(downX));
            trackUrl = trackUrl.replace("__DOWN_Y__", String.valueOf(downY));
            trackUrl = trackUrl.replace("__UP_X__", String.valueOf(upX));
            trackUrl = trackUrl.replace("__UP_Y__", String.valueOf(upY));

            returnTrackUrlList.add(trackUrl);
        }

        return returnTrackUrlList;

    }

    /**
     * app信息
     */
    private JSONObject buildAppParams(AdRequest adRequest) {
        // app_version carries the numeric versionCode rather than versionName. Channel, category
        // and keywords are always sent empty.
        JSONObject appJObj = new JSONObject();
        appJObj.put("app_id", adRequest.getAppId());
        appJObj.put("app_name", appName);
        appJObj.put("package_name", packageName);
        appJObj.put("app_version", appVersionCode);
        appJObj.put("channel_id", "");
        appJObj.put("category", "");
        appJObj.put("app_keywords", "");
        return appJObj;
    }

    /**
     * 设备信息
     */
    private JSONObject buildDeviceParams(JSONObject adParams) {
        // os_type and device_type are fixed at 2. The screen density is truncated by the int cast,
        // so 2.75 is sent as 2. Orientation is 1 in portrait and 2 in landscape.
        JSONObject deviceJObj = new JSONObject();

        deviceJObj.put("device_id", buildDeviceIds(adParams));
        deviceJObj.put("os_type", 2);
        deviceJObj.put("os_version", Device.getOsVersion());
        deviceJObj.put("brand", Device.getBrand());
        deviceJObj.put("model", Device.getModel());
        deviceJObj.put("channel", Device.getChannel());
        deviceJObj.put("device_type", 2);
        deviceJObj.put("language", Device.getLanguage());
        deviceJObj.put("screen_width", Device.getScreenWidth(context));
        deviceJObj.put("screen_height", Device.getScreenHeight(context));
        deviceJObj.put("screen_density", (int) Device.getScreenDensity(context));
        deviceJObj.put("screen_orientation",
                !Device.isLandscape(context) ? 1 : 2);
        deviceJObj.put("jailbreaked", false);
        return deviceJObj;
    }

    /**
     * Adds one entry for each identifier that is present, each with a numeric idType and flag 0:
     * IMEI 3, OAID 8, MAC 4, lowercase MD5 of the Android ID 1, lowercase SHA-1 of the Android ID
     * 9. Each added value is also appended to originBid in that order.
     */
    private JSONArray buildDeviceIds(JSONObject adParams) {
        JSONArray deviceIdsJArr = new JSONArray();

        String originBid = "";
        String imei = Device.getImei(context);
        if (!TextUtils.isEmpty(imei)) {
            DeviceId deviceId = new DeviceId();
            deviceId.value = imei;
            deviceId.idType = 3;
            deviceId.flag = 0;

            originBid += deviceId.value;

            deviceIdsJArr.add(deviceId.build());
        }

        String oaid = Device.getOaid(context);
        if (!TextUtils.isEmpty(oaid)) {
            DeviceId deviceId = new DeviceId();
            deviceId.value = oaid;
            deviceId.idType = 8;
            deviceId.flag = 0;

            originBid += deviceId.value;

            deviceIdsJArr.add(deviceId.build());
        }

        String mac = Device.getMacAddress(context);
        if (!TextUtils.isEmpty(mac)) {
            DeviceId deviceId = new DeviceId();
            deviceId.value = mac;
            deviceId.idType = 4;
            deviceId.flag = 0;

            originBid += deviceId.value;

            deviceIdsJArr.add(deviceId.build());
        }

        String androidId = Device.getAndroidId(context);
        if (!TextUtils.isEmpty(androidId)) {
            String androidIdMd5 = CryptoUtils.md5(androidId);
            if (androidIdMd5 != null) {
                // Lowercasing keeps the hex digest in a single form no matter how CryptoUtils
                // formats it.
                androidIdMd5 = androidIdMd5.toLowerCase();
                DeviceId deviceId = new DeviceId();
                deviceId.value = androidIdMd5;
                deviceId.idType = 1;
                deviceId.flag = 0;

                originBid += deviceId.value;

                deviceIdsJArr.add(deviceId.build());
            }
        }

        if (!TextUtils.isEmpty(androidId)) {
            String androidIdSha1 = CryptoUtils.sha1(androidId);
            if (androidIdSha1 != null) {
                androidIdSha1 = androidIdSha1.toLowerCase();
                DeviceId deviceId1 = new DeviceId();
                deviceId1.value = androidIdSha1;
                deviceId1.idType = 9;
                deviceId1.flag = 0;
                originBid += deviceId1.value;
                deviceIdsJArr.add(deviceId1.build());
            }
        }

        // bid is the MD5 of all collected ids followed by System.nanoTime(), so it differs on
        // every request, even on the same device. With no ids, it is the MD5 of the time alone.
        adParams.put("bid", CryptoUtils.md5(originBid + System.nanoTime()));
        return deviceIdsJArr;
    }

    /**
     * 网络信息
     */
    private JSONObject buildNetworkParams() {
        // Carrier fields are fixed at 0 and empty, and network_type comes from getNetworkType.
        JSONObject networkJObj = new JSONObject();
        networkJObj.put("ip", Device.getIp(context));
        networkJObj.put("network_type", getNetworkType());
        networkJObj.put("is_abroad", Device.isAbroad());
        networkJObj.put("carrier_id", 0);
        networkJObj.put("real_carrier_id", "");
        return networkJObj;
    }

    /**
     * 广告位信息
     */
    private JSONArray buildAdSpaces(AdRequest adRequest) {
        // Every request asks for exactly one ad space. It is sized to the full screen whatever the
        // ad type, and accepts interaction types 2, 3 and 7 and the assets from getAssetTypes.
        JSONArray adspaceArr = new JSONArray();

        JSONObject adspaceObj = new JSONObject();
        adspaceObj.put("adspace_id", adRequest.getAdSpaceId());
        adspaceObj.put("adspace_type", getAdSpaceType(adRequest));
        adspaceObj.put("allowed_html", false);
        adspaceObj.put("width", Device.getScreenWidth(context));
        adspaceObj.put("height", Device.getScreenHeight(context));
        adspaceObj.put("impression_num", 1);
        adspaceObj.put("open_type", 0);

        ArrayList<Integer> interactionTypes = new ArrayList<>();
        interactionTypes.add(2);
        interactionTypes.add(3);
        interactionTypes.add(7);
        adspaceObj.put("interaction_type", interactionTypes);
        adspaceObj.put("asset", getAssetTypes());
        adspaceObj.put("adspace_position", 0);
        adspaceObj.put("rec_type", 0);
        adspaceObj.put("keywords", "");
        adspaceObj.put("page_id", "");
        adspaceObj.put("session_data", "");
        adspaceObj.put("impression_time", 8);
        adspaceArr.add(adspaceObj);
        return adspaceArr;
    }

    /**
     * Maps the request's ad type string to a space type. Any other string, or a null type, leaves
     * -1, which is sent as it is.
     */
    private int getAdSpaceType(AdRequest adRequest) {
        int adSpaceType = -1;

        String adType = adRequest.getAdType();
        if ("banner_adv".equals(adType)) {
            adSpaceType = AD_SPACE_BANNER;
        } else if ("openapp_adv".equals(adType)) {
            adSpaceType = AD_SPACE_OPENAPP;
        } else if ("insert_adv".equals(adType)) {
            adSpaceType = AD_SPACE_INSERT;
        } else if ("original_adv".equals(adType)) {
            adSpaceType = AD_SPACE_ORIGINAL;
        }

        return adSpaceType;

    }

    /**
     * Builds a new list on each call, so the caller's JSON never shares a list with another
     * request.
     */
    private ArrayList<Integer> getAssetTypes() {
        ArrayList<Integer> assets = new ArrayList<>();
        assets.add(1);
        assets.add(2);
        assets.add(3);
        assets.add(4);

        return assets;
    }

    /**
     * 发通知
     */
    private void notifyAdInfos(AdRequest adRequest, List<AdInfo> addataList, boolean isCache) {
        // Runs on the executor thread that called it. Each non-null ad is rendered through the
        // request's policy: banner policies through loadBannerAd and native ones through
        // loadNativeAd. Other policies, such as NormalPolicy, render nothing here.
        FighterLog.i(LOG_TAG, "adInfos = " + addataList);
        for (AdInfo addata : addataList) {
            FighterLog.i(LOG_TAG, "adInfo = " + addata);
            if(addata == null){
                continue;
            }
            AdRequestPolicy policy = adRequest.getAdRequestPolicy();
            if (policy instanceof BannerPolicy) {
                loadBannerAd(policy, addata);
            }else if (policy instanceof NativePolicy) {
                loadNativeAd(policy, addata, isCache);
            }
        }
    }

    /**
     * Inflates the banner layout and fills icon, title, text, button and main picture from AdInfo,
     * hiding views that have no data. hasInfo records whether any icon or text is shown. Without
     * it, the main picture grows to 250dp tall; with it, the small_banner block is shown, and it
     * is widened to 300dp when a main picture is also visible.
     */
    private View inflateBannerView(AdInfo adInfo) {


        View adView = LayoutInflater.from(context).inflate(R.layout.banner_layout,
                null, false);

        FighterLog.i(LOG_TAG, "inflateBannerView adView = " + adView);

        if (adView != null) {
            boolean hasInfo = false;
            boolean isSmallImg = false;

            ImageView icon = adView.findViewById(R.id.icon);
            if (icon != null) {
                String iconUrl = adInfo.getAppIconUrl();
                File iconFile = adInfo.getAppIconFile();
                FighterLog.i(LOG_TAG, "appIconFile = " + iconFile);
                // An icon URL wins over images. When it is empty, a single image at most 200 high,
                // with a URL or file, is shown in the icon slot instead, and that also hides the
                // main picture below.
                if (!TextUtils.isEmpty(iconUrl)) {
                    hasInfo = true;
                    ImageLoadUtils.loadImage(context, iconFile, iconUrl, icon, handler);
                } else {
                    // 优先展示高度不超过200的单张小图
                    List<AdInfo.Image> imageList = adInfo.getImages();
                    if (imageList != null) {
                        FighterLog.i(LOG_TAG, "inflateBannerView imageList size = " +
                                imageList.size());
                    }
                    if (imageList != null && imageList.size() == 1) {
                        AdInfo.Image smallImg = imageList.get(0);
                        if (smallImg != null && smallImg.getHeight() <= 200 && (!TextUtils.isEmpty(smallImg.getUrl()) || smallImg.getFile() != null)) {
                            hasInfo = true;
                            isSmallImg = true;
                            ImageLoadUtils.loadImage(context, smallImg.getFile(), smallImg.getUrl(),
                                    icon, handler);
                        }
                    }
                    // With neither an icon URL nor a qualifying small image, the icon slot is
                    // removed from layout.
                    if (!isSmallImg) {
                        icon.setVisibility(View.GONE);
                    }
                }
            }

            TextView title = adView.findViewById(R.id.title);
            if (title != null) {
                String titleStr = adInfo.getTitle();
                if (!TextUtils.isEmpty(titleStr)) {
                    hasInfo = true;
                    title.setText(titleStr);
                    title.setVisibility(View.VISIBLE);
                }else{
                    title.setVisibility(View.GONE);
                }
            }

            TextView desc = adView.findViewById(R.id.text);
            if (desc != null) {
                String descStr = adInfo.getDesc();
                if (!TextUtils.isEmpty(descStr)) {
                    hasInfo = true;
                    desc.setText(descStr);
                    desc.setVisibility(View.VISIBLE);
                    // When the title is hidden, the description may take two lines to fill the
                    // space.
                    if (title != null && title.getVisibility() == View.GONE) {
                        desc.setMaxLines(2);
                    }
                }else{
                    desc.setVisibility(View.GONE);
                }
            }

            Button callToAction = adView.findViewById(R.id.btn_action);
            if (callToAction != null) {
                String buttonTxt = adInfo.getBtnText();
                if (!TextUtils.isEmpty(buttonTxt)) {
                    hasInfo = true;
                    callToAction.setText(buttonTxt);
                    callToAction.setVisibility(View.VISIBLE);
                }else{
                    callToAction.setVisibility(View.GONE);
                }
            }

            boolean imageVisible = false;
            ImageView img = adView.findViewById(R.id.main_picture);
            TextView imgAdFlag = adView.findViewById(R.id.image_ad_flag);
            TextView iconAdFlag = adView.findViewById(R.id.icon_ad_flag);
            if (img != null) {
                String imgUrl = adInfo.getImgUrl();
                File imgFile = adInfo.getImgFile();
                // A small image already shown in the icon slot suppresses the main picture, so the
                // same ad never shows both.
                if (!isSmallImg && (imgFile != null || !TextUtils.isEmpty(imgUrl))) {
                    imageVisible = true;
                    if (!hasInfo) {
                        ViewGroup.LayoutParams lp = img.getLayoutParams();
                        if (lp != null) {
                            lp.height = DisplayUtils.dpToPx(context, 250.0f);
                            img.setLayoutParams(lp);
                        }
                    }
                    // The ad flag goes over the main image when one is shown. Otherwise it is
                    // placed next to the icon inside small_banner, and only one of the two flag
                    // views is ever made visible.
                    if (imgAdFlag != null && !TextUtils.isEmpty(adInfo.getAdFlag())) {
                        imgAdFlag.setText(adInfo.getAdFlag());
                        imgAdFlag.setVisibility(View.VISIBLE);
                        if (iconAdFlag != null) {
                            iconAdFlag.setVisibility(View.GONE);
                        }
                    }
                    ImageLoadUtils.loadImage(context, imgFile, imgUrl, img, handler);
                } else {
                    img.setVisibility(View.GONE);
                }
            }
            if (hasInfo) {
                View smallImage = adView.findViewById(R.id.small_banner);
                if (smallImage != null) {
                    if (imageVisible) {
                        ViewGroup.LayoutParams lp = smallImage.getLayoutParams();
                        if (lp != null) {
                            lp.width = DisplayUtils.dpToPx(context, 300.0f);
                            smallImage.setLayoutParams(lp);
                        }
                    } else {
                        if (iconAdFlag != null && !TextUtils.isEmpty(adInfo.getAdFlag())) {
                            iconAdFlag.setText(adInfo.getAdFlag());
                            iconAdFlag.setVisibility(View.VISIBLE);
                            if (imgAdFlag != null) {
                                imgAdFlag.setVisibility(View.GONE);
                            }
                        }
                    }
                    smallImage.setVisibility(View.VISIBLE);
                }
            }

        }
        return adView;
    }

    /**
     * Builds the banner view only when the policy has a listener. With a container, the view
     * replaces the container's children on the main thread, and onAdShow is reported at once from
     * the calling thread without waiting for attach. Without a container, the view reaches the
     * caller through notifyLoaded, and onAdShow fires when the view is attached to a window.
     */
    private void loadBannerAd(AdRequestPolicy adRequestPolicy, AdInfo adInfo) {

        FighterLog.i(LOG_TAG, "loadBannerAd");

        BannerPolicy bannerPolicy = (adRequestPolicy instanceof BannerPolicy) ? (BannerPolicy)
                adRequestPolicy : null;
        if (bannerPolicy == null) {
            FighterLog.e(LOG_TAG, "bannerPolicy is null");
            return;
        }

        ViewGroup bannerContainer = bannerPolicy.getAdContainer();
        AdListener listener = bannerPolicy.getListener();

        if (listener != null) {
            View adView = inflateBannerView(adInfo);
            if (adView != null) {
                // Reset here so that a click on this view never carries coordinates recorded on an
                // earlier view.
                touchDownX = -999;
                touchDownY = -999;
                touchUpX = -999;
                touchUpY = -999;

                // Returning false lets the touch continue to the click listener, which needs the
                // positions just recorded.
                adView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                touchDownX = (int) event.getX();
                                touchDownY = (int) event.getY();
                                break;
                            case MotionEvent.ACTION_UP:
                                touchUpX = (int) event.getX();
                                touchUpY = (int) event.getY();
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });
                // The listener is told first, then AdInfo. The fixed -999 arguments are
                // placeholders; the recorded positions travel in extraInfo under the same keys
                // that replaceMacros looks up.
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyClickEvent(listener, adInfo, bannerPolicy);

                        Map<String, Object> extraInfo = new HashMap<>();
                        extraInfo.put("downX", touchDownX);
                        extraInfo.put("downY", touchDownY);
                        extraInfo.put("upX", touchUpX);
                        extraInfo.put("upY", touchUpY);
                        adInfo.onAdClicked(adView, -999,
                                -999,
                                -999, -999, extraInfo);
                    }
                });

                if (bannerContainer != null) {
                    if (handler != null) {
                        // removeAllViews and addView must run on the main thread. notifyLoaded is
                        // called inside the same runnable, so the listener sees the view only
                        // after it is in the container.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                bannerContainer.removeAllViews();
                                bannerContainer.addView(adView);
                                notifyLoaded(listener, adView);

                            }
                        });
                    }
                    adInfo.onAdShow(adView);
                    return;
                }

                // Without a container, a show is reported only once the caller actually attaches
                // the view. It fires again on each later attach.
                adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        adInfo.onAdShow(adView);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {

                    }
                });
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyLoaded(listener, adView);

                        }
                    });
                }
            }
        }
    }


    /**
     * Inflates the caller's layout and looks up views through the NativeViewBinder ids, so any id
     * that is missing from the layout is simply skipped. When isCache is true, icon, title,
     * description and button are hidden, and the main image is turned into a full-size picture.
     * Otherwise each field is shown only when AdInfo has a value for it.
     */
    private View inflateNativeAd(AdInfo adInfo, NativeViewBinder nativeViewBinder, boolean isCache) {
        View adView = LayoutInflater.from(context).inflate(nativeViewBinder.getLayoutId(), null,
                false);
        if (adView == null) {
            FighterLog.e(LOG_TAG, "inflateAd adView is null");
            return null;
        }

        // Gives the flag a default text when the layout left it empty, and a bordered background
        // when it has none. mutate() keeps the stroke change from affecting other users of the
        // same drawable resource.
        View adFlag = adView.findViewById(nativeViewBinder.getAdFlagId());
        if (adFlag != null && adFlag instanceof TextView) {
            adFlag.setVisibility(View.VISIBLE);
            TextView adFlagTextView = (TextView) adFlag;
            if (TextUtils.isEmpty(adFlagTextView.getText())) {
                adFlagTextView.setText(R.string.ad_flag);
            }
            if (adFlag.getBackground() == null) {
                Drawable bg = context.getResources().getDrawable(R.drawable.ad_flag_bg).mutate();
                if (adFlagTextView.getTextColors() != null && bg instanceof GradientDrawable) {
                    ((GradientDrawable) bg).setStroke(
                            context.getResources().getDimensionPixelSize(R.dimen.ad_flag_bg_stroke_width),
                            adFlagTextView.getTextColors().getDefaultColor());
                }
                adFlag.setBackground(bg);
            }

        }

        // The icon, media and social-context views are always hidden. The icon picture is filled
        // through the separate icon-image id below.
        View iconView = adView.findViewById(nativeViewBinder.getIconId());
        if (iconView != null) {
            iconView.setVisibility(View.GONE);
        }
        View mediaView = adView.findViewById(nativeViewBinder.getMediaId());
        if (mediaView != null) {
            mediaView.setVisibility(View.GONE);
        }
        ViewGroup adChoicesView = adView.findViewById(nativeViewBinder.getChoicesIconId());
        // The choices container gets a newly created 12dp white label on a half-transparent black
        // background. It is hidden when the ad has no flag text.
        if (adChoicesView != null) {
            if (!TextUtils.isEmpty(adInfo.getAdFlag())) {
                TextView adChoicesTextView = new TextView(context);
                adChoicesTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                        12);
                adChoicesTextView.setTextColor(
                        Color.WHITE);
                adChoicesTextView.setBackgroundColor(0x80000000);
                adChoicesTextView.setText(adInfo.getAdFlag());
                adChoicesView.addView(adChoicesTextView);
                adChoicesView.setVisibility(View.VISIBLE);
            } else {
                adChoicesView.setVisibility(View.GONE);
            }
        }
        TextView socialContextView = adView.findViewById(nativeViewBinder.getSocialContextId());
        if (socialContextView != null) {
            socialContextView.setVisibility(View.GONE);
        }

        ImageView icon = adView.findViewById(nativeViewBinder.getIconImageId());
        boolean hasInfo = false;
        if (icon != null) {
            String iconUrl = adInfo.getAppIconUrl();
            File iconFile = adInfo.getAppIconFile();
            if (!isCache && !TextUtils.isEmpty(iconUrl)) {
                hasInfo = true;
                ImageLoadUtils.loadImage(context, iconFile, iconUrl, icon, handler);
            } else {
                icon.setVisibility(View.GONE);
            }
        }

        TextView title = adView.findViewById(nativeViewBinder.getTitleId());
        if (title != null) {
            String titleText = adInfo.getTitle();
            if (!isCache && !TextUtils.isEmpty(titleText)) {
                hasInfo = true;
                title.setVisibility(View.VISIBLE);
                title.setText(titleText);
            } else {
                title.setVisibility(View.GONE);
            }
        }

        TextView desc = adView.findViewById(nativeViewBinder.getTextId());
        TextView body = adView.findViewById(nativeViewBinder.getBodyId());
        // desc、body只用保留之一
        if (body != null) {
            body.setVisibility(View.GONE);
        }
        if (desc != null) {
            String descText = adInfo.getDesc();
            if (!isCache && !TextUtils.isEmpty(descText)) {
                desc.setVisibility(View.VISIBLE);
                hasInfo = true;
                desc.setText(descText);
            } else {
                desc.setVisibility(View.GONE);
            }
        } else if (body != null) {
            String descText = adInfo.getDesc();
            if (!isCache && !TextUtils.isEmpty(descText)) {
                body.setVisibility(View.VISIBLE);
                hasInfo = true;
                body.setText(descText);
            } else {
                body.setVisibility(View.GONE);
            }
        }

        Button callToAction = adView.findViewById(nativeViewBinder.getCallToActionId());
        if (callToAction != null) {
            String buttonTxt = adInfo.getBtnText();
            if (!isCache && !TextUtils.isEmpty(buttonTxt)) {
                hasInfo = true;
                callToAction.setVisibility(View.VISIBLE);
                callToAction.setText(buttonTxt);
            } else {
                callToAction.setVisibility(View.GONE);
            }
        }

        ImageView img = adView.findViewById(nativeViewBinder.getImageId());
        if (img != null) {
            String imgUrl = adInfo.getImgUrl();
            File imgFile = adInfo.getImgFile();
            if (!TextUtils.isEmpty(imgUrl) || imgFile != null) {
                FighterLog.i(LOG_TAG, "hasInfo = " + hasInfo);
                // In cache mode, the background is removed from the image's parent, or from the
                // grandparent when the parent has none. The image then fills its parent. Inside a
                // FrameLayout, the height becomes the screen height minus 120dp, so on a
                // 2340-pixel screen where 120dp is 360 pixels the height is 1980.
                if (isCache) {
                    ViewParent parent = img.getParent();
                    if (parent instanceof View) {
                        if (((View) parent).getBackground() != null) {
                            ((View) parent).setBackground(null);
                        } else {
                            ViewParent viewParent = ((View) parent).getParent();
                            if (viewParent instanceof View) {
                                ((View) viewParent).setBackground(null);
                            }
                        }
                    }
                    img.setScaleType(ImageView.ScaleType.FIT_XY);
                    ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        if (layoutParams instanceof FrameLayout.LayoutParams) {
                            layoutParams.height = Device.getScreenHeight(context) -
                                    DisplayUtils.dpToPx(context, 120.0f);
                        }
                        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                            ViewGroup.MarginLayoutParams marginParams =
                                    (ViewGroup.MarginLayoutParams) layoutParams;
                            marginParams.setMarginStart(0);
                            marginParams.setMarginEnd(0);
                        }
                        img.setLayoutParams(layoutParams);
                    }
                    img.setPadding(0, 0, 0, 0);
                }
                ImageLoadUtils.loadImage(context, imgFile, imgUrl, img, handler);
            } else {
                img.setVisibility(View.GONE);
            }
        }
        return adView;
    }

    /**
     * Follows the same flow as the banner path without a container. It needs both a listener and a
     * view binder, records touches, reports clicks, fires onAdShow on attach, and passes the view
     * to notifyLoaded on the main thread.
     */
    private void loadNativeAd(AdRequestPolicy adRequestPolicy, AdInfo adInfo, boolean isCache) {
        if (adRequestPolicy == null || adInfo == null) {
            FighterLog.e(LOG_TAG, "adRequestPolicy or adInfo is null");
            return;
        }

        NativePolicy impl = (adRequestPolicy instanceof NativePolicy) ?
                (NativePolicy) adRequestPolicy : null;
        if (impl == null) {
            FighterLog.e(LOG_TAG, "bannerPolicy is null");
            return;
        }

        AdListener listener = impl.getListener();
        NativeViewBinder nativeViewBinder = impl.getNativeViewBinder();
        if (listener != null && nativeViewBinder != null) {
            View adView = inflateNativeAd(adInfo, nativeViewBinder, isCache);
            if (adView != null) {

                // Reset for the same reason as in loadBannerAd: the touch fields are shared by
                // every view this instance builds.
                touchDownX = -999;
                touchDownY = -999;
                touchUpX = -999;
                touchUpY = -999;

                adView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                touchDownX = (int) event.getX();
                                touchDownY = (int) event.getY();
                                break;
                            case MotionEvent.ACTION_UP:
                                touchUpX = (int) event.getX();
                                touchUpY = (int) event.getY();
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });

                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyClickEvent(listener, adInfo, impl);

                        Map<String, Object> extraInfo = new HashMap<>();
                        extraInfo.put("downX", touchDownX);
                        extraInfo.put("downY", touchDownY);
                        extraInfo.put("upX", touchUpX);
                        extraInfo.put("upY", touchUpY);
                        adInfo.onAdClicked(adView, -999,
                                -999,
                                -999, -999, extraInfo);
                    }
                });
                adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        adInfo.onAdShow(adView);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {

                    }
                });
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyLoaded(listener, adView);
                        }
                    });
                }
            }
        }
    }

    /**
     * 是否banner广告或者信息流广告
     */
    final boolean isBannerOrNativePolicy(AdRequest adRequest) {
        // A null request or a missing policy counts as neither banner nor native, so parseAdInfo
        // marks the ad false.
        if (adRequest == null) {
            return false;
        }
        AdRequestPolicy adRequestPolicy = adRequest.getAdRequestPolicy();
        if (adRequestPolicy == null) {
            return false;
        }
        return adRequestPolicy instanceof BannerPolicy || adRequestPolicy instanceof NativePolicy;
    }

    /**
     * NormalPolicy requests are accepted and fetched, but notifyAdInfos renders no view for them;
     * the caller only gets the response.
     */
    private boolean isSupportedPolicy(AdRequest adRequest) {
        if (adRequest == null) {
            return false;
        }
        AdRequestPolicy adRequestPolicy = adRequest.getAdRequestPolicy();
        if (adRequestPolicy == null) {
            return false;
        }
        return adRequestPolicy instanceof BannerPolicy ||
                adRequestPolicy instanceof NativePolicy ||
                adRequestPolicy instanceof NormalPolicy;
    }


    /**
     * 将服务端返回的 style 映射为广告类型
     */
    private int mapStyleToAdType(int style) {
        // style 1 maps to 2; styles 11, 13, 14, 15, 16 and 21 map to 3; style 12 maps to 5; any
        // other value, including a missing style read as 0, maps to -1.
        switch (style) {
            case 1:
                return 2;
            case 11:
            case 13:
            case 14:
            case 15:
            case 16:
            case 21:
                return 3;
            case 12:
                return 5;
        }
        return -1;
    }


    /**
     * 将服务端返回的 style 映射为内容样式
     */
    private int mapStyleToNativeType(int style) {
        // Styles 12 and 21 both map to 7, and any unlisted style, including 0, maps to -1.
        switch (style) {
            case 1:
                return 5;
            case 11:
                return 6;
            case 12:
                return 7;
            case 13:
                return 1;
            case 14:
                return 2;
            case 15:
                return 3;
            case 16:
                return 4;
            case 21:
                return 7;
        }
        return -1;
    }


    @Override
    public String getAppKey() {
        // This source uses no app key.
        return null;
    }

    @Override
    public boolean isCacheSupported() {
        // Caching, preloading and bidding are all reported as unsupported, so callers only use
        // plain requests with this source.
        return false;
    }

    @Override
    public boolean isPreloadSupported() {
        return false;
    }

    @Override
    public boolean isBiddingSupported() {
        return false;
    }

    @Override
    public String getSourceName() {
        // Matches the source name given to every response and AdData builder in this class.
        return "huayi_abroad";
    }

    /**
     * Runnable run on the executor for one request. It performs the blocking pull, always hands
     * the response to the listener first, and renders ads only when the response succeeded, with
     * isCache false.
     */
    private class AsyncRequest implements Runnable {
        AdResponseListener adResponseListener;
        AdRequest adRequest;

        public AsyncRequest(AdRequest adRequest, AdResponseListener adResponseListener) {
            this.adRequest = adRequest;
            this.adResponseListener = adResponseListener;
        }

        @Override
        public void run() {
            AdResponse adResponse = requestAdSync(adRequest);
            // The listener runs on the executor thread, before any view for the response is
            // rendered.
            adResponseListener.onResponse(adResponse);
            List<AdInfo> result = null;
            if (adResponse.isSucceed()) {
                result = adResponse.getAdInfos();
            }

            if (result != null) {
                notifyAdInfos(adRequest, result, false);
            }
        }
    }


}
