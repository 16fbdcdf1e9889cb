/*
 * Starts the app through StartDriver and drives its dashboard against the cloud from
 * StartDriver.cloud(): opening cards, the appliance drawer, cards with no model or an offline
 * unit, the location mode and sleep window, and adding an appliance. Each test begins with
 * driver.start, then reads what each action launched with driver.next (an activity) or
 * driver.started (an intent), so the steps must follow the screens in the order the app opens
 * them. tapCard and pick find a row by its data in the adapter, scroll it into place and tap its
 * view, and shows searches every text under an activity's decor view. GlobalConfig.locale is
 * cleared before each test and the driver closed after it.
 */
package com.ge.comfort.applianceUi.dashboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.R;
import com.ge.comfort.StartDriver;
import com.ge.comfort.applianceUi.ApplianceMainActivity;
import com.ge.comfort.applianceUi.ReInstallConnectPlus;
import com.ge.comfort.applianceUi.navigation.DrawerMenuAdapter;
import com.ge.comfort.applianceUi.navigation.NavigationItemInfo;
import com.ge.comfort.applianceUi.wac2019.Wac2019MainActivity;
import com.ge.comfort.applianceUi.waterfilter.WaterFilterMainActivity;
import com.ge.comfort.applianceUi.waterheater.WaterHeaterMainActivity;
import com.ge.comfort.commissioning.CommissioningCheckModelNumberActivity;
import com.ge.comfort.commissioning.CommissioningSelectApplianceActivity;
import com.ge.comfort.stubs.cloud.CloudStandIn;
import com.ge.commonframework.GlobalConfig;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The dashboard's jobs, each from the dashboard the program's start reaches, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {
    /**
     * The driver's output goes to a null stream, so its log is dropped.
     */
    private final StartDriver driver = new StartDriver(new PrintStream(OutputStream.nullOutputStream()));

    @Before
    public void newProcess() {
        // locale is a static field and outlives a test in the same JVM, so it is cleared so that a
        // language one test set does not reach the next.
        GlobalConfig.locale = "";
    }

    @After
    public void userLeaves() throws Exception {
        driver.close();
    }

    /** A live card opens its appliance; its drawer opens the notification history, then another appliance. */
    @Test
    public void aCardOpensItsApplianceWhoseDrawerShowsTheHistoryAndSwitchesAppliance() throws Exception {
        CloudStandIn cloud = StartDriver.cloud();
        // driver.start runs the app from its start until an activity passes the predicate.
        DashboardActivity dashboard = (DashboardActivity) driver.start(a -> a instanceof DashboardActivity);
        assertTrue(driver.awaitLive(dashboard));

        tapCard(dashboard, cloud.jid("0a"));
        Activity ac = driver.next();
        assertTrue(ac instanceof Wac2019MainActivity);
        // The card hands the appliance over in extras: its jid, its presence and, for 0a, the app
        // bundle id as model number.
        assertEquals(cloud.jid("0a"), ac.getIntent().getStringExtra("SelectedJid"));
        assertEquals("available", ac.getIntent().getStringExtra("SelectedPresence"));
        assertEquals(ac.getString(R.string.app_bundle_id), ac.getIntent().getStringExtra("SelectedModelNumber"));

        // Menu row 3 opens the notification history; the message must appear within ten seconds.
        pick(ac, row -> !row.header && row.menuId == 3);
        assertTrue(driver.await(ac, a -> shows(a, "Bedroom AC is connected"), 10_000));

        // The first header tap opens the appliance list, from which the heater's header is then
        // picked by name.
        pick(ac, row -> row.header);
        pick(ac, row -> row.header && "Garage Water Heater".equals(row.appliance.getName()));
        Activity heater = driver.next();
        assertTrue(heater instanceof WaterHeaterMainActivity);
        assertEquals(cloud.jid("00"), heater.getIntent().getStringExtra("SelectedJid"));
    }

    /** A card of an appliance with no model goes to the model check; an offline one to reinstall. */
    @Test
    public void aCardWithoutModelGoesToTheModelCheckAndAnOfflineOneIsReinstalled() throws Exception {
        CloudStandIn cloud = StartDriver.cloud();
        // The added filter has an empty model number, which makes its card the one without a
        // model.
        cloud.addAppliance("10", "D828C9A110F7", "Home Water Filter", "Unnamed Filter", "");
        // its card shows values, as the other tests' live dashboards expect of every card
        for (String erd : new String[]{"0x115f", "0x116d", "0x1164"}) cloud.setErd("D828C9A110F7", erd, cloud.erd(cloud.mac("10"), erd));
        // A second AC, added and then taken offline, supplies the offline card.
        cloud.addAppliance("0a", "D828C9A10AF8", "Air Conditioner", "Attic AC", "STUBWAC0A8");
        cloud.setOnline("D828C9A10AF8", false);
        // jids are the lowercase MAC, an underscore and the user id.
        String noModel = "d828c9a110f7_" + CloudStandIn.USER_ID, offline = "d828c9a10af8_" + CloudStandIn.USER_ID;
        DashboardActivity dashboard = (DashboardActivity) driver.start(a -> a instanceof DashboardActivity);
        // The count includes both appliances added above; the wait allows 30 s for all cards to
        // load.
        assertTrue(driver.await(dashboard, a -> cards(a).getAdapter().getItemCount() == 8, 30_000));

        tapCard(dashboard, noModel);
        // The model check is read as a started intent, so it is checked by class name and extra
        // only.
        Intent check = driver.started();
        assertEquals(CommissioningCheckModelNumberActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(noModel, check.getStringExtra("SelectedJid"));

        tapCard(dashboard, offline);
        Activity ac = driver.next();
        assertEquals("unavailable", ac.getIntent().getStringExtra("SelectedPresence"));
        // On the offline AC's screen the ready status leads to the reinstall page.
        StartDriver.tap(ac.findViewById(R.id.txt_status_ready));
        Activity reinstall = driver.next();
        assertTrue(reinstall instanceof ReInstallConnectPlus);
        StartDriver.tap(reinstall.findViewById(R.id.reinstallButton));
        Activity back = driver.next();
        assertTrue(back instanceof DashboardActivity);
        // Reinstalling removes the offline AC from the cloud, so its 0x0001 reads null and the
        // dashboard drops from eight cards to seven.
        assertNull(cloud.erd("D828C9A10AF8", "0x0001"));
        assertTrue(driver.await(back, a -> cards(a).getAdapter().getItemCount() == 7, 30_000));

        // a filter's model is checked with the cloud before its screen opens
        tapCard((DashboardActivity) back, cloud.jid("10"));
        Activity filter = driver.next();
        assertTrue(filter instanceof WaterFilterMainActivity);
        // STUBWF1005 is the model the cloud reports for the 10 filter.
        assertEquals("STUBWF1005", filter.getIntent().getStringExtra("SelectedModelNumber"));
    }

    /** An offline filter's card still names its appliance above the unavailable text. */
    @Test
    public void anOfflineFilterCardKeepsItsName() throws Exception {
        CloudStandIn cloud = StartDriver.cloud();
        cloud.setOnline(cloud.mac("10"), false);
        DashboardActivity dashboard = (DashboardActivity) driver.start(a -> a instanceof DashboardActivity);
        assertTrue(driver.await(dashboard, a -> shows(a, DashboardCardInfo.unavailableText), 30_000));
        DashboardAdapter adapter = (DashboardAdapter) cards(dashboard).getAdapter();
        // Loops until the filter's jid turns up, so the card must be present.
        int i = 0;
        while (!adapter.getCardInfo(i).jid.equals(cloud.jid("10"))) i++;
        // The row must be scrolled into view before its view holder exists; the idle lets layout
        // bind it.
        cards(dashboard).scrollToPosition(i);
        StartDriver.idle(100);
        View card = cards(dashboard).findViewHolderForAdapterPosition(i).itemView;
        // Kitchen Filter is the cloud's name for the 10 unit.
        assertEquals("Kitchen Filter", ((TextView) card.findViewById(R.id.card_title)).getText().toString());
    }

    /**
     * The mode icon sets the location mode in the cloud, its sleep window shows as the cloud holds it and a new
     * one is saved there; add asks for location access, then starts commissioning.
     */
    @Test
    public void theModeIconSetsTheLocationModeAndSleepWindowAndAddStartsCommissioningOnceLocationIsAllowed() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) driver.start(a -> a instanceof DashboardActivity);
        ImageView mode = dashboard.findViewById(R.id.img_geolocation_mode);
        assertTrue(driver.await(dashboard, a -> mode.getVisibility() == View.VISIBLE, 30_000));
        // getCreatedFromResId tells which drawable the icon was set from; it starts as home.
        assertEquals(R.drawable.ic_menu_home, shadowOf(mode.getDrawable()).getCreatedFromResId());

        StartDriver.tap(mode);
        Activity select = driver.next();
        // The select screen receives the current mode in the mode extra.
        assertEquals("HOME", select.getIntent().getStringExtra("mode"));
        // held is the window the cloud has now; saved is what the pickers below should produce.
        String[] held = StartDriver.cloud().sleepWindow(), saved = {"21:15", "07:45"};
        StartDriver.tap(select.findViewById(R.id.img_btn_edit_sleep_time));
        Activity sleep = driver.next();
        assertTrue(driver.await(sleep, a -> Arrays.equals(held, window(a)), 10_000));
        TimePicker from = sleep.findViewById(R.id.timePickerSleep), to = sleep.findViewById(R.id.timePickerWakeUp);
        from.setHour(21);
        from.setMinute(1);   // the minute column's slots are 00, 15, 30, 45
        to.setHour(7);
        // Minute index 3 means 45, so the pickers give 21:15 and 07:45.
        to.setMinute(3);
        StartDriver.tap(sleep.findViewById(R.id.save_button));
        // Saving returns to the select screen, after which the cloud must hold the new window.
        assertTrue(driver.awaitTop(a -> a == select, 10_000) == select);
        assertArrayEquals(saved, StartDriver.cloud().sleepWindow());
        StartDriver.tap(select.findViewById(R.id.img_btn_edit_sleep_time));
        Activity again = driver.next();
        assertTrue(driver.await(again, a -> Arrays.equals(saved, window(a)), 10_000));
        // Leaving with back does not save, and the select screen returns.
        again.onBackPressed();
        assertTrue(driver.awaitTop(a -> a == select, 10_000) == select);
        // Away returns to the dashboard, whose icon must turn to the away drawable.
        StartDriver.tap(select.findViewById(R.id.img_btn_away));
        assertTrue(driver.awaitTop(a -> a == dashboard, 10_000) == dashboard);
        assertTrue(driver.await(dashboard, a -> mode.getVisibility() == View.VISIBLE
                && shadowOf(mode.getDrawable()).getCreatedFromResId() == R.drawable.ic_menu_away, 10_000));

        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        StartDriver.tap(dashboard.findViewById(R.id.btn_add_appliance));
        // The positive button of the dialog add shows leads to the permission request with code
        // 2000.
        press(DialogAction.POSITIVE);
        assertEquals(2000, shadowOf(dashboard).getLastRequestedPermission().requestCode);
        // Takes the permission page Robolectric recorded, so the check below sees only activities
        // the app starts itself.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();   // the system's permission page
        // the system's part: the user denies, then allows
        dashboard.onRequestPermissionsResult(2000, location, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // With fine location denied nothing starts and the dashboard stays open.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertFalse(dashboard.isFinishing());
        // With both granted, add starts commissioning at once and the dashboard finishes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        StartDriver.tap(dashboard.findViewById(R.id.btn_add_appliance));
        StartDriver.idle(100);
        assertEquals(CommissioningSelectApplianceActivity.class.getName(), driver.started().getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
    }

    /** The sleep window the screen shows, from and to, as "HH:mm". */
    private static String[] window(Activity sleep) {
        // The minute pickers hold slot indexes, so minutes are index × 15: hour 7 with index 3
        // gives "07:45".
        TimePicker from = sleep.findViewById(R.id.timePickerSleep), to = sleep.findViewById(R.id.timePickerWakeUp);
        return new String[]{String.format("%02d:%02d", from.getHour(), from.getMinute() * 15),
                String.format("%02d:%02d", to.getHour(), to.getMinute() * 15)};
    }

    private static RecyclerView cards(Activity dashboard) {
        return dashboard.findViewById(R.id.appliance_grid_view);
    }

    /** The user taps the card of this appliance. */
    private static void tapCard(DashboardActivity dashboard, String jid) throws Exception {
        // Scrolls first because the RecyclerView binds only rows in view, and idles so layout
        // creates the holder; fails if no card has the jid.
        RecyclerView list = cards(dashboard);
        DashboardAdapter adapter = (DashboardAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getCardInfo(i).jid.equals(jid)) {
                list.scrollToPosition(i);
                StartDriver.idle(100);
                StartDriver.tap(list.findViewHolderForAdapterPosition(i).itemView);
                StartDriver.idle(100);
                return;
            }
        }
        fail("no card for " + jid);
    }

    /** The user opens the screen's drawer and taps its first row that passes which; a menu row then closes it. */
    private void pick(Activity screen, Predicate<NavigationItemInfo> which) throws Exception {
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        // Opens without animation so the rows are laid out after one idle.
        drawer.openDrawer(GravityCompat.START, false);   // Robolectric draws nothing, so slides are not animated
        StartDriver.idle(100);
        // The drawer's rows are the root view of the navigation_drawer fragment, a RecyclerView.
        RecyclerView rows = (RecyclerView) ((ApplianceMainActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer).getView();
        DrawerMenuAdapter adapter = (DrawerMenuAdapter) rows.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (which.test(adapter.getItem(i))) {
                rows.scrollToPosition(i);
                StartDriver.idle(100);
                // Whether the row is a menu row is read before the tap, while the adapter still
                // holds it at i.
                boolean menu = !adapter.getItem(i).header;
                StartDriver.tap(rows.findViewHolderForAdapterPosition(i).itemView);
                if (menu) drawer.closeDrawer(GravityCompat.START, false);   // the closing slide the tap began ends
                StartDriver.idle(100);
                return;
            }
        }
        // Reached only when no row passes the predicate.
        fail("no such row in the drawer");
    }

    private static boolean shows(Activity a, String text) {
        // Collects every text under the decor view and checks it for an exact match.
        return StartDriver.texts(a.getWindow().getDecorView(), new ArrayList<>()).contains(text);
    }

    /** Presses a button of the dialog on screen. */
    private static void press(DialogAction action) throws Exception {
        // Idles first so the dialog is on screen, and again after so the press's effects run.
        StartDriver.idle(100);
        StartDriver.tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action));
        StartDriver.idle(100);
    }
}
