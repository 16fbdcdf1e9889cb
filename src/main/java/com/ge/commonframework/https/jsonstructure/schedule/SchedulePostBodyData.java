/*
 * Body of postSchedules, wrapping one ScheduleItemData with its user and appliance. The
 * constructor always sets kind to appliance#schedule, and there is no no-arg constructor.
 */
package com.ge.commonframework.https.jsonstructure.schedule;

public class SchedulePostBodyData {
    public String kind;
    public String userId;
    public String applianceId;
    public ScheduleItemData item;

    public SchedulePostBodyData(String userId, String applianceId, ScheduleItemData item) {
        this.kind = "appliance#schedule";
        this.userId = userId;
        this.applianceId = applianceId;
        this.item = item;
    }
}
