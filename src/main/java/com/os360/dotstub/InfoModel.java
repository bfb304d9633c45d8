package com.os360.dotstub;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.os360.dotstub.infos.MoblieInfo;
import com.os360.dotstub.infos.ScreenInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The device, screen and host-app facts that the kit sends with its queries and dots.
 */
public class InfoModel {
    private final MoblieInfo moblieInfo;
    private final ScreenInfo screenInfo;
    private final Map<String, Object> appInfo = new HashMap<String, Object>();

    public InfoModel(Context context) {
        moblieInfo = new MoblieInfo(context);
        moblieInfo.buildInfos();
        screenInfo = new ScreenInfo(context);
        screenInfo.buildInfos();
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appInfo.put("appVersion", pi.versionName);
            appInfo.put("appVersionIntNumber", pi.versionCode);
        } catch (Exception e) {
            com.os360.dotstub.logger.log.Log.e("InfoModel", "[appInfo]" + e);
        }
    }

    public Map<String, Object> getInfoMap() {
        Map<String, Object> map = new HashMap<String, Object>(moblieInfo.getData());
        map.putAll(screenInfo.getData());
        map.putAll(appInfo);
        return map;
    }

    public Object getMoblieInfo(String key) {
        return moblieInfo.getData().get(key);
    }

    public Object getAppInfo(String key) {
        return appInfo.get(key);
    }
}
