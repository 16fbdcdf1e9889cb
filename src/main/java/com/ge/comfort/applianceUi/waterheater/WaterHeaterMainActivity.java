/*
 * Hosts the water heater screens, swapping the fragment in main_content according to a menu code.
 * Roster presence for the selected appliance decides between the normal menu screen and
 * troubleshooting, and connection events switch between a waiting popup and a no-connection popup.
 * The cloud appliance list is loaded once in onCreate, retrying with a fresh token after a 401.
 * The legacy and connection listeners are added in onResume and removed in onPause, so they react
 * only while the activity is in the foreground. The activity also registers a receiver that shows
 * in-app notification messages.
 */
package com.ge.comfort.applianceUi.waterheater;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.InvalidCertificateActivity;
import com.ge.comfort.R;
import com.ge.comfort.WelcomeActivity;
import com.ge.comfort.applianceUi.ApplianceMainActivity;
import com.ge.comfort.applianceUi.NotificationHistoryFragment;
import com.ge.comfort.applianceUi.navigation.NavigationManager;
import com.ge.comfort.toolbox.ModelNumberValidateTool;
import com.ge.comfort.urility.LocaleHelper;
import com.ge.comfort.utility.CommonUtility;
import com.ge.comfort.viewUtility.PopupForWaiting;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.commonframework.applianceManager.Appliance;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.connection.ConnectionInfo;
import com.ge.commonframework.connection.ConnectionInterface;
import com.ge.commonframework.connection.ConnectionManager;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.ApplianceItem;
import com.ge.commonframework.https.jsonstructure.ApplianceList;
import com.ge.commonframework.xmpp.LegacyDataResponse;
import com.ge.commonframework.xmpp.LegacyError;
import com.ge.commonframework.xmpp.LegacyListener;
import com.ge.commonframework.xmpp.LegacyManager;
import com.ge.commonframework.xmpp.LegacyRosterResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WaterHeaterMainActivity extends ApplianceMainActivity {

    /**
     * Only set to false in onCreate within this class.
     */
    public boolean setupDone = false;
    /**
     * Last presence seen for this appliance. It is compared with roster updates so the screen
     * reacts only to changes, and it is cleared on pause so the first roster after a resume always
     * counts as a change.
     */
    private String currentPresence = "";
    /**
     * Ensures the waiting popup is shown only once per connection; it is reset on disconnect.
     */
    private boolean waitingShown = false;
    protected BroadcastReceiver notificationReceiver = null;


    /**
     * The selected appliance JID, selectedColor, reconnectPending and the popups used here are all
     * inherited fields.
     */
    private LegacyListener legacyListener = new LegacyListener() {
        @Override
        public void onReceivedData(LegacyDataResponse response) {
            String uri = response.getUri();

            // Both a cache reply and a publish count as data having arrived, which ends the
            // waiting state.
            if(uri.contains("cache") || response.getMethod().toLowerCase().equals("publish")) {
                dismissWaitingPopup();
            }
        }

        @Override
        public void onError(LegacyError legacyError) {
            // Errors for this appliance end the wait, and with code 0 show the country popup
            // unless an OTA update is running. Errors for other JIDs are ignored except code 7,
            // which closes this screen and opens WelcomeActivity.
            if(legacyError.getJid().equalsIgnoreCase(applianceJid)) {
                dismissWaitingPopup();
                if (legacyError.getCode() == 0 && !WaterHeaterMonitorControlFragment.otaInProgress) {
                    showCountryPopup();
                }
            }else if(legacyError.getCode() == 7){
                finish();
                Intent intent_login = new Intent(WaterHeaterMainActivity.this, WelcomeActivity.class);
                startActivity(intent_login);
            }
        }

        @Override
        public void onRosterUpdated(ArrayList rosterResponses) {
            // Any roster update counts as the reconnect having happened, so the waiting popup is
            // no longer forced on the next onResume.
            if (reconnectPending) {
                reconnectPending = false;
            }
            for (Object result : rosterResponses) {
                String presence = ((LegacyRosterResponse) result).getPresence();
                if (((LegacyRosterResponse) result).getJid().equals(applianceJid) && !currentPresence.equals(presence)) {
                    currentPresence = presence;
                    if(presence.equals("available")) {
                        // The product-info screen (code 7) and an OTA update are left undisturbed.
                        // When presence becomes available, the previous menu is restored, because
                        // troubleshooting (code 9) never changes selectedColor.
                        if (!WaterHeaterMonitorControlFragment.otaInProgress && selectedColor != 7) {
                            // The menu screen is replaced only when the back stack is empty, so a
                            // pushed screen such as the capacity editor stays open.
                            if (getSupportFragmentManager()!=null && getSupportFragmentManager().getBackStackEntryCount() == 0) {
                                showMenuFragment(selectedColor);
                            }
                        }
                        // Asks for the appliance cache; its reply reaches onReceivedData and
                        // dismisses the waiting popup.
                        LegacyManager.getInstance().requestCache(applianceJid);
                    }
                    else{
                        if (!WaterHeaterMonitorControlFragment.otaInProgress && selectedColor != 7) {
                            dismissWaitingPopup();
                            showMenuFragment(9);
                        }
                    }
                    refreshNavigationDrawer();
                }
            }
        }
    };

    /**
     * Connection events drive the two mutually exclusive popups: connecting hides no-connection
     * and shows waiting, and disconnecting does the reverse.
     */
    private ConnectionInterface connectionListener7 = new ConnectionInterface() {
        @Override
        public void onConnected(ConnectionInfo info) {

            if (noConnectionPopup.isShowing()) {
                noConnectionPopup.dismiss();
            }

            // Shown only if this connection has not shown it yet, so a repeat onConnected does not
            // pop it back up after data arrived.
            if (!waitingPopup.isShowing() && !waitingShown) {
                waitingPopup.show();
            }
            waitingShown = true;

        }

        @Override
        public void onDisconnected(ConnectionInfo info) {
            if (waitingPopup.isShowing()) {
                waitingPopup.dismiss();
            }
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_content);
            // Any OTA dialogs on the monitor screen are closed before the no-connection popup
            // appears, so they do not overlap it.
            if (currentFragment instanceof WaterHeaterMonitorControlFragment) {
                ((WaterHeaterMonitorControlFragment)currentFragment).dismissOtaDialogs();
            }
            if (!noConnectionPopup.isShowing()) {
                noConnectionPopup.show();
            }
            // Drops the legacy session while the network is gone, and clears waitingShown so the
            // next connect shows the waiting popup again.
            LegacyManager.getInstance().disconnect();
            waitingShown = false;
        }
    };

    private void dismissWaitingPopup(){
        if(waitingPopup != null && waitingPopup.isShowing()){
            waitingPopup.dismiss();
            // The privacy check runs only when a waiting popup was actually dismissed, which
            // happens once per waiting period.
            checkPrivacyPolicy();
        }
    }

    /**
     * The menu codes match the cases handled by showMenuFragment; entry 9 is the only one built
     * with false.
     */
    public static List buildNavigationMenus() {
        List menuItems = new ArrayList();
        menuItems.add(new NavigationManager.NavigationMenu(0, true));
        menuItems.add(new NavigationManager.NavigationMenu(2, true));
        menuItems.add(new NavigationManager.NavigationMenu(3, true));
        menuItems.add(new NavigationManager.NavigationMenu(4, true));
        menuItems.add(new NavigationManager.NavigationMenu(7, true));
        menuItems.add(new NavigationManager.NavigationMenu(9, false));

        return menuItems;
    }

    private void loadAppliances(){

        // The stored token is tried first; onErrorResumeNext handles only a 401 by requesting a
        // new token and fetching the list once more, and passes any other error on unchanged.
        Subscription subscription = ModelNumberValidateTool.getAuthToken().flatMap(new Func1<String, Observable<ApplianceList>>() {
            @Override
            public Observable<ApplianceList> call(String authToken) {
               return HttpManager.getInstance().getApplianceList(authToken);
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<? extends ApplianceList>>() {
            @Override
            public Observable<? extends ApplianceList> call(Throwable throwable) {
                int code = HttpManager.getInstance().getStatusCode(throwable);
                if(code == 401){
                    return ModelNumberValidateTool.requestAuthToken().flatMap(new Func1<String, Observable<ApplianceList>>() {
                        @Override
                        public Observable<ApplianceList> call(String authToken) {
                            return HttpManager.getInstance().getApplianceList(authToken);
                        }
                    });
                }else{
                    return Observable.error(throwable);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApplianceList>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                Intent i;

                int errorCode = HttpManager.getInstance().getStatusCode(throwable);


                    // Status 1000 opens InvalidCertificateActivity and 401, which here means the
                    // retry with a fresh token also failed, opens WelcomeActivity; other errors
                    // are ignored.
                    switch (errorCode) {
                        case 1000:
                            i = new Intent(getApplicationContext(), InvalidCertificateActivity.class);
                            startActivity(i);
                            break;
                        case 401:
                            i = new Intent(getApplicationContext(), WelcomeActivity.class);
                            startActivity(i);
                            break;
                        default:
                            break;
                    }
            }

            @Override
            public void onNext(ApplianceList result) {
                items = new ArrayList<Appliance>();
                if (fragments != null) {
                    fragments = null;
                }
                for (ApplianceItem item : result.getItems()) {
                    Appliance newAppliance = ApplianceMangerKt.Companion.getInstance().convertApplianceFromItem(item);
                    items.add(newAppliance);

                }

                items.size();
                // The cloud list is stored only when the manager holds no appliances yet, so
                // existing entries are never replaced here.
                if(ApplianceMangerKt.Companion.getInstance().getSize() == 0){
                    ApplianceMangerKt.Companion.getInstance().setAppliancesFromCloud(items);
                }
            }
        });
        subscriptions.add(subscription);
    }

    private void registerNotificationReceiver(){
        // The null check prevents a second registration when onResume runs again.
        if(notificationReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("NotificationData");
            notificationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("NotificationData")) {
                        String message = intent.getStringExtra("Message");

                        showNotificationMessage(message);
                    }
                }
            };
            // From API 33 the export flag is mandatory; RECEIVER_NOT_EXPORTED limits the receiver
            // to broadcasts from within the app.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(notificationReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(notificationReceiver, intentFilter);
            }

        }
    }

    private void unregisterNotificationReceiver(){
        if(notificationReceiver != null){
            unregisterReceiver(notificationReceiver);
            // Clearing the field lets onDestroy call this again after onBackPressed without a
            // second unregister.
            notificationReceiver = null;
        }
    }

    private void showWaitingMessage(){
        // showErrorMessage must run on the UI thread, so off-main callers are marshalled through
        // runOnUiThread.
        if(Looper.getMainLooper() == Looper.myLooper()) {
            showErrorMessage(R.color.fragment_water_heater_oven_waiting);
        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showErrorMessage(R.color.fragment_water_heater_oven_waiting);
                }
            });
        }
    }

    public void dismissNotificationPopup() {
        if (popup != null) {
            NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            // Clears every notification this app has posted along with the popup, then nulls popup
            // so the next message can open a new one.
            notificationManager.cancelAll();
            popup.dismiss();
            popup = null;
        }
    }

    public boolean isPopupShowing() {
        Dialog fullInfoPopup = waitingPopup;
        Dialog nwConnectPopup = noConnectionPopup;

        boolean popupShowing = ((fullInfoPopup != null && fullInfoPopup.isShowing())
                || (nwConnectPopup != null && nwConnectPopup.isShowing()));
        return popupShowing;
    }

    public void showNotificationMessage(String message){

        showNotificationPopup(message);

    }
    public void showNotificationPopup(final String message) {
        // While a popup is open, further messages are not shown.
        if (popup == null) {
            popup = new PopupWithOneButton(this
                    , getString(R.string.Notification_Title)
                    , message
                    , getString(R.string.Ok)
                    , new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog materialDialog) {
                    dismissNotificationPopup();
                }
            });
            popup.show();
        }

    }

    public void showMenuFragment(int colorCode) {
        FragmentTransaction transaction;
        // Each case except 9 records its code in selectedColor; unknown codes return without
        // starting a transaction.
        switch (colorCode) {

            case 4:
                selectedColor = 4;
                transaction = getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new WaterHeaterProductSettingFragment());
                break;
            case 7:
                selectedColor = 7;
                transaction = getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new WaterHeaterProductInfoFragment());
                break;
            case 3:
                selectedColor = 3;
                transaction = getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new NotificationHistoryFragment());
                break;
            case 2:
                selectedColor = 2;
                transaction = getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new WaterHeaterNotificationFragment());
                break;
            case 9:
                transaction = getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new WaterHeaterTroubleshootingFragment());
                break;
            case 0:
                selectedColor = 0;
                // Only the monitor fragment gets a tag, the WaterHeaterControl string.
                transaction = getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new WaterHeaterMonitorControlFragment(), getString(R.string.WaterHeaterControl));
                break;
            default:
                return;
        }

        transaction.commit();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so resources resolve in the language chosen by LocaleHelper.
        super.attachBaseContext(LocaleHelper.wrapContextWithLanguage(newBase));
    }

    @Override
    public void onBackPressed() {
        final FragmentManager fm = getSupportFragmentManager();

        // Back first unwinds pushed screens; only with an empty back stack does it stop
        // notifications and go up to the parent activity.
        if (fm.getBackStackEntryCount() >= 1) {
            fm.popBackStack();
        } else {
            unregisterNotificationReceiver();
            NavUtils.navigateUpFromSameTask(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showWaitingMessage();
        if(savedInstanceState != null) {
            final FragmentManager fm = getSupportFragmentManager();

            // Clear the restored back stack so fragments are not opened multiple times
            for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                fm.popBackStack();
            }
            if(!LegacyManager.getInstance().isConnected()){
                // When restored without a live legacy connection, onResume will show the waiting
                // popup until a roster update clears this flag.
                reconnectPending = true;
            }
        }

        setNavigationMenuListener(new OnSwitchNavigationMenu() {

            @Override
            public void onMenuItemSelected(int selectedMenuItem) {
                showMenuFragment(selectedMenuItem);
            }
        });
        Intent intent = getIntent();
        currentPresence = intent.getStringExtra("SelectedPresence");
         // The first screen depends on the presence passed in: available opens the monitor screen,
         // anything else opens troubleshooting.
         if(currentPresence.equals("available")) {
             getSupportFragmentManager().beginTransaction()
                     .replace(R.id.main_content, new WaterHeaterMonitorControlFragment()).commit();
         }else {
             getSupportFragmentManager().beginTransaction()
                     .replace(R.id.main_content, new WaterHeaterTroubleshootingFragment()).commit();
         }
        // Both popups are created here, before onResume can show them.
        waitingPopup = new PopupForWaiting(this, getString(R.string.CommonPopUp_Wait), getString(R.string.SplashActivity_Waiting_Msg));

        int resId;
        if(CommonUtility.isNorthAmericaCountry(this)){
            resId = R.string.NoConnectionPopup_Msg;
        }else{
            resId  = R.string.NoConnectionPopup_Msg_international;
        }

        // The button callback does nothing; the popup is closed by onConnected once the connection
        // returns.
        noConnectionPopup = new PopupWithOneButton(this, R.string.NoConnectionPopup_Title, resId, R.string.NoConnectionPopup_Button,
                new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                    }
                });

         setupDone = false;



        // Runs on every creation, including recreation after a configuration change.
        loadAppliances();
    }


    @Override
    protected void onDestroy() {
        unregisterNotificationReceiver();
        // A notification popup still open is dismissed so it does not outlive the activity.
        if(popup != null) {
            popup.dismiss();
            popup = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resetting presence makes the first roster after resuming re-apply the screen choice.
        currentPresence = "";
        LegacyManager.getInstance().removeListener(legacyListener);
        ConnectionManager.getInstance().removeListener(connectionListener7);

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        registerNotificationReceiver();
        LegacyManager.getInstance().addListener(legacyListener);
        ConnectionManager.getInstance().addListener(connectionListener7);
        // After a restore without a connection, the waiting popup is shown unless no-connection is
        // already up, and OTA dialogs are closed first.
        if(reconnectPending) {
            if(!noConnectionPopup.isShowing()) {
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_content);
                if (currentFragment instanceof WaterHeaterMonitorControlFragment) {
                    ((WaterHeaterMonitorControlFragment)currentFragment).dismissOtaDialogs();
                }
                waitingPopup.show();
            }
        }
    }

}
