/*
 * Foreground service that runs the geofence work started by the broadcast receiver. onStartCommand
 * stores the trigger type in mode. Type 1 handles a transition by posting HOME for enter or AWAY
 * for exit, retrying failed posts up to the limit. Types 0 and 2 reload the user's home and
 * re-register the fence. The service is its own result callback and task listener, and most paths
 * end in stopService once the result is known.
 */
package com.ge.comfort.geofence;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import com.ge.comfort.NotificationChannelHelper;
import com.ge.comfort.R;
import com.ge.comfort.applianceUi.dashboard.DashboardActivity;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class GeofenceTransitionsForgroundService extends Service
        implements GeofenceControl.InterfaceApiCallResult, OnCompleteListener<Void> {

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * Failed posts for the current start. It is reset in onStartCommand.
     */
    int retryCount = 0;
    String detail = "";
    /**
     * Trigger type of the last start: 1 for a transition post, 0 or 2 for re-registering.
     * onSuccess and onFailure branch on it.
     */
    int mode = 1;

    /**
     * In mode 1 value is the posted location. In modes 0 and 2 it is "DISABLED" from the manager,
     * meaning no fence was added, so the service stops. Any other mode returns without stopping.
     */
    @Override
    public void onSuccess(String value)
    {
        switch (mode)
        {
            case 1:
            {
                showResultNotification(GeofenceControl.stateNotificationType, value, String.format("[onPostCompleted]:%s/%d", value, retryCount));
            }
            break;

            case 0:
                break;

            case 2:
                break;

            default:
                return;
        }

        stopService();
    }

    /**
     * Mode 1 returns after retryPost, which decides for itself whether to stop. Modes 0 and 2 stop
     * at once without retrying.
     */
    @Override
    public void onFailure(Throwable error, String parameter)
    {
        switch (mode)
        {
            case 1:
            {
                retryPost(error, parameter);
            }
            return;

            case 0:
                break;

            case 2:
                break;

            default:
                return;
        }

        stopService();
    }

    /**
     * With maxRetryCount 3, the first two failures each post the same location again and the third
     * gives up. That makes at most three posts per transition.
     */
    private void retryPost(Throwable error, String value)
    {
        retryCount++;
        if (retryCount < GeofenceControl.maxRetryCount)
        {
            GeofenceControl.postLocation(getApplicationContext(), value, this);
        }
        else
        {
            showResultNotification(GeofenceControl.stateNotificationType, value, String.format("[onPostError]:%s/%s/%d", value, error, retryCount));

            stopService();
        }
    }

    /**
     * -1 is the receiver's default for a missing transition, so value then holds an error text.
     * Transitions other than enter and exit, such as dwell, are passed to the notifier but not
     * posted, and the service does not stop.
     */
    private void handleTransition(int transitionType, String value)
    {
        if (transitionType == -1)
        {
            showResultNotification(GeofenceControl.errorNotificationType, "Error", value);
            stopService();
        }
        else
        {
            String transitionMessage = GeofenceConstants.getTransitionMessage(getApplicationContext(), transitionType);
            showResultNotification(GeofenceControl.errorNotificationType, transitionMessage, value);

            if (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER || transitionType == Geofence.GEOFENCE_TRANSITION_EXIT)
            {
                String location = "";
                try
                {
                    if (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER)
                    {
                        location = "HOME";
                    }
                    else{
                        location = "AWAY";
                    }

                    // An exception thrown while building or sending the post is reported here and
                    // ends the service. Errors delivered later by the request go to onFailure
                    // instead.
                    GeofenceControl.postLocation(getApplicationContext(), location, this);
                }
                catch (Exception ex) {
                    showResultNotification(GeofenceControl.stateNotificationType, location, String.format("[onPostError]:%s/%s/%d", location, ex, retryCount));
                    stopService();
                }
            }
        }
    }

    /**
     * The manager gets this service as both its task listener and its callback, so the outcome
     * lands in onComplete, onSuccess or onFailure.
     */
    private void startGeofencing()
    {
        GeofenceManager geofenceManager = new GeofenceManager(getApplicationContext(), this, this);
        geofenceManager.loadUserLocation();
        return;
    }

    private void showResultNotification(int notificationType, String location, String value)
    {
        GeofenceControl.showGeofenceNotification(notificationType, getApplicationContext(),
            BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher),
            (NotificationManager)getSystemService(NOTIFICATION_SERVICE),
            getString(R.string.oreon_dot_one),
            value,
            location
        );
    }

    /**
     * Removes the foreground notification before stopping, so it does not stay after the service
     * ends.
     */
    public void stopService()
    {
        {
            stopForeground(true);
            stopSelf();
        }
    }

    /**
     * After startForegroundService, the service must call startForeground within a few seconds, so
     * onStartCommand calls this before any work. The "default" channel is created on Android O and
     * later before posting. From Android 10 the location service type is declared.
     */
    private void startForegroundNotification()
    {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(GeofenceTransitionsForgroundService.this, "default")

            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(null)
            .setContentText(null)
            .setContentIntent(PendingIntent.getActivity(GeofenceTransitionsForgroundService.this, 0, new Intent(GeofenceTransitionsForgroundService.this, DashboardActivity.class), PendingIntent.FLAG_MUTABLE));

        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "default";
            CharSequence channelName = "Comfort";

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = NotificationChannelHelper.createNotificationChannel(channelId, channelName, importance);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        Notification notification = builder.build();
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                ServiceCompat.startForeground(GeofenceTransitionsForgroundService.this, 9, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            }
            else
            {
                startForeground(9, notification);
            }

            Log.w("Jordan", "RestartService startService");
        }
    }

    /**
     * The intent is read without a null check. START_NOT_STICKY keeps a killed service from being
     * restarted with a null intent. A missing trigger type defaults to 1, a missing transition to
     * -1, and a missing detail becomes "null value".
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        retryCount = 0;

        int triggerType = intent.getIntExtra("GeoFenceTriggerType", 1);
        mode = triggerType;
        int transition = intent.getIntExtra("GeoFenceTransition", -1);
        detail = intent.getStringExtra("GeofencingDetail");
        if (detail == null) detail = "null value";

        startForegroundNotification();

        // Types 0 and 2 take the same path.
        switch (triggerType)
        {
            case  1:
                {
                    handleTransition(transition, detail);
                }
                break;

            case  0:
                {
                    startGeofencing();
                }
                break;

            case  2:
            {
                startGeofencing();
            }
            break;
        }

        Log.d("Jordan", "[sendNotificationGeofenceResult] >");

        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        return super.onUnbind(intent);
    }

    /**
     * Called with the add or remove task started through GeofenceManager. The service stops
     * whether or not the task succeeded.
     */
    @Override
    public void onComplete(Task<Void> task) {
        showResultNotification(4, detail, "Restart Geofencing Service:" + (task.isSuccessful() ? "Success" : "Fail"));

        stopService();
    }
}
