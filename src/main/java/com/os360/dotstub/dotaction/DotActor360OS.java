/*
 * Reports download, install and activation events for one package to a tracking endpoint as JSON.
 * The constructor reads device and app properties once through initData, and the instance keeps a
 * list of per-app maps in appInfos. Each event handler looks up the package's stored record
 * through PackageDataHelper and stamps a status code onto every map with changeAppInfosStatus. It
 * then calls post or postWithMD5, which build the payload from the device fields plus appInfos and
 * send it asynchronously. The postHj pair instead rebuild appInfos from the stored record and send
 * to a URL the caller gives; postHjSync also reports success, while the other paths only decrypt
 * and log the response.
 */
package com.os360.dotstub.dotaction;

import android.content.Context;
import android.text.TextUtils;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.DotStub.Config;
import com.os360.dotstub.Utils;
import com.os360.dotstub.dao.PackageDataHelper;
import com.os360.dotstub.httputils.HttpHelper;
import com.os360.dotstub.logger.log.Log;
import com.os360.dotstub.utils.IRC4;
import com.os360.dotstub.utils.MD5Util;
import com.os360.dotstub.utils.RC4Factory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DotActor360OS extends DotActionAdapter {

    /**
     * Default endpoint; postWithMD5 falls back to it only when Config.DOT_360OS_URL is empty, and
     * the postHj methods never use it.
     */
    private static final String URL = "http://cpe.dot-tracking.example/cpe/track/v2/s";
    private static final String TAG = "DotActor360OS";

    private static final String KEY_IMEI = "imei";
    private static final String KEY_BRAND = "brand";
    private static final String KEY_MODEL = "model";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_OS_CHANNEL = "osChannel";
    private static final String KEY_VERSION_CODE = "versionCode";
    private static final String KEY_VERSION_CODENAME = "versionName";
    private static final String KEY_FROM = "from";
    private static final String KEY_OS_PROJECTID = "projectid";
    private static final String KEY_PKG_NAME = "pkgName";
    private static final String KEY_INSTALLEDAPP = "installedapp";
    private static final String KEY_STATE = "state";
    private static final String KEY_TIME = "time";
    private static final String KEY_ISBUSINESS = "isbusiness";
    private static final String KEY_SOURCE = "source";
    private static final String KEY_CITY = "city";
    private static final String KEY_OSVNAME = "osvName";
    private static final String KEY_OSVCODE = "osvCode";
    private static final String KEY_SOLUTION = "solution";
    private static final String KEY_CPUID = "cpuid";
    private static final String KEY_EMMCID = "emmcid";
    private static final String KEY_M1 = "m1";
    private static final String KEY_M2 = "m2";
    private static final String KEY_CPB = "cpbVersion";

    /**
     * Values written into an entry's "source" field: getAppInfos and addAppInfos map channel 1 to
     * 0 and channel 2 to 1, and keep any other channel unchanged.
     */
    public static final int SHOUZHU_SOURCE_CODE = 0;
    public static final int ZIYOU_SOURCE_CODE = 1;


    private static final String KEY_APP_INFOS = "appInfos";
    /**
     * postWithMD5 adds the installed APK's MD5 to each entry under this key; composeJsonHj writes
     * the same literal key from installAppMD5Str instead.
     */
    private static final String KEY_LOCAL_INSTALL_APP_MD5 = "localInstallAppMD5";
    private static final String KEY_SERVER_PARAM = "serverParam";


    /**
     * Status codes placed in each entry's "state" field by changeAppInfosStatus just before a
     * post.
     */
    public static final int DOT_CODE_USER_DOWN_CANCEL = 801;

    /**
     * 投放代码及事件代码
     */
    public static final int DOT_CODE_QUERRY_COUNT = 1001;
    public static final int DOT_CODE_QUERRY_HAS_BUSINESS_RESULT = 1002;
    public static final int DOT_CODE_QUERRY_NO_BUSINESS_RESULT = 1003;
    /**
     * The BULL codes are public static but not final, so any other code can reassign them at run
     * time; handlers read the current value on each call.
     */
    public static int DOT_CODE_BULL_QUERRY_RESULT = 51002;

    public static int DOT_CODE_BULL_INSTALLER_CLICK_DOWN_TIME = 51004;
    public static int DOT_CODE_BULL_INSTALLER_DOWNLOAD_SHOW_TIME = 51005;
    public static int DOT_CODE_BULL_INSTALLER_NO_BUSSINESS_SHOW_TIME = 51006;
    public static int DOT_CODE_BULL_INSTALLER_APP_DETAILS_SHOW_TIME = 51007;

    public static final int DOT_CODE_DOWN_START_ZHUSHOU = 1101;
    public static final int DOT_CODE_DOWN_START_OS = 1102;
    /**
     * For channels 4001 and 4002 the handlers send the short codes 51 to 54 first, then a second
     * request with the matching 51xxx code.
     */
    public static int DOT_CODE_BULL_DOWN_START = 51;
    public static int DOT_CODE_BULL_DOWN_START_SHOUZHU = 51101;
    public static int DOT_CODE_BULL_DOWN_START_OS = 51102;
    public static int DOT_CODE_BULL_SHOW_4G_DIALOG = 51111;
    public static final int DOT_CODE_DOWN_START_4G_DIALOG = 1111;
    public static int DOT_CODE_BULL_SHOW_4G_WAIT_WIFI = 51111;
    public static final int DOT_CODE_DOWN_START_4G_WAIT_WIFI = 1113;
    public static int DOT_CODE_BULL_SHOW_4G_DOWN = 51111;
    public static final int DOT_CODE_DOWN_START_4G_DOWN = 1112;

    public static final int DOT_CODE_DOWN_COMPLETE_ZHUSHOU = 1201;
    public static final int DOT_CODE_DOWN_COMPLETE_OS = 1202;

    public static int DOT_CODE_BULL_DOWN_COMPLETE = 52;
    public static int DOT_CODE_BULL_DOWN_COMPLETE_SHOUZHU = 51201;
    public static int DOT_CODE_BULL_DOWN_COMPLETE_OS = 51202;

    public static final int DOT_CODE_INSTALL_COMPLETE_ZHUSHOU = 1301;
    public static final int DOT_CODE_INSTALL_COMPLETE_OS = 1302;

    public static int DOT_CODE_BULL_DOWN_INSTALLED = 53;
    public static int DOT_CODE_BULL_DOWN_INSTALLED_SHOUZHU = 51301;
    public static int DOT_CODE_BULL_DOWN_INSTALLED_OS = 51302;

    public static int DOT_CODE_BULL_DOWN_OPENED = 54;

    public static final int DOT_CODE_ACTIVE_COMPLETE_ZHUSHOU = 1401;
    public static final int DOT_CODE_ACTIVE_COMPLETE_OS = 1402;

    public static int DOT_CODE_BULL_DOWN_OPENED_SHOUZHU = 51401;
    public static int DOT_CODE_BULL_DOWN_OPENED_OS = 51402;

    public static int DOT_CODE_BULL_SHOUZHU_CLK = 52002;
    public static final int DOT_CODE_SHOUZHU_CLK = 2002;

    public static int DOT_CODE_BULL_SHOUZHU_CLK_CHECK = 52004;
    public static final int DOT_CODE_SHOUZHU_CLK_CHECK = 2004;

    public static int DOT_CODE_BULL_SHOUZHU_IMP = 52001;
    public static final int DOT_CODE_SHOUZHU_IMP = 2001;

    public static int DOT_CODE_BULL_SHOUZHU_IMP_CHECK = 52003;
    public static final int DOT_CODE_SHOUZHU_IMP_CHECK = 2003;

    public static final int DOT_CODE_DELETE_TASK = 904;



    public static final int DOT_CODE_DOWN_FAIL = 901;
    public static final int DOT_CODE_INSTALL_FAIL = 902;
    public static final int DOT_CODE_HAS_CLK_NO_IMP_ERR = 905;
    public static final int DOT_CODE_HAS_CLK_RSP_ERR_1 = 906;
    public static final int DOT_CODE_HAS_CLK_RSP_ERR_2 = 907;
    public static final int DOT_CODE_HAS_CLK_RSP_ERR_3 = 908;

    public static final int DOT_CODE_HAS_IMP_RSP_ERR_1 = 909;
    public static final int DOT_CODE_HAS_IMP_RSP_ERR_2 = 910;
    public static final int DOT_CODE_HAS_IMP_RSP_ERR_3 = 911;

    public static final int DOT_CODE_HAS_IMP_INVALID = 912;

    public static final int DOT_CODE_DOWN_BEFORE_START_REPEAT_ERR = 913;
    public static final int DOT_CODE_DOWN_BEFORE_START_OTHER_ERR = 914;
    public static final int DOT_CODE_DOWN_BEFORE_START_NET_ERR = 915;
    public static final int DOT_CODE_DOWN_BEFORE_START_START = 916;
    public static final int DOT_CODE_DOWN_BEFORE_START_TASK_REPEAT_ERR = 917;
    public static final int DOT_CODE_MONKEY_TEST_BULL_DOWN_LIST_SHOW_TIMES = 918;



    /**
     * Queried by packageName in every handler to get the stored DataInfo record that holds
     * channel, source, serverParam and installedApp.
     */
    PackageDataHelper packageDataHelper;

    /**
     * Lookup key for the stored record and the value written as pkgName. It is set by the
     * constructors, buildPackagename or dot(status, pkg).
     */
    String packageName;

    /**
     * Static, so all instances share one value; initData fills it only while it is empty, so the
     * first instance's dot key stays for the life of the process.
     */
    private static String from;

    // app本身属性相关
    private String imei;
    private String model;
    private String osChannel;
    private String versionCode;
    private String versionCodeName;
    private String projectID;
    private String solution;
    private String brand;
    private String osvName;
    private String osvCode;
    private String city;
    private String m1;
    private String m2;
    private String cpuId;
    private String emmcId;
    private String time;

    private String cpbVersion = "";

    /**
     * Entries serialized as the appInfos array. getAppInfos replaces the list with one entry,
     * while addAppInfos appends. It stays null until one of them runs.
     */
    private ArrayList<HashMap<String, Object>> appInfos;
    private String installedApp;
    /**
     * JSON text from buildServerParam; getAppInfos parses it only when no stored record exists for
     * the package.
     */
    private String serverParam = "";

    /**
     * Read only by composeJsonHj, which adds it to each entry when it is not empty.
     */
    private String installAppMD5Str = "";


    /**
     * Leaves appInfos null, so handlers that post without calling getAppInfos first send an empty
     * appInfos array, because composeJsonWithMD5 treats null as empty.
     */
    public DotActor360OS(Context context) {
        packageDataHelper = new PackageDataHelper(context);
        initData(context);
    }

    /**
     * packageName must be set before addAppInfos, because that method writes it into the entry and
     * uses it to query the stored record. bean is JSON text with optional channel and serverParam
     * fields.
     */
    public DotActor360OS(String pkgName, String bean, Context context) {
        packageName = pkgName;
        packageDataHelper = new PackageDataHelper(context);
        initData(context);
        addAppInfos(bean);
    }

    /**
     * Delegates to the context constructor and then sets the package, so appInfos stays null here.
     */
    public DotActor360OS(String pkgName, Context context) {
        this(context);
        packageName = pkgName;
    }


    /**
     * Each value comes from the DotStub info model, and a null result becomes "" so the payload
     * holds no null device fields. One catch wraps every step. If a lookup throws part way, the
     * remaining fields keep their default null (cpbVersion keeps ""), but construction still
     * completes.
     */
    private void initData(Context context) {

        try {
            Object imeiObj = DotStub.getInstance(context).getInfoModel(context).getMoblieInfo(KEY_IMEI);
            if (null != imeiObj) {
                imei = imeiObj.toString();
            } else {
                imei = "";
            }
            Object modelObj = DotStub.getInstance(context).getInfoModel(context).getMoblieInfo(KEY_MODEL);
            if (null != modelObj) {
                model = modelObj.toString();
            } else {
                model = "";
            }
            // The same channel ID is later sent under both the channel and osChannel keys.
            osChannel = Utils.getChannelID();

            Object versionCodeObj = DotStub.getInstance(context).getInfoModel(context).getAppInfo("appVersionIntNumber");
            if (null != versionCodeObj) {
                versionCode = versionCodeObj.toString();
            } else {
                versionCode = "";
            }

            Object versionCodeNameObj = DotStub.getInstance(context).getInfoModel(context).getAppInfo("appVersion");
            if (null != versionCodeNameObj) {
                versionCodeName = versionCodeNameObj.toString();
            } else {
                versionCodeName = "";
            }

            Object projectIDObj = DotStub.getInstance(context).getInfoModel(context).getMoblieInfo("projectid");
            if (null != projectIDObj) {
                projectID = projectIDObj.toString();
            } else {
                projectID = "";
            }

            // City is read from the raw info map rather than through getMoblieInfo.
            Object cityObj = DotStub.getInstance(context).getInfoModel(context).getInfoMap().get(KEY_CITY);
            if (null != cityObj) {
                city = cityObj.toString();
            } else {
                city = "";
            }
            Object solutionObj = DotStub.getInstance(context).getInfoModel(context).getMoblieInfo(KEY_SOLUTION);
            if (null != solutionObj) {
                solution = solutionObj.toString();
            } else {
                solution = "";
            }

            Object brandObj = DotStub.getInstance(context).getInfoModel(context).getMoblieInfo(KEY_BRAND);
            if (null != brandObj) {
                this.brand = brandObj.toString();
            } else {
                brand = "";
            }
            Object osvName = DotStub.getInstance(context).getInfoModel(context).getMoblieInfo(KEY_OSVNAME);
            if (null != osvName) {
                this.osvName = osvName.toString();
            } else {
                this.osvName = "";
            }
            Object osvCode = DotStub.getInstance(context).getInfoModel(context).getMoblieInfo(KEY_OSVCODE);
            if (null != osvCode) {
                this.osvCode = osvCode.toString();
            } else {
                this.osvCode = "";
            }

            Object cpuId = DotStub.getInstance(context).getInfoModel(context).getMoblieInfo(KEY_CPUID);
            if (null != cpuId) {
                this.cpuId = cpuId.toString();
            } else {
                this.cpuId = "";
            }

            Object emmcId = DotStub.getInstance(context).getInfoModel(context).getMoblieInfo(KEY_EMMCID);
            if (null != emmcId) {
                this.emmcId = emmcId.toString();
            } else {
                this.emmcId = "";
            }

            Object m1Obj = DotStub.getInstance(context).getInfoModel(context).getMoblieInfo(KEY_M1);
            if (null != m1Obj) {
                this.m1 = m1Obj.toString();
            } else {
                this.m1 = "";
            }

            Object m2Obj = DotStub.getInstance(context).getInfoModel(context).getMoblieInfo(KEY_M2);
            if (null != m2Obj) {
                this.m2 = m2Obj.toString();
            } else {
                this.m2 = "";
            }

            Object cpb = DotStub.getInstance(context).getInfoModel(context).getMoblieInfo("cpbversion");
            if (null != cpb) {
                this.cpbVersion = cpb.toString();
            } else {
                this.cpbVersion = "";
            }

            // Appending "" turns the dot key into a String. The value is set only while from is
            // empty, so later instances reuse the first value.
            from = TextUtils.isEmpty(from) ? DotStub.getInstance(context).getAppDotKey() + "" : from;
        } catch (Throwable t) {
            Log.e(TAG, "[initData][errr]" + t);
        }

    }

    /**
     * The builder setters return this for chaining and change only fields; an entry already in
     * appInfos keeps its old pkgName until getAppInfos rebuilds the list.
     */
    public DotActor360OS buildPackagename(String pkgName) {
        packageName = pkgName;
        return this;
    }

    /**
     * installedApp is sent only through getAppInfos, and only when the package has no stored
     * record.
     */
    public DotActor360OS buildInstallApp(String installApp) {
        installedApp = installApp;
        return this;
    }

    public DotActor360OS buildServerParam(String param) {
        serverParam = param;
        return this;
    }

    /**
     * Same effect as buildInstallApp, without returning the instance.
     */
    public void setIntalledApp(String app) {
        installedApp = app;
    }

    /**
     * 获取上报信息
     *
     * @param dbInfo
     */
    final void getAppInfos(DotStub.DataBuilder.DataInfo dbInfo) {
        // Rebuilds appInfos as exactly one entry. With no record, isbusiness and source are both
        // -1, and the fields come from this object. With a record, isbusiness is 1 for channel
        // above 0, else 0. For example, channel 1 gives isbusiness 1 and source 0, channel 4001
        // gives 1 and 4001, and channel 0 gives 0 and 0.
        HashMap<String, Object> info = new HashMap<>();

        if (appInfos != null) {
            appInfos.clear();
        } else {
            appInfos = new ArrayList<>();
        }

        if (dbInfo == null) {
            info.put("isbusiness", -1);
            info.put("source", -1);
            info.put("pkgName", packageName);
            info.put("installedapp", installedApp);
            JSONObject serverParamJson = null;
            // Text that cannot be parsed leaves serverParamJson null, so the entry ends up without
            // a serverParam key once it is serialized.
            if(!TextUtils.isEmpty(serverParam)){
                try {
                    serverParamJson = new JSONObject(serverParam);
                } catch (JSONException e) {

                }
            }
            info.put(KEY_SERVER_PARAM, serverParamJson);
            appInfos.add(info);
            return;
        }

        int channelIdIn = dbInfo.channel;
        if (channelIdIn > 0) {
            info.put("isbusiness", 1);
        } else {
            info.put("isbusiness", 0);
        }

        // channel 1 and 2 map to the source codes, others are kept as is
        channelIdIn = channelIdIn == 1 ? SHOUZHU_SOURCE_CODE : (channelIdIn == 2 ? ZIYOU_SOURCE_CODE : channelIdIn);
        info.put("source", channelIdIn);

        // A fresh list replaces the one cleared above, so the result is still a single entry.
        appInfos = new ArrayList<>();
        JSONObject serverParamJson = null;
        if(!TextUtils.isEmpty(dbInfo.serverParam)){
            try {
                serverParamJson = new JSONObject(dbInfo.serverParam);
            } catch (JSONException e) {

            }
        }
        info.put(KEY_SERVER_PARAM, serverParamJson);
        info.put("pkgName", dbInfo.packageName);
        info.put("installedapp", dbInfo.installedApp);

        appInfos.add(info);

    }

    @Override
    public void show(String param) {
        super.show(param);
    }

    /**
     * Appends one entry built from the constructor's bean. An empty bean gives isbusiness 0 and
     * source -1, and copies installedApp and serverParam from the stored record when one exists.
     * If the bean is not valid JSON, or channel is not an int, the catch leaves info without
     * fields, and that empty entry is still appended.
     */
    private void addAppInfos(String appInfos) {
        HashMap<String, Object> info = new HashMap<>();
        if (TextUtils.isEmpty(appInfos)) {
            info.put(KEY_ISBUSINESS, 0);
            info.put(KEY_SOURCE, -1);
            info.put(KEY_PKG_NAME, packageName);
            DotStub.DataBuilder.DataInfo dataInfo = packageDataHelper
                    .querryByPackageNameReturnDataInfo(packageName);
            if (dataInfo != null) {
                info.put(KEY_INSTALLEDAPP, dataInfo.installedApp);
                JSONObject serverParamJson = null;
                if(!TextUtils.isEmpty(dataInfo.serverParam)){
                    try {
                        serverParamJson = new JSONObject(dataInfo.serverParam);
                    } catch (JSONException e) {

                    }
                }
                info.put(KEY_SERVER_PARAM, serverParamJson);
            }
            if (this.appInfos == null) {
                this.appInfos = new ArrayList<>();
            }
            this.appInfos.add(info);
            return;
        }
        try {
            JSONObject appInfoObj = new JSONObject(appInfos);

            int channelIdIn = 0;
            // A missing channel stays 0, which yields isbusiness 0 and source 0.
            if (appInfoObj.has(KEY_CHANNEL)) {
                channelIdIn = appInfoObj.getInt(KEY_CHANNEL);

            }
            JSONObject serverParamJson = null;
            if (appInfoObj.has(KEY_SERVER_PARAM)) {
                try {
                    // serverParam must be a nested JSON object in the bean; getJSONObject throws
                    // on a string value, and the catch leaves it null.
                    serverParamJson = appInfoObj.getJSONObject(KEY_SERVER_PARAM);
                } catch (JSONException e) {

                }
            }
            info.put(KEY_SERVER_PARAM, serverParamJson);

            if (channelIdIn > 0) {
                info.put(KEY_ISBUSINESS, 1);
            } else {
                info.put(KEY_ISBUSINESS, 0);
            }
            channelIdIn = channelIdIn == 1 ? SHOUZHU_SOURCE_CODE : (channelIdIn == 2 ? ZIYOU_SOURCE_CODE
                    : channelIdIn);

            info.put(KEY_SOURCE, channelIdIn);
            info.put(KEY_PKG_NAME, packageName);
            DotStub.DataBuilder.DataInfo dataInfo = packageDataHelper
                    .querryByPackageNameReturnDataInfo(packageName);
            // Unlike the empty-bean branch, only installedApp is taken from the stored record
            // here; serverParam always comes from the bean.
            if (dataInfo != null) {
                info.put(KEY_INSTALLEDAPP, dataInfo.installedApp);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (this.appInfos == null) {
            this.appInfos = new ArrayList<>();
        }
        this.appInfos.add(info);
    }


    /**
     * Overwrites "state" in every entry. Handlers call it right before each post, so each request
     * carries exactly one code. It does nothing while appInfos is null.
     */
    public void changeAppInfosStatus(int status) {
        if (appInfos == null) {
            return;
        }
        for (Map<String, Object> info : appInfos) {
            info.put(KEY_STATE, status);
        }
    }

    /**
     * Builds the payload for the postHj methods with protocol "4.0" and a per-entry md5CheckFlag.
     * It iterates appInfos without a null check, so its callers run getAppInfos first.
     */
    private JSONObject composeJsonHj(String md5CheckFlag){
        JSONObject json = new JSONObject();
        try {
            json.put("proversion", "4.0");
            json.put(KEY_IMEI, imei);
            // The timestamp is taken on each call, so each request from a multi-post handler
            // carries its own time.
            json.put(KEY_TIME, Utils.formatTimeString(System.currentTimeMillis()));
            json.put(KEY_MODEL, model);
            json.put(KEY_VERSION_CODE, versionCode);
            json.put(KEY_VERSION_CODENAME, versionCodeName);
            json.put(KEY_CHANNEL, osChannel);
            json.put(KEY_OS_CHANNEL, osChannel);
            json.put(KEY_OS_PROJECTID, projectID);
            json.put(KEY_SOLUTION, this.solution);
            json.put(KEY_BRAND, this.brand);
            json.put(KEY_OSVCODE, this.osvCode);
            json.put(KEY_OSVNAME, this.osvName);
            json.put(KEY_CITY, this.city);
            json.put(KEY_M1, this.m1);
            json.put(KEY_M2, this.m2);
            json.put(KEY_CPUID, this.cpuId);
            json.put(KEY_EMMCID, this.emmcId);
            json.put(KEY_CPB, this.cpbVersion);
            json.put(KEY_FROM, from);
            JSONArray jsonArray = new JSONArray();
            for (Map<String, Object> info : appInfos) {
                JSONObject jsonInfo = new JSONObject();
                for (Map.Entry<String, Object> entry : info.entrySet()) {
                    // org.json's put with a null value removes the key, so null serverParam or
                    // installedApp values are left out of the entry.
                    jsonInfo.put(entry.getKey().toString(), entry.getValue());
                }
                if(!TextUtils.isEmpty(installAppMD5Str)){
                    jsonInfo.put("localInstallAppMD5", installAppMD5Str);
                }
                if(!TextUtils.isEmpty(md5CheckFlag)){
                    jsonInfo.put("md5CheckFlag", md5CheckFlag);
                }
                jsonArray.put(jsonInfo);
            }
            json.put(KEY_APP_INFOS, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Builds the payload for post and postWithMD5 with protocol "3.0". The device fields match
     * composeJsonHj, a null appInfos gives an empty array, and a non-empty md5 is added to every
     * entry.
     */
    private JSONObject composeJsonWithMD5(String md5){
        JSONObject json = new JSONObject();
        try {
            json.put("proversion", "3.0");
            json.put(KEY_IMEI, imei);
            json.put(KEY_TIME, Utils.formatTimeString(System.currentTimeMillis()));
            json.put(KEY_MODEL, model);
            json.put(KEY_VERSION_CODE, versionCode);
            json.put(KEY_VERSION_CODENAME, versionCodeName);
            json.put(KEY_CHANNEL, osChannel);
            json.put(KEY_OS_CHANNEL, osChannel);
            json.put(KEY_OS_PROJECTID, projectID);
            json.put(KEY_SOLUTION, this.solution);
            json.put(KEY_BRAND, this.brand);
            json.put(KEY_OSVCODE, this.osvCode);
            json.put(KEY_OSVNAME, this.osvName);
            json.put(KEY_CITY, this.city);
            json.put(KEY_M1, this.m1);
            json.put(KEY_M2, this.m2);
            json.put(KEY_CPUID, this.cpuId);
            json.put(KEY_EMMCID, this.emmcId);
            json.put(KEY_CPB, this.cpbVersion);
            json.put(KEY_FROM, from);
            JSONArray jsonArray = new JSONArray();
            for (Map<String, Object> info : appInfos != null ? appInfos : new ArrayList<HashMap<String, Object>>()) {
                JSONObject jsonInfo = new JSONObject();
                for (Map.Entry<String, Object> entry : info.entrySet()) {
                    jsonInfo.put(entry.getKey().toString(), entry.getValue());
                }
                if(!TextUtils.isEmpty(md5)){
                    jsonInfo.put(KEY_LOCAL_INSTALL_APP_MD5, md5);
                }
                jsonArray.put(jsonInfo);
            }
            json.put(KEY_APP_INFOS, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Sends without an MD5; status is used only as a log label, and the sent state comes from the
     * entries.
     */
    final void post(final String status) {
        postWithMD5(status, "");
    }

    /**
     * The JSON is composed before the call returns, so a handler can change the state and post
     * again right away without altering the request already built.
     */
    private void postWithMD5(final String status, String md5) {
        JSONObject json = composeJsonWithMD5(md5);
        String url = TextUtils.isEmpty(Config.DOT_360OS_URL) ? URL : Config.DOT_360OS_URL;
        Log.e(TAG, "[URL]" + url);
        Log.e(TAG, "[json]" + json.toString());
        HttpHelper.postDot(url, json, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "[onFailure][error]" + e + "status" + status);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body is decrypted with an RC4 instance keyed by Config.CPE_KEY. It
                // is only logged here, so the result of the request is not acted on.
                byte[] body = response.body().bytes();
                IRC4 irc4 = RC4Factory.create(Config.CPE_KEY);
                final String test = new String(irc4.decrypt(body));
                Log.e(TAG, "[onResponse][response body]" + test + "status" + status);
            }
        });
    }

    /**
     * Reloads the stored record, rebuilds appInfos and sets the status, then adds transferId and
     * channelId at the top level. It sends to the given URL asynchronously.
     */
    public void postHj(int status, String url, String transferId, String channelId, final String md5CheckFlag){
        DotStub.DataBuilder.DataInfo dbinfo = packageDataHelper
                .querryByPackageNameReturnDataInfo(packageName);
        getAppInfos(dbinfo);
        changeAppInfosStatus(status);
        JSONObject jobj = composeJsonHj(md5CheckFlag);
        try {
            jobj.put("transferId", transferId);
            jobj.put("channelId", channelId);
        }catch (Throwable t){
            Log.e(TAG, "[postHj][Throwable]" + t);
        }
        Log.e(TAG, "[postHj][json]" + jobj.toString());
        HttpHelper.postDot(url, jobj, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
               Log.e(TAG, "[postHj][onFailure][error]" + e + "status" + status);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] body = response.body().bytes();
                IRC4 irc4 = RC4Factory.create(Config.CPE_KEY);
                final String test = new String(irc4.decrypt(body));
                Log.e(TAG, "[postHj][onResponse][response body]" + test + "status" + status);
            }
        });
    }

    /**
     * Sends the same payload as postHj through postDotSync, which returns the Response directly.
     * isSuccess becomes md5CheckFlag "succ" or "fail".
     */
    public boolean postHjSync(int status, String url, String transferId, String channelId, boolean isSuccess){
        try {
            DotStub.DataBuilder.DataInfo dbinfo = packageDataHelper
                    .querryByPackageNameReturnDataInfo(packageName);
            getAppInfos(dbinfo);
            changeAppInfosStatus(status);
            JSONObject jobj = composeJsonHj(isSuccess ? "succ" : "fail");
            try {
                jobj.put("transferId", transferId);
                jobj.put("channelId", channelId);
            }catch (Throwable t){
                Log.e(TAG, "[postHjSync][Throwable]" + t);
            }
            Log.e(TAG, "[postHjSync][json]" + jobj.toString());
            Response response = HttpHelper.postDotSync(url, jobj);
            byte[] body = response.body().bytes();
            IRC4 irc4 = RC4Factory.create(Config.CPE_KEY);
            final String test = new String(irc4.decrypt(body));
            Log.e(TAG, "[postHjSync][onResponse][response body]" + test + "[packageName]" + packageName + "status" + status);
            JSONObject testJson = new JSONObject(test);
            // Returns true only when the decrypted body is JSON whose rtncode reads as "0".
            // getString coerces numbers, so {"rtncode":0} also passes. Any exception, including a
            // body that is not JSON, falls through to false.
            if(testJson.has("rtncode") && TextUtils.equals("0", testJson.getString("rtncode"))){
                return true;
            }
        }catch (Throwable t){
            Log.e(TAG, "[postHjSync][Throwable]" + t);
        }
        return false;
    }

    /**
     * Runs the database lookup, the rebuild and the post on a new thread, so the caller's thread
     * does not wait on the query; any Throwable is logged.
     */
    public void dot(final int status) {
         new Thread(new Runnable() {
             @Override
             public void run() {
                 try {
                     DotStub.DataBuilder.DataInfo dbinfo = packageDataHelper
                             .querryByPackageNameReturnDataInfo(packageName);
                     getAppInfos(dbinfo);
                     changeAppInfosStatus(status);
                     post("DOT");
                 }catch (Throwable t){
                     Log.e(TAG, "[dot err][Throwable]" + t);
                 }

             }
         }).start();

    }

    /**
     * Sets the package before starting the thread, so the thread looks up this package's record.
     */
    public void dot(final int status, String pkg){
        packageName = pkg;
        dot(status);
    }

    /**
     * Uses the existing appInfos without rebuilding it. Both checks can fire: source 0 with
     * channel 4001 sends two requests, 2002 then 52002. With no record, nothing is sent.
     */
    @Override
    public void downClick(String param) {
        DotStub.DataBuilder.DataInfo dbinfo = packageDataHelper
                .querryByPackageNameReturnDataInfo(packageName);
        if(null != dbinfo){
            int channelId = dbinfo.channel;
            int sourceId = dbinfo.source;

            if (sourceId == SHOUZHU_SOURCE_CODE) {
                changeAppInfosStatus(DOT_CODE_SHOUZHU_CLK);
                post(" shouzhuCLK ");
            }

            if (channelId == 4001) {
                changeAppInfosStatus(DOT_CODE_BULL_SHOUZHU_CLK);
                post(" BullShouzhuCLK ");
            }
        }
    }

    /**
     * A missing record gives source -1 and channel 0, so only state 1 is sent. A record whose
     * source is negative also sends state 1. For example, source 1 with channel 4002 sends three
     * requests: 1102, 51, then 51102.
     */
    @Override
    public void downLoadStart(String param) {
        DotStub.DataBuilder.DataInfo dbinfo = packageDataHelper
                .querryByPackageNameReturnDataInfo(packageName);
        int channelId = null != dbinfo ? dbinfo.channel : 0;
        int sourceId = null != dbinfo ? dbinfo.source : -1;
        if(sourceId < 0){
            changeAppInfosStatus(1);
            post(" downLoadStart ");
        }
        if(null != dbinfo){
            if (sourceId == SHOUZHU_SOURCE_CODE) {
                changeAppInfosStatus(DOT_CODE_DOWN_START_ZHUSHOU);
                post(" downLoadStart ");
            } else if (sourceId == ZIYOU_SOURCE_CODE) {
                changeAppInfosStatus(DOT_CODE_DOWN_START_OS);
                post(" downLoadStart ");
            }

            if (channelId == 4001) {
                changeAppInfosStatus(DOT_CODE_BULL_DOWN_START);
                post(" downLoadStart ");
                changeAppInfosStatus(DOT_CODE_BULL_DOWN_START_SHOUZHU);
                post(" downLoadStart ");
            }
            if (channelId == 4002) {
                changeAppInfosStatus(DOT_CODE_BULL_DOWN_START);
                post(" downLoadStart ");
                changeAppInfosStatus(DOT_CODE_BULL_DOWN_START_OS);
                post(" downLoadStart ");
            }
        }
    }

    /**
     * Same pattern as downLoadStart. Without a record it sends state 2; source 0 or 1 sends 1201
     * or 1202, which equal the DOWN_COMPLETE constants. Channels 4001 and 4002 then send 52
     * followed by 51201 or 51202.
     */
    @Override
    public void downLoadComplete(String param) {
        DotStub.DataBuilder.DataInfo dbinfo = packageDataHelper
                .querryByPackageNameReturnDataInfo(packageName);
        int channelId = null != dbinfo ? dbinfo.channel : 0;
        int sourceId = null != dbinfo ? dbinfo.source : -1;
        if(sourceId < 0){
            changeAppInfosStatus(2);
            post(" downLoadComplete ");
        }
        if(null != dbinfo){
            if (sourceId == SHOUZHU_SOURCE_CODE) {
                changeAppInfosStatus(1201);
                post(" downLoadComplete ");
            } else if (sourceId == ZIYOU_SOURCE_CODE) {
                changeAppInfosStatus(1202);
                post(" downLoadComplete ");
            }

            if (channelId == 4001) {
                changeAppInfosStatus(DOT_CODE_BULL_DOWN_COMPLETE);
                post(" downLoadComplete ");
                changeAppInfosStatus(DOT_CODE_BULL_DOWN_COMPLETE_SHOUZHU);
                post(" downLoadComplete ");
            }
            if (channelId == 4002) {
                changeAppInfosStatus(DOT_CODE_BULL_DOWN_COMPLETE);
                post(" downLoadComplete ");
                changeAppInfosStatus(DOT_CODE_BULL_DOWN_COMPLETE_OS);
                post(" downLoadComplete ");
            }
        }

    }

    /**
     * Sends 901 for any package state; param and reason are not part of the payload.
     */
    @Override
    public void downLoadFail(String param, String reason) {
        changeAppInfosStatus(901);
        post(" downLoadFail ");
    }

    /**
     * Without a record it sets state 3, but that state is sent only after the APK path and hash
     * steps below succeed.
     */
    @Override
    public void installed(String param) {
        DotStub.DataBuilder.DataInfo dbinfo = packageDataHelper
                .querryByPackageNameReturnDataInfo(packageName);
        int channelId = null != dbinfo ? dbinfo.channel : 0;
        int sourceId = null != dbinfo ? dbinfo.source : -1;
        if(sourceId < 0){
            changeAppInfosStatus(3);
        }

        String sourcePath = "";
        try {
            // param is used as the package name for this lookup, while the packageName field still
            // picks the stored record and the log label.
            sourcePath = DotStub.subAppContext.getPackageManager().getPackageInfo(param, 0).applicationInfo.sourceDir;
        } catch (Throwable t) {
            sourcePath = "";
        }
        if (TextUtils.isEmpty(sourcePath)) {
            Log.e(TAG, "[checkAndDotForInstall][sourcePath is empty]");
            // Returns before any request when the package cannot be resolved, so no install event
            // is sent in that case.
            return;
        }
        Log.e(TAG, "[checkAndDotForInstall][sourcePath]" + sourcePath);
        File sourceFile = new File(sourcePath);
        String fileMd5 = "";
        try {
            // A hashing failure leaves fileMd5 empty, and the localInstallAppMD5 key is then left
            // out of each entry.
            fileMd5 = MD5Util.getFileMD5Value(sourceFile);
        } catch (Exception e) {
            fileMd5 = "";
        }
        Log.e(TAG, "[checkAndDotForInstall][sourcePath]" + sourcePath + "[MD5]" + fileMd5);
        if (sourceId < 0) {
            postWithMD5(" installed " + packageName, fileMd5);
        }
        // The branches match downLoadStart: source 0 or 1 sends 1301 or 1302, and channels 4001
        // and 4002 send 53 followed by 51301 or 51302, each request carrying the MD5.
        if (null != dbinfo) {
            if (sourceId == SHOUZHU_SOURCE_CODE) {
                changeAppInfosStatus(DOT_CODE_INSTALL_COMPLETE_ZHUSHOU);
                postWithMD5(" installed " + packageName, fileMd5);
            } else if (sourceId == ZIYOU_SOURCE_CODE) {
                changeAppInfosStatus(DOT_CODE_INSTALL_COMPLETE_OS);
                postWithMD5(" installed " + packageName, fileMd5);
            }

            if (channelId == 4001) {
                changeAppInfosStatus(DOT_CODE_BULL_DOWN_INSTALLED);
                postWithMD5(" installed " + packageName, fileMd5);
                changeAppInfosStatus(DOT_CODE_BULL_DOWN_INSTALLED_SHOUZHU);
                postWithMD5(" installed " + packageName, fileMd5);
            }
            if (channelId == 4002) {
                changeAppInfosStatus(DOT_CODE_BULL_DOWN_INSTALLED);
                postWithMD5(" installed " + packageName, fileMd5);
                changeAppInfosStatus(DOT_CODE_BULL_DOWN_INSTALLED_OS);
                postWithMD5(" installed " + packageName, fileMd5);
            }
        }
    }

    /**
     * Sends 902 whatever the package state; param and reason are not sent.
     */
    @Override
    public void installFail(String param, String reason) {
        changeAppInfosStatus(902);
        post(" installFail ");
    }

    /**
     * Mirrors installed with activation codes: state 4 without a record, 1401 or 1402 by source,
     * and 54 followed by 51401 or 51402 for channels 4001 and 4002. Each request carries the APK's
     * MD5 when it can be computed.
     */
    @Override
    public void appActive(String param) {
        DotStub.DataBuilder.DataInfo dbinfo = packageDataHelper
                .querryByPackageNameReturnDataInfo(packageName);
        int channelId = null != dbinfo ? dbinfo.channel : 0;
        int sourceId = null != dbinfo ? dbinfo.source : -1;
        if(sourceId < 0){
            changeAppInfosStatus(4);
        }

        String sourcePath = "";
        try {
            sourcePath = DotStub.subAppContext.getPackageManager().getPackageInfo(param, 0).applicationInfo.sourceDir;
        } catch (Throwable t) {
            sourcePath = "";
        }
        if (TextUtils.isEmpty(sourcePath)) {
            Log.e(TAG, "[checkAndDotForInstallOpen][sourcePath is empty]");
            // As in installed, a package that cannot be resolved ends the method before anything
            // is posted.
            return;
        }
        Log.e(TAG, "[checkAndDotForInstallOpen][sourcePath]" + sourcePath);
        File sourceFile = new File(sourcePath);
        String fileMd5 = "";
        try {
            fileMd5 = MD5Util.getFileMD5Value(sourceFile);
        } catch (Exception e) {
            fileMd5 = "";
        }
        if (sourceId < 0) {
            postWithMD5(" appActive " + packageName, fileMd5);
        }
        if (null != dbinfo) {
            if (sourceId == SHOUZHU_SOURCE_CODE) {
                changeAppInfosStatus(DOT_CODE_ACTIVE_COMPLETE_ZHUSHOU);
                postWithMD5(" appActive " + packageName, fileMd5);
            } else if (sourceId == ZIYOU_SOURCE_CODE) {
                changeAppInfosStatus(DOT_CODE_ACTIVE_COMPLETE_OS);
                postWithMD5(" appActive " + packageName, fileMd5);
            }

            if (channelId == 4001) {
                changeAppInfosStatus(DOT_CODE_BULL_DOWN_OPENED);
                postWithMD5(" appActive " + packageName, fileMd5);
                changeAppInfosStatus(DOT_CODE_BULL_DOWN_OPENED_SHOUZHU);
                postWithMD5(" appActive " + packageName, fileMd5);
            }
            if (channelId == 4002) {
                changeAppInfosStatus(DOT_CODE_BULL_DOWN_OPENED);
                postWithMD5(" appActive " + packageName, fileMd5);
                changeAppInfosStatus(DOT_CODE_BULL_DOWN_OPENED_OS);
                postWithMD5(" appActive " + packageName, fileMd5);
            }
        }
    }

    /**
     * Empty override, so query events send no request.
     */
    @Override
    public void query(String param) {
    }

}
