/*
 * Drives the water softener, product type "15", through its main, mode, flow-alert, usage-chart,
 * notification and settings screens, and checks each action by reading back the ERD values held by
 * the static cloud object from WaterDriver. Each test connects with WaterDriver.connect and seeds
 * ERDs with cloud.setErd. It calls settle so the app picks them up, then starts
 * WaterSoftenerMainActivity and taps through it. Child screens are handled inside forResult, and
 * dialogs are answered with press. The second test puts its error and alarm values back in a
 * finally block, and finish("15") runs after every test.
 */
package com.ge.comfort.applianceUi.watersoftener;

import static com.ge.comfort.applianceUi.waterfilter.WaterDriver.await;
import static com.ge.comfort.applianceUi.waterfilter.WaterDriver.cloud;
import static com.ge.comfort.applianceUi.waterfilter.WaterDriver.forResult;
import static com.ge.comfort.applianceUi.waterfilter.WaterDriver.idle;
import static com.ge.comfort.applianceUi.waterfilter.WaterDriver.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.charts.BarChart;
import com.ge.comfort.R;
import com.ge.comfort.StartDriver;
import com.ge.commonframework.https.jsonstructure.event.EventItem;
import com.ge.commonframework.https.jsonstructure.event.EventResult;
import com.github.mikephil.charting.components.XAxis;

