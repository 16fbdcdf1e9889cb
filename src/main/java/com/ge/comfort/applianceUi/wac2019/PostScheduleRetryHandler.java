/*
 * Error handler for a schedule POST chain: on HTTP 401 it requests a fresh token and repeats the
 * POST once, with the same postBody and the same macId rule as PostScheduleFunc. Any other error
 * is passed on unchanged, and a failure of the repeated POST is not retried again.
 */
package com.ge.comfort.applianceUi.wac2019;

import com.ge.comfort.toolbox.ModelNumberValidateTool;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.schedule.SchedulePostBodyData;

import rx.Observable;
import rx.functions.Func1;

class PostScheduleRetryHandler implements Func1<Throwable, Observable<Void>> {
    Wac2019MainActivity activity;
    SchedulePostBodyData postBody;

    @Override
    public Observable<Void> call(Throwable throwable) {
        int code = HttpManager.getInstance().getStatusCode(throwable);
        if (code == 401) {
            return ModelNumberValidateTool.requestAuthToken().flatMap(new Func1<String, Observable<Void>>() {
                @Override
                public Observable<Void> call(String token) {
                    String applianceId = activity.applianceJid;
                    String macId = applianceId.substring(0,12).toUpperCase();
                    return HttpManager.getInstance().postSchedules(token, macId, postBody);
                }
            });
        }
        // Re-emitting the original throwable lets the subscriber's onError see every non-401
        // failure.
        return Observable.error(throwable);
    }
}
