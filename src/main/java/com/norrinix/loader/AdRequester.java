package com.norrinix.loader;

import com.norrinix.cache.AdCacheManager;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.NormalPolicy$Builder;

import java.util.UUID;

/**
 * Asks for ads of one position, shown as its policy says.
 */
public class AdRequester {
    private final AdCacheManager manager;
    private final String adPositionId;
    private final boolean preload;
    private AdRequestPolicy policy;

    AdRequester(AdCacheManager manager, String adPositionId, boolean preload) {
        this.manager = manager;
        this.adPositionId = adPositionId;
        this.preload = preload;
    }

    public void setAdRequestPolicy(AdRequestPolicy policy) {
        this.policy = policy;
    }

    public void requestAd() {
        AdRequestPolicy requestPolicy = policy != null && !preload ? policy : new NormalPolicy$Builder().build();
        manager.requestAd(UUID.randomUUID().toString(), adPositionId, requestPolicy, this);
    }
}
