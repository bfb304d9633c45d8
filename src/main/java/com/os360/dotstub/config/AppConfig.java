package com.os360.dotstub.config;

/**
 * How one host app uses the kit (ConfigCenter keeps one per app form). A plain AppConfig holds
 * the installer's defaults.
 */
public class AppConfig {
    public boolean notifyInvisible = false;
    public boolean wifiAutoDownload = true;
    public boolean autoInstall = true;
    public boolean downFileVersioncodeSuffix = true;
    public boolean querrySync = false;
    public String logFileName = "installer";
    public int downloadUIStyle = 0;

    public static class AppConfigBuilder {
        private final AppConfig config = new AppConfig();

        public AppConfigBuilder buildNotifyInvisible(boolean invisible) {
            config.notifyInvisible = invisible;
            return this;
        }

        public AppConfigBuilder buildWifiAutoDownload(boolean auto) {
            config.wifiAutoDownload = auto;
            return this;
        }

        public AppConfigBuilder buildAutoInstall(boolean auto) {
            config.autoInstall = auto;
            return this;
        }

        public AppConfigBuilder buildDownFileVersioncodeSuffix(boolean suffix) {
            config.downFileVersioncodeSuffix = suffix;
            return this;
        }

        public AppConfigBuilder buildQuerrySync(boolean sync) {
            config.querrySync = sync;
            return this;
        }

        public AppConfigBuilder buildLogFileName(String name) {
            config.logFileName = name;
            return this;
        }

        public AppConfigBuilder buildDownloadUIStyle(int style) {
            config.downloadUIStyle = style;
            return this;
        }

        public AppConfig buildConfig() {
            return config;
        }
    }
}
