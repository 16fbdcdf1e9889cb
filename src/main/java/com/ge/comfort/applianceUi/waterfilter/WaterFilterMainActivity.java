/*
 * Hosts the screens for one water filter appliance, identified by applianceJid.
 * showNavigationFragment picks the fragment for a drawer mode, and LegacyDataListener passes this
 * appliance's live ERD values to the fragment in the frame layout. Roster and connection events
 * switch between normal screens and troubleshooting. NeoOtaManager callbacks drive OtaPopupManager
 * popups, and popup button presses come back through onPopupAction and onPopupConfirm. Listeners
 * are added in onResume and removed in onPause, popups and the receiver are released in onDestroy,
 * and navigationMode and the shared popups link all of these paths.
 */
package com.ge.comfort.applianceUi.waterfilter;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.ge.comfort.erdStrip.poewaterfilter.ErdFlowTimeLimit;
import com.ge.comfort.erdStrip.poewaterfilter.ErdValveStateMachineState;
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

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rx.Observer;

/**
 * Implements the connection, update and update-popup callbacks, so one object receives
 * connectivity changes, update progress and the user's answers to update popups.
 */
public class WaterFilterMainActivity extends ApplianceMainActivity implements ConnectionInterface, OtaListener, OtaPopupManager.OnOtaPopupButtonListener {

    private final boolean initialized = false;
    /**
     * Read in onCreate from saved state or the launching intent under "SelectedJid". Every ERD
     * write, cache request and network call here is keyed by it, and the text before its first
     * underscore serves as the appliance id for delete and chart requests.
     */
    private String applianceJid = "";
    /**
     * Rebuilt on each successful list load; it is handed to the appliance manager only when that
     * manager is still empty.
     */
    private ArrayList appliances = null;
    private ArrayList previousAppliances = null;
    /**
     * Created on the first resume and bound to the jid known at that moment; the same instance is
     * added on every resume and removed on every pause.
     */
    private LegacyDataListener legacyDataListener = null;
    /**
     * Last mode set by showNavigationFragment. Modes 6 and 9 leave it unchanged, so it can restore
     * an earlier screen. Callbacks read it: mode 7 blocks automatic screen switches and mode 0
     * triggers update checks.
     */
    protected int navigationMode;
    protected BroadcastReceiver notificationReceiver = null;
    /**
     * Its status string is "none", "done" or the last popup type; isOtaInProgress and onResume
     * read it. Created in onCreate, or lazily by startOta, and set to null in onDestroy.
     */
    private OtaPopupManager otaPopupManager = null;
    private PopupWithOneButton connectionPopup = null;
    /**
     * Created on first use and reused. Shown while ERD data is awaited and dismissed once data or
     * an error for this appliance arrives.
     */
    private PopupForWaiting waitingPopup = null;
    /**
     * Created on first use and reused; shown only around the delete request.
     */
    private PopupForWaiting savingPopup = null;
    /**
     * One-shot callback stored by startOta; handleOtaState calls it when an update flow ends, then
     * clears it so a later end does not call it again.
     */
    private EventResultListener resultListener = null;
    /**
     * Non-null only while the acknowledgement popup is open, which stops a second copy from being
     * created.
     */
    PopupWithOneButton preferencePopup;

    @Override
    public void onDisconnected(ConnectionInfo i) {
        if (isOtaInProgress()) {
            otaPopupManager.dismissDialog();
        }
        if (waitingPopup != null && waitingPopup.isShowing()) {
            waitingPopup.dismiss();
        }
        if (connectionPopup == null || !connectionPopup.isShowing()) {
            showConnectionPopup();
        }
        LegacyManager.getInstance().disconnect();
    }

