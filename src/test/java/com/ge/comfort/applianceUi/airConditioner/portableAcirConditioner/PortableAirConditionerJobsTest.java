/*
 * Checks that the portable AC activity for the 16 unit writes power, target temperature and the
 * inactivity option to the cloud as ERDs. The unit starts off (0x7a0f at 00) with 0xd006 at 01 and
 * a 72 °F target, and each tap is followed by a wait on the ERD it should change, so the steps run
 * strictly in order on the same unit. The adjust panel is reached by clicking the span inside the
 * current temperature text, not a separate button.
 */
package com.ge.comfort.applianceUi.airConditioner.portableAcirConditioner;

import static com.ge.comfort.applianceUi.airConditioner.AcDriver.await;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.cloud;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.open;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.tap;
import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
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

    /**
     * Runs AcDriver.close after every test, whether it passed or failed.
     */
    @After
    public void tearDown() throws Exception {
        AcDriver.close();
    }


    @Test
    public void powerTargetTemperatureAndDemandResponseOverrideReachThePortableUnit() throws Exception {
        String mac = cloud.mac("16");
        cloud.setErd(mac, "0x7a0f", "00");
        cloud.setErd(mac, "0xd006", "01");
        cloud.setErd(mac, "0x7003", "0048");                  // 72 °F
        PortableAirConditionerMainActivity activity = open("16");

        tap(activity, R.id.power_on_button);
        await(() -> "01".equals(cloud.erd(mac, "0x7a0f")));
        TextView current = activity.findViewById(R.id.current_tempview);
        // The current temperature arrives after the activity opens, so the text is empty until
        // then.
        await(() -> current.getText().length() > 0);
        assertEquals("78 °F\nCurrent temperature", current.getText().toString());   // the unit once, the caption below
        TextView target = activity.findViewById(R.id.target_tempview);
        await(() -> target.getText().toString().startsWith("72"));
        ((Spanned) current.getText()).getSpans(0, current.length(), ClickableSpan.class)[0].onClick(current);   // the +/- panel
        View down = activity.findViewById(R.id.down_b);
        // A down event followed by an up event counts as one press; from 72 °F (0x48) it gives 71
        // °F, which setButton sends as 0x47.
        down.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        down.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        tap(activity, R.id.setButton);
        await(() -> "0047".equals(cloud.erd(mac, "0x7003")));   // one degree less
        // The inactivity option flips the seeded 0xd006 from 01 to 00.
        tap(activity, R.id.inactivity_option_button);
        await(() -> "00".equals(cloud.erd(mac, "0xd006")));
        ((Spanned) current.getText()).getSpans(0, current.length(), ClickableSpan.class)[0].onClick(current);   // power-off shows with the panel
        await(() -> activity.findViewById(R.id.power_off_button).getVisibility() == View.VISIBLE);
        tap(activity, R.id.power_off_button);
        await(() -> "00".equals(cloud.erd(mac, "0x7a0f")));
    }
}
