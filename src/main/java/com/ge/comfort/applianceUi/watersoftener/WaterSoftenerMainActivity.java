/*
 * Drives the control screen for one water softener, identified by applianceJid, by swapping
 * fragments in the main container as navigation menus are chosen. It also reacts to four event
 * sources: appliance data and roster changes from LegacyManager, connection changes from
 * ConnectionManager, OTA progress from NeoOtaManager, and "NotificationData" broadcasts. Mode and
 * flow-alert screens run as child activities, and their results are turned into ERD writes through
 * sendCommand. The REST calls through NetworkUtils fetch, rename and remove the appliance and load
 * usage data. onCreate reads the jid and picks the first menu. onResume attaches the listeners and
 * onPause detaches them, so data reaches this screen only while it is in the foreground.
 */
package com.ge.comfort.applianceUi.watersoftener;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.ComfortApplication;
import com.ge.comfort.InvalidCertificateActivity;
import com.ge.comfort.R;
import com.ge.comfort.WelcomeActivity;
import com.ge.comfort.applianceUi.ApplianceMainActivity;
import com.ge.comfort.applianceUi.dashboard.DashboardActivity;
import com.ge.comfort.applianceUi.navigation.NavigationManager;
import com.ge.comfort.applianceUi.waterfilter.ErdStatusListener;
import com.ge.comfort.applianceUi.waterfilter.EventResultListener;
import com.ge.comfort.applianceUi.waterfilter.NotificationHistoryFragment;
import com.ge.comfort.applianceUi.waterfilter.OtaPopupManager;
import com.ge.comfort.erdStrip.poewaterfilter.ErdFlowTimeLimit;
import com.ge.comfort.restApiRapper.PreferenceApi;
import com.ge.comfort.utility.CommonUtility;
import com.ge.comfort.utility.NetworkUtils;
import com.ge.comfort.utility.Preference;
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
import com.ge.commonframework.https.jsonstructure.PreferenceItem;
import com.ge.commonframework.https.jsonstructure.event.EventData;
import com.ge.commonframework.ota.NeoOtaManager;
import com.ge.commonframework.ota.OtaListener;
import com.ge.commonframework.systemUtility.AppForegroundDetector;
import com.ge.commonframework.systemUtility.MobileUtilities;
import com.ge.commonframework.xmpp.LegacyDataResponse;
import com.ge.commonframework.xmpp.LegacyError;
import com.ge.commonframework.xmpp.LegacyListener;
import com.ge.commonframework.xmpp.LegacyManager;
import com.ge.commonframework.xmpp.LegacyRosterResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;

/**
 * Acts as the connection listener, the OTA listener and the OTA popup button listener, so the OTA
 * popup flow both starts here and reports back here.
 */
public class WaterSoftenerMainActivity extends ApplianceMainActivity implements ConnectionInterface, OtaListener, OtaPopupManager.OnOtaPopupButtonListener {
    /**
     * Holds the id of the menu last chosen through switchMenu. Menus 6 and 9 leave it unchanged.
     * Rename, roster updates, legacy errors and the no-update popup all read it to decide what to
     * do.
     */
    protected int currentMenu;
    private final boolean defaultFlag = false;
    private final String logTag5 = WaterSoftenerMainActivity.class.getSimpleName();
    /**
     * Stays non-null while the info popup exists. showErrorPopup uses it as a guard so at most one
     * is shown, and it is reset only from the popup's OK button.
     */
    PopupWithOneButton errorPopup;
    /**
     * Rebuilt from scratch on every successful fetchAppliances response.
     */
    private ArrayList appliances;
    private ArrayList cachedApplianceItems;
    /**
     * Key for every appliance, OTA, preference and listener call. It is set in onCreate from the
     * intent or from saved state, and the text before its first "_" is used as the appliance ID in
     * REST calls.
     */
    private String applianceJid = "";
    /**
     * Created once in onResume with the jid known at that time, then re-added and removed on each
     * resume and pause.
     */
    private LegacyDataListener legacyDataListener = null;
    protected BroadcastReceiver notificationReceiver = null;
    /**
     * Created in onCreate, or in startOtaUpdate if missing, and set to null in onDestroy. Its
     * status string drives isOtaInProgress and the popup that onResume re-shows.
     */
    private OtaPopupManager otaPopupManager = null;
    private PopupWithOneButton connectionLostPopup = null;
    private PopupForWaiting waitingPopup = null;
    private PopupForWaiting loadingPopup = null;
    /**
     * Set by startOtaUpdate and notified at most once, in handleOtaResult, before being cleared.
     */
    private EventResultListener eventResultListener = null;
    /**
     * Last broadcast message shown. A repeat of the same text is ignored until the user presses
     * OK, which resets it to "".
     */
    private String lastNotificationMessage = "";

