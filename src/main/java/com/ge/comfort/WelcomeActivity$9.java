/*
 * Recovers from a failed localized-information request. A 401 status leads to one fresh auth-token
 * request and a single retry with that token. Any other error is passed on unchanged.
 * WelcomeActivity installs it through onErrorResumeNext after the WelcomeActivity$10 mapping.
 */
package com.ge.comfort;

import com.ge.comfort.toolbox.ModelNumberValidateTool;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.UserLocalizedInformation;

import rx.Observable;
import rx.functions.Func1;

class WelcomeActivity$9 implements Func1<Throwable, Observable<UserLocalizedInformation>> {
    @Override // rx.functions.Func1
    public Observable<UserLocalizedInformation> call(Throwable e) {
        if (HttpManager.getInstance().getStatusCode(e) == 401) {
            return ModelNumberValidateTool.requestAuthToken().flatMap(new Func1<String, Observable<UserLocalizedInformation>>() {
                @Override // rx.functions.Func1
                public Observable<UserLocalizedInformation> call(String it) {
                    return HttpManager.getInstance().getUserLocalizedInfo(it);
                }
            });
        }
        // Non-401 failures, and a failing retry, reach the observer's onError.
        return Observable.error(e);
    }
}
