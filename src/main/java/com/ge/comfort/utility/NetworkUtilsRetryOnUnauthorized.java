/*
 * Error handler used by NetworkUtils.request: on an HTTP 401 it requests a new token and, through
 * NetworkUtilsRetryWithToken, runs callApi once more with the stored request type and params;
 * other errors pass through. The params map is kept by reference, so changes made to it before the
 * retry are seen by the retry.
 */
package com.ge.comfort.utility;

import com.ge.comfort.toolbox.ModelNumberValidateTool;
import com.ge.commonframework.https.HttpManager;

import java.util.HashMap;

import rx.Observable;
import rx.functions.Func1;

class NetworkUtilsRetryOnUnauthorized implements Func1<Throwable, Observable<?>> {
    final int requestType;
    final HashMap params;

    NetworkUtilsRetryOnUnauthorized(int requestType, HashMap params) {
        this.requestType = requestType;
        this.params = params;
    }

    @Override
    public Observable<?> call(Throwable err) {
        if (HttpManager.getInstance().getStatusCode(err) == 401) {
            return ModelNumberValidateTool.requestAuthToken().flatMap(new NetworkUtilsRetryWithToken(this));
        }

        return Observable.error(err);
    }
}
