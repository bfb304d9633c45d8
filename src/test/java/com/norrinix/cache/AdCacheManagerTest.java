package com.norrinix.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.norrinix.common.TaskScheduler;
import com.norrinix.constants.AdData;
import com.norrinix.platform.AdPlatformStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdCacheManagerTest {

    @Test
    public void keptAdIsServedOnceAndExpiresAfterThePositionsCacheTime() throws Exception {
        AdPlatformStandIn platform = new AdPlatformStandIn().asHttpProxy();
        platform.position("splash", "openapp_adv", "first", 1, "huayi_abroad:space_splash");
        try {
            AdCacheManager manager = AdCacheManager.getInstance();
            manager.init(RuntimeEnvironment.getApplication());
            manager.prepareAdPosition(RuntimeEnvironment.getApplication(), "splash");
            // The manager is one per process: let init()'s disk read (and any task earlier tests left on
            // its scheduler) finish before this test writes the disk cache, then drop what they kept.
            CountDownLatch drained = new CountDownLatch(1);
            manager.taskScheduler.addTask(new TaskScheduler.Task(2, null, (t, r, p) -> drained.countDown()));
            assertTrue(drained.await(30, TimeUnit.SECONDS));
            for (AdCacheInfo old : manager.getCachedAds("splash")) {
                manager.markCacheUsed(old);
            }
            AdData ad = new AdData();
            ad.generateUuid();
            ad.setPosId("splash");
            ad.setAdsName("huayi_abroad");
            manager.saveAdToDisk(ad);

            List<AdCacheInfo> kept = manager.getCachedAds("splash");
            assertEquals(1, kept.size());
            assertEquals(ad.getUuid(), AdData.fromJson((String) kept.get(0).getCache()).getUuid());
            assertFalse(manager.isCacheExpired(kept.get(0)));

            Thread.sleep(1100);
            assertTrue(manager.isCacheExpired(kept.get(0)));

            manager.markCacheUsed(kept.get(0));
            assertTrue(manager.getCachedAds("splash").isEmpty());
        } finally {
            platform.stop();
        }
    }
}
