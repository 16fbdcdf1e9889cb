/*
 * Repeats the "home.timezone" preference post with a freshly issued token, reading the user id and
 * value from the HttpRapperRetryOnUnauthorized that created it.
 */
package com.ge.comfort.utility;

import com.ge.commonframework.https.HttpManager;

import rx.Observable;
import rx.functions.Func1;

class HttpRapperRetryWithToken implements Func1<String, Observable<Void>> {
    final HttpRapperRetryOnUnauthorized outer;

    HttpRapperRetryWithToken(HttpRapperRetryOnUnauthorized outer) {
        this.outer = outer;
    }

    @Override
    public Observable<Void> call(String s) {


        return HttpManager.getInstance().postSingleUserPreference(s, outer.userId, "home.timezone", outer.value);
    }
}
