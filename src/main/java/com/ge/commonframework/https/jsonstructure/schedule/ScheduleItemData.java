package com.ge.commonframework.https.jsonstructure.schedule;

import java.util.ArrayList;
import java.util.List;

public class ScheduleItemData {
    public String name;
    public String timezone;
    public boolean active;
    public boolean weeklyMonday;
    public boolean weeklyTuesday;
    public boolean weeklyWednesday;
    public boolean weeklyThursday;
    public boolean weeklyFriday;
    public boolean weeklySaturday;
    public boolean weeklySunday;
    public String weeklyTime;
    public List<ScheduleErdItemData> erds = new ArrayList<>();
}
