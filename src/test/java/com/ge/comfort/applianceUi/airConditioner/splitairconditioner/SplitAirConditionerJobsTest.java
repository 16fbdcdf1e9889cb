/*
 * Checks that the split AC activity for the 0e unit writes power, swing and target temperature to
 * the cloud. The unit starts on, with swing off and a 70 °F target (0x46), and every action is
 * followed by a wait on the ERD it should set, so each write lands before the next action begins.
 */
package com.ge.comfort.applianceUi.airConditioner.splitairconditioner;

import static com.ge.comfort.applianceUi.airConditioner.AcDriver.await;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.cloud;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.open;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.tap;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;

import com.ge.comfort.R;
import com.ge.comfort.applianceUi.airConditioner.AcDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The split AC's jobs, from the activity the dashboard opens for the 0e card. */
@RunWith(RobolectricTestRunner.class)
public class SplitAirConditionerJobsTest {

    @After
    public void tearDown() throws Exception {
        AcDriver.close();
    }


    @Test
    public void powerSwingAndTargetTemperatureReachTheSplitUnit() throws Exception {
        String mac = cloud.mac("0e");
        cloud.setErd(mac, "0x7a0f", "01");
        cloud.setErd(mac, "0x7b07", "00");
        cloud.setErd(mac, "0x7003", "0046");
        SplitAirConditionerMainActivity activity = open("0e");

        // Off comes first because the seeded 01 alone would satisfy a wait on the on button.
        tap(activity, R.id.sac_off_button);
        await(() -> "00".equals(cloud.erd(mac, "0x7a0f")));
        tap(activity, R.id.sac_on_button);
        await(() -> "01".equals(cloud.erd(mac, "0x7a0f")));

        ((Switch) activity.findViewById(R.id.swing_switch)).setChecked(true);
        await(() -> "01".equals(cloud.erd(mac, "0x7b07")));

        View up = activity.findViewById(R.id.sac_button_temperature_increase);   // one press: 70 °F -> 71 °F
        up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The press only moves the shown value; apply is what sends 0x0047.
        tap(activity, R.id.sac_apply_temperature);
        await(() -> "0047".equals(cloud.erd(mac, "0x7003")));
    }
}
