package com.jalsanex.nebulacxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ge.comfort.stubs.StubServer;
import com.ge.comfort.stubs.sdk.FeedbackSdkStandIn;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's jobs as the app calls them through Nebula, against the stand-in of its servers. The
 * test itself is the listener of every callback and records them in order.
 */
@RunWith(RobolectricTestRunner.class)
public class NebulaSdkTest implements NebulaInitListener, NebulaFormLoadListener, NebulaFormShowListener {

    private final FeedbackSdkStandIn sdkServer = new FeedbackSdkStandIn();
    /**
     * Compared as a whole through toString, so both the order and the content of the callbacks
     * count.
     */
    private final List<String> calls = new ArrayList<>();
    private StubServer server;
    private Activity activity;

    /**
     * Init failures are logged with getCode, load and show failures with getErrorCode.
     */
    @Override public void onInitFailed(NebulaError error) { calls.add("initFailed " + error.getCode()); }
    @Override public void onInitSuccess() { calls.add("initSuccess"); }
    @Override public void onFormLoaded(int formId) { calls.add("loaded " + formId); }
    @Override public void onFormLoadFailed(int formId, NebulaError error) { calls.add("loadFailed " + error.getErrorCode()); }
    @Override public void onFormShown(int formId) { calls.add("shown " + formId); }
    @Override public void onFormClosed(int formId) { calls.add("closed " + formId); }
    @Override public void onFormShowFailed(int formId, NebulaError error) { calls.add("showFailed " + error.getErrorCode()); }
    @Override public void onFormSubmitted(int formId) { calls.add("submitted " + formId); }

