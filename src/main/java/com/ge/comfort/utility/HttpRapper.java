/*
 * Wraps three authorized HTTP calls in one pattern: get a token from
 * ModelNumberValidateTool.getAuthToken, make the call, and on an HTTP 401 request a new token with
 * requestAuthToken and repeat the call once. Any other error, or a failure of the repeated call,
 * reaches the subscriber unchanged. Work runs on the io scheduler, results arrive on the Android
 * main thread, and single() turns an empty or multi-item result into an error.
 * setTimezonePreference uses the named HttpRapperRetryOnUnauthorized class for its retry instead
 * of an inline function.
 */
package com.ge.comfort.utility;

import com.ge.comfort.geofence.GeofenceConstants;
import com.ge.comfort.toolbox.ModelNumberValidateTool;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.PreferenceItem;
import com.ge.commonframework.https.jsonstructure.schedule.ScheduleListData;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HttpRapper {
    static public Observable<ScheduleListData> getSchedules2(String applianceId) {
        // The id must be at least 12 characters or substring throws here, before any Observable
        // exists; for example "abcdef123456-xyz" becomes "ABCDEF123456".
        String id = applianceId.substring(0, 12);
        id = id.toUpperCase();

        final String applianceId2 = id;
        return ModelNumberValidateTool.getAuthToken().flatMap(new Func1<String, Observable<ScheduleListData>>() {
            @Override
            public  Observable<ScheduleListData> call(String accessToken) {
                return HttpManager.getInstance().getSchedules(accessToken, applianceId2);
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<ScheduleListData>>() {
            @Override
            public Observable<ScheduleListData> call(Throwable err) {
                if (HttpManager.getInstance().getStatusCode(err) == 401) {
                    return ModelNumberValidateTool.requestAuthToken().flatMap(new Func1<String, Observable<ScheduleListData>>() {
                        @Override
                        public Observable<ScheduleListData> call(String s) {


                            return HttpManager.getInstance().getSchedules(s, applianceId2);
                        }
                    });
                }

                return Observable.error(err);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .single();



    }
    static public Observable<PreferenceItem> getPreferences(String applianceId) {
        final String applianceId2 = applianceId;
        // Same token, call and single 401 retry sequence as getSchedules2, but the appliance id is
        // passed through untouched.
        return ModelNumberValidateTool.getAuthToken().flatMap(new Func1<String, Observable<PreferenceItem>>() {
            @Override
            public  Observable<PreferenceItem> call(String accessToken) {
                return HttpManager.getInstance().getPreference(accessToken, applianceId2);
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<PreferenceItem>>() {
            @Override
            public Observable<PreferenceItem> call(Throwable err) {
                if (HttpManager.getInstance().getStatusCode(err) == 401) {
                    return ModelNumberValidateTool.requestAuthToken().flatMap(new Func1<String, Observable<PreferenceItem>>() {
                        @Override
                        public Observable<PreferenceItem> call(String s) {


                            return HttpManager.getInstance().getPreference(s, applianceId2);
                        }
                    });
                }

                return Observable.error(err);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .single();
    }
    static public Observable<Void> setTimezonePreference(String value) {
        // The user id is read once when this method is called, and the same id and value are
        // handed to the retry handler for the repeated post.
        String userId = GeofenceConstants.getUserId();
        final String userId2 = userId;
        final String value2 = value;
        return ModelNumberValidateTool.getAuthToken().flatMap(new Func1<String, Observable<Void>>() {
            @Override
            public  Observable<Void> call(String accessToken) {

                return HttpManager.getInstance().postSingleUserPreference(accessToken, userId2, "home.timezone", value2);
            }
        }).onErrorResumeNext(new HttpRapperRetryOnUnauthorized(userId2, value2)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .single();
    }
}
