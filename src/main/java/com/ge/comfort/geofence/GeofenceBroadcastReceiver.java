/*
 * Receives geofence events from location services and forwards them. On Android O and later it
 * unpacks the event into extras for the foreground service: trigger type 1, the transition, and a
 * readable detail or error text. It then starts that service in the foreground. On older versions
 * it passes the raw intent to a job service.
 */
package com.ge.comfort.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.location.GeofencingEvent;

public class GeofenceBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d("Jordan", "[onReceive] >");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

            Intent newIntent = new Intent(context, GeofenceTransitionsForgroundService.class);

            String result;

            if (!geofencingEvent.hasError())
            {
                // 1: geofence transition result
                int triggerType = 1;
                int transition = geofencingEvent.getGeofenceTransition();

                newIntent.putExtra("GeoFenceTriggerType", triggerType);
                newIntent.putExtra("GeoFenceTransition", transition);

                result = GeofenceControl.getTransitionDetails(context, geofencingEvent);
            }
            else
            {
                // On error the transition extra is left out, so the service reads its default of
                // -1 and takes its error branch.
                int errorCode = geofencingEvent.getErrorCode();
                result = GeofenceErrorMessages.getErrorMessage(context, errorCode);
            }

            newIntent.putExtra("GeofencingDetail", result);

            context.startForegroundService(newIntent);
        }
        else
        {
            GeofenceTransitionsJobIntentService.enqueueIntent(context, intent);
        }
    }
}
