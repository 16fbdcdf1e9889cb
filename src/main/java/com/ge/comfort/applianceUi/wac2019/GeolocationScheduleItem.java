package com.ge.comfort.applianceUi.wac2019;

/**
 * One row of the location-assist list: the mode key ("HOME", "AWAY", "SLEEP", "VACATION"), its
 * title, icon and the summary of its schedule (the target temperature or a description).
 */
public class GeolocationScheduleItem {
    public String key;
    public String title;
    public int iconResId;
    public String value;

    public GeolocationScheduleItem(String key, String title, int iconResId, String value) {
        this.key = key;
        this.title = title;
        this.iconResId = iconResId;
        this.value = value;
    }
}
