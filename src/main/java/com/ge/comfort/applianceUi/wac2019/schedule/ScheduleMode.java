/*
 * Enumerates three schedule modes: NONE, LOCATION_ASSIST and JUST_SCHEDULE.
 */
package com.ge.comfort.applianceUi.wac2019.schedule;

public enum ScheduleMode {
    NONE,
    LOCATION_ASSIST,
    JUST_SCHEDULE
}
