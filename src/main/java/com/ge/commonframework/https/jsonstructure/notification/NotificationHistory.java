/*
 * Reply of getNotificationHistory, the appliance's list of messages.
 */
package com.ge.commonframework.https.jsonstructure.notification;

import java.util.ArrayList;

public class NotificationHistory {
    public ArrayList<NotificationHistoryItem> items = new ArrayList<>();
}
