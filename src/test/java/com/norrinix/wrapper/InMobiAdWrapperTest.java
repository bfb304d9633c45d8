package com.norrinix.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inmobi.ads.InMobiBanner;
import com.norrinix.loader.AdRequester;
import com.norrinix.loader.ReaperApi;
import com.norrinix.loader.listener.AdListener;
import com.norrinix.loader.listener.InterstitialAdListener;
import com.norrinix.loader.listener.InterstitialCallBack;
import com.norrinix.loader.listener.RewardeVideoCallBack;
import com.norrinix.loader.listener.RewardedVideoAdListener;
import com.norrinix.loader.policy.BannerPolicy$BannerAdListener;
import com.norrinix.loader.policy.BannerPolicy$Builder;
import com.norrinix.loader.policy.InterstitialPolicy$Builder;
import com.norrinix.loader.policy.RewardeVideoPolicy$Builder;
import com.norrinix.platform.AdPlatformStandIn;
import com.norrinix.provider.ReaperProvider;
import com.os360.dotstub.statagent.QHStatAgent;
import com.qihoo360.transfer.TransferApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class InMobiAdWrapperTest {
    private AdPlatformStandIn platform;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        platform = new AdPlatformStandIn().asHttpProxy();
        platform.position("inmobi_banner", "banner_adv", "first", 0, "inmobi:1471550843:320x50");
        platform.position("inmobi_dry", "banner_adv", "first", 0, "inmobi:1471550844:320x50");
        platform.position("inmobi_inter", "interstitial_adv", "first", 0, "inmobi:1471550845");
        platform.position("inmobi_reward", "rewarde_video_adv", "first", 0, "inmobi:1471550846");
        platform.position("inmobi_slow", "banner_adv", "first", 0, "inmobi:1471550847:320x50");
        platform.stall("1471550847");
        platform.campaign("1471550843", "c1", "Backup your phone", "Move everything in one tap",
                "http://click.adhost.example/c1", null, null);
        platform.campaign("1471550845", "c2", "Clean your phone", "Free space in one tap",
                "http://click.adhost.example/c2", null, null);
        platform.campaign("1471550846", "c3", "Watch and win", "A prize for a short video",
                "http://click.adhost.example/c3", null, null);
        platform.campaign("1471550847", "c4", "Too late", "Answered after the time-out",
                "http://click.adhost.example/c4", null, null);
        Robolectric.setupContentProvider(ReaperProvider.class);
    }

    @After
    public void tearDown() {
        platform.stop();
    }

    private AdRequester requester(String position) {
        ReaperApi api = ((TransferApplication) RuntimeEnvironment.getApplication()).getReaperApi();
        return api.getAdRequester(position, false);
    }

    private void await(int count) throws InterruptedException {
        idleUntil(() -> heard.size() >= count, 200);
    }

    private void idleUntil(BooleanSupplier done, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private LinearLayout requestBanner(String position) throws InterruptedException {
        LinearLayout container = startBanner(position, 0);
        await(1);
        return container;
    }

    private LinearLayout startBanner(String position, long timeOut) {
        LinearLayout container = new LinearLayout(RuntimeEnvironment.getApplication());
        AdRequester requester = requester(position);
        requester.setAdRequestPolicy(new BannerPolicy$Builder().setAdContainer(container).setTimeOut(timeOut)
                .setListener(new BannerPolicy$BannerAdListener() {
                    public void onAdReady(int i) { heard.add("ready"); }
                    public void onAdPresent() { heard.add("present"); }
                    public void onAdClick() { heard.add("click"); }
                    public void onAdDismissed() { heard.add("dismissed"); }
                    public void onAdFailed(int i) { heard.add("failed:" + i); }
                }).build());
        requester.requestAd();
        return container;
    }

    @Test
    public void bannerFromTheInMobiPlacementIsShownAndItsClickTracked() throws Exception {
        LinearLayout container = requestBanner("inmobi_banner");

        assertEquals("[ready]", heard.toString());
        assertEquals("[1471550843]", platform.pulls.toString());
        InMobiBanner banner = (InMobiBanner) container.getChildAt(0);
        assertEquals("Backup your phone", ((TextView) banner.getChildAt(0)).getText().toString());

        banner.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[ready, click]", heard.toString());
        List<String> tracked = new ArrayList<>();
        for (QHStatAgent.Event e : QHStatAgent.events()) {
            tracked.add(e.name + ":" + e.values.get("ad_source") + ":" + e.values.get("adsense_posid"));
        }
        assertTrue(tracked.toString(), tracked.contains("ad_display:inmobi:1471550843"));
        assertTrue(tracked.toString(), tracked.contains("ad_click:inmobi:1471550843"));
    }

    @Test
    public void placementWithNoFillFailsTheRequest() throws Exception {
        requestBanner("inmobi_dry");

        assertEquals(1, heard.size());
        assertTrue(heard.toString(), heard.get(0).startsWith("failed:"));
    }

    @Test
    public void interstitialLoadsAndShowsOnce() throws Exception {
        final InterstitialCallBack[] loaded = new InterstitialCallBack[1];
        AdRequester requester = requester("inmobi_inter");
        requester.setAdRequestPolicy(new InterstitialPolicy$Builder().setListener(new InterstitialAdListener() {
            public void onAdLoadedInterstitial(InterstitialCallBack callBack) { loaded[0] = callBack; heard.add("loaded"); }
            public void onAdLoaded(android.view.View adView) { heard.add("view"); }
            public void onAdFailed(int code) { heard.add("failed:" + code); }
            public void onAdImpression() { heard.add("impression"); }
            public void onAdClicked() { heard.add("click"); }
            public void onAdClosed() { heard.add("closed"); }
            public void onAdLeftApplication() { heard.add("left"); }
        }).build());
        requester.requestAd();
        await(1);

        assertEquals("[loaded]", heard.toString());
        assertTrue(loaded[0].isInterstitialAdLoaded());
        loaded[0].showInterstitialAd();
        assertEquals("[loaded, impression]", heard.toString());
        assertTrue(!loaded[0].isInterstitialAdLoaded());
    }

    @Test
    public void placementThatDoesNotAnswerBeforeTheTimeOutFailsTheRequest() throws Exception {
        startBanner("inmobi_slow", 3000);
        idleUntil(() -> !platform.pulls.isEmpty(), 200);
        assertEquals("[1471550847]", platform.pulls.toString());
        assertTrue(heard.isEmpty());

        // the policy's 3 s pass; the wait after it stays well inside the SDK's own 5 s read time-out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        idleUntil(() -> !heard.isEmpty(), 40);
        assertEquals("[failed:" + AdListener.ERROR_NO_AD + "]", heard.toString());
    }

    @Test
    public void rewardedVideoLoadsAndShowsOnce() throws Exception {
        final RewardeVideoCallBack[] loaded = new RewardeVideoCallBack[1];
        AdRequester requester = requester("inmobi_reward");
        requester.setAdRequestPolicy(new RewardeVideoPolicy$Builder().setListener(new RewardedVideoAdListener() {
            public void onRewardedVideoAdLoaded(RewardeVideoCallBack callBack) { loaded[0] = callBack; heard.add("loaded"); }
            public void onRewardedVideoCompleted() { heard.add("completed"); }
            public void onAdLoaded(android.view.View adView) { heard.add("view"); }
            public void onAdFailed(int code) { heard.add("failed:" + code); }
            public void onAdImpression() { heard.add("impression"); }
            public void onAdClicked() { heard.add("click"); }
            public void onAdClosed() { heard.add("closed"); }
            public void onAdLeftApplication() { heard.add("left"); }
        }).build());
        requester.requestAd();
        await(1);

        assertEquals("[loaded]", heard.toString());
        assertTrue(loaded[0].isRewardedVideoAdLoaded());
        loaded[0].showRewardedVideoAd();
        assertEquals("[loaded, impression, completed]", heard.toString());
        assertTrue(!loaded[0].isRewardedVideoAdLoaded());
    }
}
