package com.ge.comfort.applianceUi.waterfilter;

import static com.ge.comfort.applianceUi.waterfilter.WaterDriver.await;
import static com.ge.comfort.applianceUi.waterfilter.WaterDriver.cloud;
import static com.ge.comfort.applianceUi.waterfilter.WaterDriver.forResult;
import static com.ge.comfort.applianceUi.waterfilter.WaterDriver.idle;
import static com.ge.comfort.applianceUi.waterfilter.WaterDriver.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.ge.commonframework.applianceManager.ApplianceMangerKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J13: the water filter (type 10) monitored and controlled through its screens against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WaterFilterJobsTest {

    @Test
    public void overrideModeFlowAlertAndUsageChart() throws Exception {
        String jid = WaterDriver.connect("10"), mac = cloud.mac("10");
        cloud.setErd(mac, "0x1168", "01");
        cloud.setErd(mac, "0x115e", "03");                                      // valve held open by hand
        await(() -> "03".equals(ApplianceMangerKt.Companion.getInstance().getErd(jid, "0x115e")));
        WaterFilterMainActivity activity = WaterDriver.<WaterFilterMainActivity>start("10").get();
        assertTrue(text(activity, R.id.water_usage_value_view).contains("25"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.manual_override_view).getVisibility());

        activity.findViewById(R.id.button_status).performClick();
        press(DialogAction.POSITIVE);
        await(() -> "00".equals(cloud.erd(mac, "0x1168")));

        cloud.setErd(mac, "0x115e", "00");
        await(() -> "00".equals(ApplianceMangerKt.Companion.getInstance().getErd(jid, "0x115e")));
        activity.findViewById(R.id.button_status).performClick();
        forResult(activity, (WaterFilterModeSetActivity set) -> {
            ((NumberPicker) set.findViewById(R.id.mode_picker)).setValue(1);
            set.findViewById(R.id.button_set).performClick();
        });
        await(() -> "02".equals(cloud.erd(mac, "0x1167")));

        activity.showNavigationFragment(8);
        idle();
        activity.findViewById(R.id.wf_btnMedFlowAlert).performClick();
        forResult(activity, (WaterFilterFlowAlertSetActivity set) -> {
            ((CompoundButton) set.findViewById(R.id.wf_flowAlertLimit30)).setChecked(true);
            set.findViewById(R.id.button_save).performClick();
        });
        await(() -> "0001001e0000".equals(cloud.erd(mac, "0x116a")));

        activity.showNavigationFragment(0);
        idle();
        activity.findViewById(R.id.water_usage_background).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chart = shadowOf(activity).getNextStartedActivity();
        WaterFilterChartActivity usage = Robolectric.buildActivity(WaterFilterChartActivity.class, chart).setup().get();
        assertEquals(7, ((BarChart) usage.findViewById(R.id.wfBarChart)).getXAxis().getLabelCount());   // a week of days
    }

    @Test
    public void renameAndDeleteAFilter() throws Exception {
        WaterDriver.connect("10");
        String jid = WaterDriver.spare("10", "D828C9A110F8", "Home Water Filter");
        WaterFilterMainActivity activity = WaterDriver.<WaterFilterMainActivity>start("10", jid).get();
        activity.showNavigationFragment(7);
        idle();

        activity.findViewById(R.id.edit_nickname).performClick();
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().setText("Sink");
        press(DialogAction.POSITIVE);
        await(() -> "Sink".equals(WaterDriver.preference("appliance." + jid + ".name")));
        assertEquals("Sink", text(activity, R.id.nick_name));

        activity.findViewById(R.id.remove_appliance).performClick();
        press(DialogAction.POSITIVE);
        await(() -> cloud.erd("D828C9A110F8", "0x0008") == null);
        await(() -> "".equals(ApplianceMangerKt.Companion.getInstance().getPresence(jid)));
    }

    @Test
    public void notificationPreferencesAndHistory() throws Exception {
        String jid = WaterDriver.connect("10");
        WaterFilterMainActivity activity = WaterDriver.<WaterFilterMainActivity>start("10").get();
        activity.showNavigationFragment(2);
        await(() -> WaterDriver.shows(activity, "Power outage"));
        WaterDriver.toggle(activity, "Filter alert").performClick();
        await(() -> "false".equals(WaterDriver.preference("appliance." + jid + ".notification.filterAlert")));

        activity.showNavigationFragment(3);
        await(() -> WaterDriver.shows(activity, "Kitchen Filter is connected"));
        activity.showNavigationFragment(2);
        await(() -> WaterDriver.shows(activity, "Power outage"));
        assertFalse(WaterDriver.toggle(activity, "Filter alert").isChecked());
        assertTrue(WaterDriver.toggle(activity, "Power outage").isChecked());
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
