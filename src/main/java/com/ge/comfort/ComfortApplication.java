/*
 * Process-wide application object that, on start, loads stored configuration into GlobalConfig,
 * sets up the appliance manager, Firebase and foreground detection, and publishes itself as a
 * static singleton. It is also the UserInformation source for the websocket manager, deriving the
 * app jid, user id and home id from an XMPP credential cached in local storage. When no credential
 * is cached it fetches one over HTTP, stores it and parses it again. The getters start this load
 * whenever their field is empty. A completed fetch starts the websocket, while status 1000 or 401
 * opens InvalidCertificateActivity or WelcomeActivity in a new task.
 */
package com.ge.comfort;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ge.comfort.toolbox.ModelNumberValidateTool;
import com.ge.comfort.urility.LocaleHelper;
import com.ge.commonframework.GlobalConfig;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.dataModel.LegacyCredential;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.systemUtility.AppForegroundDetector;
import com.ge.commonframework.systemUtility.DataManager;
import com.ge.commonframework.systemUtility.SharedPrefUtils;
import com.ge.commonframework.websocket.WebSocketManger;
import com.ge.commonframework.websocket.util.UserInformation;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ComfortApplication extends Application implements UserInformation {

    public boolean initialized = false;
    /**
     * Empty means not loaded yet; getHomeId calls loadXmppCredential while this stays empty, and
     * the same holds for userId and appJid.
     */
    public String homeId = "";
    public String userId = "";
    public String appJid = "";
    private String tag = getClass().getSimpleName();

    /**
     * Set in onCreate and read by loadXmppCredential, so loading before onCreate has run has no
     * context to read from.
     */
    private static Context appContext;

    /**
     * Null until onCreate runs, so static users such as MainQueue's handler need the application
     * created first.
     */
    private static ComfortApplication instance;

    public static ComfortApplication getInstance() {
        return instance;
    }

    /**
     * Requests the credential on the io scheduler and delivers results on the main thread, where
     * onNext stores it and onCompleted starts the websocket.
     */
    private void fetchXmppCredential() {
        HttpManager.getInstance().getXmppCredential().onErrorResumeNext(new Func1<Throwable, Observable<LegacyCredential>>() {
            @Override
            public Observable<LegacyCredential> call(Throwable throwable) {

                // A 401 triggers one retry, made after requestAuthToken emits; any other error
                // goes straight to onError.
                if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
                    return ModelNumberValidateTool.requestAuthToken().flatMap(new Func1<String, Observable<LegacyCredential>>() {
                        @Override
                        public Observable<LegacyCredential> call(String s) {
                            return HttpManager.getInstance().getXmppCredential();
                        }
                    });
                } else {
                    return Observable.error(throwable);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<LegacyCredential>() {
            @Override
            public void onCompleted() {
                // onCompleted runs only after a stream without error, so the websocket starts
                // after onNext has stored the credential.
                WebSocketManger.Companion.getInstance().startWebSocket(true);
            }

            @Override
            public void onError(Throwable e) {
                // Only status 1000 and 401 lead to a screen; every other failure is dropped.
                int statusCode = HttpManager.getInstance().getStatusCode(e);
                Intent intent;
                if (statusCode == 1000) {
                    intent = new Intent(getApplicationContext(), InvalidCertificateActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } else if (statusCode == 401) {
                    intent = new Intent(getApplicationContext(), WelcomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }
            }

            @Override
            public void onNext(LegacyCredential credential) {
                try {
                    // Parsing through JSONTokener and casting means only a JSON object is stored;
                    // anything else throws, and the empty catch leaves storage untouched.
                    JSONObject credentialObject = (JSONObject) new JSONTokener(credential.toString()).nextValue();
                    DataManager.StoreDataToLocal(getApplicationContext(), "xmppCredential", credentialObject.toString());

                    // Parses the freshly stored string to fill the fields and register with the
                    // websocket manager.
                    loadXmppCredential();
                } catch (Exception ex) {
                }

            }
        });
    }

    /**
     * Asks for the current instance-ID token and discards it; onCreate calls this only after
     * FirebaseApp.initializeApp.
     */
    public void resetFirebaseToken() {
        FirebaseInstanceId.getInstance().getToken();

    }

    public void loadXmppCredential() {
        String credentialString = DataManager.LoadDataFromLocal(appContext, "xmppCredential");
        // An empty cache starts an asynchronous fetch, and the parse below then throws on the
        // empty string and is caught, so the fields stay unchanged until onNext calls back in.
        if (credentialString.isEmpty()) {
            fetchXmppCredential();
        }

        try {
            JSONObject credentialObject = (JSONObject) new JSONTokener(credentialString).nextValue();
            String jid = credentialObject.getString("jid");
            this.appJid = jid;
            // The jid is laid out as userId_homeId, optionally followed by @host
            this.userId = jid.substring(0, jid.indexOf("_"));
            // For example "u1_h2@host" gives userId "u1" and homeId "h2", and "u1_h2" gives the
            // same pair. A jid with no underscore makes indexOf return -1, so substring throws and
            // the catch below leaves all three fields unchanged.
            this.homeId = jid.contains("@") ? jid.substring(0, jid.indexOf("@")).substring(jid.indexOf("_") + 1) : jid.substring(jid.indexOf("_") + 1);

            // Registration happens only after all three fields were parsed without an exception.
            WebSocketManger.Companion.getInstance().setUserInfo(this);
        } catch (Exception ex) {
        }
    }

    /**
     * Emptied fields make the next getter call reload them from storage, which still holds the
     * credential.
     */
    public void clearUserInfo() {
        this.homeId = "";
        this.userId = "";
        this.appJid = "";
        WebSocketManger.Companion.getInstance().signoutWebSocket();
    }

    public void reconnectWebSocket() {
        WebSocketManger.Companion.getInstance().startWebSocket(true);
    }

    @Override
    protected void attachBaseContext(Context base) {

        // Wraps the base context with English as the default language before the application uses
        // it.
        super.attachBaseContext(LocaleHelper.wrapContextWithDefaultLanguage(base, "en"));

    }

    @Override
    public String getAppJid() {
        // The lazy load fills all three fields at once, so calling any one getter fills the others
        // as well.
        if (this.appJid.isEmpty()) {
            loadXmppCredential();
        }
        return this.appJid;
    }

    @Override
    public String getHomeId() {
        if (this.homeId.isEmpty()) {
            loadXmppCredential();
        }
        return this.homeId;
    }

    // Named getUserId_2 as UserInformation declares it: Context already has a getUserId().
    @Override
    public String getUserId_2() {
        if (this.userId.isEmpty()) {
            loadXmppCredential();
        }
        return this.userId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        instance = this;

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        // Each production and field value pair is read encrypted from shared preferences and
        // decrypted with the stored CRYPT_KEY before it goes to GlobalConfig.
        String cryptKey = SharedPrefUtils.getString("CRYPT_KEY", getApplicationContext());
        GlobalConfig.setConfigFlags(6);

        GlobalConfig.setApiKeys(DataManager.decryption(SharedPrefUtils.getString("APP_ID_PRODUCTION", getApplicationContext()),
                cryptKey), DataManager.decryption(SharedPrefUtils.getString("APP_ID_FIELD", getApplicationContext()),
                cryptKey));
        GlobalConfig.setClientIds(DataManager.decryption(SharedPrefUtils.getString("CLIENT_ID_PRODUCTION", getApplicationContext()),
                cryptKey), DataManager.decryption(SharedPrefUtils.getString("CLIENT_ID_FIELD", getApplicationContext()),
                cryptKey));
        GlobalConfig.setClientSecrets(DataManager.decryption(SharedPrefUtils.getString("CLIENT_SECRET_PRODUCTION",
                getApplicationContext()), cryptKey), DataManager.decryption(SharedPrefUtils.getString(
                "CLIENT_SECRET_FIELD", getApplicationContext()), cryptKey));
        GlobalConfig.setRedirectBases(DataManager.decryption(SharedPrefUtils.getString("REDIRECT_URI_PRODUCTION",
                getApplicationContext()), cryptKey), DataManager.decryption(SharedPrefUtils.getString(
                "REDIRECT_URI_FIELD", getApplicationContext()), cryptKey));

        // The stored value is read only when no locale is set yet. A stored "BadPaddingException"
        // marker clears the locale and raises SplashActivity.certificateErrorFlag, and any other
        // value becomes the locale.
        if (GlobalConfig.locale.isEmpty()) {
            String localeString = DataManager.LoadDataFromLocal(this.getBaseContext(), "mdt");

            SplashActivity.certificateErrorFlag = false;
            if (localeString.equals("BadPaddingException")) {
                GlobalConfig.locale = "";
                SplashActivity.certificateErrorFlag = true;
            } else {
                GlobalConfig.locale = localeString;
            }
        }

        // The context is given to the appliance manager before its type filters are added.
        ApplianceMangerKt.Companion.getInstance().setContext(getBaseContext());
        ApplianceMangerKt.Companion.getInstance().addTypeFilters("0a", "00", "0e", "10", "15",
                "16", "FF");


        // FirebaseInitProvider starts Firebase before this on a device; a host that runs no
        // providers would leave it unstarted. initializeApp returns the running app if there is one.
        FirebaseApp.initializeApp(this);
        resetFirebaseToken();

        // getInstance is called before register, so the detector exists before this application is
        // handed to it.
        AppForegroundDetector.getInstance();
        AppForegroundDetector.register(this);

    }
}
