/*
 * Wraps HttpManager's geolocation, schedule, sleep-time, weather and localized-info requests in
 * RxJava 1 Observables that first get an access token from GeToken and pass it to the request.
 * Most methods share one chain: GeToken.getAccessToken, then flatMap into the HttpManager call,
 * then onErrorResumeNext. On an error that HttpManager reports as status 401, the chain makes one
 * more attempt with a token from GeToken.fetchAccessToken, and any other error passes through. The
 * WithRefreshToken variants start from fetchAccessToken and have no retry. Every returned chain
 * subscribes on the io scheduler, delivers on the Android main thread and ends in single(). The
 * class keeps no state, and no request is made until the returned Observable is subscribed.
 */
package com.ge.comfort.settings.geolocation;

import com.ge.comfort.utility.GeToken;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.SimpleResponse;
import com.ge.commonframework.https.jsonstructure.UserLocalizedInformation;
import com.ge.commonframework.https.jsonstructure.geolocation.PostLocationCoordinates;
import com.ge.commonframework.https.jsonstructure.geolocation.PostLocationStatus;
import com.ge.commonframework.https.jsonstructure.geolocation.UserLocationInfo;
import com.ge.commonframework.https.jsonstructure.geolocationSchedule.AllGeolocationScheduleData;
import com.ge.commonframework.https.jsonstructure.geolocationSchedule.GeolocationScheduleModeData;
import com.ge.commonframework.https.jsonstructure.geolocationSchedule.SleepScheduleTime;
import com.ge.commonframework.https.jsonstructure.scheduleWac2019.ScheduleData;
import com.ge.commonframework.https.jsonstructure.weather.WeatherForecastInfo;
import com.ge.commonframework.https.jsonstructure.weather.WeatherInfo;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Only static methods and no fields, so calls share no state through this class; each call builds
 * a new Observable chain.
 */
public class GeoLocationApiRapper {


