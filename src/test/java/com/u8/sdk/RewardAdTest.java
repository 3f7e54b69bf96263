/*
 * Tests reward ads requested through function 309 and the advert classes behind them. Every ad
 * status reaches the game as type 6, code 34, with JSON holding ad_status and placement_id. The
 * first test runs a local HttpServer for the SendAdvertisingAward request and checks its signed
 * query. The others check how placement ids choose an ad position, when HardCoreImpl uses local
 * ids, what AdvertFactory builds for each type and config, and which source supplies the placement
 * id at startup.
 */
package com.u8.sdk;

import android.os.Bundle;

import com.lorvetor.sdk.plugin.advert.AdvertFactory;
import com.lorvetor.sdk.plugin.advert.AdvertType;
import com.lorvetor.sdk.plugin.advert.base.BaseAdvertImpl;
import com.lorvetor.sdk.plugin.advert.callback.OnRewardVideoAdListener;
import com.lorvetor.sdk.plugin.advert.impl.HardCoreImpl;
import com.lorvetor.sdk.plugin.advert.impl.UndefinedAdvertImpl;
import com.sun.net.httpserver.HttpServer;
import com.u8.sdk.utils.EncryptUtils;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RewardAdTest extends HostTest {
    /**
     * A parseable config with local ids, the only kind that lets AdvertFactory build a
     * HardCoreImpl.
     */
    private static final String CFG = "{\"localAppId\":\"local-app\",\"localAdId\":\"local-ad\"}";

    /**
     * Iterates over a copy, since callbacks may add to game meanwhile; substring(5) cuts the
     * "6,34," prefix and keeps the JSON.
     */
    private List<String> adStatuses() {
        List<String> statuses = new ArrayList<>();
        for (String entry : new ArrayList<>(game)) {
            if (entry.startsWith("6,34,")) {
                statuses.add(entry.substring(5));
            }
        }
        return statuses;
    }

    @Test
    public void rewardAdReportsEachStatusAndSendsTheSignedReward() throws Exception {
        final Map<String, String> query = new HashMap<>();
        final CountDownLatch received = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/10021/SendAdvertisingAward", exchange -> {
            // Decodes each key=value pair of the raw query; the limit of 2 keeps any '=' inside a
            // value.
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            // A length of -1 sends status 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            received.countDown();
        });
        server.start();
        try {
            settings.put("SdkURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            // The adapter is restarted, so the SdkURL just added is used.
            startAdapter();
            login();
            String user = U8SDK.getInstance().getSDKUserID();
            // The role data supplies role r1 and server s1, which the reward request carries.
            sdk.submitExtendData(activity, new UserExtraData(3, "r1", "Hero", "5", "s1", "Server 1"));
            sdk.callFunction(activity, 309, "{\"placement_id\":\"pid_2\"}");
            idle();
            assertTrue(log().contains("广告位ID：server-reward-ad-2"));
            // The statuses must arrive as expose, end, success, closed; the replace calls strip
            // the JSON around each status.
            assertEquals(List.of("ad_play_expose", "ad_play_end", "ad_play_success", "ad_play_closed").toString(),
                    adStatuses().toString().replace("{\"ad_status\":\"", "").replace("\",\"placement_id\":\"pid_2\"}", ""));
            assertTrue(received.await(5, TimeUnit.SECONDS));
            // The sign is md5(md5(app id + user + server id + role id + placement id) + time + app
            // key), with the time taken from the request itself.
            String sign = EncryptUtils.md5(EncryptUtils.md5("7" + user + "s1" + "r1" + "pid_2") + query.get("time") + "test-key");
            assertEquals(sign, query.get("sign"));
            assertEquals("7|pid_2|" + user + "|r1|s1", String.join("|", query.get("app_id"),
                    query.get("placement_id"), query.get("user_name"), query.get("role_id"), query.get("server_id")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void placementIdDigitsChooseThePosition() {
        // With no digits, or with digits too large for an int, the position falls back to the
        // first ad, server-reward-ad-1.
        sdk.callFunction(activity, 309, "{\"placement_id\":\"no-digits\"}");
        idle();
        assertTrue(log().contains("广告位ID：server-reward-ad-1"));
        ShadowLog.clear();
        sdk.callFunction(activity, 309, "{\"placement_id\":\"p99999999999\"}");
        idle();
        assertTrue(log().contains("广告位ID：server-reward-ad-1"));

        game.clear();
        // The digits minus one index the two ads, so pid_2 gives 1, p3 gives 2 and p0 gives -1.
        // The last two are out of range: a dialog shows index/count, and ad_load_failed follows
        // only after its confirm.
        sdk.callFunction(activity, 309, "{\"placement_id\":\"p3\"}");
        idle();
        assertEquals("提示", dialogText("xw_tv_title"));
        assertEquals("广告位置匹配失败（2/2）", dialogText("xw_tv_content"));
        assertTrue(adStatuses().isEmpty());
        confirm();
        assertEquals(List.of("{\"ad_status\":\"ad_load_failed\",\"placement_id\":\"p3\"}"), adStatuses());
        sdk.callFunction(activity, 309, "{\"placement_id\":\"p0\"}");
        idle();
        assertEquals("广告位置匹配失败（-1/2）", dialogText("xw_tv_content"));
    }

    /** With no ad info from the server, the cfg's local ids are used when they are all there. */
    @Test
    public void localIdsStandInForMissingAdInfo() {
        final List<String> events = new ArrayList<>();
        OnRewardVideoAdListener listener = new RecordingListener(events);
        // With onSetAdvertType returning 99, no server ad info is found, so the constructor's
        // local ids are used, and the empty key is logged as not needed.
        withoutServerAdInfo(true, "local-app", "", "local-ad").showRewardAd(activity, 0, listener);
        idle();
        assertTrue(log().contains("广告媒体ID：local-app|广告媒体ID密钥：不需要|广告位ID：local-ad"));
        assertEquals(List.of("shown", "complete", "reward", "closed"), events);

        events.clear();
        // With debug off and an empty ad id, a dialog shows, and onAdLoadFailed fires only after
        // its confirm.
        withoutServerAdInfo(false, "local-app", "", "").showRewardAd(activity, 0, listener);
        idle();
        assertEquals("获取广告信息失败（或未配置广告位）", dialogText("xw_tv_content"));
        assertTrue(events.isEmpty());
        confirm();
        assertEquals(List.of("failed:获取广告信息失败（或未配置广告位）"), events);
    }

    @Test
    public void advertFactoryFallsBackToUndefined() {
        // Only a parseable config with HardCore gives HardCoreImpl; a null or broken config, or
        // any other type, gives UndefinedAdvertImpl, which fails at once with "not support".
        assertSame(HardCoreImpl.class, AdvertFactory.create(CFG, AdvertType.HardCore).getClass());
        for (BaseAdvertImpl impl : new BaseAdvertImpl[]{AdvertFactory.create(null, AdvertType.HardCore),
                AdvertFactory.create(CFG, AdvertType.Unknown), AdvertFactory.create(CFG, AdvertType.GroMore),
                AdvertFactory.create(CFG, AdvertType.Sigmob), AdvertFactory.create("{broken", AdvertType.HardCore)}) {
            assertSame(UndefinedAdvertImpl.class, impl.getClass());
        }
        List<String> events = new ArrayList<>();
        AdvertFactory.create(null, AdvertType.HardCore).showRewardAd(activity, 0, new RecordingListener(events));
        assertEquals(List.of("failed:not support"), events);
    }

    @Test
    public void placementConfigTakesTheFirstSourceThatGivesOne() {
        // startHosts put placement_list, p1|p2 in Base64, so its first id p1 is chosen. Without it
        // the ChannelPlacementID setting is used; without both, a failure is logged, and the
        // manifest metaData is read on the next start.
        assertTrue(log().contains("使用 placement_list 中的 placementId: p1"));
        settings.remove("placement_list");
        settings.put("ChannelPlacementID", "channel-pid");
        startAdapter();
        assertTrue(log().contains("使用服务器下发的 ChannelPlacementID: channel-pid"));

        settings.remove("ChannelPlacementID");
        startAdapter();
        assertTrue(log().contains("未能获取有效的 PlacementID"));
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        Bundle metaData = new Bundle();
        metaData.putString("ChannelPlacementID", "meta-pid");
        // The package info is edited directly, so the app's metaData carries ChannelPlacementID
        // for the next startAdapter.
        pm.getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        startAdapter();
        assertTrue(log().contains("使用本地 MetaData ChannelPlacementID: meta-pid"));
    }

    private static HardCoreImpl withoutServerAdInfo(boolean debug, String appId, String appKey, String adId) {
        return new HardCoreImpl(debug, appId, appKey, adId) {
            @Override
            public int onSetAdvertType() {
                return 99;
            }
        };
    }

    /**
     * Records each callback as a short string, so tests can compare the whole sequence; failures
     * and errors carry their message.
     */
    private static class RecordingListener implements OnRewardVideoAdListener {
        private final List<String> events;

        RecordingListener(List<String> events) {
            this.events = events;
        }

        public void onAdLoadSuccess(Bundle bundle) {
            events.add("loaded");
        }

        public void onAdLoadFailed(int code, String message, Bundle bundle) {
            events.add("failed:" + message);
        }

        public void onAdShown(Bundle bundle) {
            events.add("shown");
        }

        public void onAdError(int code, String message, Bundle bundle) {
            events.add("error:" + message);
        }

        public void onAdComplete(Bundle bundle) {
            events.add("complete");
        }

        public void onAdClosed(Bundle bundle) {
            events.add("closed");
        }

        public void onAdClicked(Bundle bundle) {
            events.add("clicked");
        }

        public void onAdReward(Bundle bundle) {
            events.add("reward");
        }
    }
}
