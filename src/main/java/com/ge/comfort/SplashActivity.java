/*
 * Runs the launch screen and decides where the app goes next. Each time the network listener
 * reports a connection, continueStartup either sends a user with no stored locale to
 * WelcomeActivity after a delay, or fetches the XMPP credential, then the appliance list, then
 * shows the privacy policy. Navigation to DashboardActivity happens only in openDashboard, which
 * is called from the policy callback, the roster listener and onResume. The fields navigated and
 * privacyPolicyAccepted gate that method, and the RxJava subscriptions share one
 * CompositeSubscription that onDestroy cancels.
 */
package com.ge.comfort;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.Interface.IPrivacyPolicy;
import com.ge.comfort.applianceUi.ClockSyncForComfort;
import com.ge.comfort.applianceUi.dashboard.DashboardActivity;
import com.ge.comfort.toolbox.ModelNumberValidateTool;
import com.ge.comfort.urility.LocaleHelper;
import com.ge.comfort.utility.CommonUtility;
import com.ge.comfort.utility.PrivacyPolicy;
import com.ge.comfort.viewUtility.PopupWithNoButton;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.commonframework.GlobalConfig;
import com.ge.commonframework.applianceManager.Appliance;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.connection.ConnectionManager;
import com.ge.commonframework.dataModel.LegacyCredential;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.ApplianceItem;
import com.ge.commonframework.https.jsonstructure.ApplianceList;
import com.ge.commonframework.systemUtility.AppForegroundDetector;
import com.ge.commonframework.systemUtility.DataManager;
import com.ge.commonframework.systemUtility.NetworkConnectivityListener;
import com.ge.commonframework.viewUtilities.BaseActivity;
import com.ge.commonframework.viewUtilities.BaseInterface;
import com.ge.commonframework.websocket.WebSocketManger;
import com.ge.commonframework.xmpp.LegacyDataResponse;
import com.ge.commonframework.xmpp.LegacyListener;
import com.ge.commonframework.xmpp.LegacyManager;

