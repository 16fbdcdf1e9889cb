package com.ge.commonframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.ge.comfort.stubs.SharedStandIns;
import com.ge.comfort.stubs.StubServer;
import com.ge.comfort.stubs.cloud.CloudStandIn;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.ApplianceList;
import com.ge.commonframework.https.jsonstructure.oauth.Token;
import com.ge.commonframework.ota.NeoOtaManager;
import com.ge.commonframework.ota.OtaListener;
import com.ge.commonframework.websocket.WebSocketManger;
import com.ge.commonframework.websocket.util.RxApiUtil;
import com.ge.commonframework.xmpp.LegacyDataResponse;
import com.ge.commonframework.xmpp.LegacyListener;
import com.ge.commonframework.xmpp.LegacyManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The framework's cloud jobs against the cloud stand-in: tokens, REST, websocket, legacy facade, OTA. */
@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {
    private static CloudStandIn cloud;
    /**
     * Static so it outlives each test instance; once true, connect skips the sign-in unless the
     * websocket manager reports that it is no longer connected.
     */
    private static boolean socketOpened;

    @Before
    public void setUp() throws Exception {
        SharedStandIns.start();
        cloud = SharedStandIns.cloud;
        SharedStandIns.configureApp();
        ApplianceMangerKt.Companion.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void signInChainsCodeRefreshAccessMdtAndApiTokenThatListsAppliancesAndIsRenewedOn401() throws Exception {
        HttpManager http = HttpManager.getInstance();
        // Each token buys the next: the sign-in code gives a refresh token, which gives an access
        // token, which gives the mobile device token.
        Token refresh = http.requestRefreshToken(SharedStandIns.signInCode()).toBlocking().first();
        Token access = http.requestAccessToken(refresh.refresh_token).toBlocking().first();
        GlobalConfig.locale = http.requestMobileDeviceToken(access.access_token).toBlocking().first().mdt;
        // The value returned here goes to getApplianceList unchanged, and must carry the Bearer
        // scheme.
        String apiToken = RxApiUtil.INSTANCE.callApiWithNewToken().blockingFirst();
        assertTrue(apiToken.startsWith("Bearer "));

        ApplianceList list = http.getApplianceList(apiToken).toBlocking().first();
        assertEquals(6, list.getItems().size());
        assertEquals("0a", ApplianceMangerKt.Companion.getInstance().convertApplianceFromItem(list.getItems().get(0)).getApplianceType());

        cloud.expireTokens();
        assertEquals(4, http.getTimeZone_kt().blockingFirst().items.size());
        assertNotEquals(apiToken, GlobalConfig.region);
    }

    @Test
    public void websocketFillsTheErdCacheAndCarriesWritesPublishesAndPresence() throws Exception {
        ApplianceMangerKt manager = connect();
        String jid = cloud.jid("0a"), mac = cloud.mac("0a");
        assertEquals(6, manager.getSize());

        manager.setErd(jid, "0x7a02", "50");
        await(() -> "50".equals(cloud.erd(mac, "0x7a02")));
        cloud.setErd(mac, "0x7003", "0050");
        await(() -> "0050".equals(manager.getErd(jid, "0x7003")));
        cloud.setOnline(mac, false);
        await(() -> "unavailable".equals(manager.getPresence(jid)));
        cloud.setOnline(mac, true);
        await(() -> "available".equals(manager.getPresence(jid)));

        // A copy-on-write list, because the listener adds to it while await reads it between
        // looper runs.
        List<String> cached = new CopyOnWriteArrayList<>();
        LegacyManager legacy = LegacyManager.getInstance();
        legacy.addListener(new LegacyListener() {
            @Override
            public void onReceivedData(LegacyDataResponse response) { cached.add(response.getJid()); }
        });
        // The cache request is answered through the legacy listener with the same jid.
        legacy.requestCache(jid);
        await(() -> cached.contains(jid));
        legacy.sendData("POST", "UUID/erd/0x7a0f", "0x7a0f", "00", jid);
        await(() -> "00".equals(cloud.erd(mac, "0x7a0f")));
    }

    @Test
    public void otaFindsTheAcmUpdateInTheErdsAndRunsIt() throws Exception {
        connect();
        String jid = cloud.jid("0a"), mac = cloud.mac("0a");
        // checkForUpdate is called only after the manager's cache holds this value, so the check
        // sees it.
        cloud.setErd(mac, "0x0101", "00000215");
        await(() -> "00000215".equals(ApplianceMangerKt.Companion.getInstance().getErd(jid, "0x0101")));
        List<String> calls = new CopyOnWriteArrayList<>();
        NeoOtaManager ota = NeoOtaManager.getInstance();
        ota.setListener(recorder(calls));

        // The first recorded call is read right after checkForUpdate without waiting, so the
        // listener must already have heard it.
        ota.checkForUpdate(jid);
        assertEquals("onAcmUpdateRequired", calls.get(0));   // 0/0/2/20 installed: the update is forced
        ota.startAcmUpdate();
        await(() -> "00000215".equals(cloud.erd(mac, "0x0100")));
        await(() -> calls.contains("onAcmSuccess"));
        assertFalse(ota.isUpdateInProgress());
    }


    /** Signed in, the websocket open and the air conditioner's ERDs in the cache. */
    private static ApplianceMangerKt connect() throws Exception {
        ApplianceMangerKt manager = ApplianceMangerKt.Companion.getInstance();
        // Opens a socket the first time in this class, or again when the current one has dropped.
        if (!socketOpened || !WebSocketManger.Companion.getInstance().isConnected()) {
            SharedStandIns.signIn();
            manager.addTypeFilters("0a", "0e", "16", "00", "10", "15");
            // Counted before the restart, so the wait below can tell a newly opened socket from
            // one already counted.
            int sockets = cloud.socketsOpened();
            // a socket left open by an earlier test class is closed first: this class opens its own
            WebSocketManger.Companion.getInstance().signoutWebSocket();
            WebSocketManger.Companion.getInstance().startWebSocket(true);
            await(() -> cloud.socketsOpened() > sockets && WebSocketManger.Companion.getInstance().isConnected());
            socketOpened = true;
        }
        // Even with the socket already open, returns only once appliance 0a's 0x0100 ERD is in the
        // cache.
        await(() -> !manager.getErd(cloud.jid("0a"), "0x0100").isEmpty());
        return manager;
    }

    /** Runs the main looper until the condition holds (the websocket's replies are handled there). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // 30-second deadline; past it, the assert fails the test with "timed out".
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs the replies posted to the main looper, and the 20 ms sleep gives
            // background threads time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Records each OtaListener callback by its method name in call order, so tests can check both
     * which callback came and which came first.
     */
    private static OtaListener recorder(List<String> calls) {
        return new OtaListener() {
            public void onAcmUpdateAvailable() { calls.add("onAcmUpdateAvailable"); }
            public void onAcmUpdateRequired() { calls.add("onAcmUpdateRequired"); }
            public void onAppUpdateReady() { calls.add("onAppUpdateReady"); }
            public void onNoUpdateAvailable() { calls.add("onNoUpdateAvailable"); }
            public void onAcmUpdating() { calls.add("onAcmUpdating"); }
            public void onAcmSuccess() { calls.add("onAcmSuccess"); }
            public void onAcmFail() { calls.add("onAcmFail"); }
            public void onAppUpdating() { calls.add("onAppUpdating"); }
            public void onAppSuccess() { calls.add("onAppSuccess"); }
            public void onAppImageFail() { calls.add("onAppImageFail"); }
            public void onAppWritingFail() { calls.add("onAppWritingFail"); }
        };
    }
}
