package com.ge.comfort.newcommissioning;

import static com.ge.comfort.newcommissioning.CommissioningDriver.await;
import static com.ge.comfort.newcommissioning.CommissioningDriver.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ge.comfort.R;
import com.ge.comfort.StartDriver;
import com.ge.comfort.applianceUi.dashboard.DashboardActivity;
import com.ge.comfort.commissioning.CommissioningSelectApplianceActivity.Appliance;
import com.ge.comfort.stubs.SharedStandIns;
import com.ge.comfort.stubs.StubServer;
import com.ge.comfort.stubs.softap.SoftApStandIn;
import com.ge.commonframework.GlobalConfig;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** Troubleshooting a failed hook-up: the fail page's two LED exits, and the split AC's call-centre page. */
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

    /** A tap re-enables taps in a post to the main looper (ButterKnife's debouncing): run it, or the next test's taps are lost. */
    @After
    public void tapsSettle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the shown page and waits until the next page is shown. */
    private void tap(int id) throws InterruptedException {
        Fragment before = page(flow);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));   // the last tap's debouncing settles
        StartDriver.tap(before.getView().findViewById(id));
        await(() -> page(flow) != before && page(flow).getView() != null);
    }

    private String started() {
        return shadowOf(flow).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * From the app's start: the added window AC never joins, the progress page gives up on its titled fail page;
     * Try again, and this time it joins: the connected page, then its card on the dashboard. Each round refreshes
     * the network list before a network is picked.
     */
    @Test
    public void tryAgainAfterAFailedHookUpConnectsTheApplianceAndItsCardShows() throws Exception {
        StartDriver driver = new StartDriver(new PrintStream(OutputStream.nullOutputStream()));
        GlobalConfig.locale = "";
        CommissioningDriver.joinWifi("HomeNet");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        try {
            StartDriver.tap(driver.start(a -> a instanceof DashboardActivity).findViewById(R.id.btn_add_appliance));
            Activity select = driver.next();
            shadowOf((ListView) select.findViewById(R.id.total_appliances_list)).performItemClick(0);   // window AC
            ShadowChoreographer.setPaused(true);                         // as below: the fail page's endless flash
            flow = (NewCommissioningActivity) driver.next();

            hookUp(new SoftApStandIn(null));                             // it never joins
            for (int i = 0; i < 12 && !(page(flow) instanceof CommissioningFailFragment); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));   // the 40 s login timeouts run out
                Thread.sleep(300);
            }
            assertEquals(flow.getString(2131755295),
                    ((TextView) page(flow).getView().findViewById(R.id.title_view)).getText().toString());
            tap(R.id.flashingMessage);                                   // flashing light -> try again
            tap(R.id.nextButtonA);
            assertTrue(page(flow) instanceof CommissioningWelcomFragment);

            hookUp(new SoftApStandIn(SharedStandIns.cloud, "0a"));
            await(() -> page(flow) instanceof CommissioningBasicFragment && ((CommissioningBasicFragment) page(flow)).isFinalePage);
            StartDriver.tap(page(flow).getView().findViewById(R.id.nextButtonA));
            Activity dashboard = driver.next();
            RecyclerView cards = dashboard.findViewById(R.id.appliance_grid_view);
            assertTrue(driver.await(dashboard, a -> StartDriver.texts(cards, new ArrayList<>()).contains("New appliance"), 30_000));
        } finally {
            driver.close();
        }
    }

    /**
     * One round of the flow from its first page to the progress page, the appliance's access point served by softAp;
     * on the network list the user searches again first.
     */
    private void hookUp(SoftApStandIn softAp) throws Exception {
        tap(R.id.nextButtonA);                                           // welcome -> start
        try (StubServer ignored = new StubServer(softAp)) {
            tap(R.id.nextButtonA);                                       // -> WPS
            tap(R.id.nextButtonA);                                       // -> appliance password
            ((EditText) page(flow).getView().findViewById(R.id.password_edit_text)).setText(SoftApStandIn.PASSWORD);
            tap(R.id.nextButtonA);
            CommissioningDriver.joinWifi("GE_MODULE_1234");
            tap(R.id.general_ClientID_nextButtonA);                      // -> network list
            Fragment list = page(flow);
            ListView networks = list.getView().findViewById(R.id.homeNetListView);
            await(() -> networks.getCount() == 4);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));   // the last tap's debouncing settles
            StartDriver.tap(list.getView().findViewById(R.id.btn_refresh));   // searched again: the list, and no dialog over it
            await(() -> !ShadowDialog.getLatestDialog().isShowing() && networks.getCount() == 4);
            shadowOf(networks).performItemClick(0);
            await(() -> page(flow) != list && page(flow).getView() != null);
            ((EditText) page(flow).getView().findViewById(R.id.password)).setText("secret");
            tap(R.id.next_button);                                       // -> progress
            await(() -> softAp.apt() != null);
        } finally {
            SharedStandIns.start();
        }
        CommissioningDriver.joinWifi("HomeNet");                         // back home: the progress page logs in
    }

    @Test
    public void theLedExitsLeadBackToTheStartOrToTheEndAndTheSplitAcOffersTheCallCentre() throws Exception {
        ShadowChoreographer.setPaused(true);   // no frames: the fail page's endless flash would run them without end
        CommissioningDriver.signIn();
        CommissioningDriver.joinWifi("HomeNet");
        failedHookUp(Appliance.ComfortWAC);
        tap(R.id.solidMessage);                                      // solid light -> call for help, then the end
        assertEquals(flow.getString(2131755659),
                ((TextView) page(flow).getView().findViewById(R.id.description_view)).getText().toString());
        StartDriver.tap(page(flow).getView().findViewById(R.id.nextButtonA));
        assertEquals(DashboardActivity.class.getName(), started());

        failedHookUp(Appliance.ComfortSplitAC);
        assertTrue(page(flow) instanceof CommissioningFailedReasonsFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        StartDriver.tap(page(flow).getView().findViewById(R.id.nextButtonA));
        assertEquals(DashboardActivity.class.getName(), started());
        assertTrue(flow.isFinishing());
    }
}
