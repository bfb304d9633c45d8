package com.norrinix.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrinix.loader.listener.AdListener;
import com.norrinix.loader.policy.BannerPolicy$BannerAdListener;
import com.norrinix.loader.policy.BannerPolicy$Builder;
import com.norrinix.platform.AdPlatformStandIn;
import com.norrinix.provider.ReaperProvider;
import com.qihoo360.transfer.TransferApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    private AdPlatformStandIn platform;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        platform = new AdPlatformStandIn().asHttpProxy();
        // the weights give the second source every request
        platform.position("home_banner", "banner_adv", "weight:0:100", 0,
                "huayi_abroad:space_empty", "huayi_abroad:space_home");
        platform.position("dead_banner", "banner_adv", "first", 0, "huayi_abroad:space_empty");
        platform.campaign("space_home", "c1", "Backup your phone", "Move everything in one tap",
                "http://click.adhost.example/c1", null, null);
        Robolectric.setupContentProvider(ReaperProvider.class);
    }

    @After
    public void tearDown() {
        platform.stop();
    }

    private LinearLayout request(String position) throws InterruptedException {
        LinearLayout container = new LinearLayout(RuntimeEnvironment.getApplication());
        ReaperApi api = ((TransferApplication) RuntimeEnvironment.getApplication()).getReaperApi();
        AdRequester requester = api.getAdRequester(position, false);
        requester.setAdRequestPolicy(new BannerPolicy$Builder().setAdContainer(container)
                .setListener(new BannerPolicy$BannerAdListener() {
                    public void onAdReady(int i) { heard.add("ready"); }
                    public void onAdPresent() { heard.add("present"); }
                    public void onAdClick() { heard.add("click"); }
                    public void onAdDismissed() { heard.add("dismissed"); }
                    public void onAdFailed(int i) { heard.add("failed:" + i); }
                }).build());
        requester.requestAd();
        for (int i = 0; i < 200 && heard.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return container;
    }

    @Test
    public void bannerComesFromTheWeightedSourceIntoTheContainer() throws Exception {
        LinearLayout container = request("home_banner");

        assertEquals("[ready]", heard.toString());
        assertEquals("[space_home]", platform.pulls.toString());
        TextView title = container.getChildAt(0).findViewById(R.id.title);
        assertEquals("Backup your phone", title.getText().toString());

        container.getChildAt(0).performClick();
        assertTrue(heard.contains("click"));
        for (int i = 0; i < 100 && !platform.tracked.contains("2:c1"); i++) {
            Thread.sleep(50);
        }
        assertTrue(platform.tracked.toString(), platform.tracked.contains("2:c1"));
    }

    @Test
    public void noAdIsReportedAsFailure() throws Exception {
        request("dead_banner");

        assertEquals("[failed:" + AdListener.ERROR_NO_AD + "]", heard.toString());
        assertEquals("[space_empty]", platform.pulls.toString());
    }
}
