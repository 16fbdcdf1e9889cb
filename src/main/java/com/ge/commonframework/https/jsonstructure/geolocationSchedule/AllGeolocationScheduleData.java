package com.ge.commonframework.https.jsonstructure.geolocationSchedule;

import java.util.ArrayList;
import java.util.List;

public class AllGeolocationScheduleData {
    public String mUserId;
    public String mApplianceId;
    public List<GeolocationScheduleModeData> items = new ArrayList<>();
}
