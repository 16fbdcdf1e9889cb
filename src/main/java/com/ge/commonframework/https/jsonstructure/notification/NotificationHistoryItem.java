/*
 * One history entry: a message and its time, both kept as strings.
 */
package com.ge.commonframework.https.jsonstructure.notification;

public class NotificationHistoryItem {
    public String message;
    public String time;

    public String getMessage() { return message; }
    public String getTime() { return time; }
}
