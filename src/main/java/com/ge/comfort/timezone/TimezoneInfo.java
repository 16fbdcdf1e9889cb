/*
 * Holds a timezone id and its whole-hour UTC offset, either empty or parsed from a
 * TimeZoneItemData response.
 */
package com.ge.comfort.timezone;

import com.ge.commonframework.https.jsonstructure.schedule.TimeZoneItemData;

public class TimezoneInfo {
    public String timezoneId;
    public int utcOffset;

    public TimezoneInfo(){
        timezoneId = "";
        utcOffset = 0;
    }

    public TimezoneInfo(TimeZoneItemData responseTimeZoneItem){
        timezoneId = responseTimeZoneItem.timezone;
        // A name like "(GMT-05:00) Eastern" gives "(GMT-05", then "-05", then -5; minutes are
        // dropped.
        String timeZoneName = responseTimeZoneItem.name.split(":")[0];
        timeZoneName = timeZoneName.split("GMT")[1];
        utcOffset = Integer.parseInt(timeZoneName);
    }
}
