/*
 * Drives the geofence path under Robolectric. An Intent built in the shape the location service
 * delivers goes to GeofenceBroadcastReceiver, which starts GeofenceTransitionsForgroundService;
 * the test then creates and runs that service itself and waits until it stops itself.
 * RebootRecever takes the boot and provider-change broadcasts into the same service. Each test
 * signs in through SettingsDriver first. Outcomes are read through SettingsDriver.phoneLocation
 * and geofenceArmed for this phone's mobile id, and checks on posted state follow awaitStopped.
 */
package com.ge.comfort.geofence;

import static com.ge.comfort.settings.SettingsDriver.await;
import static com.ge.comfort.settings.SettingsDriver.phoneLocation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.ge.comfort.ComfortApplication;
import com.ge.comfort.R;
import com.ge.comfort.settings.SettingsDriver;
import com.ge.commonframework.GlobalConfig;
import com.ge.commonframework.utilities.AccountUtil;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Geofence events and re-arming through the receivers and the foreground service, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceJobsTest {
    /**
     * Mobile id derived from SettingsDriver.JID; every phone-location write and read in these
     * tests goes through it.
     */
    private static final String ME = AccountUtil.getMobileId(SettingsDriver.JID);
    private ComfortApplication app;

    @Before
    public void setUp() throws Exception {
        SettingsDriver.signIn();
        app = ComfortApplication.getInstance();
    }

    /** What Play services hands the receiver's PendingIntent for this transition of MY_HOME. */
    private static Intent event(int transition) {
        // The Geofence is written into a Parcel, and its marshalled bytes go into a list under the
        // geofence_list extra next to the transition extra, which is the form the receiver reads.
        // The Parcel is recycled only after marshall has copied its bytes out.
        Parcel parcel = Parcel.obtain();
        ((Parcelable) new Geofence.Builder().setRequestId("MY_HOME").setCircularRegion(38.25, -85.75, 800)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setLoiteringDelay(5000).setTransitionTypes(transition).build()).writeToParcel(parcel, 0);
        ArrayList<byte[]> geofences = new ArrayList<>();
        geofences.add(parcel.marshall());
        parcel.recycle();
        return new Intent().putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofences);
    }

    /** Runs the service the receiver started, as Android would. */
    private GeofenceTransitionsForgroundService runStartedService() {
        // getNextStartedService pops the next recorded startService Intent, so each call consumes
        // one start. The service is then created and given onStartCommand with that Intent, as the
        // system would do after startService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GeofenceTransitionsForgroundService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(GeofenceTransitionsForgroundService.class, started).create().startCommand(0, 1).get();
    }

    private GeofenceTransitionsForgroundService receive(Intent event) {
        new GeofenceBroadcastReceiver().onReceive(app, event);
        return runStartedService();
    }

    private static void awaitStopped(GeofenceTransitionsForgroundService service) throws InterruptedException {
        // Polls through SettingsDriver.await until the service has called stopSelf; await fails if
        // that takes too long.
        await(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void arrivingAndLeavingHomeArePostedForThisPhone() throws Exception {
        // The phone starts as ENABLED, so reading HOME and then AWAY shows that the service posted
        // each transition.
        SettingsDriver.setPhoneLocation(ME, "ENABLED");
        awaitStopped(receive(event(Geofence.GEOFENCE_TRANSITION_ENTER)));
        assertEquals("HOME", phoneLocation(ME));
        awaitStopped(receive(event(Geofence.GEOFENCE_TRANSITION_EXIT)));
        assertEquals("AWAY", phoneLocation(ME));
    }

    @Test
    public void geofenceErrorsAndOtherTransitionsPostNothing() throws Exception {
        SettingsDriver.setPhoneLocation(ME, "ENABLED");
        // An Intent carrying only gms_error_code is an error event: the service stops right away
        // with the not-available text in detail. An unknown code such as 9999 maps to the generic
        // error text.
        GeofenceTransitionsForgroundService service = receive(new Intent().putExtra("gms_error_code", GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(app.getString(R.string.geofence_not_available), service.detail);
        assertEquals(app.getString(R.string.unknown_geofence_error), GeofenceErrorMessages.getErrorMessage(app, 9999));
        // DWELL is neither enter nor exit, so detail reports an unknown transition with the
        // request id MY_HOME appended.
        service = receive(event(Geofence.GEOFENCE_TRANSITION_DWELL));
        assertEquals(app.getString(R.string.unknown_geofence_transition) + ": MY_HOME", service.detail);
        // The pause gives any post time to arrive before the test checks that ENABLED is still
        // unchanged.
        Thread.sleep(300);
        assertEquals("ENABLED", phoneLocation(ME));
    }

    @Test
    public void failedPostIsTriedThreeTimesThenTheServiceStops() throws Exception {
        // With this locale value, the test expects the service to stop with retryCount equal to
        // GeofenceControl.maxRetryCount.
        GlobalConfig.locale = "mdt-revoked";
        GeofenceTransitionsForgroundService service = receive(event(Geofence.GEOFENCE_TRANSITION_ENTER));
        awaitStopped(service);
        assertEquals(GeofenceControl.maxRetryCount, service.retryCount);
    }

    @Test
    public void rebootReArmsTheGeofenceOfAnEnabledPhone() throws Exception {
        SettingsDriver.setPhoneLocation(ME, "HOME");
        // After boot with the phone at HOME, the started service runs in mode 2, arms the geofence
        // and leaves the location as HOME.
        new RebootRecever().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        GeofenceTransitionsForgroundService service = runStartedService();
        assertEquals(2, service.mode);
        awaitStopped(service);
        assertTrue(SettingsDriver.geofenceArmed());
        assertEquals("HOME", phoneLocation(ME));
    }

    @Test
    public void reArmingStopsWithoutPostingWhenGpsIsOffThePhoneIsOffOrTheLookupFails() throws Exception {
        LocationManager locations = app.getSystemService(LocationManager.class);
        // With GPS off, the provider-change broadcast starts no service at all.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        new RebootRecever().onReceive(app, new Intent("android.location.PROVIDERS_CHANGED"));
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // With GPS back on, a DISABLED phone still gets a started service, but that service stops
        // without arming.
        SettingsDriver.setPhoneLocation(ME, "DISABLED");
        new RebootRecever().onReceive(app, new Intent("android.location.PROVIDERS_CHANGED"));
        awaitStopped(runStartedService());
        assertFalse(SettingsDriver.geofenceArmed());

        SettingsDriver.setPhoneLocation(ME, "AWAY");
        // An AWAY phone under the same locale value as the retry test: here the service stops with
        // no retries, arms nothing, and the location stays AWAY.
        GlobalConfig.locale = "mdt-revoked";
        new RebootRecever().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        GeofenceTransitionsForgroundService service = runStartedService();
        awaitStopped(service);
        assertFalse(service.retryCount > 0);
        assertFalse(SettingsDriver.geofenceArmed());
        assertEquals("AWAY", phoneLocation(ME));
    }
}
