/*
 * Handles GCM callbacks: a registration id is stored locally as "pushToken", and a message with
 * text becomes both an in-app broadcast and a system notification that opens DashboardActivity.
 * onMessage joins the "msg" text and an optional "url" into one string before showNotification
 * builds the notification, creating a channel on Android O and later. Errors and unregistration
 * are ignored.
 */
package com.ge.comfort;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.ge.comfort.applianceUi.dashboard.DashboardActivity;
import com.ge.commonframework.systemUtility.DataManager;
import com.google.android.gcm.GCMBaseIntentService;

/**
 * Creates notifications and handles GCM registration.
 */
public class GCMIntentService extends GCMBaseIntentService {

    /**
     * Creates notification.
     *
     * @param context
     *            Application's {@link Context}.
     * @param message
     *            notification message.
     */
    private void showNotification(Context context, String message) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String title = context.getString(R.string.app_name);

        // The broadcast is limited to this package, so only this app's receivers for
        // "NotificationData" get the message text.
        Intent intent = new Intent("NotificationData");
        intent.setPackage(context.getPackageName());
        intent.putExtra("Message", message);
        getBaseContext().sendBroadcast(intent);

        Intent actIntent = new Intent(context, DashboardActivity.class);
        actIntent.putExtra("notificationMessage", message);
        // CLEAR_TOP with SINGLE_TOP brings an existing dashboard to the front instead of stacking
        // a new one.
        actIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so a tap
        // delivers the latest message extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, actIntent, PendingIntent.FLAG_CANCEL_CURRENT
                | PendingIntent.FLAG_MUTABLE);

        Notification.Builder notificationBuilder = new Notification.Builder(context);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O a notification shows only in a channel: the one created below, named by title.
            notificationBuilder.setChannelId(title);
        }


        Notification notification = notificationBuilder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = NotificationChannelHelper.createNotificationChannel(title, "titleResource", 3);
            // Configure the notification channel.
            if (nm != null) {
                nm.createNotificationChannel(mChannel);
            }
        }

        if (nm != null) {
            // The fixed id 0 means each new notification replaces the one shown before.
            nm.notify(0, notification);
        }
    }


    @Override
    protected void onError(Context context, String s) {

    }

    @Override
    protected void onRegistered(Context context, String s) {
        DataManager.StoreDataToLocal(getApplicationContext(),"pushToken",s);
    }


    @Override
    protected void onMessage(Context context, Intent intent) {
        String mssg = (String) intent.getStringExtra("msg");
        String mssgref = (String) intent.getStringExtra("url");

        // The url is appended on a new line only when both extras are present; a url without text
        // is dropped.
        if (mssgref != null && mssg != null) {
            Uri uri = Uri.parse(mssgref);
            mssg = new StringBuilder(mssg).append("\n" + uri).toString();
        }

        // A missing or empty message shows no notification and sends no broadcast.
        if (mssg != null && !mssg.isEmpty()) {
            showNotification(context, mssg);
        }

    }

    @Override
    protected void onUnregistered(Context context, String s) {

    }


}
