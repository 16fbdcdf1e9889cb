package com.ge.comfort;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ge.comfort.account.ExternalSignInActivity;
import com.ge.comfort.applianceUi.dashboard.DashboardActivity;
import com.ge.comfort.applianceUi.dashboard.DashboardAdapter;
import com.ge.comfort.stubs.SharedStandIns;
import com.ge.comfort.stubs.cloud.CloudStandIn;
import com.ge.comfort.urility.LocaleHelper;
import com.ge.comfort.utility.GeToken;
import com.ge.commonframework.GlobalConfig;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.UserPreferredLanguageInfo;
import com.jalsanex.nebulacxsdk.FormPages;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockWebServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its user does and plays the parts the Android system and the user play: launches the
 * manifest's launcher activity, delivers the connectivity broadcast, builds each activity the app starts
 * (pausing the one below, destroying finished ones), runs the services it starts, taps sign-in, follows the
 * accounts page's redirect as the sign-in WebView would, loads the feedback SDK's form page, and prints each
 * screen's texts. Shared by the Launcher and the start tests.
 */
public class StartDriver {
    private static final Logger QUIET = Logger.getLogger(MockWebServer.class.getName());

    /** The stand-ins of the whole run (HttpManager and WebSocketManger keep the first address they get). */
    public static CloudStandIn cloud() throws Exception {
        QUIET.setLevel(Level.WARNING);
        SharedStandIns.start();
        return SharedStandIns.cloud;
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final PrintStream out;
    /** The activities the last start showed, in order. */
    public final List<String> route = new ArrayList<>();

    public StartDriver(PrintStream out) {
        this.out = out;
    }

    /** Taps the launcher icon and follows the app until an activity passing {@code end} shows. */
    public Activity start(Predicate<Activity> end) throws Exception {
        cloud();
        // the system ends an earlier task's activities (the process stays), and what they started
        close();
        while (shadowOf(app).getNextStartedActivity() != null) { }
        route.clear();
        RuntimeEnvironment.setQualifiers("+h2000dp"); // a tall screen, so that every card shows
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity a = open(launch);
        // the device's sticky connectivity broadcast, delivered on registration
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        while (!end.test(a) || a.isFinishing()) {
            // the user's part: on the welcome screen, tap sign-in
            if (a instanceof WelcomeActivity) tap(a.findViewById(R.id.sign_in_button));
            Intent next = waitForNext(120_000);
            if (next == null) throw new AssertionError("nothing started after " + a.getClass().getSimpleName());
            a = open(next);
            if (a instanceof ExternalSignInActivity) signIn(a);
        }
        return a;
    }

    /** Waits (bounded) for the activity the app starts next and opens it, as the system does. */
    public Activity next() throws Exception {
        return open(started());
    }

    /** Waits (bounded) for the next intent the app starts, without opening it. */
    public Intent started() throws Exception {
        Intent next = waitForNext(30_000);
        if (next == null) throw new AssertionError("nothing started after " + top().getClass().getSimpleName());
        return next;
    }

    /** Runs the app (finished activities end, the one below resumes) until the shown one passes done; returns it. */
    public Activity awaitTop(Predicate<Activity> done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!done.test(top()) && System.currentTimeMillis() < end) {
            idle(100);
            settle();
        }
        return top();
    }

    /** Waits (bounded) until every card of the dashboard shows its values (the websocket's ERDs); prints it. */
    public boolean awaitLive(Activity dashboard) throws Exception {
        RecyclerView list = dashboard.findViewById(R.id.appliance_grid_view);
        return await(dashboard, a -> list.getAdapter().getItemCount() > 0 && !texts(list, new ArrayList<>()).contains("--"), 60_000);
    }

