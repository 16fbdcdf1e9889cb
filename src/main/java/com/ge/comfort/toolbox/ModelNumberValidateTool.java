/*
 * Gets an authorization string for cloud requests, stores model numbers per appliance id in local
 * storage, and fetches model information for a model number. The authorization string is kept in
 * GlobalConfig.region, with the id token in GlobalConfig.brand: getAuthToken reuses it when
 * non-empty and otherwise calls requestAuthToken, which fills both fields from a new token.
 * fetchModelInformation chains these, retries once with a fresh token on a 401, runs on the io
 * scheduler and delivers to the observer on the Android main thread.
 */
package com.ge.comfort.toolbox;

import com.ge.comfort.ComfortApplication;
import com.ge.commonframework.GlobalConfig;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.ModelInformation;
import com.ge.commonframework.https.jsonstructure.oauth.Token;
import com.ge.commonframework.systemUtility.DataManager;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ModelNumberValidateTool {

    /**
     * getCachedAuthToken reads the field when it is called, so the choice between reuse and a new
     * request depends on the value at the time getAuthToken runs, not at subscription.
     */
    public static Observable getAuthToken() {
        return getCachedAuthToken().flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable call(String authCode) {
                if (authCode.isEmpty()) {
                    return requestAuthToken();
                } else {
                    return Observable.just(authCode);
                }
            }
        });
    }

    public static Observable requestAuthToken() {

        // Both fields are blanked as soon as this is called, so a request that fails leaves an
        // empty value and the next getAuthToken asks again instead of reusing the old token.
        GlobalConfig.region = "";
        GlobalConfig.brand = "";

        return HttpManager.getInstance().requestGeToken().flatMap(new Func1<Token, Observable<String>>() {
            @Override
            public Observable<String> call(Token ssToken) {
                // Stores the token type and access token joined by a space, e.g. type Bearer and
                // token abc give "Bearer abc", the form later passed as authCode to
                // getModelInformation.
                GlobalConfig.region = ssToken.token_type + " " + ssToken.access_token;
                GlobalConfig.brand = ssToken.id_token;
                return Observable.just(GlobalConfig.region);
            }
        });
    }
    public static Observable getCachedAuthToken() {
        return Observable.just(GlobalConfig.region);
    }


    /**
     * Reads the applianceData JSON array, sets modelNumber on the entry whose jid matches, or
     * appends a new entry with jid and modelNumber when none matches or nothing is stored, then
     * writes the whole array back. Any exception, such as malformed stored JSON or an entry
     * without a jid, is swallowed before the write, so storage is left unchanged.
     */
    public static void storeModelNumber(String jid, String modelNumber) {
        try {
            JSONArray jsonArray;
            JSONObject applianceData;
            String sApplianceJson = DataManager.LoadDataFromLocal(ComfortApplication.getInstance().getApplicationContext(), "applianceData");
            if (sApplianceJson.equals("") || sApplianceJson.equals("[]")) {
                jsonArray = new JSONArray();
                applianceData = new JSONObject();
                applianceData.put("jid", jid);
            } else {
                jsonArray = new JSONArray(sApplianceJson);
                boolean  existNewHood = false;
                for (int i = 0; i < jsonArray.length(); i++) {
                    applianceData = jsonArray.getJSONObject(i);
                    String currentJid = applianceData.getString("jid");
                    // Only the first matching entry is updated; a later entry with the same jid
                    // keeps its old model number.
                    if (applianceData.length() > 0 && currentJid.equals(jid)) {
                        existNewHood = true;
                        applianceData.put("modelNumber", modelNumber);
                        break;
                    }
                }
                if (!existNewHood) {
                    applianceData = new JSONObject();
                    applianceData.put("jid", jid);
                } else {
                    // Null marks the in-place update as done, so the append step below is skipped.
                    applianceData = null;
                }
            }
            if (applianceData != null) {
                applianceData.put("modelNumber", modelNumber);
                jsonArray.put(applianceData);
            }
            DataManager.StoreDataToLocal(ComfortApplication.getInstance().getApplicationContext(), "applianceData", jsonArray.toString());
        } catch (Exception ignored) {
        }
    }

    /**
     * Subscribes the given observer and returns the Subscription so the caller can unsubscribe.
     * Any error other than a 401 reaches the observer unchanged, and an error from the retry
     * itself is also passed on, since the retry chain has no handler of its own.
     */
    public static Subscription fetchModelInformation(final String modelNumber, Observer observer) {
        return getAuthToken().flatMap(new Func1<String, Observable<ModelInformation>>() {
            @Override
            public Observable<ModelInformation> call(String authCode) {
                return HttpManager.getInstance().getModelInformation(authCode, modelNumber);
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<ModelInformation>>() {
            @Override
            public Observable<ModelInformation> call(Throwable throwable) {
                int statusCode = HttpManager.getInstance().getStatusCode(throwable);
                // Retry once with a fresh token when the cached one is rejected.
                if (statusCode == 401) {
                    // requestAuthToken also replaces the cached value, so later calls reuse the
                    // new token.
                    return requestAuthToken().flatMap(new Func1<String, Observable<ModelInformation>>() {
                        @Override
                        public Observable<ModelInformation> call(String s) {
                            return HttpManager.getInstance().getModelInformation(s, modelNumber);
                        }
                    });
                } else {
                    return Observable.error(throwable);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
