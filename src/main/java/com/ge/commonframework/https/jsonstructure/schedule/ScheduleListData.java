package com.ge.commonframework.https.jsonstructure.schedule;

import java.util.ArrayList;
import java.util.List;

public class ScheduleListData {
    public String userId;
    public String applianceId;
    public List<ScheduleItemData> items = new ArrayList<>();
}
