package com.ge.commonframework.https.jsonstructure.scheduleWac2019;

import com.ge.commonframework.https.jsonstructure.geolocationSchedule.GeolocationScheduleModeData;

/** One weekly schedule entry of an appliance's modes: a mode entry with its weekly time and days. */
public class ScheduleData extends GeolocationScheduleModeData {
}
