/*
 * Checks whether the user has accepted the connected terms and asks for acceptance in a dialog if
 * not. checkTermsStatus fetches the user's localized information and stores the accepted flag in
 * ComfortApplication.initialized; on request it also saves country, language and user id. An
 * unaccepted result shows the EULA popup, whose accept button posts the acceptance. A context
 * implementing IPrivacyPolicy hears the outcome through onPrivacyPolicyChanged after a successful
 * post, a fetch result or failure, or the terms popup's OK. All subscriptions share one
 * CompositeSubscription, cleared before each callback and by dismissPopups.
 */
package com.ge.comfort.utility;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.ComfortApplication;
import com.ge.comfort.Interface.IPrivacyPolicy;
import com.ge.comfort.R;
import com.ge.comfort.applianceUi.dashboard.DashboardActivity;
import com.ge.comfort.urility.LocaleHelper;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.PrivacyPolicyPostData;
import com.ge.commonframework.https.jsonstructure.UserLocalizedInformation;
import com.ge.commonframework.systemUtility.DataManager;
import com.google.gson.internal.LinkedTreeMap;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PrivacyPolicy {
    private PopupWithOneButton eulaPopup;
    private PopupWithOneButton termsPopup;
    /**
     * Emptied with clear(), not unsubscribe(), so the same object keeps accepting new
     * subscriptions after each callback or dismissal.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Builds a link span that opens the uri with ACTION_VIEW in the BROWSABLE category from the
     * given context, drawn underlined in link_color_on_dialog.
     */
    public static ClickableSpan createLinkSpan(final Uri uri, final Context context) {
        return new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(uri);

                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                super.updateDrawState(paint);
                paint.setColor(ContextCompat.getColor(context,
                        R.color.link_color_on_dialog));
                paint.setUnderlineText(true);
            }
        };
    }

    private SpannableString buildTermsText(Context context) {
        String text = context.getString(R.string.eula_content_sg);
        SpannableString spannableString = new SpannableString(text);

        ClickableSpan privacyPolicy = PrivacyPolicy.createLinkSpan(Uri.parse("https://static.vendor.example/policies/privacy_policy_sg.html"), context);
        ClickableSpan eula = PrivacyPolicy.createLinkSpan(Uri.parse("https://static.vendor.example/policies/eula_sg.html"), context);

        // Requires eula_content_sg to contain both the privacy_policy_dailog and eula_dialog
        // strings; if one is absent indexOf gives -1 and setSpan throws. Only the first occurrence
        // is linked; in "Read the Privacy Policy" with phrase "Privacy Policy", start is 9 and end
        // is 9 + 14 = 23.
        int privacyPolicyStartIndex = text.indexOf(context.getString(R.string.privacy_policy_dailog));
        int privacyPolicyEndIndex = privacyPolicyStartIndex + context.getString(R.string.privacy_policy_dailog).length();

        int termsOfServiceStartIndex = text.indexOf(context.getString(R.string.eula_dialog));
        int termsOfServiceEndIndex = termsOfServiceStartIndex + context.getString(R.string.eula_dialog).length();

        spannableString.setSpan(privacyPolicy, privacyPolicyStartIndex, privacyPolicyEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(eula, termsOfServiceStartIndex, termsOfServiceEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Same token pattern as HttpRapper but with GeToken: the cached token first, and on HTTP 401 a
     * fetchAccessToken that replaces the cache before the single retry. Other errors, or a failed
     * retry, reach the subscriber on the main thread, and single() requires exactly one item.
     */
    private  Observable<UserLocalizedInformation>  fetchLocalizedInfo() {

        return GeToken.getAccessToken().flatMap(new Func1<String, Observable<UserLocalizedInformation>>() {
            @Override
            public Observable<UserLocalizedInformation> call(String accessToken) {
                return HttpManager.getInstance().getUserLocalizedInfo( accessToken);
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<? extends UserLocalizedInformation>>() {
            @Override
            public Observable<? extends UserLocalizedInformation> call(Throwable err) {
                if (HttpManager.getInstance().getStatusCode(err) == 401) {
                    return GeToken.fetchAccessToken().flatMap(new Func1<String, Observable<UserLocalizedInformation>>() {
                        @Override
                        public Observable<UserLocalizedInformation> call(String accessToken) {
                            return HttpManager.getInstance().getUserLocalizedInfo( accessToken);
                        }
                    });
                }

                return Observable.error(err);
            }
        }).subscribeOn(Schedulers.io())
         .observeOn(AndroidSchedulers.mainThread())
         .single();
}

/**
 * Posts acceptance for userId with the cached GeToken token; this request has no 401 retry, and
 * any error shows the terms popup instead.
 */
private void postPrivacyAcceptance(final Context context, String userId) {
        final PrivacyPolicyPostData postData = new PrivacyPolicyPostData();
        postData.userId = userId;
        postData.termsConnectedAccepted = true;

        subscriptions.add(GeToken.getAccessToken().flatMap(new Func1<String, Observable<Object>>() {
            @Override
            public Observable<Object> call(String accessToken) {
                // Tells the server that the terms were accepted.
                return HttpManager.getInstance().postPrivacyPolicy(accessToken, postData);
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable err) {
                getTermsPopup(context).show();
            }

            @Override
            public void onNext(Object object) {
                // The response is read as a Gson LinkedTreeMap, and initialized becomes true only
                // when its "status" entry equals "success"; otherwise the flag is set false and no
                // callback is made.
                ComfortApplication.getInstance().initialized = ((LinkedTreeMap)object).get("status").equals("success");

                if (ComfortApplication.getInstance().initialized && context instanceof IPrivacyPolicy) {
                    // Clearing before the callback unsubscribes this request too, so nothing from
                    // this object is still pending when the listener runs.
                    subscriptions.clear();
                    ((IPrivacyPolicy) context).onPrivacyPolicyChanged(ComfortApplication.getInstance().initialized);
                }
            }
        }));
    }

    /**
     * Only popups that are currently showing are dismissed and dropped; one that exists but is
     * hidden stays cached and is reused by the next getter call.
     */
    public void dismissPopups() {
        subscriptions.clear();

        if (null != termsPopup && termsPopup.isShowing()) {
            termsPopup.dismiss();
            termsPopup = null;
        }

        if (null != eulaPopup && eulaPopup.isShowing()) {
            eulaPopup.dismiss();
            eulaPopup = null;
        }
    }

    public PopupWithOneButton getTermsPopup(final Context context) {
        if (null == termsPopup) {
            // The message is chosen once, when the popup is first built, from the country stored
            // by checkTermsStatus; a later country change does not alter an existing popup.
            int messageId = CommonUtility.isNorthAmericaCountry(context) ? R.string.dialog_privacy_policy_message : R.string.dialog_privacy_policy_message_non_na;
            termsPopup = new PopupWithOneButton(context, R.string.dialog_privacy_policy_title, messageId, R.string.dialog_cnction_btn_OK, new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    // OK reports the current initialized flag without changing it.
                    if (context instanceof IPrivacyPolicy) {
                        subscriptions.clear();
                        ((IPrivacyPolicy) context).onPrivacyPolicyChanged(ComfortApplication.getInstance().initialized);
                    }
                }
            });
        }

        return termsPopup;
    }

    /**
     * Built once and cached, so the userId captured here stays the one from the first call until
     * dismissPopups drops a showing popup.
     */
    public PopupWithOneButton getEulaPopup(final Context context, String userId) {
        if (null == eulaPopup) {
            String title = context.getString(R.string.title_dialog_tip);
            eulaPopup = new PopupWithOneButton(context, title,
                    buildTermsText(context), context.getString(R.string.accept),
                    new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                                    PrivacyPolicy.this.postPrivacyAcceptance(context, userId);
                        }
                    });
        }

        return eulaPopup;
    }

    /**
     * With storeData true the country, user id and preferred language are also saved locally; the
     * popup or callback follows in either case.
     */
    public void checkTermsStatus(final Context context, final boolean storeData) {

        subscriptions.add(fetchLocalizedInfo().subscribe(new Observer<UserLocalizedInformation>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable err) {
                // A failed fetch counts as not accepted, and the listener is told false without
                // any popup.
                ComfortApplication.getInstance().initialized = false;
                if (context instanceof IPrivacyPolicy) {
                    subscriptions.clear();
                    ((IPrivacyPolicy) context).onPrivacyPolicyChanged(false);
                }
            }

            @Override
            public void onNext(UserLocalizedInformation userLocalizedInformation) {
                // Acceptance is the exact text "true"; anything else, such as "false" or "TRUE",
                // counts as not accepted.
                ComfortApplication.getInstance().initialized = userLocalizedInformation.termsConnectedAccepted.equals("true");

                if (storeData) {
                    // Saved under the key that CommonUtility.isNorthAmericaCountry reads, which in
                    // turn picks the terms popup message.
                    DataManager.StoreDataToLocal(context, "user_country_information", userLocalizedInformation.country);

                    // A non-empty preferred language that differs from the resolved one is snapped
                    // to the supported list, stored and applied, and
                    // DashboardActivity.restartPending is set.
                    if (!userLocalizedInformation.preferredLanguage.isEmpty() &&
                        !LocaleHelper.getLanguage2(context).equals(userLocalizedInformation.preferredLanguage)) {

                        LocaleHelper.setLocale(context, userLocalizedInformation.preferredLanguage, true);
                        DashboardActivity.restartPending = true;
                    }

                    DataManager.StoreDataToLocal(context, "userId", userLocalizedInformation.userId);
                }

                // When not accepted, the EULA popup is shown for this user id and the callback
                // waits for its accept flow; when accepted, the listener is notified at once.
                if(!ComfortApplication.getInstance().initialized) {
                    getEulaPopup(context, userLocalizedInformation.userId).show();
                } else if (context instanceof IPrivacyPolicy) {
                    subscriptions.clear();
                    ((IPrivacyPolicy) context).onPrivacyPolicyChanged(ComfortApplication.getInstance().initialized);
                }
            }
        }));
    }
}
