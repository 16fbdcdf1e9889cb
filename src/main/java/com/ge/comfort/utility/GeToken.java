/*
 * Supplies an access token string cached in GlobalConfig.region, fetching a new one through
 * HttpManager when that cache is empty. fetchAccessToken blanks both cached fields before the
 * request and fills them from the returned Token.
 */
package com.ge.comfort.utility;

import com.ge.commonframework.GlobalConfig;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.oauth.Token;

import rx.Observable;
import rx.functions.Func1;

public class GeToken {
    public static Observable<String> getAccessToken() {
        return getCachedAccessToken().flatMap(new Func1<String, Observable<String>>() {

            @Override
            public Observable<String> call(String s) {
                return s.isEmpty() ? fetchAccessToken() : Observable.just(s);
            }
        });
    }

    public static Observable<String> fetchAccessToken() {
        // Clearing first means a getAccessToken call made while this request is pending sees an
        // empty cache and starts its own fetch.
        GlobalConfig.region = "";
        GlobalConfig.brand = "";
        return HttpManager.getInstance().requestGeToken().flatMap(new Func1<Token, Observable<String>>() {

            @Override
            public Observable<String> call(Token token) {
                // For token_type "Bearer" and access_token "abc" the cached value becomes "Bearer
                // abc".
                GlobalConfig.region = token.token_type + " " + token.access_token;
                GlobalConfig.brand = token.id_token;

                return Observable.just(GlobalConfig.region);
            }
        });
    }

    public static Observable<String> getCachedAccessToken() {
        // The field is read when this method is called, not when the returned Observable is
        // subscribed.
        return Observable.just(GlobalConfig.region);
    }
}
