/*
 * Opens the window AC flow and pushes a CommissioningOtherNetworkFragment whose next page is a
 * bare CommissioningBasicFragment. It then reads the network the page hands to the activity
 * through getNetworkListWithPassphrase. The first pass types only an SSID, with security left at
 * its initial value. The second pass picks a security mode from the dialog, and the button enables
 * only once a password is also typed.
 */
package com.ge.comfort.newcommissioning;

import static com.ge.comfort.newcommissioning.CommissioningDriver.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.R;
import com.ge.comfort.StartDriver;
import com.ge.comfort.commissioning.CommissioningSelectApplianceActivity.Appliance;
import com.ge.commonframework.https.jsonstructure.commissioning.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Enter a network by hand (the "other network" page of the new flow). */
@RunWith(RobolectricTestRunner.class)
public class CommissioningOtherNetworkFragmentTest {

    @Test
    public void anOpenNetworkNeedsNoPasswordAndASecuredOneCarriesIt() throws Exception {
        CommissioningDriver.signIn();
        NewCommissioningActivity flow = CommissioningDriver.openFlow(Appliance.ComfortWAC);
        CommissioningOtherNetworkFragment other = new CommissioningOtherNetworkFragment();
        // The next page is set before the push, so the button's tap has a page to move to.
        other.setNextA("", new CommissioningBasicFragment());
        flow.pushFragment(other);
        // Idling the main looper commits the fragment transaction, so page(flow) returns the new
        // page with its view.
        shadowOf(Looper.getMainLooper()).idle();
        View view = page(flow).getView();

        ((EditText) view.findViewById(R.id.commissioning_ssid_name)).setText("Cabin");   // security: none, as it opens
        assertTrue(view.findViewById(R.id.commissioning_button_a).isEnabled());
        StartDriver.tap(view.findViewById(R.id.commissioning_button_a));
        shadowOf(Looper.getMainLooper()).idle();
        // The first entry is the chosen network. An open network gives securityMode Disabled and
        // an empty passphrase, which is why the expected string ends in a space.
        NetworkInfo chosen = flow.getNetworkListWithPassphrase().networks.get(0);
        assertEquals("Cabin Disabled ", chosen.ssid + " " + chosen.securityMode + " " + chosen.passphrase);

        // The same fragment instance is pushed again, and its view is looked up afresh after
        // idling.
        flow.pushFragment(other);
        shadowOf(Looper.getMainLooper()).idle();
        view = page(flow).getView();
        StartDriver.tap(view.findViewById(R.id.commissioning_security));
        MaterialDialog modes = (MaterialDialog) ShadowDialog.getLatestDialog();
        modes.setSelectedIndex(4);                                                     // WPA2 AES
        StartDriver.tap(modes.getActionButton(DialogAction.POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();                                       // ButterKnife takes one click per turn
        ((EditText) view.findViewById(R.id.commissioning_ssid_name)).setText("Office");
        // With a secured mode and only an SSID typed, the button stays disabled until a password
        // is entered.
        assertTrue(!view.findViewById(R.id.commissioning_button_a).isEnabled());
        ((EditText) view.findViewById(R.id.commissioning_password)).setText("s3cret");
        StartDriver.tap(view.findViewById(R.id.commissioning_button_a));
        shadowOf(Looper.getMainLooper()).idle();
        // The second pass reports WPA2_AES_PSK together with the typed passphrase.
        chosen = flow.getNetworkListWithPassphrase().networks.get(0);
        assertEquals("Office WPA2_AES_PSK s3cret", chosen.ssid + " " + chosen.securityMode + " " + chosen.passphrase);
    }
}
