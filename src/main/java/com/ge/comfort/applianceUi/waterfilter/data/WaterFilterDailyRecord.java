package com.ge.comfort.applianceUi.waterfilter.data;

import com.ge.comfort.utility.TimeUtils;
import com.ge.commonframework.https.jsonstructure.event.EventResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 The daily record data used to store water filter daily usage data
 * Basic information:
 * 1. Time of the record, set as Calendar type.
 * 2. The UsageData for the daily usage.
 * 3. The UsageData for the cumulative usage.
 * 4. Implement Comparable<WaterFilterDailyRecord> to compare the calendar time.
 */
public class WaterFilterDailyRecord implements Comparable<WaterFilterDailyRecord>{
    private Calendar calendar = null;
    private UsageData dailyUsage = null;
    private UsageData cumulativeUsage = null;

    /**
     * Parse the event info from the records for water filter daily usage
     * @param timeStamp The formatted timestamp of the day
     * @param records The event results of the day
     */
    public WaterFilterDailyRecord(String timeStamp, ArrayList records){

        // The timestamp is passed through TimeUtils.convertToLocalTime before ISO parsing, and the
        // calendar is set from the resulting date.
        Date date = TimeUtils.parseIsoDate(TimeUtils.convertToLocalTime(timeStamp));
        calendar = Calendar.getInstance();
        calendar.setTime(date);

        // A null or empty list leaves both usages null, so callers of the getters must handle
        // null.
        if (records != null && records.size()>0) {
            for (Object element : records) {
                // Every element must be an EventResult or the cast throws. If a name repeats, the
                // last one wins; other names are ignored.
                EventResult eventResult = (EventResult) element;
                switch (eventResult.name) {
                    case "home-water-filter-daily-water-usage":
                        dailyUsage = new UsageData(eventResult);
                        break;
                    case "home-water-filter-cumulative-water-usage":
                        cumulativeUsage = new UsageData(eventResult);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    //Compare by calendar time
    @Override
    public int compareTo(WaterFilterDailyRecord record2) {
        // The parsing constructor always assigns a calendar, so a null one can only come from the
        // three-argument constructor.
        if (calendar!=null && record2.calendar != null) {
            return calendar.compareTo(record2.calendar);
        }

        //Treat as equal if either calendar is null
        return 0;
    }

    public Calendar getCalendar() {
        return calendar;
    }
    public UsageData getCumulativeUsage() {
        return cumulativeUsage;
    }
    public UsageData getDailyUsage() {
        return dailyUsage;
    }
    /**
     * Fields take the given objects directly, and any of them may be null.
     */
    public WaterFilterDailyRecord(Calendar calendar, UsageData dailyUsage, UsageData cumulativeUsage) {
        this.calendar = calendar;
        this.dailyUsage = dailyUsage;
        this.cumulativeUsage = cumulativeUsage;
    }

}
