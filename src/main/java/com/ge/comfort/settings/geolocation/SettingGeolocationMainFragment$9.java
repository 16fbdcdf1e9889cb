/*
 * Error step for the schedule request: any error other than HTTP 401 passes through unchanged,
 * while a 401 fetches a new token and repeats getSchedules once.
 */
package com.ge.comfort.settings.geolocation;

import com.ge.comfort.toolbox.ModelNumberValidateTool;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.schedule.ScheduleListData;

import rx.Observable;
import rx.functions.Func1;

class SettingGeolocationMainFragment$9 implements Func1<Throwable, Observable<ScheduleListData>> {
    String applianceId;

    @Override
    public Observable<ScheduleListData> call(Throwable e) {
        if (HttpManager.getInstance().getStatusCode(e) != 401) {
            return Observable.error(e);
        }
        // Unauthorized: fetch a new token and retry the schedule request
        return ModelNumberValidateTool.requestAuthToken().flatMap(new Func1<String, Observable<ScheduleListData>>() {
            @Override
            public Observable<ScheduleListData> call(String token) {
                // Failures of this retry are not caught again, so they reach the observer's
                // onError.
                return HttpManager.getInstance().getSchedules(token, SettingGeolocationMainFragment$9.this.applianceId);
            }
        });
    }
}
