/*
 * Builds an Android NotificationChannel from an id, display name and importance level, returning
 * it without registering it.
 */
package com.ge.comfort;

import android.app.NotificationChannel;

public abstract class NotificationChannelHelper {

    public static NotificationChannel createNotificationChannel(String channelId, CharSequence channelName, int importance) {
        return new NotificationChannel(channelId, channelName, importance);
    }
}