import java.util.ArrayList;
import java.util.Arrays;
import com.ge.comfort.applianceUi.waterfilter.WaterDriver;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The water softener (type 15) through its screens against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WaterSoftenerJobsTest {

    /**
     * Runs after every test, pass or fail, to balance the WaterDriver.connect("15") that each test
     * makes.
     */
    @After
    public void finish() throws Exception {
        WaterDriver.finish("15");
    }

    @Test
    public void overrideBypassFlowAlertAndUsageChart() throws Exception {
        // ERDs on cloud are read and written by MAC, while the app screens are opened by jid.
        String jid = WaterDriver.connect("15"), mac = cloud.mac("15");
        // ErdStrip decodes 0x8033 as the shut-off valve state; both values are set before settle
        // so the main screen opens with them already in place.
        cloud.setErd(mac, "0x8033", "00");
        cloud.setErd(mac, "0x1168", "01");                                      // valve moved by hand
        WaterDriver.settle("15");
        WaterSoftenerMainActivity activity = WaterDriver.<WaterSoftenerMainActivity>start("15").get();
        // Only a substring is checked, so the wording around the 30 can change without failing the
        // test.
        assertTrue(((TextView) activity.findViewById(R.id.salt_lift_remaining_view)).getText().toString().contains("30"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.manual_override_view).getVisibility());

        // While the override is showing, the status button first asks for confirmation; confirming
        // makes the app write 0x1168 back to "00", which is awaited on the cloud.
        StartDriver.tap(activity.findViewById(R.id.status_button));
        press(DialogAction.POSITIVE);
        await(() -> "00".equals(cloud.erd(mac, "0x1168")));

        // Settled again so the next tap sees the cleared override and opens the mode screen
        // instead of the confirmation.
        WaterDriver.settle("15");
        StartDriver.tap(activity.findViewById(R.id.status_button));
        forResult(activity, (WaterSoftenerModeSetActivity set) -> {
            ((NumberPicker) set.findViewById(R.id.mode_picker)).setValue(0);   // bypass, confirmed
            StartDriver.tap(set.findViewById(R.id.set_button));
            press(DialogAction.POSITIVE);
        });
        // Choosing bypass shows up as 0x8034 becoming "01", a different ERD from the 0x8033 valve
        // state seeded above.
        await(() -> "01".equals(cloud.erd(mac, "0x8034")));

        // Menu 8 holds the high-flow button; idle runs before the button is looked up.
        activity.switchMenu(8);
        idle();
        StartDriver.tap(activity.findViewById(R.id.high_flow_button));
        forResult(activity, (WaterSoftenerFlowAlertSetActivity set) -> {
            ((CompoundButton) set.findViewById(R.id.flow_alert_check_view).findViewById(R.id.wf_flowAlertLimit60)).setChecked(true);
            StartDriver.tap(set.findViewById(R.id.save_button));
        });
        // 0x116a is the flow time limit, three 2-byte hex fields as ErdStripRulesTest parses them:
        // "0001", "0000" and "003c" give 1, 0 and 60, and the 60 matches the checkbox ticked.
        await(() -> "00010000003c".equals(cloud.erd(mac, "0x116a")));

        activity.switchMenu(0);
        idle();
        StartDriver.tap(activity.findViewById(R.id.water_usage_view));
        // The usage view starts another activity, and Robolectric does not launch it, so the test
        // waits for the intent and builds the chart from it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chart = shadowOf(activity).getNextStartedActivity();
        WaterSoftenerChartActivity usage = Robolectric.buildActivity(WaterSoftenerChartActivity.class, chart).setup().get();
        // The third test shows the label count follows the span of days in the data, so seven
        // labels means the usage data spans seven days.
        assertEquals(7, ((BarChart) usage.findViewById(R.id.bar_chart_view)).getXAxis().getLabelCount());
        WaterDriver.settle("15");
    }

    @Test
    public void errorCodeLowSaltAndACancelledBypass() throws Exception {
        String jid = WaterDriver.connect("15"), mac = cloud.mac("15");
        // 0x1168 "00" clears the by-hand flag, 0x8033 "01" is the state the status tap below calls
        // bypassed, and 0x8004, the softener error code, is set to 3.
        cloud.setErd(mac, "0x1168", "00");
        cloud.setErd(mac, "0x8033", "01");
        cloud.setErd(mac, "0x8004", "03");
        WaterDriver.settle("15");
        WaterSoftenerMainActivity activity = WaterDriver.<WaterSoftenerMainActivity>start("15").get();
        try {
            // With an error, the alert view shows and the flow-rate view is hidden but keeps its
            // space (INVISIBLE, not GONE).
            assertEquals(View.VISIBLE, activity.findViewById(R.id.status_alert_view).getVisibility());
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.flow_rate_view).getVisibility());
            StartDriver.tap(activity.findViewById(R.id.status_alert_view));
            idle();
            MaterialDialog alert = (MaterialDialog) ShadowDialog.getLatestDialog();
            // Error code 3 opens a dialog with the connection_brine text.
            assertEquals(activity.getString(R.string.connection_brine), alert.getContentView().getText().toString());
            alert.dismiss();

            StartDriver.tap(activity.findViewById(R.id.status_button));           // bypassed: the picker stands on off
            forResult(activity, (WaterSoftenerModeSetActivity set) -> {
                assertEquals(0, ((NumberPicker) set.findViewById(R.id.mode_picker)).getValue());
                StartDriver.tap(set.findViewById(R.id.set_button));
                // NEGATIVE declines the confirmation, so the mode screen ends with
                // RESULT_CANCELED.
                press(DialogAction.NEGATIVE);
                assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(set).getResultCode());
            });

            // Clearing the error and the bypass and raising 0x8007 switches the main screen to the
            // low-salt text; the change arrives from the cloud side, so it is awaited.
            cloud.setErd(mac, "0x8004", "00");
            cloud.setErd(mac, "0x8033", "00");
            cloud.setErd(mac, "0x8007", "01");
            await(() -> activity.getString(R.string.low_salt_alert_mode).equals(
                    ((TextView) activity.findViewById(R.id.alarm_mode_view)).getText().toString()));
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.status_layout).getVisibility());
        } finally {
            // Runs even when an assertion fails, so error code and alarm do not carry into later
            // tests.
            cloud.setErd(mac, "0x8004", "00");
            cloud.setErd(mac, "0x8007", "00");
            WaterDriver.settle("15");
        }
    }

    @Test
    public void usageChartFillsTheDaysMissingAcrossNewYear() {
        ArrayList<EventItem> items = new ArrayList<>();
        // The two records are given newest first and two days apart across the year end; the chart
        // orders them and adds 12/31 and 1/1, giving four labels from 12/30 to 1/2.
        for (String time : new String[]{"2026-01-02T12:00:00.000Z", "2025-12-30T12:00:00.000Z"}) {
            ArrayList<EventResult> results = new ArrayList<>();
            results.add(new EventResult("home-water-filter-daily-water-usage", 30, "30"));
            items.add(new EventItem(time, results));
        }
        // The chart reads its records from the "data" extra, so it can be fed a hand-built list
        // with no cloud involved.
        Intent intent = new Intent().putParcelableArrayListExtra("data", items);
        WaterSoftenerChartActivity chart = Robolectric.buildActivity(WaterSoftenerChartActivity.class, intent).setup().get();
        XAxis days = ((BarChart) chart.findViewById(R.id.bar_chart_view)).getXAxis();
        assertEquals(4, days.getLabelCount());
        assertEquals(Arrays.asList("12/30", "12/31", "1/1", "1/2"),
                Arrays.asList(days.getFormattedLabel(0), days.getFormattedLabel(1), days.getFormattedLabel(2), days.getFormattedLabel(3)));

        // No valid record: the chart opens, and its axis reads blank.
        chart = Robolectric.buildActivity(WaterSoftenerChartActivity.class, new Intent()).setup().get();
        days = ((BarChart) chart.findViewById(R.id.bar_chart_view)).getXAxis();
        assertEquals("", days.getFormattedLabel(0));
    }

    @Test
    public void notificationPreferences() throws Exception {
        String jid = WaterDriver.connect("15");
        WaterSoftenerMainActivity activity = WaterDriver.<WaterSoftenerMainActivity>start("15").get();
        // Menu 2 lists the notification toggles; the label is awaited because the list fills after
        // the switch.
        activity.switchMenu(2);
        await(() -> WaterDriver.shows(activity, "Power outage"));
        StartDriver.tap(WaterDriver.toggle(activity, "Power outage"));
        // Turning the toggle off is stored as the string "false" under a key built from the jid,
        // so each appliance keeps its own setting.
        await(() -> "false".equals(WaterDriver.preference("appliance." + jid + ".notification.powerOutage")));
        WaterDriver.settle("15");
    }

    @Test
    public void renameAndDeleteASoftener() throws Exception {
        WaterDriver.connect("15");
        // spare adds a second softener with its own MAC and name and returns its jid, which the
        // rest of the test uses instead of the connected one.
        String jid = WaterDriver.spare("15", "D828C9A115F7", "Water Softener");
        WaterSoftenerMainActivity activity = WaterDriver.<WaterSoftenerMainActivity>start("15", jid).get();
        activity.switchMenu(7);
        idle();
        // Menu 7 is the page with the name, update and delete controls; with no nickname yet it
        // shows the name given to spare.
        assertEquals("Water Softener", ((TextView) activity.findViewById(R.id.productNameTextView)).getText().toString());

        StartDriver.tap(activity.findViewById(R.id.editNicknameButton));
        idle();
        // The nickname dialog offers the current name as its hint.
        assertEquals("Water Softener", ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().getHint().toString());
        WaterDriver.input("Cellar");
        // The new name is stored under appliance.<jid>.name and shown in the nickname view.
        await(() -> "Cellar".equals(WaterDriver.preference("appliance." + jid + ".name")));
        assertEquals("Cellar", ((TextView) activity.findViewById(R.id.nickNameTextView)).getText().toString());

        cloud.setErd("D828C9A115F7", "0x0101", "00000215");                     // a newer ACM version is offered
        // Waits until the appliance manager itself holds the new 0x0101 value, so the update
        // button acts on it.
        await(() -> "00000215".equals(ApplianceMangerKt.Companion.getInstance().getErd(jid, "0x0101")));
        StartDriver.tap(activity.findViewById(R.id.softwareUpdateButton));
        press(DialogAction.POSITIVE);                                             // Update: installed, then the end popup
        // Confirming the update leads to a second dialog titled "Update complete", awaited because
        // it appears later; the next press closes it.
        await(() -> "Update complete".equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()));
        press(DialogAction.POSITIVE);

        StartDriver.tap(activity.findViewById(R.id.deleteDeviceButton));
        // The confirm press runs inside WaterDriver.removing for this jid.
        WaterDriver.removing(jid, () -> press(DialogAction.POSITIVE));
        // After deletion cloud returns null for 0x0008 of the spare's MAC.
        assertNull(cloud.erd("D828C9A115F7", "0x0008"));
        WaterDriver.settle("15");
        // Once settled, the appliance manager reports an empty presence for the deleted jid.
        await(() -> "".equals(ApplianceMangerKt.Companion.getInstance().getPresence(jid)));
    }
}
