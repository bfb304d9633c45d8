/*
 * Maps integer app-form codes to AppConfig objects built once in the constructor, and getConfig
 * looks them up by code. The installer code gets a default AppConfig. Every other code is built
 * through AppConfigBuilder with notifications visible, Wi-Fi auto download off, auto install off,
 * a log file name and UI style 0. The risk form also turns the version-code file suffix off and
 * synchronous querying on.
 */
package com.os360.dotstub.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于存放DOT应用的配置
 */
public class ConfigCenter {

    private final static int APP_FORM_TRANSFER = 0;
    /**
     * This temporary transfer form gets the same settings as APP_FORM_TRANSFER, including the
     * "transfer" log file name, so both forms log to one file name.
     */
    private final static int APP_FORM_TRANSFER_TEMP = 200012;


    private final static int APP_FORM_INSTALLER = 4;
    private final static int APP_FORM_KUAIHUANJI = 30001;
    private final static int APP_FORM_RISK = 200001;

    /**
     * Filled only in the constructor and never changed afterwards, so the set of known form codes
     * is fixed per instance.
     */
    private Map<Integer, AppConfig> appConfigMap;

    public ConfigCenter() {
        if (appConfigMap == null) {
            appConfigMap = new HashMap<Integer, AppConfig>();
            // The installer form is the only entry that uses the no-argument AppConfig instead of
            // the builder.
            appConfigMap.put(APP_FORM_INSTALLER, new AppConfig());//apk安装器

            //快换机
            appConfigMap.put(APP_FORM_KUAIHUANJI, new AppConfig.AppConfigBuilder()
                    .buildNotifyInvisible(false)
                    .buildWifiAutoDownload(false)
                    .buildAutoInstall(false)
                    .buildLogFileName("kuaihj")
                    .buildDownloadUIStyle(0)
                    .buildConfig());

            //传输
            appConfigMap.put(APP_FORM_TRANSFER, new AppConfig.AppConfigBuilder()
                    .buildNotifyInvisible(false)
                    .buildWifiAutoDownload(false)
                    .buildAutoInstall(false)
                    .buildLogFileName("transfer")
                    .buildDownloadUIStyle(0)
                    .buildConfig());

            //传输(临时)
            appConfigMap.put(APP_FORM_TRANSFER_TEMP, new AppConfig.AppConfigBuilder()
                    .buildNotifyInvisible(false)
                    .buildWifiAutoDownload(false)
                    .buildAutoInstall(false)
                    .buildLogFileName("transfer")
                    .buildDownloadUIStyle(0)
                    .buildConfig());

            //风险检测
            appConfigMap.put(APP_FORM_RISK, new AppConfig.AppConfigBuilder()
                    .buildNotifyInvisible(false)
                    .buildWifiAutoDownload(false)
                    .buildDownFileVersioncodeSuffix(false)
                    .buildQuerrySync(true)
                    .buildWifiAutoDownload(false)
                    .buildAutoInstall(false)
                    .buildLogFileName("risk")
                    .buildDownloadUIStyle(0)
                    .buildConfig());

        }
    }

    /**
     * Returns null for any code not put in the map, for example 1, so callers must handle a null
     * config.
     */
    public AppConfig getConfig(int appform) {
        if (appConfigMap.containsKey(appform)) {
            return appConfigMap.get(appform);
        } else {
            return null;
        }
    }

}
