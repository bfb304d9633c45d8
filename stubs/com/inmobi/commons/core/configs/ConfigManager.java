/*
 * Stand-in for the InMobi SDK's config manager; its config server can't be had here, so a config
 * keeps its defaults.
 */
package com.inmobi.commons.core.configs;

public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void getConfig(SdkConfig config, Object listener) {
    }
}
