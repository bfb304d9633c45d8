package com.os360.dotstub.querry;

import android.content.Context;
import android.text.TextUtils;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.DotStub.Config;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.Utils;
import com.os360.dotstub.appoperation.AppActiveStateHelper;
import com.os360.dotstub.callback.QueryCallbackListener;
import com.os360.dotstub.dao.PackageDataHelper;
import com.os360.dotstub.dotaction.DotProxy;
import com.os360.dotstub.httputils.HttpHelper;
import com.os360.dotstub.logger.log.Log;
import com.os360.dotstub.utils.NetStatuChangedBroadCast;
import com.os360.dotstub.utils.RC4Factory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Asks the market for apps to recommend beside a package (or in general), leaving out the
 * packages given as filter and those installed; the answers are stored like queried apps so
 * that they can be downloaded by package name.
 */
public class BullQueryHelper {
    private static final String TAG = "BullQueryHelper";
    private final Context context;
    private String queryPackageName = "";
    private boolean isAutoIMPFlag = true;
    private List<String> filterPackageNameList = new ArrayList<String>();
    private QueryCallbackListener listener;

    public BullQueryHelper(Context context) {
        this.context = context;
    }

    public void setQueryPackageName(String packageName) {
        queryPackageName = packageName;
    }

    /** Whether each answered app is reported shown at once. */
    public void setisAutoIMPFlag(boolean flag) {
        isAutoIMPFlag = flag;
    }

    public void setQueryListener(QueryCallbackListener listener) {
        this.listener = listener;
    }

    public void setFilterPackageNameList(List<String> list) {
        filterPackageNameList = list;
    }

    public void executeQerryByPkgNames() {
        if (new NetStatuChangedBroadCast().getNetworkType() <= 0) {
            if (listener != null) {
                listener.noNet();
            }
            return;
        }
        JSONObject json;
        try {
            json = Utils.Map2Json(DotStub.getInstance(context).getInfoModel(context).getInfoMap());
            json.put("packagename", TextUtils.isEmpty(queryPackageName) ? "" : queryPackageName);
            json.put("filterList", new JSONArray(filterPackageNameList));
            json.put("from", "" + DotStub.getInstance(context).getAppDotKey());
        } catch (Exception e) {
            Log.e(TAG, "[executeQerryByPkgNames][Exception]" + e);
            if (listener != null) {
                listener.response(-7009, "Runtime Exception");
            }
            return;
        }
        HttpHelper.postBXWithPid(json, Config.PID, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "[onFailure]" + e);
                if (listener != null) {
                    listener.response(-7006, "[Exception]" + e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() != 200) {
                    response.close();
                    if (listener != null) {
                        listener.response(-7006, "[Exception][not 200]");
                    }
                    return;
                }
                byte[] data = RC4Factory.create(Config.BULL_KEY).decrypt(response.body().bytes());
                analysisResponse(new String(data, "UTF-8"));
            }
        });
    }

    final void analysisResponse(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int rtncode = json.getInt("rtncode");
            String rtnmsg = json.optString("rtnmsg");
            if (rtncode != 0) {
                if (listener != null) {
                    listener.response(rtncode, rtnmsg);
                }
                return;
            }
            JSONArray ary = json.getJSONArray("data");
            if (listener != null) {
                listener.responseJson(ary.toString());
            }
            AppActiveStateHelper activeStateHelper = new AppActiveStateHelper(context);
            activeStateHelper.refresh();
            PackageDataHelper packageDataHelper = new PackageDataHelper(context);
            List<DataInfo> infos = new ArrayList<DataInfo>();
            for (int i = 0; i < ary.length(); i++) {
                JSONObject item = ary.getJSONObject(i);
                String packageName = item.getString("filePackageName");
                if (filterPackageNameList.contains(packageName) || activeStateHelper.isInstalled(packageName)) {
                    continue;
                }
                DataInfo info = new DataInfo();
                info.packageName = packageName;
                info.showName = item.getString("fileName");
                info.downUrl = item.getString("fileS3path");
                info.iconUrl = item.optString("fileImageS3path");
                info.fileSize = item.getLong("fileSize");
                info.versionName = item.optString("versionName");
                info.versionCode = item.optString("versionCode");
                info.source = item.optInt("source");
                info.downloadTimes = item.optString("download_times");
                info.rating = item.optString("rating");
                info.dataJson = item.toString();
                info.status = DataInfo.Status.NONE;
                packageDataHelper.insert(packageName, info.showName, info.downUrl, info.fileSize,
                        -2, info.dataJson, "", context.getPackageName(), info.source);
                if (isAutoIMPFlag) {
                    new DotProxy(packageName, info.dataJson, context).show(packageName);
                }
                infos.add(info);
            }
            if (listener != null) {
                listener.response(rtncode, rtnmsg);
                listener.responseAppInfo(infos);
            }
        } catch (Exception e) {
            Log.e(TAG, "[analysisResponse][Exception]" + e);
            if (listener != null) {
                listener.response(-7004, e.getMessage() + "[json]" + result);
            }
        }
    }
}
