/*
 * Maps an auth token string to the HTTP request for the user's localized information;
 * WelcomeActivity applies it to the auth-token stream in onPrivacyPolicyChanged.
 */
package com.ge.comfort;

import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.UserLocalizedInformation;

import rx.Observable;
import rx.functions.Func1;

class WelcomeActivity$10 implements Func1<String, Observable<UserLocalizedInformation>> {
    @Override // rx.functions.Func1
    public Observable<UserLocalizedInformation> call(String it) {
        return HttpManager.getInstance().getUserLocalizedInfo(it);
    }
}
