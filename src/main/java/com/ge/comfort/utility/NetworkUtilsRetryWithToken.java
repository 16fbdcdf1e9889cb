/*
 * Re-runs NetworkUtils.callApi with the newly issued token, reusing the request type and params
 * held by the NetworkUtilsRetryOnUnauthorized that created it.
 */
package com.ge.comfort.utility;

import rx.Observable;
import rx.functions.Func1;

class NetworkUtilsRetryWithToken implements Func1<String, Observable<?>> {
    final NetworkUtilsRetryOnUnauthorized outer;

    NetworkUtilsRetryWithToken(NetworkUtilsRetryOnUnauthorized outer) {
        this.outer = outer;
    }

    @Override
    public Observable<?> call(String s) {


        return NetworkUtils.callApi(s, outer.requestType, outer.params);
    }
}
