/*
 * Checks how the AC screen handles push messages and a typed address. push builds the
 * FirebaseReceiver through Robolectric and hands it a message whose "msg" data holds the text. The
 * first test looks for the posted notification and the one-button popup. It then puts another
 * activity in front and checks that no new dialog is shown. The second test fills in the address
 * page and reads the coordinates passed to the map fragment, which come from the geocoder shadow
 * named in its Config.
 */
package com.ge.comfort.applianceUi.wac2019;

import static com.ge.comfort.applianceUi.airConditioner.AcDriver.await;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.idle;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.open;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.R;
import com.ge.comfort.StartDriver;
import com.ge.comfort.applianceUi.airConditioner.AcDriver;
import com.ge.comfort.applianceUi.airConditioner.AirConditionerEnergyUsageChartActivity;
import com.ge.comfort.firebase.FirebaseReceiver;
import com.ge.comfort.settings.geolocation.GeolocationJobsTest;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The app's dialogs and the address entry, as the window AC's screen uses them. */
@RunWith(RobolectricTestRunner.class)
public class Wac2019PopupAndAddressTest {

    @After
    public void tearDown() throws Exception {
        AcDriver.close();
    }

    /** A push message, handed to the app's FirebaseReceiver as Firebase hands it over. */
    private static void push(String message) {
        // setupService creates the service and runs its onCreate, so the app's own receiver is
        // ready to handle the message.
        FirebaseReceiver receiver = Robolectric.setupService(FirebaseReceiver.class);
        receiver.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("msg", message).build());
        idle(0);
    }

    @Test
    public void popupShowsOnlyFromTheForegroundActivityAndItsButtonCallsBack() throws Exception {
        Wac2019MainActivity activity = open("0a");
        push("Filter needs cleaning");
        // The notification with id 0 is the one the first push posted; its content text must equal
        // the message.
        Notification posted = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("Filter needs cleaning", shadowOf(posted).getContentText());
        // The latest dialog must be the one-button popup, showing the same text as the
        // notification.
        MaterialDialog popup = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof PopupWithOneButton && popup.isShowing());
        assertEquals("Filter needs cleaning", popup.getContentView().getText().toString());
        StartDriver.tap(popup.getActionButton(DialogAction.POSITIVE));     // the screen's callback closes it
        idle(0);
        assertFalse(popup.isShowing());

        // The energy chart, which the AC screen opens, in front: the AC screen's popup is made but not shown.
        ActivityController<AirConditionerEnergyUsageChartActivity> front = Robolectric.buildActivity(
                AirConditionerEnergyUsageChartActivity.class, new Intent(activity.getIntent())).setup();
        try {
            // Counts the shown dialogs before the second push, so the check compares with this
            // count, which already includes the first popup.
            int shown = ShadowDialog.getShownDialogs().size();
            push("Filter is clean");
            assertEquals(shown, ShadowDialog.getShownDialogs().size());
        } finally {
            // The chart is paused, stopped and destroyed even when the assertion fails, so it no
            // longer stands in front of the AC screen for the rest of the run.
            front.pause().stop().destroy();
        }
    }

    @Test
    @Config(shadows = GeolocationJobsTest.GeocoderAnswer.class)   // the geocoder knows zip 40202
    public void typedAddressIsGeocodedAndItsPointOpensTheMapPage() throws Exception {
        Wac2019MainActivity activity = open("0a");
        tap(activity, R.id.weather_area);
        await(() -> activity.findViewById(R.id.weather_location_textview) != null);
        tap(activity, R.id.change_location_text);
        ((EditText) activity.findViewById(R.id.txtAddress1)).setText("1 Main St");
        ((EditText) activity.findViewById(R.id.txtCity)).setText("Louisville");
        ((EditText) activity.findViewById(R.id.txtState)).setText("KY");
        ((EditText) activity.findViewById(R.id.txtZipcode)).setText("40202");
        tap(activity, R.id.btnNext);
        // The map page is found by its fragment tag; await covers the geocoding done after Next.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("Wac2019WeatherLocationMapFragment") != null);

        Fragment map = activity.getSupportFragmentManager().findFragmentByTag("Wac2019WeatherLocationMapFragment");
        // Latitude and longitude must equal, within 1e-9, the point the geocoder shadow gives for
        // zip 40202.
        assertEquals(38.2527, map.getArguments().getDouble("LATITUDE"), 1e-9);
        assertEquals(-85.7585, map.getArguments().getDouble("LONGITUDE"), 1e-9);
    }
}
