package com.ge.comfort.applianceUi.watersoftener;

import static com.ge.comfort.applianceUi.waterfilter.WaterDriver.await;
import static com.ge.comfort.applianceUi.waterfilter.WaterDriver.cloud;
import static com.ge.comfort.applianceUi.waterfilter.WaterDriver.forResult;
import static com.ge.comfort.applianceUi.waterfilter.WaterDriver.idle;
import static com.ge.comfort.applianceUi.waterfilter.WaterDriver.press;
import static org.junit.Assert.assertEquals;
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
import com.ge.comfort.applianceUi.waterfilter.WaterDriver;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J14: the water softener (type 15) through its screens against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WaterSoftenerJobsTest {

    @Test
    public void overrideBypassFlowAlertAndUsageChart() throws Exception {
        String jid = WaterDriver.connect("15"), mac = cloud.mac("15");
        cloud.setErd(mac, "0x8033", "00");
        cloud.setErd(mac, "0x1168", "01");                                      // valve moved by hand
        await(() -> "01".equals(ApplianceMangerKt.Companion.getInstance().getErd(jid, "0x1168")));
        WaterSoftenerMainActivity activity = WaterDriver.<WaterSoftenerMainActivity>start("15").get();
        assertTrue(((TextView) activity.findViewById(R.id.salt_lift_remaining_view)).getText().toString().contains("30"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.manual_override_view).getVisibility());

        activity.findViewById(R.id.status_button).performClick();
        press(DialogAction.POSITIVE);
        await(() -> "00".equals(cloud.erd(mac, "0x1168")));

        await(() -> "00".equals(ApplianceMangerKt.Companion.getInstance().getErd(jid, "0x1168")));
        activity.findViewById(R.id.status_button).performClick();
        forResult(activity, (WaterSoftenerModeSetActivity set) -> {
            ((NumberPicker) set.findViewById(R.id.mode_picker)).setValue(0);   // bypass, confirmed
            set.findViewById(R.id.set_button).performClick();
            press(DialogAction.POSITIVE);
        });
        await(() -> "01".equals(cloud.erd(mac, "0x8034")));

        activity.switchMenu(8);
        idle();
        activity.findViewById(R.id.high_flow_button).performClick();
        forResult(activity, (WaterSoftenerFlowAlertSetActivity set) -> {
            ((CompoundButton) set.findViewById(R.id.flow_alert_check_view).findViewById(R.id.wf_flowAlertLimit60)).setChecked(true);
            set.findViewById(R.id.save_button).performClick();
        });
        await(() -> "00010000003c".equals(cloud.erd(mac, "0x116a")));

        activity.switchMenu(0);
        idle();
        activity.findViewById(R.id.water_usage_view).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chart = shadowOf(activity).getNextStartedActivity();
        WaterSoftenerChartActivity usage = Robolectric.buildActivity(WaterSoftenerChartActivity.class, chart).setup().get();
        assertEquals(7, ((BarChart) usage.findViewById(R.id.bar_chart_view)).getXAxis().getLabelCount());
    }

    @Test
    public void notificationPreferences() throws Exception {
        String jid = WaterDriver.connect("15");
        WaterSoftenerMainActivity activity = WaterDriver.<WaterSoftenerMainActivity>start("15").get();
        activity.switchMenu(2);
        await(() -> WaterDriver.shows(activity, "Power outage"));
        WaterDriver.toggle(activity, "Power outage").performClick();
        await(() -> "false".equals(WaterDriver.preference("appliance." + jid + ".notification.powerOutage")));
    }

    @Test
    public void renameAndDeleteASoftener() throws Exception {
        WaterDriver.connect("15");
        String jid = WaterDriver.spare("15", "D828C9A115F7", "Water Softener");
        WaterSoftenerMainActivity activity = WaterDriver.<WaterSoftenerMainActivity>start("15", jid).get();
        activity.switchMenu(7);
        idle();

        activity.findViewById(R.id.editNicknameButton).performClick();
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().setText("Cellar");
        press(DialogAction.POSITIVE);
        await(() -> "Cellar".equals(WaterDriver.preference("appliance." + jid + ".name")));
        assertEquals("Cellar", ((TextView) activity.findViewById(R.id.nickNameTextView)).getText().toString());

        activity.findViewById(R.id.deleteDeviceButton).performClick();
        press(DialogAction.POSITIVE);
        await(() -> cloud.erd("D828C9A115F7", "0x0008") == null);
        await(() -> "".equals(ApplianceMangerKt.Companion.getInstance().getPresence(jid)));
    }
}
