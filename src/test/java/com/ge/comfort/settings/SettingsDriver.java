package com.ge.comfort.settings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.ge.comfort.ComfortApplication;
import com.ge.comfort.R;
import com.ge.comfort.geofence.GeofenceBroadcastReceiver;
import com.ge.comfort.stubs.SharedStandIns;
import com.ge.comfort.stubs.StubServer;
import com.ge.comfort.stubs.cloud.CloudStandIn;
import com.ge.comfort.utility.GeToken;
import com.ge.commonframework.GlobalConfig;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.UserLocalizedInformation;
import com.ge.commonframework.https.jsonstructure.geolocation.MobiileLocationInfo;
import com.ge.commonframework.https.jsonstructure.oauth.Token;
import com.ge.commonframework.systemUtility.DataManager;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The settings and geofence tests' one setup: this phone signed in at the cloud stand-in. */
public final class SettingsDriver {
    public static final CloudStandIn cloud = SharedStandIns.cloud;
    /** This phone's jid as the stand-in hands it out: "<mobile>_<user>@host". */
    /** The API token of the sign-in; the readers below use it whatever the app does with its own. */
    private static String token;
    public static final String JID = CloudStandIn.MOBILE_ID + "_" + CloudStandIn.USER_ID + "@127.0.0.1";

    /** An mdt from the sign-in chain in GlobalConfig and storage, the credential stored and read. */
    public static void signIn() throws Exception {
        SharedStandIns.configureApp();
        SharedStandIns.signIn();
        token = GeToken.fetchAccessToken().toBlocking().first();
        ComfortApplication app = ComfortApplication.getInstance();
        DataManager.StoreDataToLocal(app, "mdt", GlobalConfig.locale);
        DataManager.StoreDataToLocal(app, "xmppCredential", "{\"jid\":\"" + JID + "\"}");
        DataManager.StoreDataToLocal(app, "user_country_information", "US");
        DataManager.StoreDataToLocal(app, "userId", CloudStandIn.USER_ID);
        app.loadXmppCredential();
        // The manifest entry Play services reads once per process (MapView, GeofencingClient), set
        // before the first read: the app's manifest lacks it (see the report).
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) info.metaData = new Bundle();
        info.metaData.putInt("com.google.android.gms.version", app.getResources().getInteger(R.integer.google_play_services_version));
    }

    /** The cloud's stored state, read through the app's own REST client. */
    public static UserLocalizedInformation user() {
        return HttpManager.getInstance().getUserLocalizedInfo(token).toBlocking().first();
    }

    public static String preference(String name) {
        return HttpManager.getInstance().getPreference(token, name).toBlocking().first().value;
    }

    /** The location state the cloud keeps for that phone, or null. */
    public static String phoneLocation(String mobileId) {
        for (MobiileLocationInfo item : HttpManager.getInstance().getUserLocation(token).toBlocking().first().items)
            if (mobileId.equals(item.mobileId)) return item.location;
        return null;
    }

    /** That phone's location state set at the cloud, posted as that phone (named in its User-Agent). */
    public static void setPhoneLocation(String mobileId, String location) throws IOException {
        String body = "{\"userId\":\"" + CloudStandIn.USER_ID + "\",\"mobileId\":\"" + mobileId
                + "\",\"location\":\"" + location + "\"}";
        Request post = new Request.Builder().url(System.getProperty(StubServer.PROPERTY) + "/v1/location/mobile/" + mobileId)
                .header("Authorization", token).header("User-Agent", "Acme Home Mobile /Android 15/ " + mobileId)
                .post(RequestBody.create(MediaType.get("application/json"), body)).build();
        new OkHttpClient().newCall(post).execute().close();
    }

    /** Whether the app handed Play services its geofence PendingIntent (what GeofenceManager.addGeofence does). */
    public static boolean geofenceArmed() {
        ComfortApplication app = ComfortApplication.getInstance();
        return PendingIntent.getBroadcast(app, 0, new Intent(app, GeofenceBroadcastReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE) != null;
    }

    /**
     * Runs the main looper until the condition holds, for at most 10 s. It runs it first, so what a
     * tap posted (the debounced click's re-enable among it) is never left behind for the next test.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private SettingsDriver() {
    }
}
