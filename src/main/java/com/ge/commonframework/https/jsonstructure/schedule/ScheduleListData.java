/*
 * Reply of getSchedules: the ScheduleItemData list of one user and appliance.
 */
package com.ge.commonframework.https.jsonstructure.schedule;

import java.util.ArrayList;

public class ScheduleListData {
    public String userId;
    public String applianceId;
    public ArrayList<ScheduleItemData> items = new ArrayList<>();
}
