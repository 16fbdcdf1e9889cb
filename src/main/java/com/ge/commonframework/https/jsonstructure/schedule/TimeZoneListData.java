/*
 * Reply of getTimeZone, a list of TimeZoneItemData entries.
 */
package com.ge.commonframework.https.jsonstructure.schedule;

import java.util.ArrayList;

public class TimeZoneListData {
    public ArrayList<TimeZoneItemData> items = new ArrayList<>();
}
