package com.ge.commonframework.https.jsonstructure.scheduleWac2019;

import com.ge.commonframework.https.jsonstructure.geolocationSchedule.OperationData;
import java.util.ArrayList;
import java.util.List;

public class ScheduleData {
    public String mUserId;
    public String mApplianceId;
    public String mMode;
    public int mIndex;
    public String mDescription;
    public Boolean mActive;
    public String mCommand;
    public String mWeeklyTime;
    public boolean mWeeklyMonday;
    public boolean mWeeklyTuesday;
    public boolean mWeeklyWednesday;
    public boolean mWeeklyThursday;
    public boolean mWeeklyFriday;
    public boolean mWeeklySaturday;
    public boolean mWeeklySunday;
    public List<OperationData> mData = new ArrayList<>();
}
