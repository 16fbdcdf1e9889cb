/*
 * Checks that TimezoneInfo takes utcOffset from the signed whole-hour number that follows GMT in a
 * zone's display name, so neither the minutes nor the place name change it.
 */
package com.ge.comfort.timezone;

import static org.junit.Assert.assertEquals;

import com.ge.commonframework.https.jsonstructure.schedule.TimeZoneItemData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home time zone's offset as the picker shows it, read from the cloud's zone names. */
@RunWith(RobolectricTestRunner.class)
public class TimezoneInfoTest {

    private static int offset(String name) {
        TimeZoneItemData item = new TimeZoneItemData();
        item.name = name;
        item.timezone = "Zone/Id";
        return new TimezoneInfo(item).utcOffset;
    }

    @Test
    public void offsetIsTheWholeHoursBetweenGmtAndTheColon() {
        assertEquals(-5, offset("GMT-5:00 Eastern Time"));
        assertEquals(-10, offset("GMT-10:00 Hawaii"));
        // The half hour after the colon is dropped, so +5:30 reads as 5.
        assertEquals(5, offset("GMT+5:30 India"));
        assertEquals(0, offset("GMT+0:00 London"));
    }
}
