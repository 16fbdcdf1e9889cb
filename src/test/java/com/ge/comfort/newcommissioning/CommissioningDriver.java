package com.ge.comfort.newcommissioning;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.ge.comfort.R;
import com.ge.comfort.commissioning.CommissioningSelectApplianceActivity.Appliance;
import com.ge.comfort.stubs.SharedStandIns;
import com.ge.comfort.stubs.StubServer;
import com.ge.commonframework.GlobalConfig;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.oauth.Token;
import com.ge.commonframework.websocket.WebSocketManger;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** The commissioning tests' setup: a signed-in user on the cloud stand-in, the phone's Wi-Fi, bounded waits. */
public final class CommissioningDriver {

    /** Signed in to the cloud stand-in (code, refresh, access, mobile device token), as the app is at the dashboard. */
    public static void signIn() throws Exception {
        SharedStandIns.configureApp();
        ApplianceMangerKt manager = ApplianceMangerKt.Companion.getInstance();
        manager.setContext(RuntimeEnvironment.getApplication());
        manager.addTypeFilters("0a", "0e", "16", "00", "10", "15");
        SharedStandIns.signIn();
    }

    /** Signed in with the websocket open and the appliances' ERDs in the cache, as at the dashboard. */
    public static void connect() throws Exception {
        signIn();
        WebSocketManger.Companion.getInstance().startWebSocket(true);
        String jid = SharedStandIns.cloud.jid("00");
        await(() -> WebSocketManger.Companion.getInstance().isConnected()
                && !ApplianceMangerKt.Companion.getInstance().getErd(jid, "0x0001").isEmpty());
    }

    /** The flow for this kind of appliance, opened as the type list opens it. */
    static NewCommissioningActivity openFlow(Appliance type) {
        Context app = RuntimeEnvironment.getApplication();
        Appliance.localizeNames(app);
        return Robolectric.buildActivity(NewCommissioningActivity.class,
                new Intent(app, NewCommissioningActivity.class).putExtra("productType", type.toString()))
                .create().start().resume().get();   // not drawn: the pages' endless animations would keep the looper busy
    }

    /** The page the flow shows. */
    static Fragment page(NewCommissioningActivity flow) {
        return flow.getSupportFragmentManager().findFragmentById(R.id.commissioning_flow_fragment);
    }

    /** The phone joins this Wi-Fi network (GPS on, as the flow asks) and the system says so, also to receivers registered later. */
    public static void joinWifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));   // sticky, as the system sends it
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (its clock 50 ms on per turn, for the pages' delays) until the condition holds, at most 30 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private CommissioningDriver() {
    }
}
