/*
 * Exercises the settings screen end to end. Each test signs in through SettingsDriver, builds
 * SettingsMainActivity, taps rows of its settings list and checks three things: the fragment then
 * held in R.id.frameLayout, the intents started, and the cloud state read back through
 * SettingsDriver. Tests that change cloud state, the language and the home time zone, restore it
 * in finally blocks. That way the following tests again see English and America/New_York.
 */
package com.ge.comfort.settings;

import static com.ge.comfort.settings.SettingsDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ge.comfort.ComfortApplication;
import com.ge.comfort.R;
import com.ge.comfort.StartDriver;
import com.ge.comfort.WelcomeActivity;
import com.ge.comfort.applianceUi.ClockSyncForComfort;
import com.ge.comfort.settings.etc.SettingTimezoneFragment;
import com.ge.comfort.settings.etc.SettingsAboutFragment;
import com.ge.comfort.settings.etc.SettingsHelpFeedBackFragment;
import com.ge.comfort.settings.main.SettingsMainFragment_;
import com.ge.comfort.settings.opensource.SettingsOpenSourceListFragment;
import com.ge.comfort.stubs.cloud.CloudStandIn;
import com.ge.comfort.urility.LocaleHelper;
import com.ge.commonframework.GlobalConfig;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.UserPreferredLanguageInfo;
import com.ge.commonframework.systemUtility.DataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/** The settings jobs through SettingsMainActivity and its list, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private SettingsMainActivity activity;
    private ActivityController<SettingsMainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test gets a freshly built activity in a signed-in app.
        SettingsDriver.signIn();
        // setup() takes the activity through create, start and resume, so the list is populated
        // before any tap.
        controller = Robolectric.buildActivity(SettingsMainActivity.class).setup();
        activity = controller.get();
    }

    /** Taps the row with that label and returns the page then shown. */
    private Fragment tap(int label) {
        // Matches the localized label against each item's value, so list items must be the label
        // strings themselves. A label matching no row clicks nothing, and page() then still
        // returns the current fragment.
        ListView list = activity.findViewById(R.id.settings_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (activity.getString(label).equals(list.getItemAtPosition(i))) shadowOf(list).performItemClick(i);
        }
        // The click's fragment transaction runs on the main looper. Idling it here lets page() see
        // the new fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return page();
    }

    private Fragment page() {
        // Returns null while no fragment is held in R.id.frameLayout.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    private TextView text(int id) {
        // Looks the id up only inside the current page's view, not the activity's toolbar.
        return page().getView().findViewById(id);
    }

    @Test
    public void settingsListOpensEachPageAndBackReturnsToIt() {
        assertEquals("Settings", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.lblDebug).getVisibility());   // production
        // In this build the debug label is hidden and the main list has exactly 7 rows.
        assertEquals(7, ((ListView) activity.findViewById(R.id.settings_list)).getCount());
        assertTrue(tap(R.string.menu_item_about) instanceof SettingsAboutFragment);
        assertEquals("About", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        // The first back pops About and shows SettingsMainFragment_ again. The second back has
        // nothing left to pop and finishes the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page() instanceof SettingsMainFragment_);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void languageChoiceIsPostedThenAppliedToTheApp() throws Exception {
        tap(R.string.account_language);
        ((RadioGroup) page().getView().findViewById(R.id.languages_radio_group)).check(1);
        // After save, the test waits for the app-wide language to read es-US, then checks the
        // stored cloud preference and the recreated screen. It reads controller.get() afresh for
        // the title.
        StartDriver.tap(page().getView().findViewById(R.id.settings_save_change_button));
        try {
            await(() -> "es-US".equals(LocaleHelper.getLanguage2(ComfortApplication.getInstance())));
            assertEquals("es-US", SettingsDriver.user().preferredLanguage);
            // The recreated screen reads the chosen language's texts.
            assertEquals("Configuración", ((TextView) controller.get().findViewById(R.id.toolbar_title)).getText().toString());
        } finally {
            // Posts English back straight through HttpManager even when an assertion failed, so
            // later tests start from the default language.
            UserPreferredLanguageInfo en = new UserPreferredLanguageInfo();
            en.userId = CloudStandIn.USER_ID;
            en.language = "en";
            HttpManager.getInstance().PostUserPreferredLanguageInfo(GlobalConfig.region, en).toBlocking().first();
        }
    }

    @Test
    public void homeTimeZonePickedFromTheCloudListIsSaved() throws Exception {
        // Reloads the cloud's time zone list and waits for its 4 labels before opening the page,
        // so the picker has values to show.
        ClockSyncForComfort.getInstance().reloadTimezones();
        await(() -> ClockSyncForComfort.getInstance().getTimezoneLabels().length == 4);
        assertTrue(tap(R.string.menu_item_time_zone) instanceof SettingTimezoneFragment);
        NumberPicker picker = page().getView().findViewById(R.id.timezonePicker);
        // The picker starts on the current home zone, America/New_York. The wait also covers the
        // values being filled in after the page opens.
        await(() -> picker.getDisplayedValues() != null
                && picker.getDisplayedValues()[picker.getValue()].endsWith("America/New_York"));
        String[] labels = picker.getDisplayedValues();
        // Labels end with the zone id, so the index of the label ending in America/Chicago is the
        // one selected.
        for (int i = 0; i < labels.length; i++) if (labels[i].endsWith("America/Chicago")) picker.setValue(i);
        StartDriver.tap(page().getView().findViewById(R.id.btnSubmit));
        try {
            await(() -> "America/Chicago".equals(SettingsDriver.preference("home.timezone")));
        } finally {
            // Puts the home zone back to America/New_York through HttpManager, whatever the
            // outcome.
            HttpManager.getInstance().postSingleUserPreference(GlobalConfig.region, CloudStandIn.USER_ID,
                    "home.timezone", "America/New_York").toBlocking().subscribe();
        }
    }

    @Test
    public void generalPageOpensTheLegalDocumentsAndTheLicenceList() {
        tap(R.string.menu_item_general);
        ShadowApplication app = shadowOf(ComfortApplication.getInstance());
        // The two arrays pair by index: each link must start an ACTION_VIEW whose data ends with
        // the matching file name.
        int[] links = {R.id.itemPrivacy, R.id.itemConnectedPrivacy, R.id.itemEUL};
        String[] pages = {"privacy_policy_sg.html", "privacy_policy_connected.htm", "eula_sg.html"};
        for (int i = 0; i < links.length; i++) {
            StartDriver.tap(page().getView().findViewById(links[i]));
            // getNextStartedActivity removes the intent it returns, so each round sees only the
            // intent from its own tap.
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertTrue(view.getDataString().endsWith(pages[i]));
        }
        // Unlike the legal links, Open source swaps the page in place, and its list has 13 rows.
        StartDriver.tap(page().getView().findViewById(R.id.itemOpenSource));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page() instanceof SettingsOpenSourceListFragment);
        RecyclerView list = page().getView().findViewById(R.id.opensource_recycler_view);
        assertEquals(13, list.getAdapter().getItemCount());
        assertFalse(((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString().isEmpty());
        list.scrollToPosition(12);                                             // the last row: Retrofit's licence
        // RecyclerView binds only rows inside its laid-out bounds. Measuring and laying it out at
        // 480x800 after scrollToPosition binds row 12, so findViewHolderForAdapterPosition does
        // not return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("Retrofit", ((TextView) list.findViewHolderForAdapterPosition(12).itemView.findViewById(R.id.tv_title)).getText().toString());
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void aboutPageShowsTheVersionAndBuildDate() throws Exception {
        tap(R.string.menu_item_about);
        String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        // A null versionName is compared as the empty string.
        assertEquals(java.util.Objects.toString(version, ""), text(R.id.txtAboutAppVerion).getText().toString());
        assertEquals("0.0.0.0", text(R.id.lblIpAddress).getText().toString());
        assertTrue(text(R.id.lblBuildDate).getText().toString().endsWith("2024"));
    }

    @Test
    public void helpPageShowsTheRegionTextAndFeedbackFailsQuietlyWithoutTheSdkStarted() {
        // settings_list_option1 is the row that opens SettingsHelpFeedBackFragment.
        assertTrue(tap(R.string.settings_list_option1) instanceof SettingsHelpFeedBackFragment);
        String details = text(R.id.details).getText().toString();
        assertTrue(details.contains(activity.getString(R.string.terms_from_wifi_description)));
        assertTrue(details.endsWith(activity.getString(R.string.version)));
        // The feedback tap starts no activity and leaves the help page in place.
        StartDriver.tap(page().getView().findViewById(R.id.feedback_button));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(page() instanceof SettingsHelpFeedBackFragment);
    }

    @Test
    public void signOutLogsOutForgetsTheSessionAndOpensWelcome() throws Exception {
        tap(R.string.settings_item_sign_out);
        // Sign-out finishes in the background, so the test waits for the Welcome intent.
        // FLAG_ACTIVITY_CLEAR_TASK makes Welcome replace the whole task.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent welcome = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertTrue((welcome.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Both stored values read back empty and the in-memory jid and locale are cleared, so
        // nothing signIn wrote survives sign-out.
        assertEquals("", DataManager.LoadDataFromLocal(activity, "mdt"));
        assertEquals("", DataManager.LoadDataFromLocal(activity, "xmppCredential"));
        assertEquals("", ComfortApplication.getInstance().appJid);
        assertEquals("", GlobalConfig.locale);
    }
}
