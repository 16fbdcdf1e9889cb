package com.ge.comfort.applianceUi.airConditioner.portableAcirConditioner;

import static com.ge.comfort.applianceUi.airConditioner.AcDriver.await;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.cloud;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.open;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.tap;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ge.comfort.R;
import com.ge.comfort.applianceUi.airConditioner.AcDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The portable AC's jobs, from the activity the dashboard opens for the 16 card. */
@RunWith(RobolectricTestRunner.class)
public class PortableAirConditionerJobsTest {

    @After
    public void tearDown() throws Exception {
        AcDriver.close();
    }


    @Test
    public void powerTargetTemperatureAndDemandResponseOverrideReachThePortableUnit() throws Exception {
        String mac = cloud.mac("16");
        cloud.setErd(mac, "0x7a0f", "00");
        cloud.setErd(mac, "0xd006", "01");
        PortableAirConditionerMainActivity activity = open("16");

        tap(activity, R.id.power_on_button);
        await(() -> "01".equals(cloud.erd(mac, "0x7a0f")));
        TextView current = activity.findViewById(R.id.current_tempview);
        await(() -> current.getText().length() > 0);
        assertEquals("78 °F\nCurrent temperature", current.getText().toString());   // the unit once, the caption below
        tap(activity, R.id.inactivity_option_button);
        await(() -> "00".equals(cloud.erd(mac, "0xd006")));
        tap(activity, R.id.power_off_button);
        await(() -> "00".equals(cloud.erd(mac, "0x7a0f")));
    }
}