    /**
     * The user chose this language, as the language page saves it (in the cloud and on the phone), starts the app
     * again and, once the dashboard is live, taps the card of the appliance of this type; returns its screen.
     */
    public Activity openInLanguage(String language, String type) throws Exception {
        GlobalConfig.locale = "";
        CloudStandIn cloud = cloud();
        start(a -> a instanceof DashboardActivity);
        UserPreferredLanguageInfo chosen = new UserPreferredLanguageInfo();
        chosen.userId = CloudStandIn.USER_ID;
        chosen.language = language;
        HttpManager.getInstance().PostUserPreferredLanguageInfo(GeToken.getAccessToken().toBlocking().first(), chosen).toBlocking().first();
        LocaleHelper.setLocale(app, language, true);
        DashboardActivity dashboard = (DashboardActivity) start(a -> a instanceof DashboardActivity);
        if (!awaitLive(dashboard)) throw new AssertionError("no live dashboard");
        RecyclerView cards = dashboard.findViewById(R.id.appliance_grid_view);
        DashboardAdapter adapter = (DashboardAdapter) cards.getAdapter();
        int card = 0;
        while (!adapter.getCardInfo(card).jid.equals(cloud.jid(type))) card++;
        cards.scrollToPosition(card);
        idle(100);
        tap(cards.findViewHolderForAdapterPosition(card).itemView);
        return next();
    }

    /** The user leaves: the system ends the task's activities. */
    public void close() {
        while (!stack.isEmpty()) stack.remove(stack.size() - 1).pause().stop().destroy();
    }

    /** Waits (bounded) until the shown activity satisfies {@code done}, then prints it again. */
    public boolean await(Activity a, Predicate<Activity> done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!done.test(a) && System.currentTimeMillis() < end) idle(100);
        print(a);
        return done.test(a);
    }

    /** The WebView's part: loads the accounts page, which answers with the redirect carrying code and state. */
    private void signIn(Activity signIn) throws Exception {
        WebView web = signIn.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        OkHttpClient http = new OkHttpClient.Builder().followRedirects(false).build();
        try (Response r = http.newCall(new Request.Builder().url(url).build()).execute()) {
            String location = r.header("Location");
            out.println("  (accounts page: " + r.code() + " to " + location + ")");
            if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location)) web.loadUrl(location);
            shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        }
        idle(100);
        settle();
        print(top());
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) stack.remove(stack.size() - 1).pause().stop().destroy();
        } else if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup().visible();
        stack.add(c);
        route.add(cls.getSimpleName());
        idle(200);
        print(c.get());
        settle();
        return c.get();
    }

    /** Destroys finished activities and resumes the one below, as the system does. */
    private void settle() {
        boolean removed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                c.pause().stop().destroy();
                removed = true;
            }
        }
        if (removed && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private Intent waitForNext(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            idle(100);
            settle();
        }
        return next;
    }

    /**
     * Runs the main looper for this much (virtual and real) time, so background Rx work can post back, and plays
     * the system's part in it: a started IntentService (the feedback SDK's) handles its intent, a form page loads.
     */
    public static void idle(long millis) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(Math.min(millis, 50));
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Robolectric.buildIntentService(Class.forName(s.getComponent().getClassName()).asSubclass(IntentService.class), s)
                    .create().handleIntent().destroy();
        }
        FormPages.load();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's tap: a view that is hidden (itself or a parent) or disabled takes none. Screens may be undrawn. */
    public static void tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
            if (v.getVisibility() != View.VISIBLE) throw new AssertionError("tapped a hidden view: " + view);
        if (!view.isEnabled()) throw new AssertionError("tapped a disabled view: " + view);
        if (view.isLaidOut() && (view.getWidth() == 0 || view.getHeight() == 0))
            throw new AssertionError("tapped a view with no room: " + view);
        view.performClick();
    }

    public void print(Activity a) {
        out.println("== " + a.getClass().getSimpleName() + " ==");
        for (String t : texts(a.getWindow().getDecorView(), new ArrayList<>())) out.println(t);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            out.println("-- dialog --");
            for (String t : texts(d.getWindow().getDecorView(), new ArrayList<>())) out.println(t);
        }
    }

    /** The texts the view shows, in order. */
    public static List<String> texts(View v, List<String> into) {
        if (!v.isShown()) return into;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) into.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), into);
        }
        return into;
    }
}
