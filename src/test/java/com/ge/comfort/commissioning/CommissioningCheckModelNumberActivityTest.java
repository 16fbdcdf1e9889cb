/*
 * Opens CommissioningCheckModelNumberActivity as the dashboard would for an appliance that lacks a
 * model number, enters one, and follows it to the cloud, to local storage and on to the next
 * screen. The intent carries the appliance's jid, its presence, the screen the user came from and
 * the screen to open afterwards.
 */
package com.ge.comfort.commissioning;

import static com.ge.comfort.newcommissioning.CommissioningDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.ge.comfort.R;
import com.ge.comfort.StartDriver;
import com.ge.comfort.applianceUi.waterheater.WaterHeaterMainActivity;
import com.ge.comfort.newcommissioning.CommissioningDriver;
import com.ge.comfort.stubs.SharedStandIns;
import com.ge.commonframework.systemUtility.ModelUtilities;
import com.ge.commonframework.systemUtility.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An appliance without a model number gets one, checked by the cloud, before its screen opens. */
@RunWith(RobolectricTestRunner.class)
public class CommissioningCheckModelNumberActivityTest {

    @Test
    public void aValidModelIsStoredWrittenToTheApplianceAndItsScreenOpens() throws Exception {
        CommissioningDriver.connect();
        Application app = RuntimeEnvironment.getApplication();
        String jid = SharedStandIns.cloud.jid("00"), mac = SharedStandIns.cloud.mac("00");
        // DestinationActivity takes a class name; the started intent is later checked to target
        // that class and to carry the same jid.
        Intent fromDashboard = new Intent(app, CommissioningCheckModelNumberActivity.class)
                .putExtra("SelectedJid", jid).putExtra("SelectedPresence", "available")
                .putExtra("SourceActivity", "DashboardActivity")
                .putExtra("DestinationActivity", WaterHeaterMainActivity.class.getName());
        CommissioningCheckModelNumberActivity activity = Robolectric.buildActivity(CommissioningCheckModelNumberActivity.class, fromDashboard).setup().get();

        EditText model = activity.findViewById(R.id.model_txt);
        // "GE-50" leaves submit disabled; the full model entered next is accepted.
        model.setText("GE-50");
        assertFalse(activity.findViewById(R.id.submit_btn).isEnabled());
        model.setText("GEH50DFEJSR");
        StartDriver.tap(activity.findViewById(R.id.submit_btn));

        // The expected ERD value is the model's hex with a length prefix, built with the same
        // ModelUtilities calls, so the test checks the encoding path rather than a fixed string.
        String written = ModelUtilities.encodeLengthPrefixed(ModelUtilities.stringToHex("GEH50DFEJSR"));
        // Both must hold at once: the write has reached 0x0001 on the cloud and the activity is
        // finishing.
        await(() -> written.equals(SharedStandIns.cloud.erd(mac, "0x0001")) && activity.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WaterHeaterMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(jid, next.getStringExtra("SelectedJid"));
        // The model is also kept in the locally stored appliance data.
        assertTrue(DataManager.LoadDataFromLocal(app, "applianceData").contains("GEH50DFEJSR"));
    }
}
