/*
 * Observes the localized-information request started by WelcomeActivity.onPrivacyPolicyChanged.
 * Each result's country is stored locally, and completion triggers the XMPP connection. An error
 * closes the waiting popup and, for status 1000 or 401, opens the certificate-error screen or a
 * new welcome screen. The activity field must be set before subscribing, because every callback
 * goes through it.
 */
package com.ge.comfort;

import android.content.Intent;

import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.UserLocalizedInformation;
import com.ge.commonframework.systemUtility.DataManager;

import rx.Observer;

class WelcomeActivity$8 implements Observer<UserLocalizedInformation> {

    @Override // rx.Observer
    public void onNext(UserLocalizedInformation userLocalizedInfo) {
        // A null result stores nothing, but the stream's completion still calls connectXmpp.
        if (userLocalizedInfo != null) {
            DataManager.StoreDataToLocal(this.activity.getApplicationContext(), "user_country_information", userLocalizedInfo.country);
        }
    }

    @Override // rx.Observer
    public void onCompleted() {
        this.activity.connectXmpp();
    }

    @Override // rx.Observer
    public void onError(Throwable e) {
        Intent myIntent;
        this.activity.dismissWaitingPopup();
        int statusCode = HttpManager.getInstance().getStatusCode(e);
        // Status codes other than 1000 and 401 end here, after only the popup has been closed.
        if (statusCode != 1000) {
            if (statusCode != 401) {
                return;
            }
            myIntent = new Intent(this.activity.getApplicationContext(), WelcomeActivity.class);
        } else {
            myIntent = new Intent(this.activity.getApplicationContext(), InvalidCertificateActivity.class);
        }
        this.activity.startActivity(myIntent);
    }

    /**
     * Assigned by onPrivacyPolicyChanged right after construction and before the subscription
     * starts.
     */
    WelcomeActivity activity;
}
