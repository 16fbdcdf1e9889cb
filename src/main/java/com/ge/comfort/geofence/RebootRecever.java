/*
 * Restarts geofencing after the device boots, or when location providers change while GPS is on.
 * onReceive stores the context and a trigger reason. On Android O and later it starts
 * GeofenceTransitionsForgroundService with the trigger type and reason as extras; on older
 * versions it builds a GeofenceManager directly. This receiver is that manager's completion
 * listener, and onComplete reports success or failure in a notification. The context field is set
 * only in onReceive, so the other methods work only after it runs.
 */
package com.ge.comfort.geofence;

import com.ge.comfort.R;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Build;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class RebootRecever extends BroadcastReceiver implements OnCompleteListener<Void> {
    /**
     * Status text for the completion notification, set by onReceive before geofencing restarts.
     */
    private String triggerReason = "";
    Context context;

    private boolean isGpsEnabled(){
        // Reads GPS provider state through the context stored by onReceive.
        LocationManager myLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return myLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void showNotification(Context context, int notificationType, String status, String msg){
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        GeofenceControl.showGeofenceNotification(notificationType, context, largeIcon,
                notificationManager, context.getString(R.string.app_name), msg, status);
    }

    private void restartGeofencing() {
        // Passes this receiver as the completion listener so onComplete receives the task result.
        GeofenceManager geofenceManager = new GeofenceManager(context, this, null);
        geofenceManager.loadUserLocation();
    }

    @Override
    public void onComplete(Task<Void> task) {
        // Uses notification type 4 with the trigger reason as status, e.g. "Restart Geofencing
        // Service:Success".
        showNotification(context, 4, triggerReason,
                String.format("Restart Geofencing Service:%s", (task.isSuccessful()? "Success":"Fail")));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Trigger type sent to the service: 2 for boot, 0 for a provider change with GPS enabled.
        int triggerType = -2;

        triggerReason = "Reboot";

        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
            triggerReason = "Reboot";
            triggerType = 2;
        } else if (intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {
            triggerReason = "GPS On";
            // A provider change with GPS off is ignored, so turning GPS off never restarts
            // geofencing.
            if( !isGpsEnabled() ) {
                return;
            }
            triggerType = 0;
        } else {
            // Any other action does nothing.
            return;
        }

        // From Android O the restart runs in a foreground service that gets the type and reason
        // under "GeoFenceTriggerType" and "GeofencingDetail".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent serviceIntent = new Intent(context, GeofenceTransitionsForgroundService.class);
            serviceIntent.putExtra("GeoFenceTriggerType", triggerType);
            serviceIntent.putExtra("GeofencingDetail", triggerReason);
            context.startForegroundService(serviceIntent);
        } else {
            restartGeofencing();
        }
    }
}
