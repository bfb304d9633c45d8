package com.os360.dotstub.querry;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.DotStub.Config;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.Utils;
import com.os360.dotstub.appoperation.AppActiveStateHelper;
import com.os360.dotstub.callback.QueryCallbackListener;
import com.os360.dotstub.config.operator.BussinessConfigOperator;
import com.os360.dotstub.dao.PackageDataHelper;
import com.os360.dotstub.dotaction.DotActor360OS;
import com.os360.dotstub.dotaction.DotActorQDAS;
import com.os360.dotstub.dotaction.DotProxy;
import com.os360.dotstub.httputils.HttpHelper;
import com.os360.dotstub.infos.MoblieInfo;
import com.os360.dotstub.logger.log.Log;
import com.os360.dotstub.utils.NetStatuChangedBroadCast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryHelper {
    DotActorQDAS qdas;
    QueryCallbackListener listener;

    private Context context;
    private String[] packageList;
    private String installedApp = "";
    private String installChannel = "";
    private String sourcePath = "";

    public String URL = "";
    private static final String QUERY_CONFIG = "QUERY_CONFIG";
    private static final String TAG = "QueryHelper";
    private DotActor360OS dot360OS;
    private AppActiveStateHelper appActiveStateHelper;

    public QueryHelper(Context context) {
        this.context = context;
        qdas = new DotActorQDAS(context, DotStub.getInstance(context).getAppDotKey());
        dot360OS = new DotActor360OS(context);
        appActiveStateHelper = new AppActiveStateHelper(context);
    }

    /**
     * 设置本次query正在安装的包名
     *
     * @param installedApp 安装来源应用包名
     * @return QueryHelper
     */
    public QueryHelper setQerryInstalledApp(String installedApp) {
        this.installedApp = installedApp;
        dot360OS.buildInstallApp(installedApp);
        return this;
    }

    /**
     * 设置要query的包名
     *
     * @param packages 包名列表
     * @return QueryHelper
     */
    public QueryHelper setQerryPackageList(String[] packages) {
        this.packageList = packages;
        return this;
    }

    /**
     * 设置query安装渠道，渠道取自Utils.getChannelID()，参数未使用
     *
     * @param channel 渠道
     * @return QueryHelper
     */
    public QueryHelper setQerryInstallChannel(String channel) {
        installChannel = Utils.getChannelID();
        return this;
    }

    /**
     * 设置query返回的回调
     *
     * @param listener 回调
     * @return QueryHelper
     */
    public QueryHelper setQueryListener(QueryCallbackListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置要query的apk包路劲
     *
     * @param path apk包路径
     * @return QueryHelper
     */
    public QueryHelper setSourcePath(String path) {
        this.sourcePath = path;
        return this;
    }

    /**
     * 针对多个package 构造不同的request
     *
     * @return 同步查询的结果列表，异步查询时为null
     */
    public List<DataInfo> executeQerryByPkgNames() {
        if (packageList != null && packageList.length > 0) {
            DotStub.CACHE_BULL_PKG_BY_CPE_QUERY = packageList[0];
        }
        return executeQerryByPkgNames(false, false);
    }

    public List<DataInfo> executeQerryByPkgNames(boolean isRightDown, boolean rightDownWhiteApp) {
        Log.e(TAG, "[post][CPE开始查询][executeQerryByPkgNames]");
        JSONObject json = null;
        try {
            json = Utils.Map2Json(DotStub.getInstance(context).getInfoModel(context).getInfoMap());
            String mac = "";
            //=========mac地址获取===============
            SharedPreferences pefrence = context.getSharedPreferences("PEREFRENCE_MOBILE_INFO", 0);
            if (json.has("macAddress")) {
                mac = json.getString("macAddress");
                if (TextUtils.isEmpty(mac)) {
                    mac = new MoblieInfo().getMacAdress();
                    json.put("macAddress", mac);
                }
            } else {
                mac = new MoblieInfo().getMacAdress();
                json.put("macAddress", mac);
            }

            try {
                if (!TextUtils.isEmpty(mac)) {
                    SharedPreferences.Editor editor = pefrence.edit();
                    editor.putString("macAddress", mac);
                    editor.commit();
                }
                Log.e(TAG, "[executeQerryByPkgNames][getMac]" + mac);
            } catch (Throwable e) {
                Log.e(TAG, "[writeKeyToPrefernences][Throwable]" + e);
            }
        } catch (JSONException e) {
            Log.e(TAG, "[executeQerryByPkgNames][JSONException]" + e);
        }

        if (json == null) {
            if (listener != null) {
                listener.response(-7009, "Runtime Exception");
            }
            qdas.dotErrorMsg("[Query]Runtime Exception---error", "");
            qdas.dotToOSResult(-7009);
            return null;
        }

        String sourceName = "";
        if (!TextUtils.isEmpty(sourcePath)) {
            Utils utils = new Utils();
            sourceName = utils.getAppInfo(sourcePath, context);
        }

        JSONArray array = new JSONArray();
        appActiveStateHelper.refresh();
        for (String pkName : packageList != null ? packageList : new String[0]) {
            dot360OS.buildPackagename(pkName);
            JSONObject obj = new JSONObject();
            try {
                obj.put("packagename", pkName);
                obj.put("installchannel", installChannel);
                if (TextUtils.isEmpty(installedApp)) {
                    installedApp = "com.android.providers.downloads";
                }
                obj.put("installedapp", installedApp);
                obj.put("appvname", sourceName);
                long lastActive = appActiveStateHelper.getAppUseageLastTime(pkName);
                if (lastActive == 0) {
                    lastActive = -1;
                }
                if (appActiveStateHelper.isInstalled(pkName)) {
                    obj.put("isInstall", 1);
                    obj.put("activieState", 1);
                } else {
                    obj.put("isInstall", 0);
                    obj.put("activieState", -1);
                }

                obj.put("lastActive", lastActive);
                array.put(obj);

            } catch (JSONException e) {
                Log.e(TAG, "[executeQerryByPkgNames][JSONException2]" + e);
            }
        }
        try {
            json.put("packageList", array);
            json.put("proversion", "4.0");
            json.put("from", "" + DotStub.getInstance(context).getAppDotKey());
            Log.e(TAG, "request server" + json.toString());
        } catch (JSONException e) {
            Log.e(TAG, "[executeQerryByPkgNames][JSONException3]" + e);
        }

        NetStatuChangedBroadCast netchangeBroadcast = new NetStatuChangedBroadCast();
        int netState = netchangeBroadcast.getNetworkType();
        if (netState <= 0) {
            if (listener != null) {
                listener.response(-7007, "net is none");
            }
            qdas.dotToOSResult(-7007);
            Log.e(TAG, "[post][net is none]");
            return null;
        } else {
            if (DotStub.getInstance(context).isAppQuerrySync()) {
                return postSync(json);
            } else {
                post(json, isRightDown, rightDownWhiteApp);
                dot360OS.dot(1001);
                qdas.queryCity();
            }
        }
        return null;
    }

    public List<DataInfo> postSync(JSONObject json) {
        String url = "http://" + Config.CPE_QUERY_HOST + "/" +
                Config.CPE_QUERY_PATH + "?from=" + Config.CHANNEL;
        Log.e(TAG, "[post][开始查询]" + url + "[json]" + json);
        try {
            String resultStr = HttpHelper.post(url, json).body().string();
            Log.e(TAG, "[onResponse]" + resultStr);
            return analysisResponseSync(resultStr);
        } catch (Exception e) {
            Log.e(TAG, "[post][onFailure][Exception]" + e);
            try {
                qdas.dotErrorMsg("[Query]" + e.toString(), "error");
                qdas.dotToOSResult(-7006);
            } catch (Exception e1) {
                Log.e(TAG, "[post][onFailure][Exception][DotActorQDAS]" + e1);
            }
            if (listener != null) {
                listener.response(-7006, "Exception:" + e);
            }

        }
        return null;
    }


    private void post(JSONObject json, final boolean isRightDown, final boolean userAllow) {
        Log.e(TAG, "[post][CPE开始查询][post]");
        HttpHelper.postCPE(json, new CpeResponseCallback(this, isRightDown, userAllow));
    }

    final void analysisResponse(String result, boolean isRightDown, boolean rightDownWhiteApp) {

        try {
            JSONObject json = new JSONObject(result);
            List<DataInfo> infos = null;
            Utils utils = new Utils();
            int rtncode = json.getInt("rtncode");
            String rtnmsg = json.getString("rtnmsg");
            Log.e(TAG, " rtncode: " + rtncode + " rtnmsg: " + rtnmsg);
            if (rtncode == 0) {
                String appConfig = null;
                int newAllowActive = -1;
                try {
                    if (json.has("appConfig")) {
                        JSONObject appConfigJson = json.getJSONObject("appConfig");
                        appConfig = appConfigJson.toString();
                        if (appConfigJson != null) {
                            try {
                                if (appConfigJson.has("bullCount")) {
                                    try {
                                        int bullCount = appConfigJson.getInt("bullCount");
                                        BussinessConfigOperator.getConfigOperator(context).setAdvQueryCount(bullCount);
                                    } catch (Throwable e) {
                                        Log.e(TAG, "[analysisResponse][bullCount][err]" + e.getMessage());
                                    }
                                }

                                if (appConfigJson.has("allowActive")) {
                                    try {
                                        newAllowActive = appConfigJson.getInt("allowActive");
                                    } catch (Throwable e) {

                                        Log.e(TAG, "[analysisResponse][bullCount][err]" + e.getMessage());
                                    }
                                }

                                if (appConfigJson.has("advCloseDay")) {
                                    try {
                                        int advCloseDay = appConfigJson.getInt("advCloseDay");
                                        BussinessConfigOperator.getConfigOperator(context).setAdvCloseDayCount(advCloseDay);
                                    } catch (Throwable e1) {
                                        Log.e(TAG, "[analysisResponse][advCloseDay][err]" + e1.getMessage());
                                    }
                                }
                            } catch (Throwable e) {
                                Log.e(TAG, "[analysisResponse][bullCount][err]" + e);
                            }
                        }
                    }
                } catch (Throwable e) {
                    Log.e(TAG, "[analysisResponse][bullCount][err]" + e);
                }
                JSONArray ary = json.getJSONArray("data");

                if (listener != null) {
                    listener.responseJson(ary.toString());
                }
                PackageDataHelper packageDataHelper = new PackageDataHelper(context);
                boolean needDot = false;
                int count = ary.length();
                if (count > 0) {
                    infos = new ArrayList<DataInfo>(count);
                    for (int i = 0; i < count; i++) {
                        JSONObject item = ary.getJSONObject(i);
                        DataInfo info = new DataInfo();
                        String packageName = item.getString("filePackageName");
                        info.packageName = packageName;
                        int cc = 0;
                        if (item.has("cc")) {
                            cc = item.getInt("cc");
                        }
                        if (item.has("serverParam")) {
                            String serverParam = item.getString("serverParam");
                            dot360OS.buildServerParam(serverParam);
                        }
                        info.cc = cc;
                        info.appConfig = appConfig;

                        if (item.has("source")) {
                            int source = item.getInt("source");
                            String downUrl = item.getString("fileS3path");
                            String iconUrl = utils.getObjectFromJson(item,"fileImageS3path");
                            long fileSize = item.getLong("fileSize");
                            item.put("allowActive", newAllowActive);
                            info.dataJson = item.toString();
                            String showName = item.getString("fileName");
                            String versionName = item.getString("versionName");
                            String versionCode = item.getString("versionCode");

                            info.fileName = "";
                            info.fileSize = fileSize;
                            info.downUrl = downUrl;
                            info.source = source;
                            info.status = DataInfo.Status.NONE;
                            info.showName = showName;
                            info.iconUrl = iconUrl;
                            info.versionName = versionName;
                            info.versionCode = versionCode;

                            infos.add(info);
                            packageDataHelper.insert(packageName, showName, downUrl, fileSize,
                                    -2, info.dataJson, sourcePath, installedApp, source);

                            new DotProxy(packageName, info.dataJson, context).show(packageName);

                            qdas.dotToZhuShouShow();
                            dot360OS.buildPackagename(packageName);
                            dot360OS.dot(2001);
                            if(isRightDown){
                                DotStub.getInstance(context).getDownloadMTBuilder().excuteByPackageName(packageName,rightDownWhiteApp);
                            }
                            needDot = true;
                        } else {
                            infos.add(info);
                        }
                    }
                    if (needDot) {
                        dot360OS.dot(1002);
                    } else {
                        dot360OS.dot(1003);
                    }

                } else {
                    dot360OS.dot(1003);
                }

                if (infos != null && infos.size() > 0) {
                    qdas.dotToOSResult(rtncode);
                    if (listener != null) {
                        listener.response(rtncode, rtnmsg);
                        listener.responseAppInfo(infos);
                    }
                } else {
                    Log.e(TAG, "[json data is empty]");
                    qdas.dotToOSResult(-7005);
                    if (listener != null) {
                        listener.response(-7005, "[json data is empty]" + result);
                    }
                }
            } else if (listener != null) {
                listener.response(rtncode, rtnmsg);
            }

        } catch (JSONException e) {
            Log.e(TAG, " analysisResponse json err, may be not json ");
            qdas.dotToOSResult(-7004);
            if (listener != null) {
                listener.response(-7004, e.getMessage()
                        + "[json]" + result);
            }
        } catch (Throwable e) {
            Log.e(TAG, "[analysisResponse][Throwable]" + e.getMessage());
            if (listener != null) {
                listener.response(-7009, "Runtime Exception");
            }
        }
    }

    private List<DataInfo> analysisResponseSync(String result) {

        try {
            JSONObject json = new JSONObject(result);
            List<DataInfo> infos = null;

            int rtncode = json.getInt("rtncode");
            String rtnmsg = json.getString("rtnmsg");
            Log.e(TAG, " rtncode: " + rtncode + " rtnmsg: " + rtnmsg);
            if (rtncode == 0) {
                String appConfig = null;
                int newAllowActive = -1;

                try {
                    if (json.has("appConfig")) {
                        JSONObject appConfigJson = json.getJSONObject("appConfig");
                        appConfig = appConfigJson.toString();
                        if (appConfigJson != null) {
                            try {
                                if (appConfigJson.has("bullCount")) {
                                    try {
                                        int bullCount = appConfigJson.getInt("bullCount");
                                        BussinessConfigOperator.getConfigOperator(context).setAdvQueryCount(bullCount);
                                    } catch (Throwable e) {

                                        Log.e(TAG, "[analysisResponse][bullCount][err]" + e.getMessage());
                                    }
                                }

                                if (appConfigJson.has("allowActive")) {
                                    try {
                                        newAllowActive = appConfigJson.getInt("allowActive");
                                    } catch (Throwable e) {

                                        Log.e(TAG, "[analysisResponse][bullCount][err]" + e.getMessage());
                                    }
                                }

                                if (appConfigJson.has("advCloseDay")) {
                                    try {
                                        int advCloseDay = appConfigJson.getInt("advCloseDay");
                                        BussinessConfigOperator.getConfigOperator(context).setAdvCloseDayCount(advCloseDay);
                                    } catch (Throwable e1) {
                                        Log.e(TAG, "[analysisResponse][advCloseDay][err]" + e1.getMessage());
                                    }
                                }
                            } catch (Throwable e) {
                                Log.e(TAG, "[analysisResponse][bullCount][err]" + e);
                            }
                        }
                    }
                } catch (Throwable e) {
                    Log.e(TAG, "[analysisResponse][bullCount][err]" + e);
                }

                JSONArray ary = json.getJSONArray("data");
                PackageDataHelper packageDataHelper = new PackageDataHelper(context);
                int count = ary.length();
                if (count > 0) {
                    infos = new ArrayList<DataInfo>(count);
                    for (int i = 0; i < count; i++) {
                        JSONObject item = ary.getJSONObject(i);
                        DataInfo info = new DataInfo();
                        String packageName = item.getString("filePackageName");
                        info.packageName = packageName;
                        int cc = 0;
                        if (item.has("cc")) {
                            cc = item.getInt("cc");
                        }
                        if (item.has("serverParam")) {
                            String serverParam = item.getString("serverParam");
                            dot360OS.buildServerParam(serverParam);
                        }
                        info.cc = cc;
                        info.appConfig = appConfig;

                        if (item.has("source")) {
                            int source = item.getInt("source");
                            String downUrl = item.getString("fileS3path");
                            String iconUrl = new Utils().getObjectFromJson(item, "fileImageS3path");
                            long fileSize = item.getLong("fileSize");
                            item.put("allowActive", newAllowActive);
                            info.dataJson = item.toString();
                            String showName = item.getString("fileName");
                            String versionName = item.getString("versionName");
                            String versionCode = item.getString("versionCode");

                            info.fileName = "";
                            info.fileSize = fileSize;
                            info.downUrl = downUrl;
                            info.source = source;
                            info.status = DataInfo.Status.NONE;
                            info.showName = showName;
                            info.iconUrl = iconUrl;
                            info.versionName = versionName;
                            info.versionCode = versionCode;

                            infos.add(info);
                            packageDataHelper.insert(packageName, showName, downUrl, fileSize,
                                    -2, info.dataJson, sourcePath, installedApp, source);

                            new DotProxy(packageName, info.dataJson, context).show(packageName);
                            if (source == 0) {
                                qdas.dotToZhuShouShow();
                                dot360OS.buildPackagename(packageName);
                                dot360OS.dot(2001);
                            }

                        } else {
                            infos.add(info);
                        }
                    }

                    if (infos != null && infos.size() > 0) {
                        qdas.dotToOSResult(rtncode);
                        return infos;
                    } else {
                        Log.e(TAG, "[json data is empty]");
                        qdas.dotToOSResult(-7005);
                        return null;
                    }
                }

            }

        } catch (JSONException e) {
            Log.e(TAG, " analysisResponse json err, may be not json ");
            qdas.dotToOSResult(-7004);
            return null;
        }
        return null;
    }

}
