/*
 * Welcome screen that runs a sign-in chain whenever it resumes with a non-empty refreshToken, each
 * step's completion starting the next. Refresh and access tokens yield a mobile device token. Then
 * the push token is registered, and the XMPP credential and appliance list are fetched. Next the
 * privacy-policy check runs, localized user info is fetched and stored, and XMPP is connected; the
 * first roster update opens the dashboard. A waiting popup spans the chain, and every step after
 * the device token retries once on a 401 with a fresh auth token. While resumed, connectivity
 * changes toggle a no-connection popup.
 */
package com.ge.comfort;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.Interface.IPrivacyPolicy;
import com.ge.comfort.account.ExternalSignInActivity;
import com.ge.comfort.applianceUi.ClockSyncForComfort;
import com.ge.comfort.applianceUi.dashboard.DashboardActivity;
import com.ge.comfort.toolbox.ModelNumberValidateTool;
import com.ge.comfort.urility.LocaleHelper;
import com.ge.comfort.utility.CommonUtility;
import com.ge.comfort.utility.PrivacyPolicy;
import com.ge.comfort.viewUtility.PopupForWaiting;
import com.ge.comfort.viewUtility.PopupWithNoButton;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.commonframework.GlobalConfig;
import com.ge.commonframework.applianceManager.Appliance;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.connection.ConnectionInfo;
import com.ge.commonframework.connection.ConnectionInterface;
import com.ge.commonframework.connection.ConnectionManager;
import com.ge.commonframework.dataModel.LegacyCredential;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.ApplianceItem;
import com.ge.commonframework.https.jsonstructure.ApplianceList;
import com.ge.commonframework.https.jsonstructure.PushTokenResponse;
import com.ge.commonframework.https.jsonstructure.oauth.MDTFormat;
import com.ge.commonframework.https.jsonstructure.oauth.Token;
import com.ge.commonframework.systemUtility.DataManager;
import com.ge.commonframework.websocket.WebSocketManger;
import com.ge.commonframework.xmpp.LegacyDataResponse;
import com.ge.commonframework.xmpp.LegacyListener;
import com.ge.commonframework.xmpp.LegacyManager;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WelcomeActivity extends AppCompatActivity implements IPrivacyPolicy {

    /**
     * Shared by all instances. onResume starts the chain only when this is non-null and non-empty,
     * then clears it. onClickSignIn also clears it before opening external sign-in.
     */
    public static String refreshToken = "";
    /**
     * Rebuilt from the converted cloud items on each appliance-list result and handed to the
     * appliance manager.
     */
    private ArrayList appliances;
    /**
     * Written only when fetchAppliances meets status 1000 and opens the certificate screen.
     */
    int lastErrorCode = 0;
    /**
     * Created in onResume when the chain starts. dismissWaitingPopup nulls it, so null means no
     * chain popup is owned; onPause dismisses it without nulling.
     */
    private PopupForWaiting waitingPopup = null;
    /**
     * Built once in onCreate; connectionListener and onResume dereference it without a null check.
     */
    private PopupWithOneButton noConnectionPopup = null;

    /**
     * Reached when the appliance list completes, and also when it fails with a status other than
     * 401 or 1000, so in that case the chain continues without appliance data.
     */
    private void showPrivacyPolicy()
    {
        PrivacyPolicy privacyPolicy = new PrivacyPolicy();
        // Passes this activity, which implements IPrivacyPolicy, to the terms check.
        privacyPolicy.checkTermsStatus(WelcomeActivity.this, true);
    }

    /**
     * Called by WelcomeActivity$8 when the localized-info request completes. Reads the JSON that
     * fetchXmppCredential stored under "xmppCredential", expecting the string fields jid,
     * jidPassword, xmppAddress and xmppPort.
     */
    final void connectXmpp() {
        try {
            String xmppSettings = DataManager.LoadDataFromLocal(this.getApplicationContext(), "xmppCredential");
            JSONTokener tokener = new JSONTokener(xmppSettings);
            JSONObject json = (JSONObject) tokener.nextValue();

            String jid = json.getString("jid");
            String password = json.getString("jidPassword");
            String address = json.getString("xmppAddress");
            // The port is stored as a string and parsed, so "5222" becomes 5222; a non-numeric
            // value throws NumberFormatException and the connect call below is skipped.
            Integer xmppport = Integer.parseInt(json.getString("xmppPort"));
            // rosterListener, which opens the dashboard, waits on the LegacyManager connection
            // started here; if anything above throws, no connect is made on this path.
            LegacyManager.getInstance().connect(jid, password, address, xmppport);

            // Timezones are reloaded only when connect returns without throwing.
            ClockSyncForComfort.getInstance().reloadTimezones();
        } catch (Exception e) {
            // missing or malformed credentials are ignored
        }
    }

    /**
     * Third fetch of the chain, started when the XMPP credential request completes. Reads the
     * stored auth token and requests the appliance list. On a 401 it requests one fresh token and
     * retries once; a second failure reaches onError. Requests run on the IO scheduler and
     * callbacks on the main thread.
     */
    private void fetchAppliances() {
        ModelNumberValidateTool.getAuthToken()
                .flatMap(new Func1<String, Observable<ApplianceList>>() {
                    @Override
                    public Observable<ApplianceList> call(String token) {
                        return HttpManager.getInstance().getApplianceList(token);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<ApplianceList>>() {
                    @Override
                    public Observable<ApplianceList> call(Throwable throwable) {
                        int statusCode = HttpManager.getInstance().getStatusCode(throwable);
                        if (statusCode == 401) {
                            return ModelNumberValidateTool.requestAuthToken()
                                    .flatMap(new Func1<String, Observable<ApplianceList>>() {
                                        @Override
                                        public Observable<ApplianceList> call(String token) {
                                            return HttpManager.getInstance().getApplianceList(token);
                                        }
                                    });
                        }
                        return Observable.error(throwable);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApplianceList>() {
                    @Override
                    public void onNext(ApplianceList applianceLists) {
                        // Each emission replaces the list, so only the latest response is kept.
                        appliances = new ArrayList();
                        //convert to appliance object from manager after cloud data parsed.
                        for (ApplianceItem item : applianceLists.getItems()) {
                            Appliance item_appliance = ApplianceMangerKt.Companion.getInstance().convertApplianceFromItem(item);
                            appliances.add(item_appliance);
                        }
                        int cloudCount = appliances.size();
                        int localCount = ApplianceMangerKt.Companion.getInstance().getSize();
                        for (Object appliance : ApplianceMangerKt.Companion.getInstance().getAppliances()) {
                        }
                        // Hands the whole converted cloud list to the appliance manager.
                        ApplianceMangerKt.Companion.getInstance().setApplianceDataFromCloud(appliances);

                    }

                    @Override
                    public void onCompleted() {
                        // Records locally that an account exists, then moves the chain on to the
                        // privacy-policy check.
                        DataManager.StoreDataToLocal(WelcomeActivity.this.getApplicationContext(), "haveAccount", "true");
                        showPrivacyPolicy();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissWaitingPopup();
                        if (e instanceof SSLHandshakeException) {
                            // A TLS handshake failure shows the login error popup and ends the
                            // chain here.
                            showSslErrorPopup(WelcomeActivity.this);
                        } else {
                            int statusCode = HttpManager.getInstance().getStatusCode(e);
                            if (statusCode == 1000)  {
                                lastErrorCode = statusCode;
                                Intent myIntent = new Intent(WelcomeActivity.this.getApplicationContext(), InvalidCertificateActivity.class);
                                startActivity(myIntent);
                            }
                            else if (statusCode == 401) {
                                showUnauthorizedPopup();
                            } else {
                                // Any other status still moves on to the privacy-policy check,
                                // without appliance data.
                                showPrivacyPolicy();
                            }
                        }
                    }
                });
    }

    /**
     * Started once push-token registration completes or is skipped. If the request fails with a
     * 401, a fresh auth token is requested and the credential request is made once more.
     */
    private void fetchXmppCredential() {
        HttpManager.getInstance()
                .getXmppCredential()
                .onErrorResumeNext(new Func1<Throwable, Observable<LegacyCredential>>() {
                    @Override
                    public Observable<LegacyCredential> call(Throwable throwable) {
                        int statusCode = HttpManager.getInstance().getStatusCode(throwable);
                        if (statusCode == 401) {
                            return ModelNumberValidateTool.requestAuthToken()
                                    .flatMap(new Func1<String, Observable<LegacyCredential>>() {
                                        @Override
                                        public Observable<LegacyCredential> call(String token) {
                                            return HttpManager.getInstance().getXmppCredential();
                                        }
                                    });
                        }
                        return Observable.error(throwable);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LegacyCredential>() {
                    @Override
                    public void onNext(LegacyCredential CredentialList) {
                        try {
                            // The credential's toString must be a JSON object. A parse failure or
                            // failed cast is swallowed, and the previously stored credential stays
                            // in place.
                            String xmppSettings = CredentialList.toString();
                            JSONTokener tokener = new JSONTokener(xmppSettings);
                            JSONObject json = (JSONObject) tokener.nextValue();

                            /* Update xmppCredential*/
                            DataManager.StoreDataToLocal(WelcomeActivity.this.getApplicationContext(), "xmppCredential", json.toString());
                            ComfortApplication.getInstance().loadXmppCredential();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Starts the appliance fetch and the web socket together; the socket start
                        // does not wait for the appliance list.
                        fetchAppliances();
                        WebSocketManger.Companion.getInstance().startWebSocket(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissWaitingPopup();
                        // Statuses other than 1000 and 401 only close the waiting popup, leaving
                        // the chain stopped without a message.
                        int statusCode = HttpManager.getInstance().getStatusCode(e);
                        if (statusCode == 1000) {
                            Intent myIntent = new Intent(WelcomeActivity.this.getApplicationContext(), InvalidCertificateActivity.class);
                            startActivity(myIntent);
                        }  else if (statusCode == 401) {
                            showUnauthorizedPopup();
                        }
                    }
                });
    }

    /**
     * First step of the chain, started from onResume. Exchanges the static refreshToken for a
     * token, uses that token's refresh_token to request an access token, then uses the access
     * token to request the mobile device token. Each flatMap runs only after the previous request
     * emits. This step has no 401 retry.
     */
    private void fetchMobileDeviceToken() {
        HttpManager.getInstance()
                .requestRefreshToken(refreshToken)
                .flatMap(new Func1<Token, Observable<Token>>() {
                    @Override
                    public Observable<Token> call(Token tokenObject) {
                        // This local shadows the static field, and the field is not updated from
                        // it.
                        String refreshToken = tokenObject.refresh_token;
                        return HttpManager.getInstance().requestAccessToken(refreshToken);
                    }
                })
                .flatMap(new Func1<Token, Observable<MDTFormat>>() {
                    @Override
                    public Observable<MDTFormat> call(Token tokenObject) {
                        String accessToken = tokenObject.access_token;
                        return HttpManager.getInstance().requestMobileDeviceToken(accessToken);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MDTFormat>() {
                    @Override
                    public void onNext(MDTFormat mdtFormat) {
                        String mdt = mdtFormat.mdt;
                        DataManager.StoreDataToLocal(WelcomeActivity.this.getApplicationContext(), "mdt", mdt);
                        GlobalConfig.locale = mdt;
                    }

                    @Override
                    public void onCompleted() {
                        // Push registration starts only on completion, after the mdt has been
                        // stored.
                        registerPushToken();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A TLS handshake failure here shows the default no-button popup, not the
                        // login error popup used by fetchAppliances.
                        if (e instanceof SSLHandshakeException) {
                            dismissWaitingPopup();
                            PopupWithNoButton.createDefault(WelcomeActivity.this).show();
                        } else {
                            dismissWaitingPopup();
                            int statusCode = HttpManager.getInstance().getStatusCode(e);
                            if (statusCode == 1000) {
                                Intent myIntent = new Intent(WelcomeActivity.this.getApplicationContext(), InvalidCertificateActivity.class);
                                startActivity(myIntent);
                            } else if (statusCode == 401) {
                                showUnauthorizedPopup();
                            } else {
                                int errorText;
                                // The region chooses the server-error text; the popup has no
                                // button callback, so the chain ends.
                                if (CommonUtility.isNorthAmericaCountry(getBaseContext())) {
                                    errorText = R.string.Cannot_Connect_to_Server_North_America;
                                } else {
                                    errorText = R.string.Cannot_Connect_to_Server;
                                }

                                new PopupWithOneButton(WelcomeActivity.this, R.string.ERROR, errorText, R.string.continuePopup, null).show();
                            }
                        }
                    }
                });
    }

    /**
     * Second step. With no Firebase token (null or empty), registration is skipped and the
     * credential fetch starts directly. Otherwise the token is posted, retried once after a 401
     * with a fresh auth token, and the credential fetch starts only when the post completes.
     */
    private void registerPushToken() {
        // Final so that the retry inside the error handler posts this same token.
        final String pushToken = FirebaseInstanceId.getInstance().getToken();

        if (pushToken == null || pushToken.isEmpty()) {
            fetchXmppCredential();
        } else {
            HttpManager.getInstance().postPushToken(pushToken)
                    .onErrorResumeNext(new Func1<Throwable, Observable<PushTokenResponse>>() {
                        @Override
                        public Observable<PushTokenResponse> call(Throwable throwable) {
                            int statusCode = HttpManager.getInstance().getStatusCode(throwable);
                            if (statusCode == 401) {
                                return ModelNumberValidateTool.requestAuthToken()
                                        .flatMap(new Func1<String, Observable<PushTokenResponse>>() {
                                            @Override
                                            public Observable<PushTokenResponse> call(String token) {
                                                return HttpManager.getInstance().postPushToken(pushToken);
                                            }
                                        });
                            }
                            return Observable.error(throwable);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<PushTokenResponse>() {
                        @Override
                        public void onNext(PushTokenResponse pushToken) {
                        }

                        @Override
                        public void onCompleted() {
                            fetchXmppCredential();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Every error ends the chain: 401 and 1000 relaunch into a fresh task,
                            // and every other status shows a popup whose button has no callback.
                            dismissWaitingPopup();
                            int statusCode = HttpManager.getInstance().getStatusCode(e);
                            PopupWithOneButton popupWithOneButton;
                            // For example, 400 shows the invalid-push-token text, 460 the
                            // invalid-FCM-app text and 461 the exceeded-push-tokens title and
                            // explanation; any unlisted status shows the generic push-token error.
                            if (statusCode == 400) {
                                popupWithOneButton = new PopupWithOneButton(WelcomeActivity.this, R.string.ERROR,
                                        R.string.PUSH_TOKEN_INVALID, R.string.continuePopup, null);
                            } else if (statusCode == 401) {
                                // A 401 that the retry did not resolve relaunches this screen as
                                // the root of a new task, discarding the current back stack.
                                Intent intent = new Intent(WelcomeActivity.this, WelcomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                // Returns before show, because no popup is built on this branch.
                                return;
                            } else if (statusCode == 460) {
                                popupWithOneButton = new PopupWithOneButton(WelcomeActivity.this, R.string.ERROR,
                                        R.string.FCM_APP_INVALID, R.string.continuePopup, null);
                            } else if (statusCode == 461) {
                                popupWithOneButton = new PopupWithOneButton(WelcomeActivity.this, R.string.exceeded_push_tokens,
                                        R.string.exceeded_push_token_explain, R.string.continuePopup, null);
                            } else if (statusCode == 1000) {
                                Intent intent = new Intent(WelcomeActivity.this, InvalidCertificateActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                return;
                            } else {
                                popupWithOneButton = new PopupWithOneButton(WelcomeActivity.this, R.string.ERROR,
                                        R.string.PUSH_TOKEN_ERROR, R.string.continuePopup, null);
                            }

                            popupWithOneButton.show();
                        }
                    });
        }
    }

    @OnClick(R.id.create_account_button)
    void onClickCreateAccount()
    {
        // The https scheme is prepended to whatever GlobalConfig returns, and the result is opened
        // with a VIEW intent.
        String url = "https://" + GlobalConfig.getRegisterUrl();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @OnClick(R.id.forgot_password_button)
    void onClickForgotPassword()
    {
        // Built the same way as the registration link, from the forgot-password address.
        String url = "https://" + GlobalConfig.getForgotPasswordUrl();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @OnClick(R.id.sign_in_button)
    void onClickSignIn()
    {
        // Cleared so that returning to this screen does not restart the chain unless a new token
        // is set.
        refreshToken = "";
        Intent intent = new Intent(this,ExternalSignInActivity.class);
        startActivity(intent);
    }

    /**
     * Registered in onCreate. The first roster update opens the dashboard and unregisters the
     * listener, so later updates do not open it again.
     */
    private LegacyListener rosterListener = new LegacyListener() {
        @Override
        public void onRosterUpdated(ArrayList rosterItems) {
            openDashboard();
            LegacyManager.getInstance().removeListener(rosterListener);
        }

        @Override
        public void onReceivedData(LegacyDataResponse dataResponse) {
        }
    };

    /**
     * Registered in onResume and removed in onPause, so these popups are only toggled while the
     * screen is in the foreground.
     */
    private ConnectionInterface connectionListener = new ConnectionInterface() {
        @Override
        public void onConnected(ConnectionInfo info) {
            if (noConnectionPopup.isShowing()) {
                noConnectionPopup.dismiss();
            }
        }

        @Override
        public void onDisconnected(ConnectionInfo connectionInfo) {
            // Only the popup is dismissed; the field keeps its reference and no running request is
            // cancelled.
            if (waitingPopup!=null && waitingPopup.isShowing()) {
                waitingPopup.dismiss();
            }
            if (!noConnectionPopup.isShowing()) {
                noConnectionPopup.show();
            }
        }
    };

    /**
     * Login error popup for TLS handshake failures; its button callback does nothing, so the user
     * stays on this screen.
     */
    private void showSslErrorPopup(Context context) {
        new PopupWithOneButton(context, R.string.login_error_title, R.string.login_error_message,
                R.string.login_error_done, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
            }
        }).show();
    }

    /**
     * Shown for 401 failures, with region-specific wording. Its button starts a new
     * WelcomeActivity and finishes this instance, so sign-in starts over.
     */
    private void showUnauthorizedPopup() {
        int errorText;
        if (CommonUtility.isNorthAmericaCountry(this)) {
            errorText = R.string.Cannot_Connect_to_Server_North_America;
        } else {
            errorText = R.string.Cannot_Connect_to_Server;
        }

        new PopupWithOneButton(this, R.string.ERROR,
                errorText,
                R.string.continuePopup, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {

                Intent myIntent = new Intent(WelcomeActivity.this.getApplicationContext(), WelcomeActivity.class);
                startActivity(myIntent);
                finish();
            }
        }).show();
    }

    /**
     * Nulls the field after dismissing, so repeat calls from several error paths do nothing.
     */
    public void dismissWaitingPopup() {
        if (waitingPopup != null) {
            waitingPopup.dismiss();
            waitingPopup = null;
        }
    }

    /**
     * Called from rosterListener. Clearing the task means that pressing back from the dashboard
     * does not return here.
     */
    public void openDashboard() {
        dismissWaitingPopup();
        ClockSyncForComfort.getInstance().reloadTimezones();
        Intent intent = new Intent(getApplicationContext(), com.ge.comfort.applianceUi.dashboard.DashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Whatever hasChanged is, the user's localized information is fetched (a 401 gets one new
     * token and a retry), its country stored, and the XMPP connection attempted on completion.
     */
    @Override
    public void onPrivacyPolicyChanged(boolean hasChanged) {
        // The activity field is set before subscribing, since the observer's callbacks call into
        // this instance.
        WelcomeActivity$8 localizedInfoObserver = new WelcomeActivity$8();
        localizedInfoObserver.activity = this;
        // WelcomeActivity$10 turns the auth token into the request, and WelcomeActivity$9 handles
        // a 401 with one new token and a single retry. The work runs on IO and the results arrive
        // on the main thread.
        ModelNumberValidateTool.getAuthToken().flatMap(new WelcomeActivity$10())
                .onErrorResumeNext(new WelcomeActivity$9())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(localizedInfoObserver);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through LocaleHelper before the activity attaches it, so
        // later resource lookups use the wrapped context.
        super.attachBaseContext(LocaleHelper.wrapContextWithLanguage(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation first signs the web socket out; fetchXmppCredential starts it again later
        // in the chain.
        WebSocketManger.Companion.getInstance().signoutWebSocket();
        LegacyManager.getInstance().addListener(rosterListener);
        setContentView(com.ge.comfort.R.layout.activity_welcome);
        ButterKnife.bind(this);

        // Production builds hide the blue border bar; every other environment shows it.
        if (GlobalConfig.isProdEnvironment()) {
            findViewById(com.ge.comfort.R.id.blue_border_bar).setVisibility(View.GONE);
        } else {
            findViewById(com.ge.comfort.R.id.blue_border_bar).setVisibility(View.VISIBLE);
        }

        int errorText;
        if (CommonUtility.isNorthAmericaCountry(this)) {
            errorText = R.string.cannotConnect_executeOnlineFunction_north_america;
        } else {
            errorText = R.string.cannotConnect_executeOnlineFunction;
        }

        // Built here, before onResume registers connectionListener, because both use it without a
        // null check. Its button callback does nothing.
        noConnectionPopup = new PopupWithOneButton(this, R.string.NoConnection, errorText, R.string.login_error_done, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.ge.comfort.R.menu.menu_welcome, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == com.ge.comfort.R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Dismissed but not nulled, so dismissWaitingPopup may dismiss it again later.
        if (waitingPopup != null) {
            waitingPopup.dismiss();
        }
        // Pairs with the registration in onResume.
        ConnectionManager.getInstance().removeListener(connectionListener);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes the roster listener in case no roster update already removed it.
        LegacyManager.getInstance().removeListener(rosterListener);
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        // Pairs with the removal in onPause.
        ConnectionManager.getInstance().addListener(connectionListener);

        // request a new push token when none is stored
        String local_push_token = DataManager.LoadDataFromLocal(WelcomeActivity.this.getApplicationContext(), "pushToken");
        // An empty stored push token makes the application reset the Firebase token.
        // registerPushToken reads the token from FirebaseInstanceId, not from this stored value.
        if (local_push_token.isEmpty()) {
            ComfortApplication.getInstance().resetFirebaseToken();
        }

        // While the no-connection popup shows, the chain is skipped and refreshToken is left set,
        // so the next resume with a connection tries again.
        if (!noConnectionPopup.isShowing()) {
            if (refreshToken!= null && !refreshToken.isEmpty()) {
                waitingPopup = new PopupForWaiting(this, getString(R.string.WAITING_POPUP_TITLE), getString(R.string.WAITING_POPUP_MESSAGE));
                waitingPopup.show();
                fetchMobileDeviceToken();
                // The code is good for one exchange only, so a later resume must not send it again.
                refreshToken = "";
            }
        }

        super.onResume();
    }
}
