/*
 * Maps an auth token to the schedule-list request, for use as a flatMap step.
 */
package com.ge.comfort.settings.geolocation;

import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.schedule.ScheduleListData;

import rx.Observable;
import rx.functions.Func1;

class SettingGeolocationMainFragment$10 implements Func1<String, Observable<ScheduleListData>> {
    /**
     * Set by the caller before use; the fragment stores the truncated id here.
     */
    String applianceId;

    @Override
    public Observable<ScheduleListData> call(String token) {
        return HttpManager.getInstance().getSchedules(token, this.applianceId);
    }
}