    /**
     * Builds the drawer entries in display order 0, 2, 8, 3, 7, 9. The ids match switchMenu cases;
     * case 6 has no entry here.
     */
    public static List getNavigationMenus() {
        List menus = new ArrayList<>();
        menus.add(new NavigationManager.NavigationMenu(0, true));
        menus.add(new NavigationManager.NavigationMenu(2, true));
        menus.add(new NavigationManager.NavigationMenu(8, true));
        menus.add(new NavigationManager.NavigationMenu(3, true));
        menus.add(new NavigationManager.NavigationMenu(7, true));
        menus.add(new NavigationManager.NavigationMenu(9, false));
        return menus;
    }

    /**
     * Loads the account's appliances with request 4 and converts each item through
     * ApplianceMangerKt. The converted list seeds the shared manager only when it is empty, so
     * entries it already holds are never replaced.
     */
    private void fetchAppliances() {
        NetworkUtils.request(4, null).subscribe(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Status 1000 opens the certificate screen and leaves this activity running. 401
                // (unauthorized) sends the user to the welcome screen and finishes this one. Other
                // failures are ignored.
                int code = HttpManager.getInstance().getStatusCode(e);
                Intent intent;

                if (code == 1000) {
                    intent = new Intent(WaterSoftenerMainActivity.this, InvalidCertificateActivity.class);
                    startActivity(intent);
                } else if (code == 401) {
                    intent = new Intent(WaterSoftenerMainActivity.this, WelcomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onNext(Object o) {
                ApplianceList applianceList = (ApplianceList) o;

                appliances = new ArrayList();

                // The cached item list is discarded once fresh data arrives.
                if (cachedApplianceItems != null) {
                    cachedApplianceItems.clear();
                    cachedApplianceItems = null;
                }

                for (ApplianceItem applianceItem : applianceList.getItems()) {
                    Appliance appliance = ApplianceMangerKt.Companion.getInstance().convertApplianceFromItem(applianceItem);
                    appliances.add(appliance);
                }

                // Seeds only an empty manager. With a non-empty manager the new list stays in the
                // appliances field and goes no further.
                if (ApplianceMangerKt.Companion.getInstance().getSize() == 0) {
                    ApplianceMangerKt.Companion.getInstance().setAppliancesFromCloud(appliances);
                }

            }
        });
    }


    /**
     * Any status other than "none" or "done" counts as running. A null manager, as after
     * onDestroy, counts as idle. Roster updates, legacy errors and incoming data all skip their
     * menu or privacy work while this is true.
     */
    private boolean isOtaInProgress() {
        return otaPopupManager != null && !otaPopupManager.getStatus().equals("none") && !otaPopupManager.getStatus().equals("done");
    }

    private void openDashboard() {
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Handles the terminal popup buttons. "done" clears both the ACM and the app OTA data.
     * "acmError" clears only the ACM data. "imageError" and "writingError" clear the app data and
     * also snooze the update. OTA subscriptions are dropped first so no further callbacks arrive
     * while the state is reset.
     */
    private void handleOtaResult(String button) {
        NeoOtaManager.getInstance().unsubscribeAll();

        if (button.equals("acmError") || button.equals("done")) {
            ApplianceMangerKt.Companion.getInstance().setAcmOtaData(applianceJid, "");
        }

        if (button.equals("imageError") || button.equals("writingError") || button.equals("done")) {
            ApplianceMangerKt.Companion.getInstance().setAppOtaData(applianceJid, "");
        }

        if (button.equals("imageError") || button.equals("writingError")) {
            NeoOtaManager.getInstance().snoozeUpdate();
        }

        // If a reconnect is pending, a roster refresh is requested. onRosterUpdated then clears
        // the flag and re-applies the menu for the appliance's presence.
        if (reconnectPending) {
            LegacyManager.getInstance().updateRoster();
        }

        // The caller of startOtaUpdate is told once and then forgotten, so a later result cannot
        // notify it again.
        if (eventResultListener != null) {
            eventResultListener.onSuccess();
            eventResultListener = null;
        }

        otaPopupManager.dismissDialog();
    }

    /**
     * Stores "true" under this appliance's acknowledgement key for the current home.
     * checkPreferenceAndShowPopup reads the same key, so the info popup stops appearing once this
     * post succeeds. The result and any error are ignored.
     */
    private void markPreferenceSeen() {
        PreferenceItem item = new PreferenceItem();
        item.userId = ComfortApplication.getInstance().homeId;
        item.name = Preference.getAcknowledgementKey(applianceJid);
        item.value = "true";

        PreferenceApi.postPreference(item).subscribe(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
            }
        });
    }

