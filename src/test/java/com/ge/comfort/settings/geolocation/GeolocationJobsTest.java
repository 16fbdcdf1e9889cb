/*
 * Tests location sharing, the home address and the phone list through SettingsGeolocationActivity.
 * Each test runs in a signed-in app with location permissions granted, a last-known GPS fix, and a
 * Geocoder shadow that resolves only zip 40202. Each test sets this phone's state at the cloud and
 * builds the activity through open, then taps through the fragments in R.id.layout_content. It
 * checks what the cloud stores through SettingsDriver. Dialogs are answered through answer, which
 * checks the positive button's label before tapping it.
 */
package com.ge.comfort.settings.geolocation;

import static com.ge.comfort.settings.SettingsDriver.await;
import static com.ge.comfort.settings.SettingsDriver.phoneLocation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.ComfortApplication;
import com.ge.comfort.R;
import com.ge.comfort.StartDriver;
import com.ge.comfort.applianceUi.airConditioner.AcDriver;
import com.ge.comfort.applianceUi.wac2019.Wac2019MainActivity;
import com.ge.comfort.settings.SettingsDriver;
import com.ge.comfort.viewUtility.CustomSwitch;
import com.ge.commonframework.utilities.AccountUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Location sharing, home location and the phone list through SettingsGeolocationActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeolocationJobsTest.GeocoderAnswer.class)
public class GeolocationJobsTest {
    /**
     * This phone's mobile id, taken from the jid that SettingsDriver.signIn stores, so the posts
     * and reads here name the phone the app runs as.
     */
    private static final String ME = AccountUtil.getMobileId(SettingsDriver.JID);
    private SettingsGeolocationActivity activity;

