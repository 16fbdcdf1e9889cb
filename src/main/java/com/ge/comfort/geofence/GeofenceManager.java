/*
 * Registers or removes one circular home geofence with location services, guided by the server's
 * data for the user. loadUserLocation fetches the home coordinates. If they are present,
 * registerIfEnabled fetches the per-phone location list and adds the fence only when this phone's
 * entry is not "DISABLED". Add and remove outcomes go to the OnCompleteListener given at
 * construction. Lookups that end without a fence, or fail, report "DISABLED" through the callback.
 * The pending intent that delivers events is built once and reused, so add and remove address the
 * same registration.
 */
package com.ge.comfort.geofence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ge.comfort.settings.geolocation.GeoLocationApiRapper;
import com.ge.commonframework.https.jsonstructure.UserLocalizedInformation;
import com.ge.commonframework.https.jsonstructure.geolocation.MobiileLocationInfo;
import com.ge.commonframework.https.jsonstructure.geolocation.UserLocationInfo;
import com.ge.commonframework.utilities.AccountUtil;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GeofenceManager
{
    private final String tag = GeofenceManager.class.getSimpleName();
    private Context context;
    private GeofencingClient geofencingClient;
    /**
     * Cached by getPendingIntent. removeGeofences matches fences by this intent, so it must name
     * the same receiver and request code used when they were added.
     */
    private PendingIntent pendingIntent;

    /**
     * Receives the task of each add and remove. It is the only signal of the outcome once a fence
     * has been requested.
     */
    OnCompleteListener completeListener;
    GeofenceControl.InterfaceApiCallResult callback;

    /**
     * Builds a fence with request id MY_HOME and a radius of 800 metres that never expires and
     * fires on enter and exit. The 5000 ms loitering delay only applies to dwell transitions,
     * which are not requested here.
     */
    private Geofence createGeofence(LatLng latLng)
    {
        Geofence geofence = new Geofence.Builder()
                .setRequestId("MY_HOME")

                .setCircularRegion(latLng.latitude,latLng.longitude, 800)

                .setLoiteringDelay(5000)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)

                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .setLoiteringDelay(5000)

                .build();

        return  geofence;
    }

    /**
     * With both initial triggers, location services fire at once: enter if the device is already
     * inside, exit if it is outside. This lets the current state be posted right after
     * registration.
     */
    private GeofencingRequest createGeofencingRequest(LatLng latLng)
    {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER | GeofencingRequest.INITIAL_TRIGGER_EXIT);
        builder.addGeofence(createGeofence(latLng));

        return builder.build();
    }

    private PendingIntent getPendingIntent()
    {
        if (pendingIntent != null)
        {
            return pendingIntent;
        }
        else
        {
            Intent intent = new Intent(context, GeofenceBroadcastReceiver.class);

            // From Android 12 a mutability flag is required. Location services add the event
            // extras to this intent, so it is made mutable there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            {
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            }
            else
            {
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            return pendingIntent;
        }
    }

    /**
     * Sends the request with the shared pending intent. The result arrives only through
     * completeListener.
     */
    public void addGeofence(LatLng latLng)
    {
       geofencingClient.addGeofences(createGeofencingRequest(latLng), getPendingIntent()).addOnCompleteListener(completeListener);
    }

    /**
     * Removes every fence registered with this pending intent, which here is the single home
     * fence.
     */
    public void removeGeofence()
    {
        geofencingClient.removeGeofences(getPendingIntent()).addOnCompleteListener(completeListener);
    }

    /**
     * The context is kept for the pending intent and for the mobile id lookup. The listener and
     * the callback may be one object, as in the foreground service.
     */
    public GeofenceManager(Context context, OnCompleteListener completeListener, GeofenceControl.InterfaceApiCallResult callback)
    {
        this.context = context;

        this.completeListener = completeListener;
        this.callback = callback;

        this.geofencingClient = LocationServices.getGeofencingClient(context);
    }

    /**
     * Both server calls run on an IO thread and deliver results on the main thread. A missing
     * location means no home is set and is reported as success with "DISABLED". A failed request
     * is reported as failure with "DISABLED".
     */
    public void loadUserLocation()
    {
        GeoLocationApiRapper
                .getUserLocalizedInfoWithRefreshToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe
                        (
                                new Observer<UserLocalizedInformation>() {

                                    @Override
                                    public void onNext(UserLocalizedInformation userLocalizedInformation) {

                                        if (userLocalizedInformation.location != null)
                                        {
                                            double lat = userLocalizedInformation.location.lat;
                                            double lon = userLocalizedInformation.location.lon;
                                            registerIfEnabled(new LatLng(lat, lon));
                                        }
                                        else
                                        {
                                            if (callback != null)
                                            {
                                                callback.onSuccess("DISABLED");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        if (callback != null)
                                        {
                                            callback.onFailure(e, "DISABLED");
                                        }
                                    }

                                    @Override
                                    public void onCompleted() {
                                    }
                                }
                        );
    }

    /**
     * Holds the home point while this phone's own setting is fetched. Entries are matched
     * case-insensitively on the mobile id derived from the stored XMPP id.
     */
    private void registerIfEnabled(final LatLng latLng)
    {
        GeoLocationApiRapper
                .getUserLocationWithRefreshToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe
                        (
                                new Observer<UserLocationInfo>() {

                                    @Override
                                    public void onNext(UserLocationInfo userLocationInfo)
                                    {
                                        String mobileId = AccountUtil.getMobileId(GeofenceConstants.loadXmppJid(context));

                                        List<MobiileLocationInfo> items = userLocationInfo.items;
                                        if (items != null && items.size() > 0)
                                        {
                                            for (MobiileLocationInfo mobileLocationInfo : userLocationInfo.items)
                                            {
                                                // Only the first entry matching this phone counts.
                                                // When it is not "DISABLED" the result arrives later
                                                // through completeListener. When it is "DISABLED",
                                                // callback hears it below, as for no entry.
                                                if (mobileId.equalsIgnoreCase(mobileLocationInfo.mobileId))
                                                {
                                                    {
                                                        if (!"DISABLED".equals(mobileLocationInfo.location))
                                                        {
                                                            addGeofence(latLng);
                                                            // Returning here skips the "DISABLED" report below,
                                                            // so on this path the callback is not called at all.
                                                            return;
                                                        }
                                                    }

                                                    break;
                                                }
                                            }
                                        }

                                        // Reached when the list is null or empty, when no entry
                                        // matches this phone, or when its entry is "DISABLED".
                                        if (callback != null)
                                        {
                                            callback.onSuccess("DISABLED");
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        if (callback != null)
                                        {
                                            callback.onFailure(e, "DISABLED");
                                        }
                                    }

                                    @Override
                                    public void onCompleted() {

                                    }
                                }
                        );
    }
}
