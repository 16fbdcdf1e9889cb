/*
 * Covers the appliance-type list: how many types the stored country offers, what picking one
 * starts, and the confirmation on leaving. open stores the country before building the activity,
 * because the list is built for that country.
 */
package com.ge.comfort.commissioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.R;
import com.ge.comfort.StartDriver;
import com.ge.comfort.applianceUi.dashboard.DashboardActivity;
import com.ge.comfort.commissioning.CommissioningSelectApplianceActivity.Appliance;
import com.ge.comfort.newcommissioning.NewCommissioningActivity;
import com.ge.commonframework.systemUtility.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Choose which kind of appliance to add. */
@RunWith(RobolectricTestRunner.class)
public class CommissioningSelectApplianceActivityTest {

    private static ListView open(String country) {
        DataManager.StoreDataToLocal(RuntimeEnvironment.getApplication(), "user_country_information", country);
        return Robolectric.buildActivity(CommissioningSelectApplianceActivity.class).setup().get()
                .findViewById(R.id.total_appliances_list);
    }

    @Test
    public void theChosenTypeOpensItsFlowAndIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        ListView types = open("US");
        // The US list offers six types.
        assertEquals(6, types.getCount());
        // Item 1 is the water heater; clicking it starts NewCommissioningActivity with the type's
        // name in productType.
        shadowOf(types).performItemClick(1);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NewCommissioningActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Appliance.WaterHeater.toString(), next.getStringExtra("productType"));
        CommissioningSelectApplianceActivity.selectedAppliance = null;   // as after a restart: read back from storage
        // With the static field cleared, loadSelectedAppliance reads the choice back from storage,
        // so the pick survives a restart.
        assertEquals(Appliance.WaterHeater, CommissioningSelectApplianceActivity.loadSelectedAppliance(app));
    }

    @Test
    public void theCountryDecidesTheTypesOffered() {
        ListView canada = open("CA");
        // Canada lists the POE water filter at position 3 and the softener at 4.
        assertEquals(Appliance.PoeWaterFilter, canada.getItemAtPosition(3));
        assertEquals(Appliance.WaterSoftener, canada.getItemAtPosition(4));
        ListView elsewhere = open("DE");
        // "DE" gets a single type, the split air conditioner.
        assertEquals(1, elsewhere.getCount());
        assertEquals(Appliance.ComfortSplitAC, elsewhere.getItemAtPosition(0));
    }

    @Test
    public void leavingAsksFirstThenOpensTheDashboard() {
        CommissioningSelectApplianceActivity activity = Robolectric.buildActivity(CommissioningSelectApplianceActivity.class).setup().get();
        // The exit button only asks; the dashboard opens after the positive answer.
        StartDriver.tap(activity.findViewById(R.id.exit_btn));
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        StartDriver.tap(ask.getActionButton(DialogAction.POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();     // ButterKnife takes clicks again after this turn
        Intent dashboard = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        // The fromCommissioning extra tells the dashboard where it was opened from.
        assertTrue(dashboard.getBooleanExtra("fromCommissioning", false));
    }
}