    /**
     * get all schedule data of the user
     */
    public static Observable<AllGeolocationScheduleData> getAllScheduleData(String userId){
        // The token step runs before the request, and onErrorResumeNext sits after the flatMap, so
        // it sees errors from both steps: a 401 raised while getting the token also triggers the
        // retry.
        return GeToken.getAccessToken()
                .flatMap(new Func1<String, Observable<AllGeolocationScheduleData>>() {
                    @Override
                    public Observable<AllGeolocationScheduleData> call(String accessToken) {
                        // userId is passed as given; no check is made on it here.
                        return HttpManager.getInstance().getNewScheduleData(accessToken,userId);
                    }
                })
                // on 401 retry once with a newly fetched token
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends AllGeolocationScheduleData>>() {
                    @Override
                    public Observable<? extends AllGeolocationScheduleData> call(Throwable throwable) {
                        // The status code is whatever HttpManager reads from the throwable; any
                        // other value, such as 403 or 500, goes to the else branch unchanged.
                        if (HttpManager.getInstance().getStatusCode(throwable) == 401){
                            // The retry chain is returned with no error handler of its own, so a
                            // second 401 or a failure of fetchAccessToken goes straight to the
                            // subscriber: at most two requests per subscription.
                            return GeToken.fetchAccessToken()
                                    .flatMap(new Func1<String, Observable<AllGeolocationScheduleData>>() {
                                        @Override
                                        public Observable<AllGeolocationScheduleData> call(String accessToken) {
                                            // The retry sends the same userId captured from the
                                            // outer method, so both attempts are identical apart
                                            // from the token.
                                            return HttpManager.getInstance().getNewScheduleData(accessToken,userId);
                                        }
                                    });
                        }else {
                            // Observable.error keeps the original throwable, so callers can read
                            // its status code themselves.
                            return Observable.error(throwable);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .single();

    }

    /**
     * Always deletes with entry index 0; a caller that needs another index calls
     * deleteScheduleEntry directly.
     */
    public static Observable<Void> deleteScheduleData(String userId,String scheduleId){
        int index = 0;
        return deleteScheduleEntry(userId,scheduleId, index);
    }

    /**
     * Same token and single 401 retry as getAllScheduleData, with userId, scheduleId and index
     * passed unchanged to HttpManager.deleteNewScheduleData in both attempts.
     */
    public static Observable<Void> deleteScheduleEntry(String userId,String scheduleId, int index){
        // The result type is Void, so success carries no data, yet single() still needs exactly
        // one emission: if the delete call completes without emitting an item, the subscriber gets
        // a NoSuchElementException instead of completion.
        return GeToken.getAccessToken()
                .flatMap(new Func1<String, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(String accessToken) {
                        return HttpManager.getInstance().deleteNewScheduleData(accessToken,userId,scheduleId,index);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Void>>() {
                    @Override
                    public Observable<? extends Void> call(Throwable throwable) {
                        if (HttpManager.getInstance().getStatusCode(throwable) == 401){
                            return GeToken.fetchAccessToken()
                                    .flatMap(new Func1<String, Observable<Void>>() {
                                        @Override
                                        public Observable<Void> call(String accessToken) {
                                            return HttpManager.getInstance().deleteNewScheduleData(accessToken,userId,scheduleId,index);
                                        }
                                    });
                        }else {
                            return Observable.error(throwable);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .single();
    }

    /**
     * Takes no arguments; HttpManager.getSleepScheduleTime receives only the token, in the first
     * attempt and in the retry.
     */
    public static Observable<SleepScheduleTime> getSleepScheduleTime2(){
        return GeToken.getAccessToken()
                .flatMap(new Func1<String, Observable<SleepScheduleTime>>() {
                    @Override
                    public Observable<SleepScheduleTime> call(String accessToken) {
                        // Because of single(), a response stream with two or more items is
                        // delivered as an error rather than as the first item.
                        return HttpManager.getInstance().getSleepScheduleTime(accessToken);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends SleepScheduleTime>>() {
                    @Override
                    public Observable<? extends SleepScheduleTime> call(Throwable throwable) {
                        if (HttpManager.getInstance().getStatusCode(throwable) == 401){
                            return GeToken.fetchAccessToken()
                                    .flatMap(new Func1<String, Observable<SleepScheduleTime>>() {
                                        @Override
                                        public Observable<SleepScheduleTime> call(String accessToken) {
                                            return HttpManager.getInstance().getSleepScheduleTime(accessToken);
                                        }
                                    });
                        }else {
                            return Observable.error(throwable);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .single();
    }

    /**
     * getting user location
     */
    public static Observable<UserLocationInfo> getUserLocation2(){
        // Paired with getUserLocationWithRefreshToken, which makes the same
        // HttpManager.getUserLocation call but starts from fetchAccessToken; this one uses
        // getAccessToken first and switches only after a 401.
        return GeToken.getAccessToken()
                .flatMap(new Func1<String, Observable<UserLocationInfo>>() {
                    @Override
                    public Observable<UserLocationInfo> call(String accessToken) {
                        return HttpManager.getInstance().getUserLocation(accessToken);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends UserLocationInfo>>() {
                    @Override
                    public Observable<? extends UserLocationInfo> call(Throwable throwable) {
                        if (HttpManager.getInstance().getStatusCode(throwable) == 401){
                            return GeToken.fetchAccessToken()
                                    .flatMap(new Func1<String, Observable<UserLocationInfo>>() {
                                        @Override
                                        public Observable<UserLocationInfo> call(String accessToken) {
                                            return HttpManager.getInstance().getUserLocation(accessToken);
                                        }
                                    });
                        }else {
                            return Observable.error(throwable);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .single();
    }


    /**
     * Starts from fetchAccessToken every time and has no onErrorResumeNext, so a 401 or any other
     * failure reaches the subscriber after a single request.
     */
    public static Observable<UserLocationInfo> getUserLocationWithRefreshToken(){
        return GeToken.fetchAccessToken()
                .flatMap(new Func1<String, Observable<UserLocationInfo>>() {
                    @Override
                    public Observable<UserLocationInfo> call(String accessToken) {
                        // The token fetch is subscribed on the io scheduler, so results are
                        // delivered on the main thread.
                        return HttpManager.getInstance().getUserLocation(accessToken);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .single();
    }



    /**
     * Same pattern as getUserLocation2, with HttpManager.getUserLocalizedInfo: one normal attempt
     * and, on a 401, one attempt with a token from fetchAccessToken.
     */
    public static Observable<UserLocalizedInformation> getUserLocalizedInfo2(){
        return GeToken.getAccessToken()
                .flatMap(new Func1<String, Observable<UserLocalizedInformation>>() {
                    @Override
                    public Observable<UserLocalizedInformation> call(String accessToken) {
                        // Only the token is passed; no user id or locale argument is given here.
                        return HttpManager.getInstance().getUserLocalizedInfo(accessToken);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends UserLocalizedInformation>>() {
                    @Override
                    public Observable<? extends UserLocalizedInformation> call(Throwable throwable) {
                        if (HttpManager.getInstance().getStatusCode(throwable) == 401){
                            return GeToken.fetchAccessToken()
                                    .flatMap(new Func1<String, Observable<UserLocalizedInformation>>() {
                                        @Override
                                        public Observable<UserLocalizedInformation> call(String accessToken) {
                                            return HttpManager.getInstance().getUserLocalizedInfo(accessToken);
                                        }
                                    });
                        }else {
                            return Observable.error(throwable);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .single();
    }


    /**
     * Counterpart of getUserLocalizedInfo2 that begins with fetchAccessToken and has no 401
     * fallback, so one request is made per subscription.
     */
    public static Observable<UserLocalizedInformation> getUserLocalizedInfoWithRefreshToken(){
        return GeToken.fetchAccessToken()
                .flatMap(new Func1<String, Observable<UserLocalizedInformation>>() {
                    @Override
                    public Observable<UserLocalizedInformation> call(String accessToken) {
                        return HttpManager.getInstance().getUserLocalizedInfo(accessToken);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .single();
    }


    /**
     * get weather forecast
     */
    public static Observable<WeatherForecastInfo> getWeatherForecast(){
        // Takes no arguments; HttpManager.getWeatherForecastInfo receives only the token in both
        // attempts.
        return GeToken.getAccessToken()
                .flatMap(new Func1<String, Observable<WeatherForecastInfo>>() {
                    @Override
                    public Observable<WeatherForecastInfo> call(String accessToken) {
                        // A 401 from this call leads to exactly one more getWeatherForecastInfo
                        // call with a token from fetchAccessToken.
                        return HttpManager.getInstance().getWeatherForecastInfo(accessToken);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends WeatherForecastInfo>>() {
                    @Override
                    public Observable<? extends WeatherForecastInfo> call(Throwable throwable) {
                        if (HttpManager.getInstance().getStatusCode(throwable) == 401){
                            return GeToken.fetchAccessToken()
                                    .flatMap(new Func1<String, Observable<WeatherForecastInfo>>() {
                                        @Override
                                        public Observable<WeatherForecastInfo> call(String accessToken) {
                                            return HttpManager.getInstance().getWeatherForecastInfo(accessToken);
                                        }
                                    });
                        }else {
                            return Observable.error(throwable);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .single();
    }


    /**
     * get weather info
     */
    public static Observable<WeatherInfo> getWeatherInfo2(){
        // Mirrors getWeatherForecast but calls HttpManager.getWeatherInfo; the two are separate
        // requests, so a screen that subscribes to both makes at least two requests, and up to
        // four if both hit a 401.
        return GeToken.getAccessToken()
                .flatMap(new Func1<String, Observable<WeatherInfo>>() {
                    @Override
                    public Observable<WeatherInfo> call(String accessToken) {
                        return HttpManager.getInstance().getWeatherInfo(accessToken);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends WeatherInfo>>() {
                    @Override
                    public Observable<? extends WeatherInfo> call(Throwable throwable) {
                        if (HttpManager.getInstance().getStatusCode(throwable) == 401){
                            return GeToken.fetchAccessToken()
                                    .flatMap(new Func1<String, Observable<WeatherInfo>>() {
                                        @Override
                                        public Observable<WeatherInfo> call(String accessToken) {
                                            return HttpManager.getInstance().getWeatherInfo(accessToken);
                                        }
                                    });
                        }else {
                            return Observable.error(throwable);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .single();
    }


    /**
     * Delegates to postScheduleMode with index 0, so the mode data is always posted at the first
     * index.
     */
    public static Observable<SimpleResponse> saveScheduleMode(final GeolocationScheduleModeData geolocationScheduleModeData){
        int index = 0;
        return postScheduleMode(geolocationScheduleModeData,index);
    }




    /**
     * sending user location to server
     * @param postLocationCoordinates
     * @return
     */
    public static Observable<SimpleResponse> postUserLocationCoordinates2(PostLocationCoordinates postLocationCoordinates){
        // The same PostLocationCoordinates reference goes to both attempts; nothing is copied or
        // checked here.
        return GeToken.getAccessToken()
                .flatMap(new Func1<String, Observable<SimpleResponse>>() {

                    @Override
                    public Observable<SimpleResponse> call(String accessToken) {
                        // The response type is SimpleResponse; because of single(), anything but
                        // exactly one response is delivered as an error.
                        return HttpManager.getInstance().postUserLocationCoordinates(accessToken,postLocationCoordinates);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends SimpleResponse>>() {
                    @Override
                    public Observable<? extends SimpleResponse> call(Throwable throwable) {
                        if (HttpManager.getInstance().getStatusCode(throwable) == 401){
                            return GeToken.fetchAccessToken()
                                    .flatMap(new Func1<String, Observable<SimpleResponse>>() {
                                        @Override
                                        public Observable<SimpleResponse> call(String accessToken) {
                                            return HttpManager.getInstance().postUserLocationCoordinates(accessToken,postLocationCoordinates);
                                        }
                                    });
                        }else {
                            return Observable.error(throwable);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .single();


    }


    /**
     * userId and postLocationStatus are both sent unchanged in the first attempt and in the 401
     * retry.
     */
    public static Observable<SimpleResponse> postLocationStatus2(String userId, PostLocationStatus postLocationStatus){
        return GeToken.getAccessToken()
                .flatMap(new Func1<String, Observable<SimpleResponse>>() {
                    @Override
                    public Observable<SimpleResponse> call(String accessToken) {
                        // Any non-401 failure, whether from getAccessToken or from this post,
                        // reaches the subscriber as the original throwable.
                        return HttpManager.getInstance().postLocationStatus(accessToken,userId,postLocationStatus);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends SimpleResponse>>() {
                    @Override
                    public Observable<? extends SimpleResponse> call(Throwable throwable) {
                        if (HttpManager.getInstance().getStatusCode(throwable) == 401){
                            return GeToken.fetchAccessToken()
                                    .flatMap(new Func1<String, Observable<SimpleResponse>>() {
                                        @Override
                                        public Observable<SimpleResponse> call(String accessToken) {
                                            return HttpManager.getInstance().postLocationStatus(accessToken,userId,postLocationStatus);
                                        }
                                    });
                        }else {
                            return Observable.error(throwable);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .single();


    }

    /**
     * Variant of postLocationStatus2 that starts from fetchAccessToken and never retries, so a 401
     * here goes straight to the subscriber.
     */
    public static Observable<SimpleResponse> postLocationStatusWithRefreshToken(String userId, PostLocationStatus postLocationStatus){
        // Costs one token fetch plus one request per subscription, compared with up to one token
        // get, one fetch and two requests for postLocationStatus2.
        return GeToken.fetchAccessToken()
                .flatMap(new Func1<String, Observable<SimpleResponse>>() {
                    @Override
                    public Observable<SimpleResponse> call(String accessToken) {
                        return HttpManager.getInstance().postLocationStatus(accessToken,userId,postLocationStatus);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .single();
    }

    /**
     * sending schedule mode to the server
     * @param geolocationScheduleModeData
     * @param index
     * @return
     */
    public static Observable<SimpleResponse> postScheduleMode(final GeolocationScheduleModeData geolocationScheduleModeData, final int index){
        // index is passed to HttpManager.postNewScheduleData together with the mode data;
        // saveScheduleMode always uses 0.
        return GeToken.getAccessToken()
                .flatMap(new Func1<String, Observable<SimpleResponse>>() {
                    @Override
                    public Observable<SimpleResponse> call(String accessToken) {
                        // The final parameters are captured by both anonymous functions, so the
                        // retry posts the same data and index as the first attempt.
                        return HttpManager.getInstance().postNewScheduleData(accessToken,geolocationScheduleModeData,index);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends SimpleResponse>>() {
                    @Override
                    public Observable<? extends SimpleResponse> call(Throwable throwable) {
                        if (HttpManager.getInstance().getStatusCode(throwable) == 401){
                            return GeToken.fetchAccessToken()
                                    .flatMap(new Func1<String, Observable<SimpleResponse>>() {
                                        @Override
                                        public Observable<SimpleResponse> call(String accessToken) {
                                            return HttpManager.getInstance().postNewScheduleData(accessToken,geolocationScheduleModeData,index);
                                        }
                                    });
                        }else {
                            return Observable.error(throwable);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .single();
    }

    /**
     * Calls the same HttpManager.postNewScheduleData name as postScheduleMode but with a
     * ScheduleData, so the overload is chosen at compile time by argument type.
     */
    public static Observable<SimpleResponse> postScheduleData(final ScheduleData scheduleData, final int index){
        return GeToken.getAccessToken()
                .flatMap(new Func1<String, Observable<SimpleResponse>>() {
                    @Override
                    public Observable<SimpleResponse> call(String accessToken) {
                        // The token, the ScheduleData and the index are the only arguments; the
                        // retry differs only in the token.
                        return HttpManager.getInstance().postNewScheduleData(accessToken,scheduleData,index);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends SimpleResponse>>() {
                    @Override
                    public Observable<? extends SimpleResponse> call(Throwable throwable) {
                        if (HttpManager.getInstance().getStatusCode(throwable) == 401){
                            return GeToken.fetchAccessToken()
                                    .flatMap(new Func1<String, Observable<SimpleResponse>>() {
                                        @Override
                                        public Observable<SimpleResponse> call(String accessToken) {
                                            return HttpManager.getInstance().postNewScheduleData(accessToken,scheduleData,index);
                                        }
                                    });
                        }else {
                            return Observable.error(throwable);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .single();
    }


    /**
     * Returns Observable<Void> like deleteScheduleEntry, so the same single() rule applies: the
     * post must emit exactly one item or the subscriber gets an error.
     */
    public static Observable<Void> postSleepScheduleTime2(final SleepScheduleTime sleepScheduleTime) {
        return GeToken.getAccessToken()
                .flatMap(new Func1<String, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(String accessToken) {
                        // A 401 here leads to one more postSleepScheduleTime call with the same
                        // SleepScheduleTime object and a token from fetchAccessToken.
                        return HttpManager.getInstance().postSleepScheduleTime(accessToken, sleepScheduleTime);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Void>>() {
                    @Override
                    public Observable<? extends Void> call(Throwable throwable) {
                        if (HttpManager.getInstance().getStatusCode(throwable) == 401){
                            return GeToken.fetchAccessToken()
                                    .flatMap(new Func1<String, Observable<Void>>() {
                                        @Override
                                        public Observable<Void> call(String accessToken) {
                                            return HttpManager.getInstance().postSleepScheduleTime(accessToken,sleepScheduleTime);
                                        }
                                    });
                        }else {
                            return Observable.error(throwable);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .single();
    }


}
