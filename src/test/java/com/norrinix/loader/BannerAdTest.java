package com.norrinix.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrinix.loader.listener.AdListener;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.BannerPolicy$BannerAdListener;
import com.norrinix.loader.policy.BannerPolicy$Builder;
import com.norrinix.loader.policy.NativePolicy$Builder;
import com.norrinix.loader.policy.SplashPolicy$Builder;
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
        platform.position("feed_native", "original_adv", "first", 0, "huayi_abroad:space_home");
        platform.position("open_splash", "openapp_adv", "first", 0, "huayi_abroad:space_home");
        platform.position("kept_banner", "banner_adv", "first", 3600, "huayi_abroad:space_home");
        platform.campaign("space_home", "c1", "Backup your phone", "Move everything in one tap",
                "http://click.adhost.example/c1", null, null);
        Robolectric.setupContentProvider(ReaperProvider.class);
    }

    @After
    public void tearDown() {
        platform.stop();
    }

    private void request(String position, AdRequestPolicy policy) throws InterruptedException {
        ReaperApi api = ((TransferApplication) RuntimeEnvironment.getApplication()).getReaperApi();
        AdRequester requester = api.getAdRequester(position, false);
        requester.setAdRequestPolicy(policy);
        int before = heard.size();
        requester.requestAd();
        for (int i = 0; i < 200 && heard.size() == before; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private LinearLayout request(String position) throws InterruptedException {
        LinearLayout container = new LinearLayout(RuntimeEnvironment.getApplication());
        request(position, new BannerPolicy$Builder().setAdContainer(container)
                .setListener(new BannerPolicy$BannerAdListener() {
                    public void onAdReady(int i) { heard.add("ready"); }
                    public void onAdPresent() { heard.add("present"); }
                    public void onAdClick() { heard.add("click"); }
                    public void onAdDismissed() { heard.add("dismissed"); }
                    public void onAdFailed(int i) { heard.add("failed:" + i); }
                }).build());
        return container;
    }

    private AdListener listener(final View[] loaded) {
        return new AdListener() {
            public void onAdLoaded(View adView) { loaded[0] = adView; heard.add("loaded"); }
            public void onAdFailed(int errorCode) { heard.add("failed:" + errorCode); }
            public void onAdImpression() { heard.add("impression"); }
            public void onAdClicked() { heard.add("click"); }
            public void onAdClosed() { heard.add("closed"); }
            public void onAdLeftApplication() { heard.add("left"); }
        };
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
    public void sourceThatCantKeepAdsAnswersEachRequestOfACachingPositionFromTheNetwork() throws Exception {
        for (int i = 0; i < 3; i++) {
            request("kept_banner");
        }

        assertEquals("[ready, ready, ready]", heard.toString());
        assertEquals("[space_home, space_home, space_home]", platform.pulls.toString());
    }

    @Test
    public void noAdIsReportedAsFailure() throws Exception {
        request("dead_banner");

        assertEquals("[failed:" + AdListener.ERROR_NO_AD + "]", heard.toString());
        assertEquals("[space_empty]", platform.pulls.toString());
    }

    @Test
    public void nativeAdIsBoundIntoTheAppsLayoutByItsBinder() throws Exception {
        View[] loaded = new View[1];
        NativeViewBinder binder = new NativeViewBinder.Builder(R.layout.banner_layout).setTitleId(R.id.title)
                .setImageId(R.id.main_picture).setCallToActionId(R.id.btn_action).build();
        request("feed_native", new NativePolicy$Builder().setNativeViewBinder(binder).setListener(listener(loaded)).build());

        assertEquals("[loaded]", heard.toString());
        assertEquals("Backup your phone", ((TextView) loaded[0].findViewById(R.id.title)).getText().toString());
        assertEquals("Open", ((TextView) loaded[0].findViewById(R.id.btn_action)).getText().toString());
        ImageView picture = loaded[0].findViewById(R.id.main_picture);
        for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(picture.getDrawable());
        loaded[0].performClick();
        assertEquals("[loaded, click]", heard.toString());
    }

    @Test
    public void splashIsServedByNoSourceAndFails() throws Exception {
        request("open_splash", new SplashPolicy$Builder().setAdContainer(new FrameLayout(RuntimeEnvironment.getApplication()))
                .setListener(listener(new View[1])).build());

        assertEquals("[failed:" + AdListener.ERROR_NO_AD + "]", heard.toString());
        assertEquals("[]", platform.pulls.toString());
    }
}
