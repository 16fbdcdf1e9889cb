package com.ge.comfort.applianceUi.waterfilter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.StartDriver;
import com.ge.comfort.applianceUi.dashboard.DashboardCardInfo;
import com.ge.comfort.stubs.SharedStandIns;
import com.ge.comfort.stubs.StubServer;
import com.ge.comfort.stubs.cloud.CloudStandIn;
import com.ge.commonframework.GlobalConfig;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.oauth.Token;
import com.ge.commonframework.https.jsonstructure.PreferenceItem;
import com.ge.commonframework.websocket.WebSocketManger;

import com.ge.commonframework.websocket.enums.ProvisionStatus;
import com.ge.commonframework.xmpp.LegacyDataResponse;
import com.ge.commonframework.xmpp.LegacyListener;
import com.ge.commonframework.xmpp.LegacyManager;
import com.ge.commonframework.xmpp.LegacyDataResponse;
import com.ge.commonframework.xmpp.LegacyListener;
import com.ge.commonframework.xmpp.LegacyManager;

import io.reactivex.disposables.Disposable;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Shared setup of the water appliance tests: signed in to the cloud stand-in, websocket open, a screen started as the dashboard starts it. */
public final class WaterDriver {
    public static CloudStandIn cloud;
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Signs in, opens the websocket and waits until the ERDs of this appliance type are cached; returns its jid. */
    public static String connect(String type) throws Exception {
        SharedStandIns.start();
        cloud = SharedStandIns.cloud;
        SharedStandIns.configureApp();
        ApplianceMangerKt manager = ApplianceMangerKt.Companion.getInstance();
        manager.setContext(RuntimeEnvironment.getApplication());
        if (!WebSocketManger.Companion.getInstance().isConnected()) {
            SharedStandIns.signIn();
            manager.addTypeFilters("0a", "0e", "16", "00", "10", "15");
            WebSocketManger.Companion.getInstance().startWebSocket(true);
        }
        String jid = cloud.jid(type);
        await(() -> !manager.getErd(jid, "0x0100").isEmpty(), 30);   // the first connection takes several seconds
        return jid;
    }

    /** Starts the appliance's main activity with the extras DashboardActivity.onItemClick puts in. */
    public static <T extends Activity> ActivityController<T> start(String type) {
        return start(type, cloud.jid(type));
    }

    public static <T extends Activity> ActivityController<T> start(String type, String jid) {
        DashboardCardInfo card = DashboardCardInfo.createCardInfo(type, jid, "", "available");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), card.activityClass);
        intent.putExtra("SelectedJid", card.jid);
        intent.putExtra("SelectedPresence", card.status);
        intent.putExtra("SelectedTheme", card.themeResId);
        intent.putExtra("SelectedColor", card.colorResId);
        intent.putExtra("SelectedModelNumber", ApplianceMangerKt.Companion.getInstance().getModelNumber(jid));
        intent.putExtra("SourceActivity", "DashboardActivity");
        intent.putExtra("DestinationActivity", card.activityClass.getName());
        @SuppressWarnings("unchecked")
        ActivityController<T> controller = (ActivityController<T>) Robolectric.buildActivity(card.activityClass, intent);
        controller.setup();
        started.add(controller);
        idle();
        return controller;
    }

    /**
     * A second appliance of this type joins the account (so that deleting it leaves the shared stand-in as it
     * was); returns its jid once the appliance list it sets off is handled.
     */
    public static String spare(String type, String mac, String cloudType) throws Exception {
        List<String> lists = new CopyOnWriteArrayList<>();
        Disposable listed = WebSocketManger.Companion.getInstance().getSubjectReceiveAllAppliance().subscribe(u -> lists.add("list"));
        cloud.addAppliance(type, mac, cloudType, "Spare", "STUBSPARE" + type);
        String jid = mac.toLowerCase() + "_" + CloudStandIn.USER_ID;
        await(() -> !lists.isEmpty());
        listed.dispose();
        return jid;
    }

    /**
     * Waits until the websocket's ERD publishes and cache replies sent so far are handled, the cache then
     * holding the stand-in's values. Robolectric drops the main looper's pending work when a test ends, and a
     * dropped hand-over stops that stream for the rest of the run. The serial number is republished unchanged
     * as the last publish.
     */
    public static void settle(String type) throws InterruptedException {
        String jid = cloud.jid(type), mac = cloud.mac(type);
        List<String> seen = new CopyOnWriteArrayList<>();
        LegacyListener listener = new LegacyListener() {
            @Override
            public void onReceivedData(LegacyDataResponse response) {
                if (jid.equals(response.getJid())) seen.add(response.getUri().contains("cache") ? "cache" : response.getErdKey());
            }
        };
        LegacyManager.getInstance().addListener(listener);
        LegacyManager.getInstance().requestCache(jid);
        cloud.setErd(mac, "0x0002", cloud.erd(mac, "0x0002"));
        await(() -> seen.contains("cache") && seen.contains("0x0002"));
        LegacyManager.getInstance().removeListener(listener);
    }

    /** The end of a test: its screens close (so they stop asking the cloud) and what they set going is let finish. */
    public static void finish(String type) throws InterruptedException {
        for (ActivityController<?> controller : started) controller.pause().stop().destroy();
        started.clear();
        if (cloud != null) settle(type);
    }

    /** Runs act, which deletes the appliance, and waits until the cloud's removal notice is handled (see settle). */
    public static void removing(String jid, Runnable act) throws InterruptedException {
        List<String> seen = new CopyOnWriteArrayList<>();
        Disposable notices = WebSocketManger.Companion.getInstance().getSubjectReceiveProvision()
                .subscribe(notice -> seen.add(notice.getFirst() + " " + notice.getSecond()));
        act.run();
        await(() -> seen.contains(jid + " " + ProvisionStatus.REMOVED));
        notices.dispose();
    }

    /** The value the stand-in holds for this user preference, or null. */
    public static String preference(String name) {
        for (PreferenceItem item : HttpManager.getInstance().getPreferenceList(GlobalConfig.region).toBlocking().first().items) {
            if (item.getName().equals(name)) return item.getValue();
        }
        return null;
    }

    /** Starts the activity that parent started for a result, lets act work on it, and hands its result back to parent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T forResult(Activity parent, Consumer<T> act) throws Exception {
        idle();
        Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
        shadowOf(parent).getNextStartedActivity();
        T child = (T) Robolectric.buildActivity(Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class), request).setup().get();
        act.accept(child);
        idle();
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
        return child;
    }

    /** Presses a button of the topmost dialog on screen that has it. */
    public static void press(DialogAction action) {
        idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof MaterialDialog && shown.get(i).isShowing()
                    && ((MaterialDialog) shown.get(i)).getActionButton(action).getVisibility() == View.VISIBLE) {
                StartDriver.tap(((MaterialDialog) shown.get(i)).getActionButton(action));
                break;
            }
        }
        idle();
    }

    /** Types text into the input dialog on screen and confirms it. */
    public static void input(String text) {
        idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof MaterialDialog && ((MaterialDialog) shown.get(i)).getInputEditText() != null) {
                ((MaterialDialog) shown.get(i)).getInputEditText().setText(text);
                StartDriver.tap(((MaterialDialog) shown.get(i)).getActionButton(DialogAction.POSITIVE));
                break;
            }
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The switch on screen that shows this text. */
    public static CompoundButton toggle(Activity activity, String text) {
        return (CompoundButton) find(activity.getWindow().getDecorView(), text);
    }

    /** Whether some text view on screen holds this text. */
    public static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds, up to 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        await(condition, 10);
    }

    private static void await(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }


    private WaterDriver() {
    }
}
