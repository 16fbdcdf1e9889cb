package com.ge.comfort.applianceUi.wac2019;

import static com.ge.comfort.applianceUi.airConditioner.AcDriver.await;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.cloud;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.idle;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.open;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.tap;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.ge.comfort.R;
import com.ge.comfort.erdStrip.airConditioner.ErdFanSetting;
import com.ge.comfort.fancycover.FancyCoverFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The window AC's jobs, from the activity the dashboard opens for the 0a card. */
@RunWith(RobolectricTestRunner.class)
public class Wac2019JobsTest {

    private static String text(Wac2019MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void pick(Wac2019MainActivity activity, int picker, String item) {
        FancyCoverFlow flow = activity.findViewById(picker);
        for (int i = 0; i < flow.getCount(); i++) if (item.equals(flow.getItemAtPosition(i).toString())) flow.setSelection(i);
        assertEquals(item, flow.getSelectedItem().toString());
    }

    @Test
    public void operateWindowAcPowerModeFanTargetAndDemandResponseOverride() throws Exception {
        String mac = cloud.mac("0a");
        cloud.setErd(mac, "0x7a0f", "01");
        cloud.setErd(mac, "0x7003", "0048");
        cloud.setErd(mac, "0xd006", "00");
        Wac2019MainActivity activity = open("0a");
        await(() -> "72".equals(text(activity, R.id.text_target_temp)));

        tap(activity, R.id.bottom_button_onoff);
        await(() -> "00".equals(cloud.erd(mac, "0x7a0f")));
        await(() -> activity.findViewById(R.id.center_circle_area_off).getVisibility() == View.VISIBLE);
        tap(activity, R.id.bottom_button_onoff);
        await(() -> activity.findViewById(R.id.center_circle_area).getVisibility() == View.VISIBLE);

        tap(activity, R.id.circle_view_area);
        pick(activity, R.id.mode_picker, activity.getString(R.string.operation_mode_three));
        idle(0);
        pick(activity, R.id.fan_speed_picker, ErdFanSetting.labelHigh);
        pick(activity, R.id.target_temp_picker, "75");
        tap(activity, R.id.set_button);
        idle(1200);
        await(() -> "004b".equals(cloud.erd(mac, "0x7003")));
        assertEquals("02", cloud.erd(mac, "0x7a01"));
        assertEquals("08", cloud.erd(mac, "0x7a00"));
        await(() -> "75".equals(text(activity, R.id.text_target_temp)));

        cloud.setErd(mac, "0xd006", "01");
        await(() -> activity.findViewById(R.id.demand_response_override_area).getVisibility() == View.VISIBLE);
        tap(activity, R.id.demand_response_override_button);
        await(() -> "00".equals(cloud.erd(mac, "0xd006")));
        await(() -> activity.findViewById(R.id.demand_response_override_area).getVisibility() == View.GONE);
    }
}
