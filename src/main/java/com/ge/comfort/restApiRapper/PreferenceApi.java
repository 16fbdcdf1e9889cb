/*
 * Wraps two preference requests in RxJava 1 observables. Each first gets an access token from
 * GeToken and runs the HttpManager request with it. On an HTTP 401 it fetches a fresh token and
 * repeats the request once. Both methods build the same chain: token lookup, flatMap into the
 * request, error recovery, then work subscribed on the io scheduler with results delivered on the
 * Android main thread. Any other failure, or a failure of the retried request, reaches the
 * subscriber unchanged.
 */
package com.ge.comfort.restApiRapper;

import com.ge.comfort.utility.GeToken;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.PreferenceItem;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PreferenceApi {

    /**
     * Reads one preference by key; a successful chain emits the PreferenceItem that HttpManager
     * returns for that key.
     */
    public static Observable getPreference2(final String preferenceKey){
        // The closing single() makes the subscriber get an error if the chain emits no item or
        // more than one, so exactly one result per request is expected.
        return GeToken.getAccessToken()
                .flatMap(new Func1<String, Observable<PreferenceItem>>() {
                    @Override
                    public Observable call(String token) {
                        return HttpManager.getInstance().getPreference(token, preferenceKey);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends PreferenceItem>>() {
                    @Override
                    public Observable<? extends PreferenceItem> call(Throwable throwable) {
                        // The status code is taken from whatever failed upstream, so an error from
                        // the token lookup also passes through this check, not only errors from
                        // the request.
                        int errorCode = HttpManager.getInstance().getStatusCode(throwable);
                        // Only 401 leads to a token refresh. The retried request has no error
                        // handler of its own, so a second 401 goes to the subscriber instead of
                        // looping.
                        if(errorCode==401){
                            return GeToken.fetchAccessToken()
                                    .flatMap(new Func1<String, Observable<PreferenceItem>>() {
                                        @Override
                                        public Observable call(String token) {
                                            return HttpManager.getInstance().getPreference(token, preferenceKey);
                                        }
                                    });
                        }else{
                            // Re-emitting the original throwable keeps the real cause of non-401
                            // failures visible downstream.
                            return Observable.error(throwable);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .single();
    }

    /**
     * Sends one user preference item, with the same token lookup and the same single
     * refresh-and-retry on 401 as the read above.
     */
    public static Observable postPreference(final PreferenceItem item){
        return GeToken.getAccessToken()
                .flatMap(new Func1<String, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(String token) {
                        return HttpManager.getInstance().postSingleUserPreference(token, item);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Void>>() {
                    @Override
                    public Observable<? extends Void> call(Throwable throwable) {
                        // Same rule as in the read: the code comes from the throwable, whichever
                        // stage produced it.
                        int errorCode = HttpManager.getInstance().getStatusCode(throwable);
                        if(errorCode==401){
                            return GeToken.fetchAccessToken()
                                    .flatMap(new Func1<String, Observable<Void>>() {
                                        @Override
                                        public Observable<Void> call(String token) {
                                            return HttpManager.getInstance().postSingleUserPreference(token, item);
                                        }
                                    });
                        }else{
                            return Observable.error(throwable);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .single();
    }

}
