/*
 * Checks that the mandatory-update screen cannot be left with back and that the stored user
 * country picks its message. open writes the country and the selected appliance type to local
 * storage before building the activity. Because of that order, the screen finds both values when
 * it is created.
 */
package com.ge.comfort.commissioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.widget.TextView;

import com.ge.comfort.R;
import com.ge.commonframework.systemUtility.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mandatory-update screen holds the user, with the message of the user's region. */
@RunWith(RobolectricTestRunner.class)
public class CommissioningMandatoryUpdateActivityTest {

    private static CommissioningMandatoryUpdateActivity open(String country) {
        DataManager.StoreDataToLocal(RuntimeEnvironment.getApplication(), "user_country_information", country);
        CommissioningSelectApplianceActivity.saveSelectedAppliance(RuntimeEnvironment.getApplication(),
                CommissioningSelectApplianceActivity.Appliance.ComfortWAC);   // the type being added, whose picture it shows
        return Robolectric.buildActivity(CommissioningMandatoryUpdateActivity.class).create().start().resume().get();   // not drawn (endless dots)
    }

    @Test
    public void backDoesNotLeaveAndTheRegionPicksTheMessage() {
        Application app = RuntimeEnvironment.getApplication();
        CommissioningMandatoryUpdateActivity us = open("US");
        assertEquals(app.getString(R.string.com_mandatoryUpdateMsg), ((TextView) us.findViewById(R.id.top_message_txt)).getText().toString());
        // Back is swallowed: the activity is not finishing afterwards.
        us.onBackPressed();
        assertFalse(us.isFinishing());
        // The same helper builds a second activity after storing the new country; "DE" gets the
        // EMEA message.
        CommissioningMandatoryUpdateActivity europe = open("DE");
        assertEquals(app.getString(R.string.com_mandatoryUpdateMsgEmea), ((TextView) europe.findViewById(R.id.top_message_txt)).getText().toString());
    }
}
