package com.ge.commonframework.https.jsonstructure.scheduleWac2019;

public class SchedulePairData {
    public ScheduleData turnOnSchedule;
    public ScheduleData turnOffSchedule;
}