    /**
     * Ends an update flow for the terminal popup types passed by onPopupAction. It clears stored
     * update data, snoozes after app failures, refreshes the roster if a reconnect is pending,
     * notifies resultListener and closes the dialog.
     */
    private void handleOtaState(String state) {
        // Dropping all update subscriptions first keeps later progress callbacks from reopening a
        // popup that is being closed.
        NeoOtaManager.getInstance().unsubscribeAll();
        // For "done" both ACM and app data are cleared and nothing is snoozed. For "acmError" only
        // ACM data is cleared. For "imageError" or "writingError" only app data is cleared and the
        // update is snoozed.
        if (state.equals("acmError") || state.equals("done")) {
            ApplianceMangerKt.Companion.getInstance().setAcmOtaData(applianceJid, "");
        }
        if (state.equals("imageError") || state.equals("writingError") || state.equals("done")) {
            ApplianceMangerKt.Companion.getInstance().setAppOtaData(applianceJid, "");
        }
        if (state.equals("imageError") || state.equals("writingError")) {
            NeoOtaManager.getInstance().snoozeUpdate();
        }
        // onRosterUpdated later clears reconnectPending and re-checks this appliance's presence.
        if (reconnectPending) {
            LegacyManager.getInstance().updateRoster();
        }
        if (resultListener != null) {
            resultListener.onSuccess();
            resultListener = null;
        }
        otaPopupManager.dismissDialog();
    }

    private void showConnectionPopup() {
        // Built once with a region-specific message, chosen by whether the device country is in
        // North America; later calls reuse the same dialog.
        if (connectionPopup == null) {
            int message = CommonUtility.isNorthAmericaCountry(this) ? R.string.popup_connectioniot_restart_message_for_us :
                    R.string.popup_connectioniot_restart_message_for_others;
            connectionPopup = new PopupWithOneButton(this, R.string.popup_connectioniot_restart_title,
                    message, R.string.common_ok, null);
        }
        connectionPopup.show();
    }

