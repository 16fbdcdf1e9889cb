package com.ge.comfort.newcommissioning;

import static com.ge.comfort.newcommissioning.CommissioningDriver.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ge.comfort.R;
import com.ge.comfort.applianceUi.dashboard.DashboardActivity;
import com.ge.comfort.commissioning.CommissioningSelectApplianceActivity.Appliance;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** J7: the hook-up failed; the user reads the appliance's light and either starts over or leaves. */
@RunWith(RobolectricTestRunner.class)
public class CommissioningFailFragmentTest {

    private static void click(NewCommissioningActivity flow, int id) {
        page(flow).getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void afterSevenMinutesFlashingStartsOverAndSolidLeavesForTheDashboard() throws Exception {
        CommissioningDriver.signIn();
        NewCommissioningActivity flow = CommissioningDriver.openFlow(Appliance.ComfortWAC);
        CommissioningCommonFragment welcome = (CommissioningCommonFragment) page(flow);
        CommissioningCommonFragment progress = welcome;
        for (int step = 0; step < 7; step++) {     // start, WPS, password, network check, list, Wi-Fi password, progress
            progress = (CommissioningCommonFragment) progress.nextA;
        }
        flow.pushFragment(progress);                               // the appliance never shows up in the cloud
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(7));      // at once: idling through 7 minutes of spinner frames takes long
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(flow) instanceof CommissioningFailFragment);
        flow.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no way back from the fail page", page(flow) instanceof CommissioningFailFragment);

        click(flow, R.id.flashingMessage);                         // light flashing: what to do, then start over
        click(flow, R.id.nextButtonA);
        assertSame(welcome, page(flow));

        flow.pushFragment(progress.nextError);
        shadowOf(Looper.getMainLooper()).idle();
        click(flow, R.id.solidMessage);                            // light solid: call for help, then the dashboard
        click(flow, R.id.nextButtonA);
        assertEquals(DashboardActivity.class.getName(), shadowOf(flow).getNextStartedActivity().getComponent().getClassName());
        assertTrue(flow.isFinishing());
    }
}
