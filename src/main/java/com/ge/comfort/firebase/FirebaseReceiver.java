/*
 * Turns incoming Firebase data messages into an in-app broadcast and a system notification.
 * onMessageReceived reads the text and an optional url from the data map and joins them. It hands
 * any non-empty result to showNotification. showNotification broadcasts the text inside this app,
 * builds a notification that opens the dashboard with the text attached, creates the channel on
 * Android O and later, and posts it.
 */
package com.ge.comfort.firebase;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ge.comfort.NotificationChannelHelper;
import com.ge.comfort.R;
import com.ge.comfort.applianceUi.dashboard.DashboardActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import compat.AndroidOreoCompat;

public class FirebaseReceiver extends FirebaseMessagingService
{
    private String logTag = getClass().getSimpleName();
    final private String titleKey = "titleResource";
    final private String messageKey = "msg";
    final private String urlKey = "url";

    private void showNotification(String message)
    {
        Intent mainIntent = new Intent(this, DashboardActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        ActivityManager mActivityManager = (ActivityManager) this.getSystemService(this.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> tasks = mActivityManager.getRunningAppProcesses();
        Intent intent = new Intent(this, DashboardActivity.class);

        // Broadcast the message
        String intentData = "Message";
        // Carries the text under extra "Message" with action "NotificationData". setPackage limits
        // delivery to receivers in this app.
        Intent mIntent = new Intent("NotificationData");
        mIntent.setPackage(getPackageName());
        mIntent.putExtra(intentData, message);
        getBaseContext().sendBroadcast(mIntent);

        intent.putExtra("notificationMessage", message);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so tapping
        // opens the dashboard with the newest message. Android 12 and later require a mutability
        // flag, hence FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT
                | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The same string resource is the channel id here and the id of the channel created below,
        // so the notification lands on that channel.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.oreon_dot_one));

        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle(getResources().getString(R.string.oreon_dot_one));
        notificationBuilder.setContentText(message);
        notificationBuilder.setSmallIcon(R.drawable.commonframework_ic_logo);
        notificationBuilder.setContentIntent(pendingIntent);
        // 3 combines NotificationCompat DEFAULT_SOUND (1) and DEFAULT_VIBRATE (2).
        notificationBuilder.setDefaults(3);
        notificationBuilder.setSound(defaultSoundUri);

        NotificationManager notificationManager =  (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            CharSequence name = "titleResource";

            NotificationChannel notificationChannel;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                AndroidOreoCompat.prepare();
                // Creating a channel that already exists keeps its importance and only updates its
                // name, so repeating this for each message leaves the channel as first set up.
                notificationChannel = NotificationChannelHelper.createNotificationChannel(this.getString(R.string.oreon_dot_one), name, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        {
            // With the fixed id 0, each new notification replaces the previous one instead of
            // stacking.
            notificationManager.notify(0, notificationBuilder.build());
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        try
        {
            // The message, with the url on its own line when present, is broadcast and shown once.
            String notificationMessage = (String) remoteMessage.getData().get(messageKey);
            String url = (String) remoteMessage.getData().get(urlKey);

            if(url != null)
            {
                Uri uri = Uri.parse(url);
                // For example, msg "Filter due" with a url u becomes "Filter due", a newline, then
                // u. A url arriving without a msg makes the StringBuilder throw
                // NullPointerException. The catch below logs it, and no notification is shown.
                notificationMessage = new StringBuilder(notificationMessage).append("\n" + uri).toString();
            }

            if(notificationMessage != null && !notificationMessage.isEmpty())
            {
                showNotification(notificationMessage);
            }
        }
        catch(NullPointerException nullPointerException)
        {
            nullPointerException.printStackTrace();
        }
    }
}
