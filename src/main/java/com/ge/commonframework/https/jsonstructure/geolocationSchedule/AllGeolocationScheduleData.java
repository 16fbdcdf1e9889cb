/*
 * Reply of getNewScheduleData: an appliance's ScheduleData entries. Gson reads the m-prefixed keys
 * exactly as spelled, with no renaming.
 */
package com.ge.commonframework.https.jsonstructure.geolocationSchedule;

import com.ge.commonframework.https.jsonstructure.scheduleWac2019.ScheduleData;

import java.util.ArrayList;

public class AllGeolocationScheduleData {
    public String mUserId;
    public String mApplianceId;
    public ArrayList<ScheduleData> items = new ArrayList<>();
}
