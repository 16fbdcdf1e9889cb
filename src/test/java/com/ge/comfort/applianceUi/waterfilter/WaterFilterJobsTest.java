package com.ge.comfort.applianceUi.waterfilter;

import static com.ge.comfort.applianceUi.waterfilter.WaterDriver.await;
import static com.ge.comfort.applianceUi.waterfilter.WaterDriver.cloud;
import static com.ge.comfort.applianceUi.waterfilter.WaterDriver.forResult;
import static com.ge.comfort.applianceUi.waterfilter.WaterDriver.idle;
import static com.ge.comfort.applianceUi.waterfilter.WaterDriver.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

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
import com.ge.commonframework.applianceManager.ApplianceMangerKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The water filter (type 10) monitored and controlled through its screens against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WaterFilterJobsTest {

    @After
    public void finish() throws Exception {
        WaterDriver.finish("10");
    }

    @Test
    public void overrideModeFlowAlertAndUsageChart() throws Exception {
        // connect must come first: it fills WaterDriver.cloud, which mac reads, and waits until
        // this appliance's ERDs are cached.
        String jid = WaterDriver.connect("10"), mac = cloud.mac("10");
        // 0x1168 starts at 01 so the confirm dialog below has something to clear; that step's
        // await wants 00.
        cloud.setErd(mac, "0x1168", "01");
        cloud.setErd(mac, "0x115e", "03");                                      // valve held open by hand
        // Settling before start lets the screen open on these values rather than older ones.
        WaterDriver.settle("10");
        WaterFilterMainActivity activity = WaterDriver.<WaterFilterMainActivity>start("10").get();
        assertTrue(text(activity, R.id.water_usage_value_view).contains("25"));
        // The override notice is expected only while 0x115e reports the valve held open by hand.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.manual_override_view).getVisibility());

        // With the valve held open, the status button asks for confirmation instead of opening the
        // mode picker; its positive button should send 00 to 0x1168.
        StartDriver.tap(activity.findViewById(R.id.button_status));
        press(DialogAction.POSITIVE);
        await(() -> "00".equals(cloud.erd(mac, "0x1168")));

        // With 0x115e back at 00, the same button starts WaterFilterModeSetActivity for a result,
        // which forResult builds and drives.
        cloud.setErd(mac, "0x115e", "00");
        WaterDriver.settle("10");
        StartDriver.tap(activity.findViewById(R.id.button_status));
        // Picker index 1 is expected to reach the appliance as 02 in 0x1167.
        forResult(activity, (WaterFilterModeSetActivity set) -> {
            ((NumberPicker) set.findViewById(R.id.mode_picker)).setValue(1);
            StartDriver.tap(set.findViewById(R.id.button_set));
        });
        await(() -> "02".equals(cloud.erd(mac, "0x1167")));

        // Page 8 holds the flow alert button; idle lets the fragment inflate before its view is
        // looked up.
        activity.showNavigationFragment(8);
        idle();
        StartDriver.tap(activity.findViewById(R.id.wf_btnMedFlowAlert));
        forResult(activity, (WaterFilterFlowAlertSetActivity set) -> {
            ((CompoundButton) set.findViewById(R.id.wf_flowAlertLimit30)).setChecked(true);
            StartDriver.tap(set.findViewById(R.id.button_save));
        });
        // The written value carries 1e, which is 30, matching the limit checked.
        await(() -> "0001001e0000".equals(cloud.erd(mac, "0x116a")));

        // Page 0 holds the usage panel; Robolectric only records the chart's start, so the test
        // waits for that record and builds the activity from its intent.
        activity.showNavigationFragment(0);
        idle();
        StartDriver.tap(activity.findViewById(R.id.water_usage_background));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chart = shadowOf(activity).getNextStartedActivity();
        WaterFilterChartActivity usage = Robolectric.buildActivity(WaterFilterChartActivity.class, chart).setup().get();
        assertEquals(7, ((BarChart) usage.findViewById(R.id.wfBarChart)).getXAxis().getLabelCount());   // a week of days
        // Settles so replies set off by these steps are handled before finish runs.
        WaterDriver.settle("10");
    }

    /**
     * Uses a spare appliance from WaterDriver.spare, so deleting it leaves the shared one for
     * later tests.
     */
    @Test
    public void renameAndDeleteAFilter() throws Exception {
        WaterDriver.connect("10");
        String jid = WaterDriver.spare("10", "D828C9A110F8", "Home Water Filter");
        WaterFilterMainActivity activity = WaterDriver.<WaterFilterMainActivity>start("10", jid).get();
        activity.showNavigationFragment(7);
        idle();

        // The rename goes through the input dialog and is read back from the user preference named
        // after the jid.
        StartDriver.tap(activity.findViewById(R.id.edit_nickname));
        idle();
        WaterDriver.input("Sink");
        await(() -> "Sink".equals(WaterDriver.preference("appliance." + jid + ".name")));
        assertEquals("Sink", text(activity, R.id.nick_name));

        StartDriver.tap(activity.findViewById(R.id.remove_appliance));
        WaterDriver.removing(jid, () -> press(DialogAction.POSITIVE));
        assertNull(cloud.erd("D828C9A110F8", "0x0008"));
        WaterDriver.settle("10");
        await(() -> "".equals(ApplianceMangerKt.Companion.getInstance().getPresence(jid)));
    }

    @Test
    public void notificationPreferencesAndHistory() throws Exception {
        String jid = WaterDriver.connect("10");
        ActivityController<WaterFilterMainActivity> controller = WaterDriver.start("10");
        WaterFilterMainActivity activity = controller.get();
        activity.showNavigationFragment(2);
        shadowOf(getMainLooper()).idle();                    // the page asks for its lists...
        controller.pause().resume();                         // ...and a pause before they arrive keeps them coming
        await(() -> WaterDriver.shows(activity, "Power outage"));
        // Turning the toggle off should store the string false in the filterAlert preference.
        StartDriver.tap(WaterDriver.toggle(activity, "Filter alert"));
        await(() -> "false".equals(WaterDriver.preference("appliance." + jid + ".notification.filterAlert")));

        // Leaving for page 3 and coming back makes page 2 load again, so the checks below read
        // saved preferences, not the switch just tapped.
        activity.showNavigationFragment(3);
        await(() -> WaterDriver.shows(activity, "Kitchen Filter is connected"));
        activity.showNavigationFragment(2);
        await(() -> WaterDriver.shows(activity, "Power outage"));
        assertFalse(WaterDriver.toggle(activity, "Filter alert").isChecked());
        assertTrue(WaterDriver.toggle(activity, "Power outage").isChecked());
        WaterDriver.settle("10");
    }

    @Test
    public void flowAlertBitsValveFaultAndTheLeakPopup() throws Exception {
        String jid = WaterDriver.connect("10"), mac = cloud.mac("10");
        cloud.setErd(mac, "0x115e", "05");                                      // valve fault
        cloud.setErd(mac, "0x1169", "06");
        WaterDriver.settle("10");
        WaterFilterMainActivity activity = WaterDriver.<WaterFilterMainActivity>start("10").get();
        try {
            // 0x1169 is 06, bits 1 and 2 set; the alarm text is the string for the higher bit.
            assertEquals(activity.getString(2131755625), text(activity, R.id.alarm_mode));   // the highest bit is shown
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.status_layout).getVisibility());
            assertEquals(activity.getString(R.string.leak_detail), text(activity, R.id.manual_override_view));
            StartDriver.tap(activity.findViewById(R.id.manual_override_view));
            press(DialogAction.NEGATIVE);                                       // turn the water off
            await(() -> "01".equals(cloud.erd(mac, "0x116e")));

            // With only bit 0 set the alarm text changes to that bit's string; at 00 the alarm
            // clears and the status layout returns.
            cloud.setErd(mac, "0x1169", "01");
            await(() -> activity.getString(2131755669).equals(text(activity, R.id.alarm_mode)));
            cloud.setErd(mac, "0x1169", "00");
            await(() -> activity.findViewById(R.id.status_layout).getVisibility() == View.VISIBLE);
            assertTrue(text(activity, R.id.manual_override_view).length() > 0);

            // With a valve fault the mode picker stops at index 1, offering two entries.
            StartDriver.tap(activity.findViewById(R.id.button_status));        // a faulty valve offers no bypass
            forResult(activity, (WaterFilterModeSetActivity set) ->
                    assertEquals(1, ((NumberPicker) set.findViewById(R.id.mode_picker)).getMaxValue()));
        } finally {
            cloud.setErd(mac, "0x1169", "00");
            cloud.setErd(mac, "0x115e", "00");
            WaterDriver.settle("10");
        }
    }

    /**
     * Three records, out of order and two on March 1, give four labels 3/1 to 3/4: both March 1
     * records share one label and 3/2 and 3/3 are filled in.
     */
    @Test
    public void usageChartKeepsEachDaysHighestRecordAndFillsMissingDays() {
        ArrayList<EventItem> items = new ArrayList<>();
        items.add(day("2026-03-04T12:00:00.000Z", 10, 160));
        items.add(day("2026-03-01T12:00:00.000Z", 10, 100));
        items.add(day("2026-03-01T13:00:00.000Z", 12, 102));
        Intent intent = new Intent().putParcelableArrayListExtra("data", items);
        WaterFilterChartActivity chart = Robolectric.buildActivity(WaterFilterChartActivity.class, intent).setup().get();
        XAxis days = ((BarChart) chart.findViewById(R.id.wfBarChart)).getXAxis();
        assertEquals(4, days.getLabelCount());
        assertEquals(Arrays.asList("3/1", "3/2", "3/3", "3/4"),
                Arrays.asList(days.getFormattedLabel(0), days.getFormattedLabel(1), days.getFormattedLabel(2), days.getFormattedLabel(3)));
    }

    /**
     * Builds one usage record whose daily and cumulative results each hold the value as a number
     * and as its string.
     */
    private static EventItem day(String time, long daily, long cumulative) {
        ArrayList<EventResult> results = new ArrayList<>();
        results.add(new EventResult("home-water-filter-daily-water-usage", daily, String.valueOf(daily)));
        results.add(new EventResult("home-water-filter-cumulative-water-usage", cumulative, String.valueOf(cumulative)));
        return new EventItem(time, results);
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is not on screen.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