    @Before
    public void setUp() throws Exception {
        // The SDK keeps process-wide singletons; each test starts from a fresh SDK.
        for (Class<?> c : new Class<?>[]{ContextManager.class, FormManager.class, ActiveTimeManager.class,
                RuleEvaluationManager.class, CustomParamsManager.class, ServerConfigLoader.class}) {
            set(c, "instance", null);
        }
        set(ServiceRegistry.class, "services", new HashMap<>());
        set(NebulaActivity.class, "displayState", NebulaActivity.DisplayState.NOT_DISPLAYING);
        // Status goes back to NOT_INIT, so both init and the before-init failure start from a
        // known state.
        FormStatusTracker.setStatus(FormStatusTracker.FormStatus.NOT_INIT);
        SdkState.setConfig(new FormConfig());
        // A new stub server for each test; the form URLs are checked against its URL.
        server = new StubServer(sdkServer);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Writes a static field whatever its access; the null target means it works only for static
     * fields.
     */
    private static void set(Class<?> owner, String field, Object value) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /** Nebula.init, then the started NebulaService runs and its broadcast reaches InitReceiver. */
    private void init() {
        // Nebula.init only starts NebulaService; Robolectric does not run started services, so the
        // test takes the intent and handles it here.
        Nebula.init(activity, 7, "app-token", this);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(NebulaService.class, started).create().handleIntent();
        // Idling delivers the service's broadcast and, with it, the init callback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void idleUntil(int callCount) throws InterruptedException {
        // Polls up to 1000 times at 10 ms, about 10 s, idling the looper each time; it returns
        // quietly when time runs out, and the assert after it catches the shortfall.
        for (int i = 0; i < 1000 && calls.size() < callCount; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void initFetchesTheConfigFromTheStandIn() {
        init();

        // Exactly one callback and one config request; the recorded request begins with the path
        // and query, and token and osType are looked for anywhere in it.
        assertEquals("[initSuccess]", calls.toString());
        assertEquals(1, sdkServer.configRequests.size());
        String request = sdkServer.configRequests.get(0);
        assertTrue(request, request.startsWith("/sdk/config?propertyId=7 "));
        assertTrue(request, request.contains("\"token\":\"app-token\"") && request.contains("\"osType\":\"Android\""));
        assertEquals(server.url() + "/sdk/form/12216", FormManager2.getFormById(12216).getFormHtmlUrl());
        assertTrue(FormStatusTracker.isInitialized());
    }

    @Test
    public void loadingBeforeInitFailsAndAnInvalidPropertyIdFailsInit() {
        Nebula.loadForm(activity, 12216, this);
        Nebula.init(activity, 0, "app-token", this);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[loadFailed 10030, initFailed 10020]", calls.toString());
        assertTrue(sdkServer.configRequests.isEmpty());
    }

    @Test
    public void formLoadsAndShowsInNebulaActivity() throws Exception {
        init();
        Nebula.loadForm(activity, 12216, this);
        FormWebView webView = FormManager.getInstance().getFormWebView(FormType.code);
        // The loading thread posts the page load to the main thread, where the page finishes.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        // Waits for two calls: the init success and the load.
        idleUntil(2);
        assertEquals("[initSuccess, loaded 12216]", calls.toString());
        assertEquals(server.url() + "/sdk/form/12216", shadowOf(webView).getLastLoadedUrl());

        // showForm only records an intent for NebulaActivity; the test builds the activity from
        // that intent because Robolectric does not launch it.
        Nebula.showForm(activity, 12216, this);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NebulaActivity.class.getName(), intent.getComponent().getClassName());
        NebulaActivity nebulaActivity = Robolectric.buildActivity(NebulaActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The form's WebView now sits in NebulaActivity's window.
        assertTrue(webView.isAttachedToWindow());

        // Back finishes the activity, and the log then ends with shown and submitted, with no
        // closed call.
        nebulaActivity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[initSuccess, loaded 12216, shown 12216, submitted 12216]", calls.toString());
        assertTrue(nebulaActivity.isFinishing());
    }

    private static FormModel form(String triggerData) throws Exception {
        // Builds one mobileInvitation form with id 5 around the given triggerData through the real
        // ConfigParser.
        FormConfig config = new ConfigParser().parseConfig("{\"forms\":[{\"formId\":5,\"formType\":\"mobileInvitation\","
                + "\"formHtmlUrl\":\"https://forms.invalid/sdk/form/5\",\"triggerData\":" + triggerData + "}]}");
        return (FormModel) config.getRules().get(0);
    }

    private static boolean shows(FormModel form) {
        RuleEvaluationManager rules = RuleEvaluationManager.getInstance();
        // Each call re-inits the manager with only this form, so forms from earlier checks do not
        // count.
        rules.init(Collections.singletonList(form));
        rules.evaluateAndDisplayAll();
        // The invitation is posted to the main thread only when every rule of the form is ready.
        boolean posted = !shadowOf(Looper.getMainLooper()).isIdle();
        // Interception is off only while the looper drains what was posted, then back on for the
        // next form.
        rules.setInterceptEnabled(false);
        shadowOf(Looper.getMainLooper()).idle();
        rules.setInterceptEnabled(true);
        return posted;
    }

    @Test
    public void rulesDecideWhetherTheInvitationShows() throws Exception {
        init();
        // These are the numbers the percentage and session rules compare against.
        SdkState.setFormCount(30);
        PreferenceHelper.setInt(activity, "nebulacxsdk.key.appSessionCount", 3);
        long day = 24 * 60 * 60 * 1000L;

        // percentage of sessions (this session drew 30) and number of sessions (this is the 3rd)
        assertTrue(shows(form("{\"percentageOfSessions\":{\"prec\":30},\"numberOfAppSession\":{\"number\":2,\"compareString\":\"greaterThan\"}}")));
        assertFalse(shows(form("{\"percentageOfSessions\":{\"prec\":20}}")));
        assertFalse(shows(form("{\"numberOfAppSession\":{\"number\":3,\"compareString\":\"smallerThan\"}}")));
        // cooling periods: never submitted passes; a decline blocks for its days
        assertTrue(shows(form("{\"submitted\":{\"days\":7}}")));
        CoolingRule.startCoolingPeriod(RuleType.DeclinePeriod);
        assertFalse(shows(form("{\"declined\":{\"days\":7}}")));
        // Moving the decline's start back 8 days puts it past its 7-day period, so the form shows
        // again.
        CoolingPeriodModule.saveCoolingPeriodStart(System.currentTimeMillis() - 8 * day, RuleType.DeclinePeriod, activity);
        assertTrue(shows(form("{\"declined\":{\"days\":7}}")));

        // time in foreground: not ready before 5 s in foreground, ready when the timer ends
        FormModel timed = form("{\"timeInForeground\":{\"time\":5,\"compareString\":\"greaterThan\"}}");
        assertFalse(shows(timed));
        // Interception is turned off before 5 seconds of looper time pass, so the timer's callback
        // runs through.
        RuleEvaluationManager.getInstance().setInterceptEnabled(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(timed.getRule(RuleType.TimeInForeground).isReady());
    }
}