    /**
     * Each call builds a new dialog. Closing it cancels every status bar notification of the app,
     * not only the one that produced the message.
     */
    private void showNotificationPopup(String msg) {
        new PopupWithOneButton(WaterFilterMainActivity.this, getString(R.string.comfort_notification), msg,
                getString(R.string.common_close), new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                NotificationManager notificationManager = (NotificationManager) WaterFilterMainActivity.this.
                        getSystemService(NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
            }
        }).show();
    }

    private void showWaitingPopup() {
        if (waitingPopup == null) {
            waitingPopup = new PopupForWaiting(this, getString(R.string.popup_general_waiting_title),
                    getString(R.string.popup_general_waiting_message));
        }
        waitingPopup.show();
    }

    private void showSavingPopup() {
        if (savingPopup == null) {
            savingPopup = new PopupForWaiting(this, null,
                    getString(R.string.popup_general_saving_message));
        }
        savingPopup.show();
    }

    /**
     * Loads the appliance list and converts each item with the appliance manager. The result seeds
     * the manager only when it holds no appliances, so an already populated manager keeps its
     * contents.
     */
    private void loadAppliances() {
        HashMap<String, String> parameter = null;
        NetworkUtils.request(4, parameter).subscribe(new Observer<Object>() {
            @Override
            public void onNext(Object obj) {
                ApplianceList loadedList = (ApplianceList) obj;
                appliances = new ArrayList();
                if (previousAppliances != null) {
                    previousAppliances.clear();
                    previousAppliances = null;
                }
                for (Iterator<ApplianceItem> it = loadedList.getItems().iterator(); it.hasNext(); ) {
                    Appliance appliance = ApplianceMangerKt.Companion.getInstance().
                            convertApplianceFromItem((ApplianceItem) it.next());
                    appliances.add(appliance);
                }
                if (ApplianceMangerKt.Companion.getInstance().getSize() == 0) {
                    ApplianceMangerKt.Companion.getInstance().setAppliancesFromCloud(appliances);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                HttpManager manager = HttpManager.getInstance();
                int statusCode = manager.getStatusCode(e);
                Intent intent = null;
                if (statusCode == 1000) {
                    intent = new Intent(WaterFilterMainActivity.this, InvalidCertificateActivity.class);
                    WaterFilterMainActivity.this.startActivity(intent);
                } else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    intent = new Intent(WaterFilterMainActivity.this, WelcomeActivity.class);
                    WaterFilterMainActivity.this.startActivity(intent);
                    WaterFilterMainActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void onConnected(ConnectionInfo connectionInfo) {
        if (connectionPopup != null && connectionPopup.isShowing()) {
            connectionPopup.dismiss();
        }
        if (waitingPopup == null || !waitingPopup.isShowing()) {
            showWaitingPopup();
        }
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

    @Override
    public void onNoUpdateAvailable() {
        // The no-update notice appears only when mode 7 is shown; checks started from other
        // screens end without a popup.
        if (navigationMode == 7) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    otaPopupManager.showPopup("noNeedUpdate");
                }
            });
        }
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

    @Override
    public void onAppSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                otaPopupManager.showPopup("done");
            }
        });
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

    @Override
    public void onAppUpdating() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                otaPopupManager.showPopup("appDoing");
            }
        });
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
    public void onAcmUpdateRequired() {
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

    @Override
    public void onAcmSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                otaPopupManager.showPopup("done");
            }
        });
    }

    @Override
    public void onAcmFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An ACM failure raises the error popup only while the app is in the foreground.
                if (AppForegroundDetector.getInstance().isAppForeground()) {
                    otaPopupManager.showPopup("acmError");
                }
            }
        });
    }

    /**
     * Drawer entries in display order. Each integer is a mode handled by showNavigationFragment,
     * and only mode 9 is created with false.
     */
    public static List navigationMenus() {
        List list = new ArrayList();
        list.add(new NavigationManager.NavigationMenu(0, true));
        list.add(new NavigationManager.NavigationMenu(2, true));
        list.add(new NavigationManager.NavigationMenu(8, true));
        list.add(new NavigationManager.NavigationMenu(3, true));
        list.add(new NavigationManager.NavigationMenu(6, true));
        list.add(new NavigationManager.NavigationMenu(7, true));
        list.add(new NavigationManager.NavigationMenu(9, false));
        return list;
    }

    @Override
    public void onPopupAction(String type) {
        NeoOtaManager manager = NeoOtaManager.getInstance();
        switch (type) {
            case "acmError":
            case "imageError":
            case "writingError":
            case "done":
                handleOtaState(type);
                break;
            case "startOta":
                manager.startAcmUpdate();
                break;
            case "startApp":
                manager.startAppUpdate();
                break;
        }
    }

    @Override
    public void onPopupConfirm(String type) {
        NeoOtaManager manager = NeoOtaManager.getInstance();
        switch (type) {
            case "startOta":
            case "startApp":
                manager.snoozeUpdate();
                break;
        }
        otaPopupManager.dismissDialog();
    }

    /**
     * Creates the receiver once and registers it for "NotificationData" broadcasts, whose
     * "Message" extra is shown in a popup. From Android 13 (TIRAMISU) on, RECEIVER_NOT_EXPORTED
     * limits delivery to broadcasts from this app.
     */
    private void registerNotificationReceiver() {
        if (notificationReceiver == null) {
            notificationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent i) {
                    if (i.getAction().equals("NotificationData")) {
                        String msg = i.getStringExtra("Message");
                        showNotificationPopup(msg);
                    }
                }
            };
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("NotificationData");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(notificationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(notificationReceiver, filter);
        }

    }

    private void unregisterNotificationReceiver() {
        // Called from onDestroy; an unregistered receiver is skipped.
        if (notificationReceiver != null) {
            unregisterReceiver(notificationReceiver);
        }
    }

    /**
     * Stores the listener for handleOtaState, makes sure a popup manager exists, then asks
     * NeoOtaManager to check this appliance. Results come back through the OtaListener callbacks
     * of this activity.
     */
    public void startOta(EventResultListener listener) {
        resultListener = listener;
        if (otaPopupManager == null) {
            otaPopupManager = new OtaPopupManager(this, this);
        }
        NeoOtaManager.getInstance().checkForUpdate(applianceJid);
    }

    /**
     * Used for automatic checks, where no caller waits for the outcome.
     */
    public void startOtaCheck() {
        startOta(null);
    }

    /**
     * Shows the saving popup while the delete request runs. On completion the appliance is removed
     * from the local manager and the dashboard opens as a fresh task, with the back stack cleared.
     */
    public void deleteAppliance() {
        showSavingPopup();

        HashMap<String, String> parameters = new HashMap<>();
        // Uses the text before the first underscore, e.g. "ABC_123" sends "ABC"; a jid without an
        // underscore is sent whole.
        parameters.put("APPLIANCE_ID", applianceJid.split("_")[0]);

        NetworkUtils.request(5, parameters).subscribe(new Observer<Object>() {
            @Override
            public void onNext(Object obj) {
            }

            @Override
            public void onCompleted() {
                if (savingPopup != null) {
                    savingPopup.dismiss();
                }
                ApplianceMangerKt.Companion.getInstance().removeAppliance(applianceJid);
                openDashboard();
            }

            @Override
            public void onError(Throwable e) {
                if (savingPopup != null) {
                    savingPopup.dismiss();
                }
                HttpManager manager = HttpManager.getInstance();
                int statusCode = manager.getStatusCode(e);
                Intent intent = null;
                if (statusCode == 1000) {
                    intent = new Intent(WaterFilterMainActivity.this, InvalidCertificateActivity.class);
                } else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    intent = new Intent(WaterFilterMainActivity.this, WelcomeActivity.class);
                    WaterFilterMainActivity.this.startActivity(intent);
                    return;
                }
                if (intent != null) {
                    startActivity(intent);
                } else {
                    new PopupWithOneButton(WaterFilterMainActivity.this, getString(R.string.popup_general_offline_title),
                            getString(R.string.popup_general_offline_message), getString(R.string.common_close),
                            new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            openDashboard();
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * The waiting popup stays until LegacyDataListener sees data or an error for this appliance,
     * which is the usual sign the write took effect.
     */
    protected void sendErdWrite(String erd, String value) {
        ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, erd, value);
        showWaitingPopup();
    }

    /**
     * Sends the new nickname and reports the outcome to the caller's listener. The waiting popup
     * is dismissed on both success and failure.
     */
    protected void renameAppliance(String str, EventResultListener eventResultListener) {
        showWaitingPopup();
        String prefix = LegacyManager.getInstance().getXmppServerAddressWithPrefixAt();
        // Removes the server prefix and the "/wildcat" resource, e.g. prefix + "abc/wildcat"
        // becomes "abc".
        String jid = applianceJid.replace(prefix, "").replace("/wildcat", "");

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("NICKNAME", str);
        parameters.put("JID", jid);

        NetworkUtils.request(3, parameters).subscribe(
                new Observer<Object>() {
                    @Override
                    public void onNext(Object obj) {
                    }

                    @Override
                    public void onCompleted() {
                        // The title changes only on the monitor screen (mode 0). The drawer always
                        // gets the new name and is closed.
                        if (navigationMode == 0) {
                            setTitle(str);
                        }
                        eventResultListener.onSuccess();
                        NavigationManager.getInstance().updateApplianceName(applianceJid, str);

                        closeDrawer();
                        if (waitingPopup != null) {
                            waitingPopup.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpManager manager = HttpManager.getInstance();
                        int statusCode = manager.getStatusCode(e);
                        Intent intent = null;
                        // The caller's failure callback runs for every error, but only status 1000
                        // and unauthorized lead to another screen.
                        eventResultListener.onFailure();
                        if (waitingPopup != null) {
                            waitingPopup.dismiss();
                        }
                        if (statusCode == 1000) {
                            intent = new Intent(WaterFilterMainActivity.this, InvalidCertificateActivity.class);
                        } else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            intent = new Intent(WaterFilterMainActivity.this, WelcomeActivity.class);
                        } else {
                            return;
                        }
                        startActivity(intent);
                    }
                });

    }

    /**
     * Maps a drawer mode to a screen: 0 WaterFilterMonitorControlFragment, 2 NotificationFragment,
     * 8 WaterFilterFlowAlertFragment, 3 NotificationHistoryFragment, 9 TroubleShootingFragment, 7
     * ProductInfoFragment. Mode 6 opens a URL outside the app instead. Each label doubles as the
     * fragment tag, so picking the screen already shown creates nothing new.
     */
    public void showNavigationFragment(int mode) {
        Fragment fragment = null;
        String tag = null;

        switch (mode) {
            case 0:
                String label = NavigationManager.cancelLabel;
                this.navigationMode = mode;

                // A null or empty stored nickname falls back to the default water filter title.
                if (!isFragmentVisible(label)) {
                    String nickName = ApplianceMangerKt.Companion.getInstance().getNickName2(applianceJid);
                    setTitle(nickName == null || nickName.isEmpty() ? getString(R.string.water_filter_title) : nickName);
                    fragment = new WaterFilterMonitorControlFragment();
                    tag = label;
                }
                break;
            case 2:
                String okLabel = NavigationManager.okLabel;
                this.navigationMode = mode;

                if (!isFragmentVisible(okLabel)) {
                    setTitle(NavigationManager.okLabel);

                    fragment = NotificationFragment.newInstance("10");
                    tag = okLabel;
                }
                break;
            case 8:
                String defectiveLabel = defectiveLabel = NavigationManager.unknownLabel;
                this.navigationMode = mode;

                if (!isFragmentVisible(defectiveLabel)) {
                    setTitle(NavigationManager.unknownLabel);
                    fragment = new WaterFilterFlowAlertFragment();
                    tag = defectiveLabel;
                }
                break;
            case 3:
                String queryLabel = "";
                this.navigationMode = mode;

                if (!isFragmentVisible(queryLabel)) {
                    setTitle(NavigationManager.settingsLabel);
                    fragment = new NotificationHistoryFragment();
                    tag = queryLabel;
                }
                break;
            // Mode 9 leaves navigationMode unchanged, so onRosterUpdated can restore the previous
            // screen when the appliance comes back online.
            case 9:
                String helpLabel = NavigationManager.helpLabel;

                if (!isFragmentVisible(helpLabel)) {
                    setTitle(NavigationManager.helpLabel);
                    fragment = new TroubleShootingFragment();
                    tag = helpLabel;
                }
                break;
            case 6:
                // Opens the QR code URL in an external viewer only when one exists for this jid;
                // the current fragment stays.
                String qrUrl = MobileUtilities.getQrCodeUrl(applianceJid);

                if (qrUrl != null && !qrUrl.isEmpty()) {
                    openUri(Uri.parse(qrUrl));
                }
                break;
            case 7:
                String addLabel = NavigationManager.addLabel;
                this.navigationMode = mode;

                if (!isFragmentVisible(addLabel)) {
                    setTitle(NavigationManager.addLabel);
                    fragment = new ProductInfoFragment();
                    tag = addLabel;
                }
                break;
        }

        if (mode != 0) {
            showErrorMessage(R.color.criticalError);
        }

        if (fragment != null) {
            // replace swaps out whatever fragment is in the frame layout, and the transaction is
            // not added to the back stack.
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment, tag).commit();
        }
    }

    protected boolean isFragmentVisible(String tag) {
        // A tag that was never used returns null and counts as not visible.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isVisible();
    }

    public void openUri(Uri uri) {
        startActivity(new Intent("android.intent.action.VIEW", uri));
    }

    /**
     * Requests the water usage events for this appliance, then opens the chart activity with the
     * returned items. Any request error shows the offline popup instead.
     */
    public void openWaterUsageChart() {
        String applianceId;
        // For "abc_1" the id sent is "ABC". A jid with no underscore, or one starting with an
        // underscore, sends an empty id.
        int id = applianceJid.indexOf("_");
        if (id > 0) {
            applianceId = applianceJid.substring(0, id).toUpperCase();
        } else {
            applianceId = "";
        }

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("APPLIANCE_ID", applianceId);
        parameters.put("EVENT", "home-water-filter-water-usage");

        NetworkUtils.request(9, parameters)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        new PopupWithOneButton(WaterFilterMainActivity.this, getString(R.string.popup_general_offline_title),
                                getString(R.string.popup_general_offline_message), getString(R.string.common_close), null).show();
                    }

                    @Override
                    public void onNext(Object obj) {
                        Intent intent = new Intent(WaterFilterMainActivity.this, WaterFilterChartActivity.class);
                        // A null result opens the chart with an empty list. A result for a
                        // different event opens the chart with no "data" extra at all.
                        if (obj != null) {
                            EventData eventData = (EventData) obj;
                            if (eventData.event.equals("home-water-filter-water-usage")) {
                                intent.putParcelableArrayListExtra("data", eventData.items);
                            }
                        } else {
                            intent.putExtra("data", new ArrayList<Parcelable>());
                        }
                        startActivity(intent);
                    }
                });
    }

    /**
     * The chosen level and time come back through onActivityResult under request code 512.
     */
    public void openFlowAlertSet(int field, int recentErdFieldSelected) {
        Intent intent = new Intent(this, WaterFilterFlowAlertSetActivity.class);
        intent.putExtra("SelectedJid", applianceJid);
        intent.putExtra("flow_level", field);
        intent.putExtra("remaining_time", recentErdFieldSelected);
        startActivityForResult(intent, 512);
    }

    public void openModeSet() {
        // Reads this appliance's valve state; a value of 5 is passed on as the fault flag, and the
        // result returns under request code 511.
        ErdValveStateMachineState erdState = ErdValveStateMachineState.parse(applianceJid);
        boolean isFault = erdState.value == 5;

        Intent intent = new Intent(this, WaterFilterModeSetActivity.class);
        intent.putExtra("SelectedJid", applianceJid);
        intent.putExtra("isFault", isFault);

        startActivityForResult(intent, 511);
    }

    public String getSelectedJid() {
        return applianceJid;
    }

    private void openDashboard() {
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 511) {
            if (resultCode == Activity.RESULT_OK) {
                String frequency = data.getStringExtra("0x1167");
                sendErdWrite("0x1167", frequency);
            }
        } else if (requestCode == 512) {
            if (resultCode == Activity.RESULT_OK) {
                // Missing extras default to level 1 and time 5. A level outside 1 to 3 matches no
                // case, so the three current limits are written back unchanged.
                int flowLevel = data.getIntExtra("flow_level", 1);
                int remainingTime = data.getIntExtra("remaining_time", 5);

                ErdFlowTimeLimit erd = ErdFlowTimeLimit.parse(applianceJid);
                int firstLevel = erd.getLimitFirst();
                int secondLevel = erd.getLimitSecond();
                int thirdLevel = erd.getLimitThird();

                switch (flowLevel) {
                    case 1:
                        firstLevel = remainingTime;
                        break;
                    case 2:
                        secondLevel = remainingTime;
                        break;
                    case 3:
                        thirdLevel = remainingTime;
                        break;
                }

                // Three limits packed as four hex digits each
                String flowAlertSetting =
                        String.format("%04x", firstLevel) +
                                String.format("%04x", secondLevel) +
                                String.format("%04x", thirdLevel);
                // With limits 10, 20 and 30 the value sent is "000a0014001e". %04x pads but never
                // truncates, so a limit above 65535 adds more than four digits.
                sendErdWrite("0x116a", flowAlertSetting);
            }
        }

        // Called after the local handling, so the base class still sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = this.getSupportFragmentManager();
        Fragment fragment = null;
        List<Fragment> fragments = manager.getFragments();
        Iterator iterator = fragments.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            Fragment f = (Fragment) iterator.next();
            if (f != null && f.isVisible()) {
                fragment = f;
                break;
            }
        }
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();

        if (backStackEntryCount >= 1) {
            if (!(fragment instanceof TroubleShootingFragment)) {
                fragmentManager.popBackStack();
                return;
            }
        } else {
            String prevActivity = this.getIntent().getStringExtra("SourceActivity");
            if (prevActivity != null && prevActivity.equals(DashboardActivity.class.getSimpleName())) {
                openDashboard();
                return;
            }
        }
        NavUtils.navigateUpFromSameTask(this);
    }

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);

        ButterKnife.bind(this);

        setNavigationMenuListener(new OnSwitchNavigationMenu() {
            @Override
            public void onMenuItemSelected(int mode) {
                // An offline appliance only offers troubleshooting
                for (LegacyRosterResponse roster : LegacyManager.getInstance().getRosters()) {
                    // Only a roster entry for this jid with presence exactly "unavailable" forces
                    // mode 9; with no matching entry the chosen mode stands.
                    if (roster.getJid().equals(applianceJid) && roster.getPresence().equals("unavailable")) {
                        mode = 9;
                        break;
                    }
                }
                showNavigationFragment(mode);
            }
        });

        String presence;

        if (instance != null) {
            presence = instance.getString("SelectedPresence");
            applianceJid = instance.getString("SelectedJid");
        } else {
            presence = getIntent().getStringExtra("SelectedPresence");
            applianceJid = getIntent().getStringExtra("SelectedJid");
        }

        if (presence == null) {
            presence = "";
        }

        int mode = presence.equals("available") ? 0 : 9;
        showNavigationFragment(mode);

        // Created before onResume, so a pending update status can be reshown on the first resume.
        otaPopupManager = new OtaPopupManager(this, this);
        registerNotificationReceiver();

        // Runs once per activity creation, not on every resume.
        loadAppliances();
    }


    @Override
    protected void onDestroy() {
        if (waitingPopup != null && waitingPopup.isShowing()) {
            waitingPopup.dismiss();
        }
        if (connectionPopup != null && connectionPopup.isShowing()) {
            connectionPopup.dismiss();
        }
        if (savingPopup != null && savingPopup.isShowing()) {
            savingPopup.dismiss();
        }
        if (otaPopupManager != null) {
            otaPopupManager.dismissDialog();
            otaPopupManager.clearListener();
            otaPopupManager = null;
        }
        NeoOtaManager.getInstance().unsubscribeAll();
        unregisterNotificationReceiver();
        setNavigationMenuListener(null);

        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        LegacyManager.getInstance().removeListener(legacyDataListener);
        ConnectionManager.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (legacyDataListener == null) {
            legacyDataListener = new WaterFilterMainActivity.LegacyDataListener(applianceJid);
        }

        LegacyManager.getInstance().addListener(legacyDataListener);
        ConnectionManager.getInstance().addListener(this);
        NeoOtaManager.getInstance().setListener(this);

        if (otaPopupManager != null && !otaPopupManager.getStatus().equals("none")) {
            otaPopupManager.showPopup(otaPopupManager.getStatus());
        } else if (getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof ErdStatusListener) {
            LegacyManager.getInstance().requestCache(applianceJid);
            showWaitingPopup();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        bundle.putString("SelectedJid", applianceJid);

        String presence = getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof
                TroubleShootingFragment ? "unavailable" : "available";
        bundle.putString("SelectedPresence", presence);

        super.onSaveInstanceState(bundle);
    }

    /**
     * True only while a popup manager exists and its status is neither "none" nor "done".
     */
    private boolean isOtaInProgress() {
        return otaPopupManager != null && !otaPopupManager.getStatus().equals("none") &&
                !otaPopupManager.getStatus().equals("done");
    }

    public void checkPreference() {
        // Shows the acknowledgement popup when the stored item is missing, has no value or equals
        // "false" in any letter case. A failed lookup also shows it.
        PreferenceApi.getPreference2(Preference.getAcknowledgementKey(applianceJid)).subscribe(new Observer<PreferenceItem>() {
            @Override
            public void onNext(PreferenceItem preference) {
                if (preference == null || preference.value == null || "false".equalsIgnoreCase(preference.value)) {
                    showPreferencePopup();
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable err) {
                showPreferencePopup();
            }
        });
    }

    public void showPreferencePopup() {
        // Work is posted to the UI thread, and the call returns at once while a popup is already
        // open. Pressing OK stores the acknowledgement and clears the field, so a later call can
        // show it again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (preferencePopup != null) {
                    return;
                }
                preferencePopup = new PopupWithOneButton(WaterFilterMainActivity.this,
                        R.string.settings_common_more_info_title,
                        R.string.settings_crm_link_message,
                        R.string.action_ok,
                        new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);

                                savePreference();
                                preferencePopup = null;
                            }
                        });
                preferencePopup.show();
            }
        });
    }

    /**
     * Stores "true" under this appliance's acknowledgement key for the current home id. The result
     * and errors are ignored, so if the save fails, checkPreference will show the popup again.
     */
    private void savePreference() {
        PreferenceItem item = new PreferenceItem();

        item.userId = ComfortApplication.getInstance().homeId;
        item.name = Preference.getAcknowledgementKey(applianceJid);
        item.value = "true";

        PreferenceApi.postPreference(item).subscribe(new Observer<Void>() {
            @Override
            public void onNext(Void v) {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable err) {
            }
        });
    }

    /**
     * Receives messaging events for all appliances and keeps only those for the jid given at
     * construction; all view work is posted to the UI thread.
     */
    class LegacyDataListener extends LegacyListener {
        final String jid;

        LegacyDataListener(String jid) {
            this.jid = jid;
        }

        @Override
        public void onError(final LegacyError legacyError) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!legacyError.getJid().equalsIgnoreCase(jid)) {
                        return;
                    } else {
                        if (waitingPopup != null && waitingPopup.isShowing()) {
                            waitingPopup.dismiss();
                        }
                    }

                    // The privacy policy check is skipped while an update is in progress.
                    if (!isOtaInProgress()) {
                        checkPrivacyPolicy();
                    }

                    switch (legacyError.getCode()) {
                        case 1:
                            if (navigationMode != 7) {
                                showNavigationFragment(9);
                            }
                            break;
                        case 7:
                            Intent loginIntent = new Intent(WaterFilterMainActivity.this, WelcomeActivity.class);
                            startActivity(loginIntent);
                            finish();
                            break;
                        case 0:
                            if (!isFragmentVisible(NavigationManager.helpLabel) &&
                                    getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof ErdStatusListener) {
                                showCountryPopup();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        @Override
        public void onReceivedData(final LegacyDataResponse dataResponse) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only cache responses or "publish" pushes for this appliance reach the
                    // fragment. The waiting popup below is dismissed only for this appliance's
                    // data.
                    if (dataResponse.getJid().equals(jid) && (dataResponse.getUri().contains("cache") || dataResponse.getMethod().toLowerCase().equals("publish"))) {
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
                        if (fragment instanceof ErdStatusListener) {
                            ((ErdStatusListener) fragment).onStatus(jid, dataResponse.getErdKey(), dataResponse.getErdValue());

                            // Each status passed to the fragment starts a new update check while
                            // no update dialog is open, so checks repeat as data keeps arriving.
                            if (!otaPopupManager.isDialogShowing()) {
                                startOtaCheck();
                            }


                        }

                    }

                    // Any data for this appliance closes the waiting popup, even a response that
                    // is neither a cache read nor a publish and so never reached the fragment.
                    if (dataResponse.getJid().equals(jid) && waitingPopup != null && waitingPopup.isShowing()) {
                        waitingPopup.dismiss();
                    }

                    if (!isOtaInProgress()) {
                        checkPrivacyPolicy();
                    }
                }
            });
        }

        @Override
        public void onRosterUpdated(ArrayList<LegacyRosterResponse> rosters) {
            if (reconnectPending) {
                reconnectPending = false;
            }

            Iterator iterator = rosters.iterator();
            while (iterator.hasNext()) {
                LegacyRosterResponse roster = (LegacyRosterResponse) iterator.next();
                if (roster.getJid().equals(jid)) {
                    final String presence = roster.getPresence();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // While an update runs, the screen is left alone. Otherwise an offline
                            // presence shows troubleshooting. An available presence restores the
                            // last mode when it is not 7 and the back stack is empty, asks for
                            // fresh cached data, and starts an update check on the monitor screen.
                            if (!isOtaInProgress()) {
                                if (!presence.equals("available")) {
                                    showNavigationFragment(9);
                                } else {
                                    if (navigationMode != 7 &&
                                            getSupportFragmentManager() != null && getSupportFragmentManager().getBackStackEntryCount() == 0) {
                                        showNavigationFragment(navigationMode);
                                    }
                                    LegacyManager.getInstance().requestCache(jid);

                                    if (navigationMode == 0) {
                                        startOtaCheck();
                                    }
                                }
                            }

                            // The drawer is refreshed for every roster entry of this appliance,
                            // even while an update is in progress.
                            refreshNavigationDrawer();
                        }
                    });
                }

            }
        }
    }
}