import java.util.ArrayList;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SplashActivity extends BaseActivity implements IPrivacyPolicy, BaseInterface {
    /**
     * Static, so it is shared by every instance and stays set for the life of the process.
     * onCreate checks it before anything else and, when true, opens InvalidCertificateActivity
     * with the "BadPaddingException" extra and finishes.
     */
    public static Boolean certificateErrorFlag = false;

    private final String tag = SplashActivity.class.getSimpleName();
    private PopupWithOneButton errorPopup;
    /**
     * Filled by the onNext calls of loadAppliances and cleared at the start of each load. It is
     * handed to the appliance manager only when the request completes.
     */
    private ArrayList<Appliance> appliances = new ArrayList<>();
    /**
     * An empty string means a normal launch. Any other value is forwarded once to the dashboard as
     * the "notification" extra.
     */
    private String notificationMessage = "";
    /**
     * Set by openDashboard once the policy is accepted, even while the app is in the background.
     * onResume uses it to retry the navigation, and the roster listener skips navigation once it
     * is set.
     */
    private boolean navigated = false;
    /**
     * Gates openDashboard and is set only in onPrivacyPolicyChanged.
     */
    private boolean privacyPolicyAccepted = false;

    /**
     * Holds the Observable subscriptions of this activity
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    // The listener BaseActivity starts; its handler calls onNetworkStateChanged.
    NetworkConnectivityListener networkListener = networkConnectivityListener;

    /**
     * Listener of Legacy manager
     */
    private LegacyListener rosterListener = new LegacyListener() {
        @Override
        public void onRosterUpdated(ArrayList userList) {
            // Roster updates can arrive before the policy is accepted; openDashboard then returns
            // early, and a later call is still needed.
            if (!navigated) {
                openDashboard();
            }
        }

        @Override
        public void onReceivedData(LegacyDataResponse legacyDataResponse) {

        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language wrapper must be applied here, before any resources are loaded, so every
        // string on this screen uses the chosen language.
        super.attachBaseContext(LocaleHelper.wrapContextWithLanguage(newBase));
    }

    /**
     * Can run several times, once for each time connectivity returns. With an empty locale it only
     * schedules the Welcome screen. Otherwise it starts the credential request, whose completion
     * goes on to the appliance list.
     */
    private void continueStartup() {
        if (!GlobalConfig.locale.isEmpty()) {
            ComfortApplication.getInstance().loadXmppCredential();
            checkCountryInformation();
            loadXmppCredential();
            ComfortApplication.getInstance().reconnectWebSocket();
        } else {
            // Keeps the splash visible for 3000 ms before the Welcome screen. finish removes the
            // splash from the back stack.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, WelcomeActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finish();
                }
            }, 3000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this activity is not the root, the task already holds running screens, so finishing
        // returns the user to them. The return skips the layout and listener setup.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        // Checked before the extras are read and before the connection manager starts, so nothing
        // else runs while this flag is set.
        if (certificateErrorFlag) {
            Intent intent = new Intent(this, InvalidCertificateActivity.class);
            intent.putExtra("BadPaddingException", true);
            startActivity(intent);
            finish();
            return;
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing extra leaves the default "", so the isEmpty check in openDashboard never
            // sees null.
            if (extras.getString("notificationMessage") != null) {
                notificationMessage = extras.getString("notificationMessage");
            }
        }

        // Initialize the connection manager.
        ConnectionManager.getInstance().init(ComfortApplication.getInstance());

        // Add listener to the legacy manager
        LegacyManager.getInstance().addListener(rosterListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_splash, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the subscriptions stops pending requests from calling back into a destroyed
        // activity. Removing the roster listener likewise stops roster updates from reaching this
        // activity.
        networkListener.release();
        LegacyManager.getInstance().removeListener(rosterListener);
        subscriptions.unsubscribe();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The settings item is consumed with no action.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // navigated is true but this activity is still open only when openDashboard stopped
        // because the app was in the background, so the call is repeated here.
        if (navigated) {
            // retry the navigation that was held back while the app was in the background
            openDashboard();
        }
    }

    /**
     * On a 401 response, a new auth token is requested and the credential fetch is tried one more
     * time; any other error passes through unchanged. Appliance loading and the web socket start
     * only after the credential request completes.
     */
    private void loadXmppCredential() {
        Subscription subscription = HttpManager.getInstance().getXmppCredential()
            .onErrorResumeNext(new Func1<Throwable, Observable<LegacyCredential>>() {
                @Override
                public Observable<LegacyCredential> call(Throwable t) {
                    // Example: an expired token gives 401, then requestAuthToken runs and
                    // getXmppCredential is called again. If that second call fails, its error goes
                    // straight to onError, because onErrorResumeNext covers only the first
                    // attempt.
                    if (HttpManager.getInstance().getStatusCode(t) == 401) {
                        return ModelNumberValidateTool.requestAuthToken().flatMap(new Func1<String, Observable<LegacyCredential>>() {
                            @Override
                            public Observable<LegacyCredential> call(String s) {
                                return HttpManager.getInstance().getXmppCredential();
                            }
                        });
                    } else {
                        return Observable.error(t);
                    }
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<LegacyCredential>() {
                @Override
                public void onCompleted() {
                    // Runs only when the request finishes without an error, so a failure here
                    // stops the startup chain.
                    loadAppliances();
                    WebSocketManger.Companion.getInstance().startWebSocket(true);
                }

                @Override
                public void onError(Throwable e) {
                    Intent intent;
                    int intHttpCode = HttpManager.getInstance().getStatusCode(e);
                    // A 401 reaching this point means the retry was also refused. Status 1000
                    // leads to InvalidCertificateActivity, and any other code shows the
                    // no-connection popup.
                    switch (intHttpCode) {
                        case 401:
                            intent = new Intent(getApplicationContext(), WelcomeActivity.class);
                            startActivity(intent);
                            break;

                        case 1000:
                            intent = new Intent(getApplicationContext(), InvalidCertificateActivity.class);
                            startActivity(intent);
                            break;

                        default:
                            showErrorPopup();
                            break;
                    }
                }

                @Override
                public void onNext(LegacyCredential legacyCredential) {
                    try {
                        // The credential's string form is parsed as JSON and stored under
                        // "xmppCredential". If parsing fails, the exception is ignored: nothing is
                        // stored, but onCompleted still continues the chain.
                        JSONTokener xmppJsonTokener = new JSONTokener(legacyCredential.toString());
                        JSONObject legacyCredentialJSON = (JSONObject) xmppJsonTokener.nextValue();
                        DataManager.StoreDataToLocal(getApplicationContext(), "xmppCredential",
                                legacyCredentialJSON.toString());

                        ComfortApplication.getInstance().loadXmppCredential();
                    } catch (Exception ignored) {
                    }
                }
            });

        subscriptions.add(subscription);
    }

    private void dismissPopup() {
        // Dismisses the popup but keeps the instance, so the next showErrorPopup call shows the
        // same dialog again.
        if (errorPopup != null) {
            errorPopup.dismiss();
        }
    }

    @Override
    public void onNetworkStateChanged(boolean hasNetwork) {
        if (hasNetwork) {
            dismissPopup();
            continueStartup();
        } else {
            showErrorPopup();
        }
    }

    private void showErrorPopup() {
        // The popup is built once and then reused. Its message uses the North America variant when
        // CommonUtility reports a North American country.
        if (errorPopup == null) {
            final int resId;
            if (CommonUtility.isNorthAmericaCountry(this)) {
                resId = R.string.splash_no_connection_message_na;
            } else {
                resId = R.string.splash_no_connection_message;
            }

            errorPopup = new PopupWithOneButton(this,
                    R.string.no_connection_title, resId, R.string.no_connection_button, new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    // Clearing the popup here makes the next showErrorPopup build a new dialog and
                    // choose the region message again.
                    dismissPopupAndClear();
                }
            });
        }

        errorPopup.show();
    }

    private void checkCountryInformation() {
        String countryCode = DataManager.LoadDataFromLocal(this, "user_country_information");
        if (!countryCode.equalsIgnoreCase("US")
                && !countryCode.equalsIgnoreCase("") && !countryCode.equalsIgnoreCase("null")) {
            if (!countryCode.equalsIgnoreCase("CA")) {
            }
        }
    }

    /**
     * This activity is passed in as the IPrivacyPolicy target; onPrivacyPolicyChanged is the only
     * place that sets privacyPolicyAccepted.
     */
    private void showPrivacyPolicy() {
        PrivacyPolicy privacyPolicy = new PrivacyPolicy();
        privacyPolicy.checkTermsStatus(this, true);
    }

    private void dismissPopupAndClear() {
        if (errorPopup != null) {
            errorPopup.dismiss();
            errorPopup = null;
        }
    }

    public void loadAppliances() {
        // Clearing first matters because continueStartup can run again after a reconnect. For
        // example, two appliances loaded twice without this clear would leave four entries.
        appliances.clear();
        Subscription subscription = ModelNumberValidateTool.getAuthToken()
            .flatMap(new Func1<String, Observable<ApplianceList>>() {
                @Override
                public Observable<ApplianceList> call(String s) {
                    return HttpManager.getInstance().getApplianceList(s);
                }
            })
            .onErrorResumeNext(new Func1<Throwable, Observable<ApplianceList>>() {
                @Override
                public Observable<ApplianceList> call(Throwable t) {
                    // Because this operator sits after flatMap, a 401 from either getAuthToken or
                    // getApplianceList triggers a single token refresh and one more list request.
                    if (HttpManager.getInstance().getStatusCode(t) == 401) {
                        return ModelNumberValidateTool.requestAuthToken().flatMap(new Func1<String, Observable<ApplianceList>>() {
                            @Override
                            public Observable<ApplianceList> call(String s) {
                                return HttpManager.getInstance().getApplianceList(s);
                            }
                        });
                    } else {
                        return Observable.error(t);
                    }
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<ApplianceList>() {
                @Override
                public void onCompleted() {
                    // The privacy policy is shown only after the appliance manager has the cloud
                    // list, so the dashboard cannot open through the policy callback before the
                    // list is set.
                    ApplianceMangerKt.Companion.getInstance().setApplianceDataFromCloud(appliances);
                    showPrivacyPolicy();
                }

                @Override
                public void onError(Throwable e) {
                    // A TLS handshake failure is checked before any status code: it shows a popup
                    // with no buttons and ends here.
                    if (e instanceof SSLHandshakeException) {
                        PopupWithNoButton.createDefault(SplashActivity.this).show();
                        return;
                    }

                    Intent intent;
                    int intHttpCode = HttpManager.getInstance().getStatusCode(e);
                    switch (intHttpCode) {
                        case 401:
                            intent = new Intent(getApplicationContext(), WelcomeActivity.class);
                            startActivity(intent);
                            break;

                        case 1000:
                            intent = new Intent(getApplicationContext(), InvalidCertificateActivity.class);
                            startActivity(intent);
                            break;

                        default:
                            showErrorPopup();
                            break;
                    }
                }

                @Override
                public void onNext(ApplianceList applianceList) {
                    // Every item is converted and appended, so several onNext emissions all add to
                    // the same list.
                    for (ApplianceItem applianceItem : applianceList.getItems()) {
                        Appliance appliance = ApplianceMangerKt.Companion.getInstance().convertApplianceFromItem(applianceItem);
                        appliances.add(appliance);
                    }
                }
            });

        subscriptions.add(subscription);
    }


    public void openDashboard() {
        // Returns without setting navigated, so onResume will not retry; a roster update or the
        // policy callback has to call this again.
        if (!privacyPolicyAccepted) {
            return;
        }

        // Set before the background check, so that a call made while the app is backgrounded is
        // repeated in onResume.
        navigated = true;

        if (AppForegroundDetector.getInstance().isBackground()) {
            return;
        }

        // Remove the listener of the roster.
        LegacyManager.getInstance().removeListener(rosterListener);

        ClockSyncForComfort.getInstance().reloadTimezones();

        Intent intent;
        // Both branches use NEW_TASK with CLEAR_TASK, which leaves the dashboard as the only
        // activity in the task.
        if (notificationMessage.isEmpty()) {
            intent = new Intent(SplashActivity.this, DashboardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else { // Notification
            intent = new Intent(SplashActivity.this, DashboardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("notification", notificationMessage);
            // The message is cleared after it is copied into the intent, so a repeated call does
            // not deliver the same notification twice.
            notificationMessage = "";
            startActivity(intent);
        }
        finish();
        // The fade transition is set right after finish, so it applies to leaving the splash
        // screen.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onPrivacyPolicyChanged(boolean IS_ACCEPT) {
        // The callback may arrive on another thread, and the flag and the navigation that follows
        // touch the UI, so both run on the main thread.
        SplashActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                privacyPolicyAccepted = true;
                openDashboard();
            }
        });
    }
}
