/*
 * One erd/value pair in a ScheduleItemData; the no-arg constructor serves Gson.
 */
package com.ge.commonframework.https.jsonstructure.schedule;

public class ScheduleErdItemData {
    public String erd;
    public String value;

    public ScheduleErdItemData() { }

    public ScheduleErdItemData(String erd, String value) {
        this.erd = erd;
        this.value = value;
    }
}
