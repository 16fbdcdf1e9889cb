package com.ge.commonframework.https.jsonstructure.schedule;

import java.util.ArrayList;
import java.util.List;

public class TimeZoneListData {
    public List<TimeZoneItemData> items = new ArrayList<>();
}
