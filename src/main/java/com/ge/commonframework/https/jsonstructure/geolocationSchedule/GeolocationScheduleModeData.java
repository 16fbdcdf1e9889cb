/*
 * Body of postNewScheduleData and base of ScheduleData: one indexed mode entry with its weekly
 * time, days and OperationData pairs.
 */
package com.ge.commonframework.https.jsonstructure.geolocationSchedule;

import java.util.ArrayList;

public class GeolocationScheduleModeData {
    public String mUserId;
    public String mApplianceId;
    public String mMode;
    public int mIndex;
    public String mDescription;
    /**
     * This field is boxed, so unset means null, which default Gson omits; the primitive day flags
     * always go out as true or false.
     */
    public Boolean mActive;
    public String mCommand;
    public String mTimezone;
    public String mWeeklyTime;
    public boolean mWeeklyMonday;
    public boolean mWeeklyTuesday;
    public boolean mWeeklyWednesday;
    public boolean mWeeklyThursday;
    public boolean mWeeklyFriday;
    public boolean mWeeklySaturday;
    public boolean mWeeklySunday;
    public ArrayList<OperationData> mData = new ArrayList<>();
}