    /** The geocoder knows one address, by its zip code 40202. */
    @Implements(Geocoder.class)
    public static class GeocoderAnswer {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            assertFalse(Looper.getMainLooper().isCurrentThread());   // the network lookup never holds up the screen
            List<Address> found = new ArrayList<>();
            // Any other name yields an empty list, which the address test expects to end in the
            // not-found toast.
            if (name.contains("40202")) {
                Address address = new Address(Locale.US);
                address.setLatitude(38.2527);
                address.setLongitude(-85.7585);
                found.add(address);
            }
            return found;
        }
    }

    @Before
    public void setUp() throws Exception {
        SettingsDriver.signIn();
        // Permissions and a GPS fix near the geocoded address are set before every test, so the
        // screen has a location to read.
        shadowOf(ComfortApplication.getInstance()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = ComfortApplication.getInstance().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(38.25);
        here.setLongitude(-85.75);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private void open(String myState) throws Exception {
        // The state is posted before the activity is built, so the switch shows it on first load.
        SettingsDriver.setPhoneLocation(ME, myState);
        activity = Robolectric.buildActivity(SettingsGeolocationActivity.class).setup().get();
        // Waits for the loading dialog to close. Some dialog must have been shown by now, or
        // getLatestDialog has nothing to return.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private View view(int id) {
        // Idles first so pending fragment transactions are committed before the view lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.layout_content).getView().findViewById(id);
    }

    private Fragment page() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.layout_content);
    }

    /** Taps the positive button of the dialog shown, which must read so. */
    private static void answer(String label) {
        // The latest dialog must still be showing, and its positive button must carry the expected
        // label, or the step fails before tapping.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(label, ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).getText().toString());
        StartDriver.tap(((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE));
    }

    @Test
    public void sharingSwitchEnablesThisPhoneAtHomeOffersTheWindowAcThenDisablesIt() throws Exception {
        AcDriver.connect();                                      // the account's appliances listed, as at the dashboard
        open("DISABLED");
        CustomSwitch sharing = (CustomSwitch) view(R.id.switch_geolocation_onoff);
        assertTrue(!sharing.isChecked());
        StartDriver.tap(sharing);
        // Accepting Allow posts HOME for this phone and hands Play services the geofence
        // PendingIntent.
        answer("Allow");
        await(() -> "HOME".equals(phoneLocation(ME)));
        assertTrue(SettingsDriver.geofenceArmed());
        answer("Confirm");                                       // open the window AC: no schedules of its own, so it opens
        // The window AC opens as Wac2019MainActivity, with the cloud's jid for "0a" as
        // SelectedJid.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent ac = shadowOf(activity).getNextStartedActivity();
        assertEquals(Wac2019MainActivity.class.getName(), ac.getComponent().getClassName());
        assertEquals(SettingsDriver.cloud.jid("0a"), ac.getStringExtra("SelectedJid"));
        // A second tap on the same switch turns sharing off, and the cloud state returns to
        // DISABLED.
        StartDriver.tap(sharing);
        await(() -> "DISABLED".equals(phoneLocation(ME)));
    }

    @Test
    public void homeAddressIsGeocodedShownOnTheMapAndSavedOnConfirm() throws Exception {
        // Starting from ENABLED, the switch shows on and the home address path is reachable.
        open("ENABLED");
        assertTrue(((CustomSwitch) view(R.id.switch_geolocation_onoff)).isChecked());
        StartDriver.tap(view(R.id.btn_homeaddress));
        assertTrue(page() instanceof SettingsGeolocationGuidFragment);
        StartDriver.tap(view(R.id.button_continue));
        assertTrue(page() instanceof SettingsGeolocationHomeAddressFragment);
        ((EditText) view(R.id.txtAddress1)).setText("1 Main St");
        ((EditText) view(R.id.txtCity)).setText("Louisville");
        ((EditText) view(R.id.txtZipcode)).setText("99999");
        // Zip 99999 does not geocode, so a toast shows address_not_found and the address form
        // stays.
        StartDriver.tap(view(R.id.btnNext));
        await(() -> activity.getString(R.string.address_not_found).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page() instanceof SettingsGeolocationHomeAddressFragment);
        ((EditText) view(R.id.txtZipcode)).setText("40202");
        // 40202 resolves to 38.2527, -85.7585, which leads to the map page. Confirm there saves
        // those coordinates as the user's location.
        StartDriver.tap(view(R.id.btnNext));
        await(() -> page() instanceof SettingsGeolocationMapFragment);
        StartDriver.tap(view(R.id.button_continue));
        answer("Confirm");
        await(() -> SettingsDriver.user().location.lat == 38.2527);
        assertEquals(-85.7585, SettingsDriver.user().location.lon, 1e-9);
        // After the save, the flow returns to the main geolocation page.
        await(() -> page() instanceof SettingGeolocationMainFragment);
    }

    @Test
    public void phoneListTurnsAnotherPhoneOffButNeverOnRemotely() throws Exception {
        // Another phone is set ENABLED first, so the list has a remote row to toggle.
        SettingsDriver.setPhoneLocation("otherphone", "ENABLED");
        open("ENABLED");
        StartDriver.tap(view(R.id.btn_deviceControl));
        RecyclerView list = (RecyclerView) view(R.id.recycler_view);
        // Rows arrive asynchronously, and row returns null until the named phone is bound.
        await(() -> row(list, "otherphone") != null);
        assertTrue(((Switch) row(list, "otherphone").findViewById(R.id.enable_switch)).isChecked());
        // Tapping an enabled remote phone disables it at the cloud, and the list then shows its
        // switch off.
        StartDriver.tap(row(list, "otherphone").findViewById(R.id.content_view));
        await(() -> "DISABLED".equals(phoneLocation("otherphone")));
        await(() -> row(list, "otherphone") != null
                && !((Switch) row(list, "otherphone").findViewById(R.id.enable_switch)).isChecked());
        // A second tap asks to enable it remotely. It is refused with a toast, and the cloud state
        // stays DISABLED.
        StartDriver.tap(row(list, "otherphone").findViewById(R.id.content_view));
        assertEquals("You can not enable another phone remotely.", ShadowToast.getTextOfLatestToast());
        assertEquals("DISABLED", phoneLocation("otherphone"));
    }

    /** The row the list shows under that name, or null. */
    private static View row(RecyclerView list, String name) {
        // Only the attached child views are searched, so a phone scrolled out of view reads as
        // null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.device_name)).getText().toString())) return row;
        }
        return null;
    }
}
