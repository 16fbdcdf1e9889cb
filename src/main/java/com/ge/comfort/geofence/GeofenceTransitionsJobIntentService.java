/*
 * Handles geofence transition intents off the main thread. onHandleWork decodes the
 * GeofencingEvent, shows a notification with the transition details, and for enter or exit posts a
 * HOME or AWAY status through GeofenceControl.postLocation with this object as the result
 * callback. The callback methods then either report success in a notification or retry the post
 * until GeofenceControl.maxRetryCount is reached. retryCount is shared state: onHandleWork resets
 * it for each event and onFailure increments it.
 */
package com.ge.comfort.geofence;

import com.ge.comfort.R;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

/**
 * Geofence transition service using {@link JobIntentService} to handle the transitions notifications
 * in the background.
 */
public class GeofenceTransitionsJobIntentService extends JobIntentService implements GeofenceControl.InterfaceApiCallResult  {
    /**
     * Number of failed post attempts for the current event; reset at the start of each
     * onHandleWork.
     */
    int retryCount = 0;
    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueIntent(Context context, Intent intent) {
        // Work is enqueued under the fixed job id 573, since JobIntentService expects every
        // enqueue for one service class to use the same id.
        JobIntentService.enqueueWork(context, GeofenceTransitionsJobIntentService.class, 573, intent);
    }

    /**
     * Decodes the launcher icon and fetches the notification manager on every call, then passes
     * msg before status to GeofenceControl.showGeofenceNotification.
     */
    private void showNotification(int notificationType, String status, String msg){
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher);
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        GeofenceControl.showGeofenceNotification(notificationType, getApplicationContext(), largeIcon,
                notificationManager, getString(R.string.app_name), msg, status);
    }

    @Override
    public void onSuccess(String status) {
        // The message records the status and how many failures came before success, e.g.
        // "[onPostCompleted]:HOME/1" after one retry.
        showNotification(GeofenceControl.stateNotificationType, status, String.format("[onPostCompleted]:%s/%d", status, retryCount));
    }

    @Override
    public void onFailure(Throwable error, String status) {
        // Example: with maxRetryCount 3, failures one and two re-post the same status, and the
        // third shows the error notification.
        retryCount++;
        if( retryCount < GeofenceControl.maxRetryCount ) {
            // Passes this again so the retry's outcome comes back to onSuccess or onFailure.
            GeofenceControl.postLocation(getApplicationContext(), status,  this);
        } else {
            showNotification(GeofenceControl.stateNotificationType, status, String.format("[onPostError]:%s/%s", status, error));
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Resets the counter so retries from an earlier event do not shorten this event's
        // attempts.
        retryCount = 0;
        Log.d("Morgan", "[onHandleWork] >");
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // An error event produces only the error notification and log; no status is posted.
        if (geofencingEvent.hasError()) {
            String errorMessage = GeofenceErrorMessages.getErrorMessage(this, geofencingEvent.getErrorCode());
            showNotification(GeofenceControl.errorNotificationType, "Error", errorMessage);
            Log.e("GeofenceTransitionsIS", errorMessage);
            return;
        }

        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        String transitionDetails = GeofenceControl.getTransitionDetails(getApplicationContext(), geofencingEvent);
        // Shown for every non-error event, including transitions rejected below, and always with
        // the error notification type.
        showNotification(GeofenceControl.errorNotificationType,
                GeofenceConstants.getTransitionMessage(getApplicationContext(), geofenceTransition),
                transitionDetails);
        // Test that the reported transition was of interest.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER ||
                geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            try {
                // ENTER maps to "HOME" and EXIT to "AWAY".
                GeofenceControl.postLocation(getApplicationContext(), (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER)?
                        "HOME": "AWAY", this);
            } catch (Exception e) {
                // An exception thrown directly by postLocation is reported like a final failure,
                // with no retry.
                String status = (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) ? "HOME" : "AWAY";
                Log.e("GeofenceTransitionsIS", "postLocation failed", e);
                showNotification(GeofenceControl.stateNotificationType, status, String.format("[onPostError]:%s/%s", status, e));
            }
        } else {
            // Log the error.
            Log.e("GeofenceTransitionsIS", getString(R.string.geofence_invalid_transition,
                    geofenceTransition));
        }
    }

}
