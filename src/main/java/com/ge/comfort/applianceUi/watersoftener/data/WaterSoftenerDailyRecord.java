/*
 * Represents one day of water-softener data: a Calendar date and, if present, a usage value. One
 * constructor takes both ready-made. The other parses a timestamp into local time and picks the
 * daily-usage event out of an event list. Records sort by their calendars.
 */
package com.ge.comfort.applianceUi.watersoftener.data;

import com.ge.comfort.utility.TimeUtils;
import com.ge.commonframework.https.jsonstructure.event.EventResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WaterSoftenerDailyRecord implements Comparable<WaterSoftenerDailyRecord> {
    private Calendar calendar = null;
    private UsageData usage = null;

    public WaterSoftenerDailyRecord(Calendar calendar, UsageData usage) {
        this.calendar = calendar;
        this.usage = usage;
    }

    /**
     * The timestamp is converted to local time before parsing, so the calendar reflects the local
     * day.
     */
    public WaterSoftenerDailyRecord(String timeStamp, ArrayList<EventResult> events) {
        // Parse the Calendar date from the timestamp
        String adjustedTimestamp = TimeUtils.convertToLocalTime(timeStamp);
        Date ts = TimeUtils.parseIsoDate(adjustedTimestamp);

        calendar = Calendar.getInstance();
        calendar.setTime(ts);

        // Parse the event results into usage data
        if (events != null && events.size() > 0) {
            for (EventResult eventResult : events) {
                String eventName = eventResult.name;
                switch (eventName) {
                    // Only this event name is read. If it appears more than once, the last one
                    // wins.
                    case "home-water-filter-daily-water-usage":
                        usage = new UsageData(eventResult);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public UsageData getUsage() {
        return usage;
    }

    public boolean hasUsage() {
        return usage != null;
    }

    @Override
    public int compareTo(WaterSoftenerDailyRecord r) {
        int ret = 0;
        // If either calendar is null the result is 0, so such records compare equal to any other.
        // Otherwise records order by ascending date.
        if (this.calendar != null && r.calendar != null) {
            ret = this.calendar.compareTo(r.calendar);
        }

        return ret;
    }
}
