package com.norrinix.loader;

import com.norrinix.cache.AdCacheManager;
import com.norrinix.config.ReaperConfig;
import com.norrinix.provider.ReaperProvider;
import com.norrinix.tracking.Tracker;

/**
 * The app's handle on the ad loader: one AdRequester per ad position.
 */
public class ReaperApi {
    private final ReaperConfig config;
    private final ReaperProvider provider;

    public ReaperApi(ReaperConfig config, ReaperProvider provider) {
        this.config = config;
        this.provider = provider;
        if (provider != null && provider.getContext() != null) {
            AdCacheManager.getInstance().init(provider.getContext());
            Tracker.getInstance().init(provider.getContext());
        }
    }

    /** Usable while the loader's provider that started with the app is the live one. */
    public boolean isValid() {
        return provider != null && provider == ReaperProvider.get() && provider.getContext() != null;
    }

    /**
     * @param adPositionId the position as the platform names it
     * @param preload      the requests are made ahead of showing (their ads kept, not shown)
     */
    public AdRequester getAdRequester(String adPositionId, boolean preload) {
        return new AdRequester(AdCacheManager.getInstance(), adPositionId, preload);
    }
}
