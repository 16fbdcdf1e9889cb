package com.ge.comfort.newcommissioning;

import static com.ge.comfort.newcommissioning.CommissioningDriver.await;
import static com.ge.comfort.newcommissioning.CommissioningDriver.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ge.comfort.R;
import com.ge.comfort.applianceUi.dashboard.DashboardActivity;
import com.ge.comfort.commissioning.CommissioningSelectApplianceActivity.Appliance;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** J7: troubleshooting a failed hook-up: the fail page's two LED exits, and the split AC's call-centre page. */
@RunWith(RobolectricTestRunner.class)
public class CommissioningFailTest {
    private NewCommissioningActivity flow;

    /**
     * The flow, left from the home network's password page (which puts up a waiting dialog) and gone where
     * its progress page goes when the appliance never shows up: pushFragment(nextError). The dialog goes.
     */
    private void failedHookUp(Appliance type) throws Exception {
        flow = CommissioningDriver.openFlow(type);
        CommissioningCommonFragment step = (CommissioningCommonFragment) page(flow);
        while (!(step.nextA instanceof CommissioningProgressFragment)) step = (CommissioningCommonFragment) step.nextA;
        CommissioningCommonFragment password = step;
        flow.pushFragment(password);
        await(() -> page(flow) == password && password.getView() != null);
        ICommissioningFragment fail = ((CommissioningCommonFragment) password.nextA).nextError;
        flow.pushFragment(fail);
        await(() -> page(flow) == fail && page(flow).getView() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps a button of the shown page and waits until the next page is shown. */
    private void tap(int id) throws InterruptedException {
        Fragment before = page(flow);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));   // the last tap's debouncing settles
        before.getView().findViewById(id).performClick();
        await(() -> page(flow) != before && page(flow).getView() != null);
    }

    private String started() {
        return shadowOf(flow).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theLedExitsLeadBackToTheStartOrToTheEndAndTheSplitAcOffersTheCallCentre() throws Exception {
        ShadowChoreographer.setPaused(true);   // no frames: the fail page's endless flash would run them without end
        CommissioningDriver.signIn();
        CommissioningDriver.joinWifi("HomeNet");
        failedHookUp(Appliance.ComfortWAC);
        tap(R.id.flashingMessage);                                   // flashing light -> try again
        tap(R.id.nextButtonA);
        assertTrue(page(flow) instanceof CommissioningWelcomFragment);

        failedHookUp(Appliance.ComfortWAC);
        tap(R.id.solidMessage);                                      // solid light -> call for help, then the end
        assertEquals(flow.getString(2131755659),
                ((TextView) page(flow).getView().findViewById(R.id.description_view)).getText().toString());
        page(flow).getView().findViewById(R.id.nextButtonA).performClick();
        assertEquals(DashboardActivity.class.getName(), started());

        failedHookUp(Appliance.ComfortSplitAC);
        assertTrue(page(flow) instanceof CommissioningFailedReasonsFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        page(flow).getView().findViewById(R.id.nextButtonA).performClick();
        assertEquals(DashboardActivity.class.getName(), started());
        assertTrue(flow.isFinishing());
    }
}
