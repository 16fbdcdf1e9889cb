/*
 * Reply of getNotificationList; an absent items key leaves the list empty.
 */
package com.ge.commonframework.https.jsonstructure.notification;

import java.util.ArrayList;

public class NotificationDataList {
    public ArrayList<NotificationData> items = new ArrayList<>();
}
