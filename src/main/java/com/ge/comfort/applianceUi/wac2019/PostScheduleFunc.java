/*
 * Turns an auth token into the schedule POST for the appliance held by activity, sending postBody;
 * both fields must be set before call runs.
 */
package com.ge.comfort.applianceUi.wac2019;

import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.schedule.SchedulePostBodyData;

import rx.Observable;
import rx.functions.Func1;

class PostScheduleFunc implements Func1<String, Observable<Void>> {
    Wac2019MainActivity activity;
    SchedulePostBodyData postBody;

    @Override
    public Observable<Void> call(String token) {
        String applianceId = activity.applianceJid;
        // macId is the first 12 characters of applianceJid, upper-cased; a shorter jid makes
        // substring throw.
        String macId = applianceId.substring(0,12).toUpperCase();
        return HttpManager.getInstance().postSchedules(token, macId, postBody);
    }
}
