package com.ge.comfort.applianceUi.airConditioner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.ge.comfort.R;
import com.ge.comfort.StartDriver;
import com.ge.comfort.applianceUi.dashboard.DashboardCardInfo;
import com.ge.comfort.erdStrip.airConditioner.ErdFanSetting;
import com.ge.comfort.erdStrip.airConditioner.ErdOperationMode;
import com.ge.comfort.erdStrip.splitairconditioner.ErdSplitAvailableMode;
import com.ge.comfort.stubs.SharedStandIns;
import com.ge.comfort.stubs.StubServer;
import com.ge.comfort.stubs.cloud.CloudStandIn;
import com.ge.commonframework.GlobalConfig;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.oauth.Token;
import com.ge.commonframework.websocket.WebSocketManger;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The air conditioner tests' one driver: signed in to the cloud stand-in, an AC opened as the dashboard opens it. */
public final class AcDriver {
    public static final CloudStandIn cloud = SharedStandIns.cloud;
    private static ActivityController<?> opened;

    /** Signs in, opens the websocket and waits until every AC is online with its ERDs cached. */
    public static ApplianceMangerKt connect() throws Exception {
        SharedStandIns.configureApp();
        ApplianceMangerKt manager = ApplianceMangerKt.Companion.getInstance();
        manager.setContext(RuntimeEnvironment.getApplication());
        if (!WebSocketManger.Companion.getInstance().isConnected()) {
            SharedStandIns.signIn();
            manager.addTypeFilters("0a", "0e", "16", "00", "10", "15");
            WebSocketManger.Companion.getInstance().startWebSocket(true);
        }
        for (String type : new String[]{"0a", "0e", "16"}) {
            String jid = cloud.jid(type);
            // the app opens the socket 6 s after it is asked, the first connection of a process takes several more
            await(() -> !manager.getErd(jid, "0x7a0f").isEmpty() && "available".equals(manager.getPresence(jid)), 30_000);
        }
        return manager;
    }

    /** The appliance's activity, started with the extras DashboardActivity.onItemClick puts for its card. */
    public static <T extends Activity> T open(String type) throws Exception {
        ApplianceMangerKt manager = connect();
        Context context = RuntimeEnvironment.getApplication();
        ErdOperationMode.refreshLabels(context);      // as the dashboard does before any card is shown
        ErdSplitAvailableMode.reloadLabels(context);
        ErdFanSetting.loadLabels(context);
        String jid = cloud.jid(type);
        DashboardCardInfo card = DashboardCardInfo.createCardInfo(type, jid, manager.getNickName(jid), manager.getPresence(jid));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), card.activityClass)
                .putExtra("SelectedJid", card.jid)
                .putExtra("SelectedPresence", card.status)
                .putExtra("SelectedTheme", card.themeResId)
                .putExtra("SelectedColor", card.colorResId)
                .putExtra("SelectedModelNumber", RuntimeEnvironment.getApplication().getString(R.string.app_bundle_id))
                .putExtra("SourceActivity", "DashboardActivity")
                .putExtra("DestinationActivity", card.activityClass.getName());
        @SuppressWarnings("unchecked")
        ActivityController<T> controller = Robolectric.buildActivity((Class<T>) card.activityClass, intent);
        T activity = controller.setup().get();
        opened = controller;
        idle(100);
        return activity;
    }

    /**
     * Pauses, stops and destroys the opened activity, so its listeners leave the framework's singletons.
     * The app then goes to the background and drops its connection; that is let finish here.
     */
    public static void close() throws InterruptedException {
        if (opened != null) opened.pause().stop().destroy();
        opened = null;
        long end = System.currentTimeMillis() + 3_000;
        while (WebSocketManger.Companion.getInstance().isConnected() && System.currentTimeMillis() < end) {
            idle(20);
            Thread.sleep(20);
        }
    }

    /** Taps a view of the activity's screen as a user does (shown and enabled) and lets the main looper run. */
    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("no view " + activity.getResources().getResourceEntryName(id), view != null);
        StartDriver.tap(view);
        idle(0);
    }

    /** The first value of an app observable that may deliver on the main looper. */
    public static <T> T fetch(rx.Observable<T> observable) {
        AtomicReference<Object> result = new AtomicReference<>();
        observable.first().subscribe(result::set, result::set);
        long end = System.currentTimeMillis() + 10_000;
        while (result.get() == null && System.currentTimeMillis() < end) idle(20);
        assertFalse(String.valueOf(result.get()), result.get() instanceof Throwable);
        @SuppressWarnings("unchecked")
        T value = (T) result.get();
        return value;
    }

    /** Runs the main looper with its clock moved on by ms. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds, 10 s at most (so delayed posts run too). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        await(condition, 10_000);
    }

    private static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(20);                               // the looper's clock moves on with real time
            Thread.sleep(20);
        }
    }

    private AcDriver() {
    }
}