    /**
     * The receiver object is created once and reused. Each call registers it again with a filter
     * for the "NotificationData" action only.
     */
    private void registerNotificationReceiver() {
        if (notificationReceiver == null) {
            notificationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("NotificationData")) {
                        final String message = intent.getStringExtra("Message");

                        // Skips a broadcast whose text equals the message last shown, so repeated
                        // broadcasts do not stack popups.
                        if (!lastNotificationMessage.equals(message)) {
                            lastNotificationMessage = message;
                            showNotificationPopup(lastNotificationMessage);
                        }
                    }
                }
            };
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("NotificationData");


        // From Android 13 (API 33) the export flag is required. RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(notificationReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(notificationReceiver, intentFilter);
        }

    }

    /**
     * The popup is built once, with the North America message or the general one depending on the
     * region check, and has no button callback.
     */
    private void showConnectionLostPopup() {
        if (connectionLostPopup == null) {
            int messageResId = CommonUtility.isNorthAmericaCountry(this) ? R.string.ac_no_connection_message_na : R.string.ac_no_connection_message;
            connectionLostPopup = new PopupWithOneButton(this,
                    R.string.no_connection_title,
                    messageResId,
                    R.string.water_notice,
                    null);
        }
        connectionLostPopup.show();
    }

    /**
     * Builds a new popup for each message. OK cancels all of the app's status-bar notifications
     * and resets lastNotificationMessage so the same text can be shown again later.
     */
    private void showNotificationPopup(String message) {
        PopupWithOneButton notificationPopup = new PopupWithOneButton(
                this,
                getString(R.string.app_name),
                message,
                getString(R.string.popup_ok_button),
                new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(final MaterialDialog dialog) {
                        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        notificationManager.cancelAll();
                        lastNotificationMessage = "";
                    }
                });

        notificationPopup.show();
    }

    /**
     * Reused popup that stays up until data for this appliance arrives, a matching legacy error
     * arrives, the connection drops or the rename finishes.
     */
    private void showWaitingPopup() {
        if (waitingPopup == null) {
            waitingPopup = new PopupForWaiting(this,
                    getString(R.string.popup_general_waiting_title),
                    getString(R.string.popup_general_waiting_message));
        }

        waitingPopup.show();
    }

    /**
     * Reused saving popup for removeAppliance. Both of the request's outcomes dismiss it.
     */
    private void showLoadingPopup() {
        if (loadingPopup == null) {
            loadingPopup = new PopupForWaiting(this, null, getString(R.string.popup_general_saving_message));
        }

        loadingPopup.show();
    }

    /**
     * Unregisters only if the receiver was ever created.
     */
    private void unregisterNotificationReceiver() {
        if (notificationReceiver != null) {
            unregisterReceiver(notificationReceiver);
        }
    }

    /**
     * OTA callbacks may arrive off the main thread, so each one posts its popup change to the UI
     * thread. This one shows the ACM error only while the app is in the foreground.
     */
    @Override
    public void onAcmFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AppForegroundDetector.getInstance().isAppForeground()) {
                    otaPopupManager.showPopup("acmError");
                }
            }
        });
    }

    /**
     * On reconnect the lost-connection popup is closed and the waiting popup is shown until fresh
     * data for this appliance dismisses it.
     */
    @Override
    public void onConnected(ConnectionInfo connectionInfo) {
        if (connectionLostPopup != null && connectionLostPopup.isShowing()) {
            connectionLostPopup.dismiss();
        }

        if (waitingPopup == null || !waitingPopup.isShowing()) {
            showWaitingPopup();
        }
    }

    @Override
    public void onAcmUpdating() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                otaPopupManager.showPopup("acmDoing");
            }
        });
    }

    // OTA의 과정 중 Popup 관리
    @Override
    public void onPopupAction(String button) {
        // Maps popup buttons to actions. "startOta" begins the ACM update and "startApp" begins
        // the app update. The four terminal names go to handleOtaResult, and any other name does
        // nothing.
        final NeoOtaManager ota = NeoOtaManager.getInstance();

        switch (button) {
            case "startOta":
                ota.startAcmUpdate();
                break;

            case "acmError":
            case "imageError":
            case "writingError":
            case "done":
                handleOtaResult(button);
                break;

            case "startApp":
                ota.startAppUpdate();
                break;

            default:

                break;
        }
    }

    @Override
    public void onAcmSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                otaPopupManager.showPopup("done");
            }
        });
    }

    /**
     * Confirming on an offer popup ("startOta" or "startApp") snoozes the update instead of
     * starting it. The dialog is closed for every button.
     */
    @Override
    public void onPopupConfirm(String button) {
        NeoOtaManager ota = NeoOtaManager.getInstance();

        switch (button) {
            case "startOta":
            case "startApp":
                ota.snoozeUpdate();
                break;
        }

        otaPopupManager.dismissDialog();
    }

    /**
     * Shows the info popup when the stored value is missing, null or "false" in any case, and also
     * when the request fails. Any other value, such as the "true" that markPreferenceSeen posts,
     * suppresses it.
     */
    public void checkPreferenceAndShowPopup() {
        PreferenceApi.getPreference2(Preference.getAcknowledgementKey(applianceJid)).subscribe(new Observer<PreferenceItem>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showErrorPopup();
            }

            @Override
            public void onNext(PreferenceItem preferenceItem) {
                if (preferenceItem == null || preferenceItem.value == null || "false".equalsIgnoreCase(preferenceItem.value)) {
                    showErrorPopup();
                }
            }
        });
    }

    /**
     * Closes the OTA dialog only while an update is running, replaces the waiting popup with the
     * lost-connection popup, and disconnects LegacyManager.
     */
    @Override
    public void onDisconnected(ConnectionInfo connectionInfo) {
        if (isOtaInProgress()) {
            otaPopupManager.dismissDialog();
        }

        if (waitingPopup != null && waitingPopup.isShowing()) {
            waitingPopup.dismiss();
        }

        if (connectionLostPopup == null || !connectionLostPopup.isShowing()) {
            showConnectionLostPopup();
        }

        LegacyManager.getInstance().disconnect();
    }

    /**
     * Looks up the fragment by the tag that switchMenu used when it replaced the container. An
     * unmatched tag yields false.
     */
    protected boolean isFragmentVisible(String fragmentName) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentName);

        return fragment != null && fragment.isVisible();
    }

    @Override
    public void onAcmUpdateRequired() {
    }

    @Override
    public void onAppImageFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                otaPopupManager.showPopup("imageError");
            }
        });
    }

    /**
     * The ID sent is the text before the first "_"; for example "abc_def" gives "abc", and a jid
     * without "_" is sent whole. Success is handled in onCompleted because onNext ignores the
     * body. The appliance is removed from the manager and the dashboard opens with the task
     * cleared.
     */
    public void removeAppliance() {
        showLoadingPopup();

        String applianceId = applianceJid.split("_")[0];

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("APPLIANCE_ID", applianceId);

        NetworkUtils.request(5, parameters).subscribe(new Observer() {
            @Override
            public void onCompleted() {
                if (loadingPopup != null) {
                    loadingPopup.dismiss();
                }

                ApplianceMangerKt.Companion.getInstance().removeAppliance(applianceJid);
                openDashboard();
            }

            @Override
            public void onError(Throwable e) {
                if (loadingPopup != null) {
                    loadingPopup.dismiss();
                }

                Intent intent;
                int code = HttpManager.getInstance().getStatusCode(e);

                // Here a 401 opens the welcome screen without finishing this activity. Any other
                // failure shows a warning whose OK returns to the dashboard.
                if (code == 1000) {
                    intent = new Intent(WaterSoftenerMainActivity.this, InvalidCertificateActivity.class);
                    startActivity(intent);
                } else if (code == 401) {
                    intent = new Intent(WaterSoftenerMainActivity.this, WelcomeActivity.class);
                    startActivity(intent);
                } else {
                    PopupWithOneButton popup = new PopupWithOneButton(WaterSoftenerMainActivity.this, getString(R.string.popup_warning_title), getString(R.string.energy_usage_load_error), getString(R.string.popup_ok_button), new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(final MaterialDialog dialog) {
                            openDashboard();
                        }
                    });
                    popup.show();
                }
            }

            @Override
            public void onNext(Object o) {
            }
        });
    }

    @Override
    public void onAppSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                otaPopupManager.showPopup("done");
            }
        });
    }

    /**
     * Writes one ERD value to this appliance and shows the waiting popup. That popup is cleared
     * when data or an error for the same jid comes back.
     */
    protected void sendCommand(String wuid, String value) {
        ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, wuid, value);
        showWaitingPopup();
    }

    /**
     * Builds the JID parameter by removing the server address string from LegacyManager and the
     * "/wildcat" suffix from applianceJid. The listener must be non-null, since both outcomes call
     * it.
     */
    protected void renameAppliance(final String nickname, final EventResultListener listener) {
        showWaitingPopup();

        String xmppServer = LegacyManager.getInstance().getXmppServerAddressWithPrefixAt();
        String jid = applianceJid.replace(xmppServer, "");
        jid = jid.replace("/wildcat", "");

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("NICKNAME", nickname);
        parameters.put("JID", jid);

        NetworkUtils.request(3, parameters).subscribe(new Observer() {
            @Override
            public void onCompleted() {
                // Change title with nickname
                if (currentMenu == 0) {
                    setTitle(nickname);
                }

                NavigationManager.getInstance().updateApplianceName(applianceJid, nickname);

                closeDrawer();
                listener.onSuccess();

                if (waitingPopup != null) {
                    waitingPopup.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The listener is told of the failure before any redirect. Status 1000 and 401
                // open the certificate and welcome screens without finishing this activity.
                int code = HttpManager.getInstance().getStatusCode(e);

                listener.onFailure();

                if (waitingPopup != null) {
                    waitingPopup.dismiss();
                }

                if (code == 1000) {
                    Intent intent = new Intent(WaterSoftenerMainActivity.this, InvalidCertificateActivity.class);
                    startActivity(intent);
                } else if (code == 401) {
                    Intent intent = new Intent(WaterSoftenerMainActivity.this, WelcomeActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onNext(Object o) {
            }
        });
    }

    /**
     * Posts to the UI thread and returns at once if a popup is already pending. Pressing OK
     * records the acknowledgement and clears the guard, so a later check can show the popup again
     * only if the stored value is still not acknowledged.
     */
    public void showErrorPopup() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (errorPopup != null) {
                    return;
                }

                errorPopup = new PopupWithOneButton(
                        WaterSoftenerMainActivity.this,
                        R.string.settings_common_more_info_title,
                        R.string.settings_crm_link_message,
                        R.string.action_ok,
                        new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(final MaterialDialog dialog) {
                                super.onPositive(dialog);
                                markPreferenceSeen();
                                errorPopup = null;
                            }
                        }
                );
                errorPopup.show();
            }
        });
    }

    @Override
    public void onAppUpdating() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                otaPopupManager.showPopup("appDoing");
            }
        });
    }

    /**
     * Opens the flow-alert editor with the level and remaining time. Its result comes back to
     * onActivityResult under request code 522.
     */
    public void openFlowAlertSet(int flow, int time) {
        Intent intent = new Intent(this, WaterSoftenerFlowAlertSetActivity.class);
        intent.putExtra("SelectedJid", applianceJid);
        intent.putExtra("flow_level", flow);
        intent.putExtra("remaining_time", time);
        startActivityForResult(intent, 522);
    }

    /**
     * The ID is the text before the first "_", in upper case; for example "ab12_x" gives "AB12".
     * If the jid has no "_" or starts with one, the ID sent is empty.
     */
    public void openUsageChart() {
        int index = applianceJid.indexOf("_");
        String applianceId = "";
        if (index > 0) {
            applianceId = applianceJid.substring(0, index);
        }
        applianceId = applianceId.toUpperCase();


        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("APPLIANCE_ID", applianceId);
        parameters.put("EVENT", "home-water-filter-water-usage");

        NetworkUtils.request(9, parameters).subscribe(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                PopupWithOneButton popup = new PopupWithOneButton(WaterSoftenerMainActivity.this, getString(R.string.popup_warning_title), getString(R.string.energy_usage_load_error), getString(R.string.popup_ok_button), null);
                popup.show();
            }

            // A null response opens the chart with an empty list. A response for a different event
            // opens it with no "data" extra at all.
            @Override
            public void onNext(Object o) {
                Intent intent = new Intent(WaterSoftenerMainActivity.this, WaterSoftenerChartActivity.class);
                EventData eventData = (EventData) o;
                if (eventData != null) {
                    if (eventData.event.equals("home-water-filter-water-usage")) {
                        intent.putParcelableArrayListExtra("data", eventData.items);
                    }
                } else {
                    intent.putExtra("data", new ArrayList());
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onAppWritingFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                otaPopupManager.showPopup("writingError");
            }
        });
    }

    /**
     * The chosen mode comes back to onActivityResult under request code 521.
     */
    public void openModeSet() {
        Intent intent = new Intent(this, WaterSoftenerModeSetActivity.class);
        intent.putExtra("SelectedJid", applianceJid);
        startActivityForResult(intent, 521);
    }

    @Override
    public void onAcmUpdateAvailable() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                otaPopupManager.showPopup("startOta");
            }
        });
    }

    @Override
    public void onAppUpdateReady() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                otaPopupManager.showPopup("startApp");
            }
        });
    }

    public void openUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * The "noNeedUpdate" popup appears only on menu 7, the product info screen. Elsewhere, a check
     * that finds nothing is silent.
     */
    @Override
    public void onNoUpdateAvailable() {
        if (currentMenu == 7) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    otaPopupManager.showPopup("noNeedUpdate");
                }
            });
        }
    }

    /**
     * Runs the update check with no result listener. Roster updates and incoming data call it.
     */
    public void startOtaFlow() {
        startOtaUpdate(null);
    }

    /**
     * Replaces any earlier listener and makes sure a popup manager exists. The check's outcome
     * comes back through the OtaListener callbacks of this class, since onResume registers it with
     * NeoOtaManager.
     */
    public void startOtaUpdate(EventResultListener listener) {
        eventResultListener = listener;

        if (otaPopupManager == null) {
            otaPopupManager = new OtaPopupManager(this, this);
        }

        NeoOtaManager.getInstance().checkForUpdate(applianceJid);
    }

    /**
     * Maps menu ids to fragments and titles. The title string doubles as the fragment tag, so a
     * fragment that is already visible is not rebuilt. Menu 9 does not update currentMenu, so a
     * roster update can later restore the previous menu. Menu 6 only opens the appliance's QR-code
     * URL, and unknown ids create no fragment.
     */
    public void switchMenu(int selectedMenu) {
        Fragment fragment = null;
        String title = "";

        switch (selectedMenu) {
            case 0:
                title = NavigationManager.cancelLabel;
                currentMenu = selectedMenu;

                if (!isFragmentVisible(title)) {
                    String nickname = ApplianceMangerKt.Companion.getInstance().getNickName2(applianceJid);

                    // Falls back to the generic product name when the appliance has no nickname.
                    if (nickname == null || nickname.isEmpty()) {
                        nickname = getString(R.string.water_softener_name);
                    }

                    setTitle(nickname);
                    fragment = new WaterSoftenerMonitorControlFragment();
                }
                break;
            case 2:
                title = NavigationManager.okLabel;
                currentMenu = selectedMenu;

                if (!isFragmentVisible(title)) {
                    setTitle(NavigationManager.okLabel);
                    fragment = WaterSoftenerNotificationFragment.newInstance("15");
                }
                break;
            case 3:
                // This menu is tagged with an empty string, so isFragmentVisible looks it up under
                // "".
                title = "";
                currentMenu = selectedMenu;

                if (!isFragmentVisible(title)) {
                    setTitle(NavigationManager.settingsLabel);
                    fragment = new NotificationHistoryFragment();
                }
                break;
            case 8:
                title = NavigationManager.unknownLabel;
                currentMenu = selectedMenu;

                if (!isFragmentVisible(title)) {
                    setTitle(NavigationManager.unknownLabel);
                    fragment = new WaterSoftenerFlowAlertFragment();
                }
                break;
            case 7:
                title = NavigationManager.addLabel;
                currentMenu = selectedMenu;

                if (!isFragmentVisible(title)) {
                    setTitle(NavigationManager.addLabel);
                    fragment = new ProductInfoFragment();
                }
                break;
            case 6:
                String url = MobileUtilities.getQrCodeUrl(applianceJid);

                if (url != null && !url.isEmpty()) {
                    Uri uri = Uri.parse(url);
                    openUri(uri);
                }
                break;
            case 9:
                title = NavigationManager.helpLabel;

                if (!isFragmentVisible(title)) {
                    setTitle(NavigationManager.helpLabel);
                    fragment = new TroubleShootingFragment();
                }
                break;
        }

        // Every menu except 0 calls showErrorMessage with the water color, including ids that
        // create no fragment.
        if (selectedMenu != 0) {
            showErrorMessage(R.color.appliance_water);
        }

        if (fragment != null) {
            // The container is replaced without adding to the back stack, so the back stack that
            // onBackPressed checks grows only from transactions made elsewhere.
            getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment, title).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A mode result is read from extra "0x8033" and sent as ERD "0x8034".
        if (requestCode == 521) {
            if (resultCode == RESULT_OK) {
                String value = data.getStringExtra("0x8033");
                sendCommand("0x8034", value);
            }
        } else if (requestCode == 522) {
            if (resultCode == RESULT_OK) {
                // Missing extras default to level 1 and time 5.
                int level = data.getIntExtra("flow_level", 1);
                int time = data.getIntExtra("remaining_time", 5);

                // Starts from the appliance's three current limits and replaces only the one for
                // the chosen level. A level outside 1 to 3 resends the limits unchanged.
                ErdFlowTimeLimit timeLimit = ErdFlowTimeLimit.parse(applianceJid);
                int first = timeLimit.getLimitFirst();
                int second = timeLimit.getLimitSecond();
                int third = timeLimit.getLimitThird();

                switch (level) {
                    case 1:
                        first = time;
                        break;

                    case 2:
                        second = time;
                        break;

                    case 3:
                        third = time;
                        break;
                }

                // Each limit becomes at least four hex digits, joined in order. For example,
                // limits 10, 20 and 30 with level 2 set to 15 give "000a" + "000f" + "001e" =
                // "000a000f001e". Only values from 0 to 65535 keep each field exactly four digits
                // wide.
                String value = String.format("%04x", first) + String.format("%04x", second) + String.format("%04x", third);
                sendCommand("0x116a", value);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pops the back stack when it is non-empty and the visible fragment is not the troubleshooting
     * one. With an empty stack, a launch from the dashboard (SourceActivity equal to its simple
     * name) reopens the dashboard with the task cleared. All other cases navigate up within the
     * task.
     */
    @Override
    public void onBackPressed() {
        Fragment visible = null;
        FragmentManager fm = getSupportFragmentManager();

        List<Fragment> fragments = fm.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) {
                visible = fragment;
                break;
            }
        }

        if (fm.getBackStackEntryCount() >= 1) {
            if (!(visible instanceof TroubleShootingFragment)) {
                fm.popBackStack();
                return;
            }
        } else {
            String previousActivityClassName = getIntent().getStringExtra("SourceActivity");

            if (previousActivityClassName != null && previousActivityClassName.equals(DashboardActivity.class.getSimpleName())) {
                openDashboard();
                return;
            }
        }

        NavUtils.navigateUpFromSameTask(this);
    }

    /**
     * Sets the menu listener, restores the jid and presence, and shows the first menu before the
     * OTA manager, the broadcast receiver and the appliance fetch are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setNavigationMenuListener(new OnSwitchNavigationMenu() {
            @Override
            public void onMenuItemSelected(int position) {
                // An unavailable appliance only shows the troubleshooting menu
                for (LegacyRosterResponse roster : LegacyManager.getInstance().getRosters()) {
                    // A roster entry for this jid with presence "unavailable" overrides whatever
                    // menu was tapped.
                    if (roster.getJid().equals(applianceJid) && roster.getPresence().equals("unavailable")) {
                        position = 9;
                        break;
                    }
                }

                switchMenu(position);
            }
        });

        String presence = "";

        // A fresh launch reads the intent. A restore reads the values that onSaveInstanceState
        // wrote under the same keys.
        if (savedInstanceState == null) {
            presence = getIntent().getStringExtra("SelectedPresence");
            applianceJid = getIntent().getStringExtra("SelectedJid");
        } else {
            presence = savedInstanceState.getString("SelectedPresence");
            applianceJid = savedInstanceState.getString("SelectedJid");
        }

        if (presence == null) {
            presence = "";
        }


        // Only "available" opens the monitor menu; null, empty or any other presence opens
        // troubleshooting.
        switchMenu(presence.equals("available") ? 0 : 9);

        otaPopupManager = new OtaPopupManager(this, this);

        registerNotificationReceiver();
        fetchAppliances();

    }

    /**
     * Dismisses every popup still showing so none outlives the activity window. The OTA manager's
     * listener is cleared and the manager dropped, so isOtaInProgress reads false afterwards.
     */
    @Override
    protected void onDestroy() {
        if (waitingPopup != null && waitingPopup.isShowing()) {
            waitingPopup.dismiss();
        }

        if (connectionLostPopup != null && connectionLostPopup.isShowing()) {
            connectionLostPopup.dismiss();
        }

        if (loadingPopup != null && loadingPopup.isShowing()) {
            loadingPopup.dismiss();
        }

        if (otaPopupManager != null) {
            otaPopupManager.dismissDialog();
            otaPopupManager.clearListener();
            otaPopupManager = null;
        }

        // OTA subscriptions, the receiver and the menu listener are released before the superclass
        // teardown.
        NeoOtaManager.getInstance().unsubscribeAll();
        unregisterNotificationReceiver();
        setNavigationMenuListener(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Detaches the data and connection listeners so no updates reach this activity while it is
     * paused. onResume adds them back.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LegacyManager.getInstance().removeListener(legacyDataListener);
        ConnectionManager.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        // NeoOtaManager's listener is set on every resume, so OTA callbacks target the activity
        // now in the foreground.
        super.onResume();
        if (legacyDataListener == null) {
            legacyDataListener = new LegacyDataListener(applianceJid);
        }
        LegacyManager.getInstance().addListener(legacyDataListener);
        ConnectionManager.getInstance().addListener(this);
        NeoOtaManager.getInstance().setListener(this);

        // A pending OTA state other than "none", including "done", reshows its popup. Otherwise,
        // if the container fragment consumes ERD status, the cached values are requested and the
        // waiting popup is shown until they arrive.
        if (otaPopupManager != null && !otaPopupManager.getStatus().equals("none")) {
            otaPopupManager.showPopup(otaPopupManager.getStatus());
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);

            if (fragment instanceof ErdStatusListener) {
                LegacyManager.getInstance().requestCache(applianceJid);
                showWaitingPopup();
            }
        }
    }

    /**
     * Presence is derived from the visible fragment. Only the troubleshooting fragment saves
     * "unavailable", so a restore reopens either troubleshooting or the monitor menu (0),
     * whichever other menu was open.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("SelectedJid", applianceJid);

        boolean isAvailable = !(getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof TroubleShootingFragment);

        outState.putString("SelectedPresence", isAvailable ? "available" : "unavailable");

        super.onSaveInstanceState(outState);
    }

    /**
     * Filters LegacyManager events to the jid captured at construction and posts all UI work to
     * the main thread.
     */
    class LegacyDataListener extends LegacyListener {
        final String jid;

        LegacyDataListener(String jid) {
            this.jid = jid;
        }

        @Override
        public void onError(final LegacyError error) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Errors for other appliances are ignored; the jid is compared
                    // case-insensitively here.
                    if (!error.getJid().equalsIgnoreCase(jid)) {
                        return;
                    }

                    if (waitingPopup != null && waitingPopup.isShowing()) {
                        waitingPopup.dismiss();
                    }

                    // As in onReceivedData, the privacy policy check runs only when no OTA is in
                    // progress.
                    if (!isOtaInProgress()) {
                        checkPrivacyPolicy();
                    }

                    // Code 1 switches to troubleshooting unless the product info menu is open.
                    // Code 7 returns to the welcome screen and finishes. Code 0 shows the country
                    // popup only when the help fragment is hidden and the container holds an ERD
                    // status consumer.
                    if (error.getCode() == 1) {
                        if (currentMenu != 7) {
                            switchMenu(9);
                        }
                    } else if (error.getCode() == 7) {
                        Intent intent = new Intent(WaterSoftenerMainActivity.this, WelcomeActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (error.getCode() == 0) {
                        if (!isFragmentVisible(NavigationManager.helpLabel)) {
                            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);

                            if (fragment instanceof ErdStatusListener) {
                                showCountryPopup();
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onReceivedData(final LegacyDataResponse data) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (data.getJid().equals(jid)) {
                        // Only cache responses and publish messages, matched case-insensitively,
                        // are forwarded to the container fragment as ERD key and value pairs.
                        if (data.getUri().contains("cache") || data.getMethod().toLowerCase().equals("publish")) {
                            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);

                            if (fragment instanceof ErdStatusListener) {
                                ((ErdStatusListener) fragment).onStatus(jid, data.getErdKey(), data.getErdValue());

                                // Each forwarded update starts another update check unless an OTA
                                // dialog is already showing.
                                if (!otaPopupManager.isDialogShowing()) {
                                    startOtaFlow();
                                }
                            }
                        }
                    }

                    // The waiting popup is dismissed only for data from this appliance.
                    if (data.getJid().equals(jid) && waitingPopup != null && waitingPopup.isShowing()) {
                        waitingPopup.dismiss();
                    }

                    if (!isOtaInProgress()) {
                        checkPrivacyPolicy();
                    }
                }
            });
        }

        // fetching data in onRosterUpdated()
        @Override
        public void onRosterUpdated(ArrayList rosters) {
            // Clears the pending reconnect so handleOtaResult stops requesting roster refreshes.
            if (reconnectPending) {
                reconnectPending = false;
            }

            ArrayList<LegacyRosterResponse> rosterList = rosters;

            // Only roster entries for this appliance are acted on. Each match posts its own UI
            // task, which captures that entry's presence.
            for (LegacyRosterResponse roster : rosterList) {
                if (!roster.getJid().equals(jid)) {
                    continue;
                }

                final String presence = roster.getPresence();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isOtaInProgress()) {
                            if (presence.equals("available")) {
                                // The current menu is re-applied only outside product info and
                                // with an empty back stack, so a screen the user pushed is not
                                // replaced.
                                if (currentMenu != 7 && getSupportFragmentManager() != null && getSupportFragmentManager().getBackStackEntryCount() == 0) {
                                    switchMenu(currentMenu);
                                }

                                // An available appliance gets a fresh cache request, and on the
                                // monitor menu an update check as well. Any other presence
                                // switches to troubleshooting.
                                LegacyManager.getInstance().requestCache(jid);

                                if (currentMenu == 0) {
                                    startOtaFlow();
                                }
                            } else {
                                switchMenu(9);
                            }
                        }

                        // The drawer is refreshed even while an OTA update is running.
                        refreshNavigationDrawer();
                    }
                });
            }
        }
    }
}
