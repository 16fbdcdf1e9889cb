/*
 * Links geofence events to the server: it formats event details, stores whether fences were added,
 * and posts the phone's HOME or AWAY state. postLocation builds the status from the home id and a
 * mobile id derived from the stored XMPP id. sendLocationStatus reports the outcome through
 * InterfaceApiCallResult and echoes back the posted location, which the foreground service uses to
 * retry.
 */
package com.ge.comfort.geofence;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.ge.comfort.ComfortApplication;
import com.ge.comfort.settings.geolocation.GeoLocationApiRapper;
import com.ge.commonframework.https.jsonstructure.SimpleResponse;
import com.ge.commonframework.https.jsonstructure.geolocation.PostLocationStatus;
import com.ge.commonframework.systemUtility.DataManager;
import com.ge.commonframework.utilities.AccountUtil;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;

import rx.Observer;

public class GeofenceControl
{
    /**
     * Stays 0 unless set elsewhere. The foreground service passes these two codes to
     * showGeofenceNotification, and maxRetryCount caps its posts at three per transition.
     */
    public static int errorNotificationType;
    public static int stateNotificationType = 1;
    public static int maxRetryCount = 3;

    /**
     * Result callback for location posts and for GeofenceManager lookups. location is the value
     * that was posted, or "DISABLED" when it comes from the manager.
     */
    public interface InterfaceApiCallResult
    {
        void onSuccess(String location);

        void onFailure(Throwable error, String location);
    }

    public static String getTransitionDetails(Context context, GeofencingEvent event)
    {
        List<Geofence> triggeringGeofences = event.getTriggeringGeofences();
        String result = GeofenceConstants.getGeofenceTransitionDetails(context, event.getGeofenceTransition(), triggeringGeofences);

        return result;
    }

    // Notifications are not shown
    public static void showGeofenceNotification(
        int mode,
        Context context,
        Bitmap image,
        NotificationManager notificationManager,
        String title,
        String message,
        String location
    )
    {
    }

    /**
     * Stores the text "true" or "false" under "GEOFENCES_ADDED_KEY".
     */
    public static void saveGeofencesAdded(Context context, boolean isAdded)
    {
        String value = String.valueOf(isAdded);
        DataManager.StoreDataToLocal(context, "GEOFENCES_ADDED_KEY", value);
    }

    public static void postLocation(Context context, String location, InterfaceApiCallResult callback)
    {
        PostLocationStatus locationStatus = new PostLocationStatus();

        String jid = GeofenceConstants.loadXmppJid(context);

        locationStatus.userId = ComfortApplication.getInstance().homeId;
        locationStatus.mobileId = AccountUtil.getMobileId(jid);
        locationStatus.location = location;

        sendLocationStatus(location, callback, locationStatus);
    }

    private static void sendLocationStatus(String location, InterfaceApiCallResult callback, PostLocationStatus locationStatus)
    {
        String postMobileId = locationStatus.mobileId;

        // Success is signalled in onCompleted rather than onNext, so a stream that ends in error
        // never reports success. The response body is not read.
        GeoLocationApiRapper.postLocationStatusWithRefreshToken(postMobileId, locationStatus)
        .subscribe
        (
            new Observer<SimpleResponse>()
            {
                @Override
                public void onCompleted()
                {
                    callback.onSuccess(location);
                }

                @Override
                public void onError(Throwable e)
                {
                    callback.onFailure(e, location);
                }

                @Override
                public void onNext(SimpleResponse simpleResponse)
                {

                }
            }
        );
    }
}
