/*
 * Maps integer request types to HttpManager calls and runs them with token handling. request
 * checks the type, gets a token from ModelNumberValidateTool.getAuthToken and calls callApi. On an
 * HTTP 401, NetworkUtilsRetryOnUnauthorized requests a new token and calls callApi again with the
 * same type and params. Work runs on the io scheduler and results arrive on the Android main
 * thread. Parameters travel in a raw HashMap keyed by upper-case names and are cast to String.
 */
package com.ge.comfort.utility;

import com.ge.comfort.toolbox.ModelNumberValidateTool;
import com.ge.commonframework.https.HttpManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NetworkUtils {
    /**
     * Marks int parameters as request types; it has no members and does not restrict which int
     * values compile.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface RequestType {
    }

    public static Observable request(final @RequestType int requestType, final HashMap params) {
        // Types 0, 1 and 3 to 10 are accepted; 2 or any other value makes request return null, so
        // callers must check before subscribing.
        switch (requestType) {
            // every request type that callApi handles
            case 0:
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return ModelNumberValidateTool.getAuthToken().flatMap(new Func1<String, Observable<?>>() {
                    @Override
                    public Observable<?> call(String s) {


                        return callApi(s, requestType, params);
                    }
                }).onErrorResumeNext(new NetworkUtilsRetryOnUnauthorized(requestType, params)).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            default:
                return null;
        }
    }

    /**
     * Can be called directly with a token already in hand; an unlisted type leaves observable null
     * and returns null. Each params value read below must be a String or the cast throws
     * ClassCastException, and a missing key passes null on to HttpManager.
     */
    public static Observable callApi(String accessToken, @RequestType int requestType, HashMap params) {
        Observable observable = null;

        switch (requestType) {
            // Types 0, 1, 4 and 10 read no params, so an empty map, or null, works for them.
            case 0:
                observable = HttpManager.getInstance().requestApplianceProvisioningToken(accessToken);
                break;

            case 3:
                observable = HttpManager.getInstance().changeNickname(accessToken,
                        (String) params.get("JID"),
                        (String) params.get("NICKNAME"));
                break;

            case 4:
                observable = HttpManager.getInstance().getApplianceList(accessToken);
                break;

            case 5:
                observable = HttpManager.getInstance().deleteAppliance(accessToken, (String) params.get("APPLIANCE_ID"));
                break;

            case 6:
                observable = HttpManager.getInstance().getNotificationList(accessToken, (String) params.get("PRODUCT_LINE"));
                break;

            case 7:
                observable = HttpManager.getInstance().getNotificationHistory(accessToken, (String) params.get("APPLIANCE_ID"));
                break;

            case 8:
                // Same server call that HttpRapper uses for "home.timezone", with the preference
                // name taken from PREFERENCE_NAME instead.
                observable = HttpManager.getInstance().postSingleUserPreference(accessToken,
                        (String) params.get("USER_ID"),
                        (String) params.get("PREFERENCE_NAME"),
                        (String) params.get("VALUE"));
                break;

            case 9:
                observable = HttpManager.getInstance().getEvent(accessToken,
                        (String) params.get("APPLIANCE_ID"),
                        (String) params.get("EVENT"));
                break;

            case 10:
                observable = HttpManager.getInstance().logout(accessToken);
                break;

            case 1:
                observable = HttpManager.getInstance().getPreferenceList(accessToken);
                break;

        }

        return observable;
    }

}
