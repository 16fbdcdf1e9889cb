/*
 * One entry of a getNotificationList reply: a sequence, a name with display text and description,
 * and its default on/off value. Gson builds entries from JSON through the no-arg constructor and
 * leaves defaultValue false when a reply omits it. The app can also build or edit entries itself
 * through the full constructor and the setters. The getters and setters only read and write the
 * public fields, so direct field access behaves the same.
 */
package com.ge.commonframework.https.jsonstructure.notification;

public class NotificationData {
    public String sequence;
    public String name;
    public String displayName;
    public String description;
    public boolean defaultValue;

    public NotificationData() { }

    public NotificationData(String sequence, String name, String displayName, String description, boolean defaultValue) {
        this.sequence = sequence;
        this.name = name;
        this.displayName = displayName;
        this.description = description;
        this.defaultValue = defaultValue;
    }

    public String getSequence() { return sequence; }
    public String getName() { return name; }
    public String getDisplayName() { return displayName; }
    public String getDescription() { return description; }
    public boolean getDefaultValue() { return defaultValue; }
    public void setSequence(String sequence) { this.sequence = sequence; }
    public void setName(String name) { this.name = name; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public void setDescription(String description) { this.description = description; }
    public void setDefaultValue(boolean defaultValue) { this.defaultValue = defaultValue; }
}
