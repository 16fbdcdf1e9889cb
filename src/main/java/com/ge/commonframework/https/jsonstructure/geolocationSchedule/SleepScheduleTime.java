/*
 * Body and reply of the sleep calls, holding start and end strings.
 */
package com.ge.commonframework.https.jsonstructure.geolocationSchedule;

public class SleepScheduleTime {
    public String mUserId;
    public String mSleepStart;
    public String mSleepEnd;
}
