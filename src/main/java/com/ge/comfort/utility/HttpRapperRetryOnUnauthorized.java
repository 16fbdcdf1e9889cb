/*
 * Error handler for the timezone preference post: on an HTTP 401 it requests a new token and,
 * through HttpRapperRetryWithToken, posts the same user id and value again; any other error is
 * passed on as is.
 */
package com.ge.comfort.utility;

import com.ge.comfort.toolbox.ModelNumberValidateTool;
import com.ge.commonframework.https.HttpManager;

import rx.Observable;
import rx.functions.Func1;

class HttpRapperRetryOnUnauthorized implements Func1<Throwable, Observable<Void>> {
    final String userId;
    final String value;

    HttpRapperRetryOnUnauthorized(String userId, String value) {
        this.userId = userId;
        this.value = value;
    }

    @Override
    public Observable<Void> call(Throwable err) {
        if (HttpManager.getInstance().getStatusCode(err) == 401) {
            return ModelNumberValidateTool.requestAuthToken().flatMap(new HttpRapperRetryWithToken(this));
        }

        return Observable.error(err);
    }
}
