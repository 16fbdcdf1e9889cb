/*
 * Walks the window AC's drawer pages in turn through one activity for the 0a unit. The test seeds
 * three ERDs on the unit's MAC, opens the activity, then switches fragments by index and checks
 * each page against the cloud or the views: the unit setting (4), the filter (5), the history (3)
 * and the notifications (1), and finally takes the unit offline. The cloud is shared through
 * AcDriver, so the outer finally puts 0x0007 back to 00, brings the unit online and waits until
 * the appliance manager reports it available, leaving later tests the same starting point.
 */
package com.ge.comfort.applianceUi.airConditioner;

import static com.ge.comfort.applianceUi.airConditioner.AcDriver.await;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.cloud;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.idle;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.open;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.tap;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.R;
import com.ge.comfort.StartDriver;
import com.ge.comfort.applianceUi.wac2019.Wac2019MainActivity;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The drawer pages every AC shares, reached from the window AC's drawer. */
@RunWith(RobolectricTestRunner.class)
public class AirConditionerPagesJobTest {

    /**
     * Runs AcDriver.close after every test, whether it passed or failed.
     */
    @After
    public void tearDown() throws Exception {
        AcDriver.close();
    }


    @Test
    public void unitSettingFilterStateHistoryNotificationsAndOfflineTroubleshooting() throws Exception {
        String mac = cloud.mac("0a");
        // Seeded before the activity opens so the first screens read them; 0x0007 starts at 00,
        // which the unit dialog below must change to 01.
        cloud.setErd(mac, "0x7a0f", "01");
        cloud.setErd(mac, "0x0007", "00");
        cloud.setErd(mac, "0x7a04", "01");
        Wac2019MainActivity activity = open("0a");
        try {
            // Fragment 4 is the page holding select_unit_layout; the idle lets its views be built
            // before the tap.
            activity.switchFragment(4);
            idle(0);
            tap(activity, R.id.select_unit_layout);
            MaterialDialog units = (MaterialDialog) ShadowDialog.getLatestDialog();
            // Index 1 of the unit list must write 01 to 0x0007; choosing index 0 would leave the
            // seeded 00 and the await would never see 01.
            units.setSelectedIndex(1);
            StartDriver.tap(units.getActionButton(DialogAction.POSITIVE));
            await(() -> "01".equals(cloud.erd(mac, "0x0007")));

            activity.switchFragment(5);
            idle(0);
            assertEquals(activity.getString(R.string.override_alert_clean_filter_soon),
                    ((TextView) activity.findViewById(R.id.filterTxtView)).getText().toString());

            // The history list fills asynchronously, so the wait first needs the RecyclerView to
            // exist and then exactly one entry.
            activity.switchFragment(3);
            await(() -> activity.findViewById(R.id.listView) != null
                    && ((RecyclerView) activity.findViewById(R.id.listView)).getAdapter().getItemCount() == 1);

            activity.switchFragment(1);
            // The notification switches are added after the page opens; the tap waits until the
            // container holds two.
            await(() -> activity.findViewById(R.id.notificationSwitchContainer) != null
                    && ((android.view.ViewGroup) activity.findViewById(R.id.notificationSwitchContainer)).getChildCount() == 2);
            cloud.setUnavailable("/preference");             // a switch the cloud does not save is reported
            // The finally makes /preference available again even when the dialog check fails,
            // because later steps and tests use the same cloud.
            try {
                StartDriver.tap(activity.findViewById(R.id.notificationSwitch));
                await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
                assertEquals(activity.getString(R.string.ac_apply_setting_failed),
                        ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
                ShadowDialog.getLatestDialog().dismiss();
            } finally {
                cloud.setUnavailable(null);
            }

            // Offline, the page must show its troubleshooting steps; the wait passes once the
            // first step's view exists.
            cloud.setOnline(mac, false);
            await(() -> activity.findViewById(R.id.txt_first_status_step) != null);
        } finally {
            cloud.setErd(mac, "0x0007", "00");
            cloud.setOnline(mac, true);
            // Waiting for "available" keeps the next test from opening the unit while the app
            // still sees it offline.
            await(() -> "available".equals(ApplianceMangerKt.Companion.getInstance().getPresence(cloud.jid("0a"))));
        }
    }
}
