/*
 * Drives the screen for one split air conditioner, whose jid comes in the SelectedJid intent
 * extra, and keeps that appliance's cloud schedules in step with the schedule pages. Connection
 * and roster events from ConnectionManager and LegacyManager go to two listeners, which show or
 * dismiss the waiting and no-connection popups and swap the page in content_fragment through
 * switchFragment. Every cloud call follows one pattern: get a token, call HttpManager, retry once
 * with a newly requested token on a 401, then handle the result on the main thread. The
 * scheduleList field is the shared state: each schedule fetch replaces it, and naming, pairing,
 * validity and change checks all read it. Both listeners are attached in onResume and removed in
 * onPause, so they are attached only while the activity is resumed.
 */
package com.ge.comfort.applianceUi.airConditioner.splitairconditioner;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.ComfortApplication;
import com.ge.comfort.InvalidCertificateActivity;
import com.ge.comfort.R;
import com.ge.comfort.WelcomeActivity;
import com.ge.comfort.applianceUi.ApplianceMainActivity;
import com.ge.comfort.applianceUi.airConditioner.AirConditionerProductInfoFragment;
import com.ge.comfort.applianceUi.airConditioner.AirConditionerScheduleFragment;
import com.ge.comfort.applianceUi.airConditioner.ScheduleDelegate;
import com.ge.comfort.applianceUi.navigation.NavigationManager;
import com.ge.comfort.erdStrip.airConditioner.ErdFanSetting;
import com.ge.comfort.schedule.AirConditionerScheduleData;
import com.ge.comfort.schedule.ScheduleInfo;
import com.ge.comfort.toolbox.ModelNumberValidateTool;
import com.ge.comfort.urility.LocaleHelper;
import com.ge.comfort.utility.CommonUtility;
import com.ge.comfort.viewUtility.PopupForWaiting;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.commonframework.GlobalConfig;
import com.ge.commonframework.applianceManager.Appliance;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.connection.ConnectionInfo;
import com.ge.commonframework.connection.ConnectionInterface;
import com.ge.commonframework.connection.ConnectionManager;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.HttpsCloudConnect;
import com.ge.commonframework.https.ResponseData;
import com.ge.commonframework.https.jsonstructure.ApplianceItem;
import com.ge.commonframework.https.jsonstructure.ApplianceList;
import com.ge.commonframework.https.jsonstructure.schedule.ScheduleItemData;
import com.ge.commonframework.https.jsonstructure.schedule.ScheduleListData;
import com.ge.commonframework.https.jsonstructure.schedule.SchedulePostBodyData;
import com.ge.commonframework.ota.NeoOtaManager;
import com.ge.commonframework.systemUtility.DataManager;
import com.ge.commonframework.xmpp.LegacyDataResponse;
import com.ge.commonframework.xmpp.LegacyError;
import com.ge.commonframework.xmpp.LegacyListener;
import com.ge.commonframework.xmpp.LegacyManager;
import com.ge.commonframework.xmpp.LegacyRosterResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Serves as the ScheduleDelegate for the schedule pages, so adding, replacing, deleting, enabling
 * and re-timezoning schedules all end in postSchedule or deleteSchedule3 against the cloud.
 */
public class SplitAirConditionerMainActivity extends ApplianceMainActivity implements ScheduleDelegate {
    /** True once the waiting popup was shown for the current connection. */
    private boolean connected = false;
    /**
     * The last schedule list fetched from the cloud for this appliance. It stays null until a
     * fetch in replaceSchedule, onScheduleCancelled, setScheduleEnabled or onTimezoneSelected
     * succeeds. isEditing treats non-null as editing, and onScheduleAdded reads its userId and
     * applianceId without a null check, so an earlier fetch must have finished.
     */
    private ScheduleListData scheduleList;

    private LegacyListener legacyListener = new LegacyListener() {
        @Override
        public void onError(LegacyError error) {
            // An error for this appliance ends the wait, and code 0 also opens the country popup
            // unless SplitAirConditionerMainFragment reports an OTA in progress. For other jids
            // only code 7 has an effect: this screen is finished and WelcomeActivity is started.
            if (error.getJid().equalsIgnoreCase(applianceJid)) {
                dismissWaitingPopup();

                if (error.getCode() == 0 && !SplitAirConditionerMainFragment.otaInProgress) {
                    showCountryPopup();
                }
            }
            else if (error.getCode() == 7){
                // return to welcome
                finish();
                Intent intent = new Intent(SplitAirConditionerMainActivity.this, WelcomeActivity.class);
                startActivity(intent);
            }
        }

        @Override
        public void onReceivedData(LegacyDataResponse response) {
            // The cache reply requested in onRosterUpdated, or any publish (method compared in
            // lower case), counts as a sign that the appliance is answering, and it closes the
            // waiting popup opened by onConnected or onResume.
            if (response.getUri().contains("cache") || response.getMethod().toLowerCase().equals("publish")) {
                dismissWaitingPopup();
            }
        }

        @Override
        public void onRosterUpdated(ArrayList rosterList) {
            // onCreate sets reconnectPending when the activity was recreated while disconnected.
            // The first roster update clears it, so later resumes stop reopening the waiting
            // popup.
            if (reconnectPending) {
                reconnectPending = false;
            }

            String selectedJid = getIntent().getStringExtra("SelectedJid");
            // Only the roster entry whose jid equals the SelectedJid extra is acted on; entries
            // for other appliances are skipped.
            for (LegacyRosterResponse rosterResponse : (ArrayList<LegacyRosterResponse>)rosterList) {
                if (rosterResponse.getJid().equals(selectedJid)) {
                    if (rosterResponse.getPresence().equals("available")) {
                        // For an available appliance, the page last chosen through switchFragment
                        // is shown again, except while an OTA runs, when that page is tag 7, or
                        // when the back stack holds pages. Tag 9 never writes selectedColor, so an
                        // appliance that went offline while on tag 4 comes back to tag 4 here.
                        if (!SplitAirConditionerMainFragment.otaInProgress && selectedColor != 7 && getSupportFragmentManager() != null && getSupportFragmentManager().getBackStackEntryCount() == 0) {
                            switchFragment(selectedColor);
                        }
                        // Asks for the appliance's cached data; the reply reaches onReceivedData,
                        // which closes the waiting popup.
                        LegacyManager.getInstance().requestCache(selectedJid);
                    }
                    else if (!SplitAirConditionerMainFragment.otaInProgress && selectedColor != 7) {
                        // An unavailable appliance gets the tag 9 page
                        // (SplitAirConditionerOfflineFragment), with the same OTA and tag 7
                        // exceptions as the available case.
                        dismissWaitingPopup();
                        switchFragment(9);
                    }
                    // Runs for the selected appliance whatever its presence.
                    refreshNavigationDrawer();
                }

            }
        }
    };

    /**
     * Shows the no-connection popup while the link is down and the waiting popup once per
     * connection. It uses both popups without null checks and relies on onCreate building them
     * before onResume adds this listener.
     */
    private ConnectionInterface connectionListener4 = new ConnectionInterface() {
        @Override
        public void onConnected(ConnectionInfo connectionInfo) {
            if (noConnectionPopup.isShowing()) {
                noConnectionPopup.dismiss();
            }
            // The connected flag stops repeated onConnected calls from reopening the popup. For
            // example, once the data has arrived and the popup has closed, a second onConnected
            // does not show it again until onDisconnected resets the flag.
            if (!waitingPopup.isShowing() && !connected) {
                waitingPopup.show();
            }
            connected = true;
        }

        @Override
        public void onDisconnected(ConnectionInfo connectionInfo) {
            if (waitingPopup.isShowing()) {
                waitingPopup.dismiss();
            }

            // Confirm popups on the main page are closed so that none stays open over the
            // no-connection popup.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_fragment);
            if (fragment instanceof SplitAirConditionerMainFragment) {
                ((SplitAirConditionerMainFragment)fragment).dismissConfirmPopups();
            }

            if (!noConnectionPopup.isShowing()) {
                noConnectionPopup.show();
            }

            // The LegacyManager link is closed as well whenever the connection manager reports a
            // disconnect.
            LegacyManager.getInstance().disconnect();

            connected = false;
        }
    };

    /**
     * The null check lets both onBackPressed and onDestroy call this. Setting receiver to null
     * lets registerNotificationReceiver register a new one later.
     */
    private void unregisterNotificationReceiver() {
        if (this.receiver != null) {
            unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    /**
     * Removes schedules whose names carry the "WAC-Schedule-" prefix, both in the cloud and in the
     * scheduleList held in memory. A name such as "WAC2-Schedule-3-ON" does not match, because
     * "WAC2" differs from "WAC-" at its fourth character.
     */
    private void deleteWacSchedules() {
        if (scheduleList != null) {
            Iterator<ScheduleItemData> iterator = scheduleList.items.iterator();
            while (iterator.hasNext()) {
                ScheduleItemData schedule = iterator.next();
                // remove schedules that still carry the old "WAC-Schedule-" prefix
                if (schedule.name.startsWith("WAC-Schedule-")) {
                    // dayIndex -1 makes deleteSchedule3's onNext leave the schedule page alone.
                    // iterator.remove drops the entry without breaking the loop over the same
                    // list.
                    deleteSchedule3(schedule.name, -1, true);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * checkPrivacyPolicy runs only when the popup was actually showing, so it follows the end of a
     * wait rather than every call.
     */
    private void dismissWaitingPopup() {
        if (waitingPopup != null && waitingPopup.isShowing()) {
            waitingPopup.dismiss();
            checkPrivacyPolicy();
        }
    }

    /**
     * Tags 0, 4 and 7 match the switchFragment cases that set selectedColor. Tag 9 has no menu
     * entry and is reached only from the roster listener.
     */
    public static List createNavigationMenus() {
        List<NavigationManager.NavigationMenu> menus = new ArrayList<>();

        menus.add(new NavigationManager.NavigationMenu(0, true));
        menus.add(new NavigationManager.NavigationMenu(4, true));
        menus.add(new NavigationManager.NavigationMenu(7, true));

        return menus;
    }

    private void popAllFragments() {
        FragmentManager manager = getSupportFragmentManager();
        // popBackStack only queues the request, so the count does not drop during the loop and one
        // pop is queued per entry.
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            manager.popBackStack();
        }
    }

    /**
     * Loads the user's appliance list from the cloud once per creation. It seeds ApplianceMangerKt
     * with that list only if the manager holds no appliances yet.
     */
    private void fetchApplianceList() {
        Subscription subscription = ModelNumberValidateTool.getAuthToken()
                .flatMap(new Func1<String, Observable<ApplianceList>>() {
                    @Override
                    public Observable<ApplianceList> call(String IdToken) {
                        return HttpManager.getInstance().getApplianceList(IdToken);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends ApplianceList>>() {
                    @Override
                    public Observable<? extends ApplianceList> call(final Throwable throwable) {
                        // The token-retry step: a 401 gets a new token from requestAuthToken and
                        // repeats the list call once. Any other failure, or a failure of that
                        // retry, goes on to onError.
                        int statusCode = HttpManager.getInstance().getStatusCode(throwable);
                        if (statusCode == 401) {
                            return ModelNumberValidateTool.requestAuthToken().flatMap(new Func1<String, Observable<ApplianceList>>() {
                                @Override
                                public Observable<ApplianceList> call(String IdToken) {
                                    return HttpManager.getInstance().getApplianceList(IdToken);
                                }
                            });
                        }
                        return Observable.error(throwable);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApplianceList>() {
                    // After receiving response, store the data (to fields) and update the status
                    @Override
                    public void onNext(ApplianceList applianceList) {
                        // Each response builds a new list and sets fragments to null before the
                        // manager may take the list.
                        items = new ArrayList<>();
                        if (fragments != null) {
                            fragments = null;
                        }
                        for (ApplianceItem item:applianceList.getItems()) {
                            Appliance cloudAppliance = ApplianceMangerKt.Companion.getInstance().convertApplianceFromItem(item);
                            items.add(cloudAppliance);
                        }

                        items.size();
                        // Data already in the manager wins. For example, if it already holds two
                        // appliances, the cloud list is built but not applied.
                        if (ApplianceMangerKt.Companion.getInstance().getSize() == 0) {
                            ApplianceMangerKt.Companion.getInstance().setApplianceDataFromCloud(items);
                        }

                    }
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        int statusCode = HttpManager.getInstance().getStatusCode(e);
                        // A 401 here means the retry with a new token also failed, so the user is
                        // sent to WelcomeActivity. Status 1000 opens InvalidCertificateActivity,
                        // and any other error is ignored.
                        if (statusCode == 1000) {
                            Intent intent = new Intent(getApplicationContext(), InvalidCertificateActivity.class);
                            startActivity(intent);
                        }
                        else if (statusCode == 401) {
                            Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class);
                            startActivity(intent);
                        }
                    }
                });

        // Kept so that onPause can clear it together with the subscription from
        // onScheduleCancelled.
        subscriptions.add(subscription);
    }

    /**
     * Maps the stored country to the code used as the default stored value. "US", "CA", an empty
     * string or the text "null" give "00", and anything else, for example "GB", gives "01"; case
     * is ignored.
     */
    private static String getUserCountryCode(Context context) {
        String country = DataManager.LoadDataFromLocal(context, "user_country_information");

        if (country.equalsIgnoreCase("US") ||
                country.equalsIgnoreCase("") || country.equalsIgnoreCase("null")) {
            return "00";
        }
        else if (country.equalsIgnoreCase("CA")) {
            return "00";
        }

        return "01";
    }

    /**
     * Gives the next free schedule name by reading the third "-"-separated piece of each stored
     * name as a number. With "WAC2-Schedule-1-ON" and "WAC2-Schedule-3-OFF" stored, maxIndex
     * becomes 3 and the result is "WAC2-Schedule-4-ON". A null or empty list gives index 1. Every
     * stored name needs a whole number as its third piece, or Integer.valueOf throws.
     */
    private String buildScheduleName(boolean isOn) {
        int maxIndex = 0;
        if (scheduleList != null && scheduleList.items != null && scheduleList.items.size() > 0) {
            for (ScheduleItemData schedule : scheduleList.items) {
                String[] pieces = schedule.name.split("-");
                int index = Integer.valueOf(pieces[2]);
                if (maxIndex < index) {
                    maxIndex = index;
                }
            }
        }
        maxIndex++;

        // The on and off names differ only in the "-ON" or "-OFF" ending, which syncScheduleGroups
        // strips to pair them again.
        return isOn ? "WAC2-Schedule-" + maxIndex + "-ON" : "WAC2-Schedule-" + maxIndex + "-OFF";
    }

    // Uses the ERD value when present; falls back to the stored value when it is missing or "ff".
    public static String getTargetTemperature(Context context, String jid) {
        String temp = ApplianceMangerKt.Companion.getInstance().getErd(jid, "0x0007");
        if (temp.isEmpty() || temp.equalsIgnoreCase("ff")) {
            return getStoredTemperature(context, jid);
        }
        return temp;
    }

    /**
     * Reads the value saved for each appliance under jid + "-splitACTemp". When nothing usable is
     * stored (empty or the text "null"), the getUserCountryCode result is saved and returned, so
     * the next call finds it already stored.
     */
    private static String getStoredTemperature(Context context, String jid) {
        String temp = DataManager.LoadDataFromLocal(context, jid + "-splitACTemp");
        if (temp.isEmpty() || temp.equalsIgnoreCase("null")) {
            temp = getUserCountryCode(context);
            DataManager.StoreDataToLocal(context, jid + "-splitACTemp", temp);
        }
        return temp;
    }

    private void refreshSchedules() {
        // Old-style entries are deleted before pairing and also dropped from the list in memory,
        // so syncScheduleGroups does not post them again.
        deleteWacSchedules();

        // Works on the list as pruned by deleteWacSchedules, whose remaining names must end in
        // "-ON" or "-OFF" for the pairing to work.
        syncScheduleGroups();
    }

    /**
     * Builds and registers the receiver only when none exists. RECEIVER_NOT_EXPORTED limits it to
     * broadcasts from within the app, and each "NotificationData" intent's Message extra goes to
     * showNotificationMessage. onPause does not unregister it; only onBackPressed and onDestroy
     * do.
     */
    private void registerNotificationReceiver() {
        if (this.receiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("NotificationData");
            this.receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("NotificationData")) {
                        String msg = intent.getStringExtra("Message");
                        showNotificationMessage(msg);
                    }
                }
            };
            
            ContextCompat.registerReceiver(this, this.receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * The schedule list page, if shown. It sits in the main page's containers (sac_container,
     * fl_for_hoods), never in content_fragment, so it is looked for among all added pages.
     */
    private AirConditionerScheduleFragment scheduleListPage() {
        // A page without a view is never returned, so an added page whose view is not created gets
        // no updates.
        for (Fragment page : getSupportFragmentManager().getFragments()) {
            if (page instanceof AirConditionerScheduleFragment && page.getView() != null) {
                return (AirConditionerScheduleFragment) page;
            }
        }
        return null;
    }

    /**
     * Deletes one cloud schedule by name using the token-retry pattern. On success with a dayIndex
     * of 0 or more, it asks the schedule list page, if shown, to clear that day's on or off side;
     * failures are dropped. Its subscription is not added to subscriptions, so onPause does not
     * cancel it.
     */
    private void deleteSchedule3(String scheduleName, int dayIndex, boolean isOn) {
        ModelNumberValidateTool.getAuthToken()
            .flatMap(new Func1<String, Observable<Void>>() {
                @Override
                public Observable<Void> call(String IdToken) {
                    // The device id is the first twelve characters of SelectedJid in upper case: a
                    // jid starting "abcdef012345" gives "ABCDEF012345". substring throws for a jid
                    // shorter than twelve characters.
                    String deviceId = getIntent().getStringExtra("SelectedJid").substring(0,12).toUpperCase();
                    return HttpManager.getInstance().deleteSchedule(IdToken, deviceId, scheduleName);
                }
            })
            .onErrorResumeNext(new Func1<Throwable, Observable<? extends Void>>() {
                @Override
                public Observable<? extends Void> call(final Throwable throwable) {
                    int statusCode = HttpManager.getInstance().getStatusCode(throwable);
                    if (statusCode == 401) {
                        return ModelNumberValidateTool.requestAuthToken().flatMap(new Func1<String, Observable<Void>>() {
                            @Override
                            public Observable<Void> call(String IdToken) {
                                String deviceId = getIntent().getStringExtra("SelectedJid").substring(0,12).toUpperCase();
                                return HttpManager.getInstance().deleteSchedule(IdToken, deviceId, scheduleName);
                            }
                        });
                    }
                    return Observable.error(throwable);
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Void>() {
                @Override
                public void onNext(Void aVoid) {
                    if (dayIndex >= 0) {
                        AirConditionerScheduleFragment fragment = scheduleListPage();
                        if (fragment != null) {
                            fragment.clearScheduleSide(dayIndex, isOn);
                        }
                    }
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }
            });
    }

    /**
     * Creates or updates one schedule in the cloud and reports only a failure, through
     * showScheduleSaveError. Several calls can be in flight at once, and their order of completion
     * is not fixed.
     */
    private void postSchedule(final SchedulePostBodyData body) {
        ModelNumberValidateTool.getAuthToken()
            .flatMap(new Func1<String, Observable<Void>>() {
                @Override
                public Observable<Void> call(String IdToken) {
                    String deviceId = getIntent().getStringExtra("SelectedJid").substring(0,12).toUpperCase();
                    return HttpManager.getInstance().postSchedules(IdToken, deviceId, body);
                }
            })
            .onErrorResumeNext(new Func1<Throwable, Observable<? extends Void>>() {
                @Override
                public Observable<? extends Void> call(final Throwable throwable) {
                    int statusCode = HttpManager.getInstance().getStatusCode(throwable);
                    if (statusCode == 401) {
                        return ModelNumberValidateTool.requestAuthToken().flatMap(new Func1<String, Observable<Void>>() {
                            @Override
                            public Observable<Void> call(String IdToken) {
                                String deviceId = getIntent().getStringExtra("SelectedJid").substring(0,12).toUpperCase();
                                return HttpManager.getInstance().postSchedules(IdToken, deviceId, body);
                            }
                        });
                    }
                    return Observable.error(throwable);
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Void>() {
                @Override
                public void onNext(Void aVoid) {

                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    showScheduleSaveError();
                }
            });
    }

    /**
     * Writes the value the same two ways getTargetTemperature reads it. When ERD "0x0007" is empty
     * or "ff", the value is sent to "/UUID/erd/0x0007" with the R.string.longPut method if
     * LegacyManager is connected, and is saved under jid + "-splitACTemp" either way, so a later
     * read falls back to it. Otherwise the manager's setErd takes it.
     */
    public static void setTemperature(Context context, String jid, String temperature) {
        String temp = ApplianceMangerKt.Companion.getInstance().getErd(jid, "0x0007");
        if (temp.isEmpty() || temp.equalsIgnoreCase("ff")) {
            if (LegacyManager.getInstance().isConnected()) {
                LegacyManager.getInstance().sendData(
                        ComfortApplication.getInstance().getResources().getString(R.string.longPut),
                        "/UUID/erd/0x0007",
                        "0x0007",
                        temperature,
                        jid);
            }
            DataManager.StoreDataToLocal(context, jid + "-splitACTemp", temperature);
        }
        else {
            ApplianceMangerKt.Companion.getInstance().setErd(jid, "0x0007", temperature);
        }
    }

    /**
     * Fetches the current list before naming, so the new index counts every schedule already in
     * the cloud. Both schedules are named from that same list and share an index: with a highest
     * stored index of 4 they become "WAC2-Schedule-5-ON" and "WAC2-Schedule-5-OFF". Either
     * argument may be null, and only non-null ones are posted.
     */
    @Override
    public void replaceSchedule(final ScheduleItemData onSchedule, final ScheduleItemData offSchedule) {
        ModelNumberValidateTool.getAuthToken()
            .flatMap(new Func1<String, Observable<ScheduleListData>>() {
                @Override
                public Observable<ScheduleListData> call(String IdToken) {
                    String deviceId = getIntent().getStringExtra("SelectedJid").substring(0,12).toUpperCase();
                    return HttpManager.getInstance().getSchedules(IdToken, deviceId);
                }
            })
            .onErrorResumeNext(new Func1<Throwable, Observable<? extends ScheduleListData>>() {
                @Override
                public Observable<? extends ScheduleListData> call(final Throwable throwable) {
                    int statusCode = HttpManager.getInstance().getStatusCode(throwable);
                    if (statusCode == 401) {
                        return ModelNumberValidateTool.requestAuthToken().flatMap(new Func1<String, Observable<ScheduleListData>>() {
                            @Override
                            public Observable<ScheduleListData> call(String IdToken) {
                                String deviceId = getIntent().getStringExtra("SelectedJid").substring(0,12).toUpperCase();
                                return HttpManager.getInstance().getSchedules(IdToken, deviceId);
                            }
                        });
                    }
                    return Observable.error(throwable);
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<ScheduleListData>() {
                @Override
                public void onNext(ScheduleListData scheduleListData) {
                    scheduleList = scheduleListData;
                    String userId = scheduleList.userId;
                    String applianceId = scheduleList.applianceId;

                    if (onSchedule != null) {
                        onSchedule.name = buildScheduleName(true);
                        SchedulePostBodyData onBody = new SchedulePostBodyData(userId, applianceId, onSchedule);
                        postSchedule(onBody);
                    }
                    if (offSchedule != null) {
                        offSchedule.name = buildScheduleName(false);
                        SchedulePostBodyData offBody = new SchedulePostBodyData(userId, applianceId, offSchedule);
                        postSchedule(offBody);
                    }
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    showScheduleSaveError();
                }
            });
    }

    /**
     * Reloads the list, then refreshes the main page's power switch and the schedule list page
     * from it. After that, refreshSchedules deletes old-prefix schedules and realigns on/off pairs
     * on the same list object.
     */
    @Override
    public void onScheduleCancelled() {
        Subscription subscription = ModelNumberValidateTool.getAuthToken()
                .flatMap(new Func1<String, Observable<ScheduleListData>>() {
                    @Override
                    public Observable<ScheduleListData> call(String IdToken) {
                        String deviceId = getIntent().getStringExtra("SelectedJid").substring(0,12).toUpperCase();
                        return HttpManager.getInstance().getSchedules(IdToken, deviceId);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends ScheduleListData>>() {
                    @Override
                    public Observable<? extends ScheduleListData> call(final Throwable throwable) {
                        int statusCode = HttpManager.getInstance().getStatusCode(throwable);
                        if (statusCode == 401) {
                            return ModelNumberValidateTool.requestAuthToken().flatMap(new Func1<String, Observable<ScheduleListData>>() {
                                @Override
                                public Observable<ScheduleListData> call(String IdToken) {
                                    String deviceId = getIntent().getStringExtra("SelectedJid").substring(0,12).toUpperCase();
                                    return HttpManager.getInstance().getSchedules(IdToken, deviceId);
                                }
                            });
                        }
                        return Observable.error(throwable);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ScheduleListData>() {
                    @Override
                    public void onNext(ScheduleListData scheduleListData) {
                        scheduleList = scheduleListData;

                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_fragment);
                        if (fragment instanceof SplitAirConditionerMainFragment) {
                            ((SplitAirConditionerMainFragment) fragment).updatePowerSwitch();
                        }
                        AirConditionerScheduleFragment listPage = scheduleListPage();
                        if (listPage != null) {
                            listPage.showSchedules(scheduleList);
                        }

                        refreshSchedules();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Posts only the schedules whose active flag differs from enabled. For example, with three
     * schedules of which one is already active, enabling posts two. The bodies are collected first
     * and posted after the loop.
     */
    @Override
    public void setScheduleEnabled(boolean enabled) {
        ModelNumberValidateTool.getAuthToken()
                .flatMap(new Func1<String, Observable<ScheduleListData>>() {
                    @Override
                    public Observable<ScheduleListData> call(String IdToken) {
                        String deviceId = getIntent().getStringExtra("SelectedJid").substring(0,12).toUpperCase();
                        return HttpManager.getInstance().getSchedules(IdToken, deviceId);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends ScheduleListData>>() {
                    @Override
                    public Observable<? extends ScheduleListData> call(final Throwable throwable) {
                        int statusCode = HttpManager.getInstance().getStatusCode(throwable);
                        if (statusCode == 401) {
                            return ModelNumberValidateTool.requestAuthToken().flatMap(new Func1<String, Observable<ScheduleListData>>() {
                                @Override
                                public Observable<ScheduleListData> call(String IdToken) {
                                    String deviceId = getIntent().getStringExtra("SelectedJid").substring(0,12).toUpperCase();
                                    return HttpManager.getInstance().getSchedules(IdToken, deviceId);
                                }
                            });
                        }
                        return Observable.error(throwable);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ScheduleListData>() {
                    @Override
                    public void onNext(ScheduleListData scheduleListData) {
                        scheduleList = scheduleListData;
                        ArrayList<SchedulePostBodyData> bodies = new ArrayList<>();
                        for (ScheduleItemData item : scheduleList.items) {
                            if (enabled != item.active) {
                                item.active = enabled;
                                SchedulePostBodyData body = new SchedulePostBodyData(scheduleList.userId, scheduleList.applianceId, item);
                                bodies.add(body);
                            }
                        }
                        for (SchedulePostBodyData body : bodies) {
                            postSchedule(body);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Posts the given schedules under the cached list's user and appliance ids without fetching.
     * scheduleList must already be non-null, and the names are used as given, whereas
     * replaceSchedule builds them.
     */
    @Override
    public void onScheduleAdded(ScheduleItemData onSchedule, ScheduleItemData offSchedule) {
        String userId = scheduleList.userId;
        String applianceId = scheduleList.applianceId;

        if (onSchedule != null) {
            SchedulePostBodyData onBody = new SchedulePostBodyData(userId, applianceId, onSchedule);
            postSchedule(onBody);
        }
        if (offSchedule != null) {
            SchedulePostBodyData offBody = new SchedulePostBodyData(userId, applianceId, offSchedule);
            postSchedule(offBody);
        }
    }

    /**
     * True when at least one cached schedule is active; false with no list or with an empty one.
     */
    @Override
    public boolean isScheduleValid() {
        if (scheduleList != null) {
            for (ScheduleItemData item : scheduleList.items) {
                if (item.active) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Moves every fetched schedule to timezoneName. The comparison ignores case, so a schedule
     * already on that zone in another letter case is not posted.
     */
    @Override
    public void onTimezoneSelected(String timezoneName) {
        ModelNumberValidateTool.getAuthToken()
                .flatMap(new Func1<String, Observable<ScheduleListData>>() {
                    @Override
                    public Observable<ScheduleListData> call(String IdToken) {
                        String deviceId = getIntent().getStringExtra("SelectedJid").substring(0,12).toUpperCase();
                        return HttpManager.getInstance().getSchedules(IdToken, deviceId);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends ScheduleListData>>() {
                    @Override
                    public Observable<? extends ScheduleListData> call(final Throwable throwable) {
                        int statusCode = HttpManager.getInstance().getStatusCode(throwable);
                        if (statusCode == 401) {
                            return ModelNumberValidateTool.requestAuthToken().flatMap(new Func1<String, Observable<ScheduleListData>>() {
                                @Override
                                public Observable<ScheduleListData> call(String IdToken) {
                                    String deviceId = getIntent().getStringExtra("SelectedJid").substring(0,12).toUpperCase();
                                    return HttpManager.getInstance().getSchedules(IdToken, deviceId);
                                }
                            });
                        }
                        return Observable.error(throwable);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ScheduleListData>() {
                    @Override
                    public void onNext(ScheduleListData scheduleListData) {
                        scheduleList = scheduleListData;
                        ArrayList<SchedulePostBodyData> bodies = new ArrayList<>();
                        for (ScheduleItemData item : scheduleList.items) {
                            if (!item.timezone.equalsIgnoreCase(timezoneName)) {
                                item.timezone = timezoneName;
                                SchedulePostBodyData body = new SchedulePostBodyData(scheduleList.userId, scheduleList.applianceId, item);
                                bodies.add(body);
                            }
                        }
                        for (SchedulePostBodyData body : bodies) {
                            postSchedule(body);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Clears this appliance's ERD values in the background, except while an OTA update runs or
     * when no appliance jid is set.
     */
    @Override
    public void onAppBackground() {
        super.onAppBackground();

        if (!applianceJid.isEmpty() && !NeoOtaManager.getInstance().isUpdateInProgress()) {
            ApplianceMangerKt.Companion.getInstance().clearAllErds(applianceJid);
        }
    }

    @Override
    public boolean hasChanges() {
        // isEditing checks scheduleList for null first, so items is read only once a list is
        // loaded; an empty list counts as no changes.
        return isEditing() && scheduleList.items.size() > 0;
    }

    /**
     * Cancels every notification this app has posted before closing the popup. Setting popup to
     * null lets showNotificationPopup open the next message.
     */
    public void clearOneButtonPopup() {
        if (popup != null) {
            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.cancelAll();

            popup.dismiss();
            popup = null;
        }
    }

    /**
     * An empty name means that side has no schedule, so it is skipped. Each delete carries
     * dayIndex and its side, so the list page clears that side only after the cloud confirms.
     */
    @Override
    public void onDayToggled(int dayIndex, String onName, String offName) {
        if (!onName.isEmpty()) {
            deleteSchedule3(onName, dayIndex, true);
        }
        if (!offName.isEmpty()) {
            deleteSchedule3(offName, dayIndex, false);
        }
    }

    /**
     * Either popup may still be null before onCreate builds it, hence the null checks.
     */
    public boolean isAnyPopupShowing() {
        return ((waitingPopup != null && waitingPopup.isShowing()) || (noConnectionPopup != null && noConnectionPopup.isShowing()));
    }

    /**
     * Pairs schedules by name and makes each off schedule use its on schedule's weekdays, posting
     * only the off schedules that changed. The key is the name without its ending, so
     * "WAC2-Schedule-4-ON" and "WAC2-Schedule-4-OFF" both map to "WAC2-Schedule-4". A name ending
     * in neither "-ON" nor "-OFF" makes lastIndexOf return -1 and substring throw.
     */
    public void syncScheduleGroups() {
        if (scheduleList != null) {
            HashMap<String, AirConditionerScheduleData> groups = new HashMap<>();
            List<ScheduleItemData> invalidGroups = new ArrayList<>();

            for (ScheduleItemData schedule : scheduleList.items) {
                String key;
                if (schedule.name.endsWith("-ON")) {
                    key = schedule.name.substring(0, schedule.name.lastIndexOf("-ON"));
                }
                else {
                    key = schedule.name.substring(0, schedule.name.lastIndexOf("-OFF"));
                }

                if (groups.containsKey(key)) {
                    groups.get(key).setSchedule(schedule);
                }
                else {
                    AirConditionerScheduleData data = new AirConditionerScheduleData();
                    data.setSchedule(schedule);
                    groups.put(key, data);
                }
            }

            // The on schedule's days always win. For example, on set for Monday and Friday with
            // off set for Monday only turns Friday on for the off schedule, which is then posted
            // once.
            for (AirConditionerScheduleData data : groups.values()) {
                // if only one schedule exists, don't worry about it!
                if (data.onSchedule == null || data.offSchedule == null) {
                    continue;
                }

                // set when any weekday differs between the on and off schedule
                boolean needsSync = false;

                // if monday values don't match up,
                // update the offSchedule
                if (data.onSchedule.weeklyMonday != data.offSchedule.weeklyMonday) {
                    data.offSchedule.weeklyMonday = data.onSchedule.weeklyMonday;
                    needsSync = true;
                }

                // if tuesday values don't match up,
                // update the offSchedule
                if (data.onSchedule.weeklyTuesday != data.offSchedule.weeklyTuesday) {
                    data.offSchedule.weeklyTuesday = data.onSchedule.weeklyTuesday;
                    needsSync = true;
                }

                // if wednesday values don't match up,
                // update the offSchedule
                if (data.onSchedule.weeklyWednesday != data.offSchedule.weeklyWednesday) {
                    data.offSchedule.weeklyWednesday = data.onSchedule.weeklyWednesday;
                    needsSync = true;
                }

                // if thursday values don't match up,
                // update the offSchedule
                if (data.onSchedule.weeklyThursday != data.offSchedule.weeklyThursday) {
                    data.offSchedule.weeklyThursday = data.onSchedule.weeklyThursday;
                    needsSync = true;
                }

                // if friday values don't match up,
                // update the offSchedule
                if (data.onSchedule.weeklyFriday != data.offSchedule.weeklyFriday) {
                    data.offSchedule.weeklyFriday = data.onSchedule.weeklyFriday;
                    needsSync = true;
                }

                // if saturday values don't match up,
                // update the offSchedule
                if (data.onSchedule.weeklySaturday != data.offSchedule.weeklySaturday) {
                    data.offSchedule.weeklySaturday = data.onSchedule.weeklySaturday;
                    needsSync = true;
                }

                // if sunday values don't match up,
                // update the offSchedule
                if (data.onSchedule.weeklySunday != data.offSchedule.weeklySunday) {
                    data.offSchedule.weeklySunday = data.onSchedule.weeklySunday;
                    needsSync = true;
                }

                if (needsSync) {
                    // add the update to the list to be synced
                    invalidGroups.add(data.offSchedule);
                }
            }

            // sync all invalid schedules with cloud
            for (ScheduleItemData updatedSchedule : invalidGroups) {
                // One post per changed off schedule; on schedules are never posted from here.
                SchedulePostBodyData body = new SchedulePostBodyData(scheduleList.userId, scheduleList.applianceId, updatedSchedule);
                postSchedule(body);
            }
        }
    }

    @Override
    public boolean isEditing() {
        // A non-null scheduleList is the only condition, whichever fetch loaded it.
        return scheduleList != null;
    }

    public void showNotificationMessage(String message) {
        showNotificationPopup(message);
    }

    /**
     * While a popup is open, further messages are not shown or kept; the next one can open only
     * after clearOneButtonPopup resets popup.
     */
    public void showNotificationPopup(String message) {
        if (popup == null) {
            popup = new PopupWithOneButton(this, getString(R.string.underwater_demon_title), message, getString(R.string.okay), new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    clearOneButtonPopup();
                }
            });
            popup.show();
        }
    }

    /**
     * Swaps the content_fragment page for a navigation tag. Tags 0, 4 and 7 also record the tag in
     * selectedColor for onRosterUpdated to restore. Tag 9 first pops the whole back stack and
     * leaves selectedColor alone, and any other tag commits nothing. showErrorMessage is posted
     * through runOnUiThread for every tag, unknown ones included.
     */
    public void switchFragment(int tag) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showErrorMessage(R.color.appliance_air_conditioner);
            }
        });

        FragmentTransaction ft;
        switch (tag) {
            case 0:
                selectedColor = 0;
                // Only the main page gets the main_fragment tag; the other pages are found by
                // container id.
                ft = getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_fragment,
                                new SplitAirConditionerMainFragment(),
                                getString(R.string.main_fragment));
                break;
            case 4:
                selectedColor = 4;
                ft = getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_fragment, new SplitAirConditionerProductSettingsFragment());
                break;
            case 7:
                selectedColor = 7;
                ft = getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_fragment, new AirConditionerProductInfoFragment());
                break;
            case 9:
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft = getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_fragment, new SplitAirConditionerOfflineFragment());
                break;
            default:
                return;
        }
        ft.commit();
    }

    /**
     * Sends a ScheduleInfo as JSON on a background thread. The activity field must be set before
     * execute, because onPreExecute reads it to build the HttpsCloudConnect. The device id is the
     * jid's part before the first "_", upper-cased, so "abc_def" gives "ABC". Response and status
     * are stored, but onPostExecute does nothing with them.
     */
    public class AsyncTaskSendSchedule extends AsyncTask<ScheduleInfo, Void, Void> {
        SplitAirConditionerMainActivity activity;
        HttpsCloudConnect cloudConnect;
        ResponseData response;
        int status;

        @Override
        protected Void doInBackground(ScheduleInfo... schedule) {
            String jid = activity.getIntent().getStringExtra("SelectedJid");
            JSONObject scheduleData = schedule[0].toJson(jid);
            String deviceId = jid.split("_")[0].toUpperCase();
            response = cloudConnect.sendHotWaterSchedule(deviceId, scheduleData);
            status = response.getStatus();
            return null;
        }

        @Override
        protected void onPreExecute() {
            cloudConnect = new HttpsCloudConnect(activity.getApplicationContext(), GlobalConfig.getApplianceApiUrl());
        }

        @Override
        protected void onPostExecute(Void arg) {
        }
    }

    /**
     * Deletes a schedule by id on a background thread, using the same activity precondition and
     * "_"-based device id as AsyncTaskSendSchedule.
     */
    public class AsyncTaskRemoveSchedule extends AsyncTask<String, Void, Void> {
        SplitAirConditionerMainActivity activity;
        HttpsCloudConnect cloudConnect;
        ResponseData response;
        int status;

        @Override
        protected Void doInBackground(String... scheduleId) {
            String jid = activity.getIntent().getStringExtra("SelectedJid");
            String deviceId = jid.split("_")[0].toUpperCase();
            response = cloudConnect.deleteHotWaterSchedule(deviceId, scheduleId[0]);
            status = response.getStatus();
            return null;
        }

        @Override
        protected void onPreExecute() {
            cloudConnect = new HttpsCloudConnect(activity.getApplicationContext(), GlobalConfig.getApplianceApiUrl());
        }

        @Override
        protected void onPostExecute(Void arg) {
        }
    }

    /**
     * The locale-wrapped context goes both to the superclass and to ErdFanSetting.loadLabels, so
     * the labels are loaded with the same language wrapping as the activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        Context context = LocaleHelper.wrapContextWithLanguage(newBase);
        super.attachBaseContext(context);

        ErdFanSetting.loadLabels(context);
    }

    /**
     * Inner pages are popped one at a time. Only with an empty back stack does the activity leave,
     * and it unregisters the receiver first because onPause does not.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() >= 1) {
            fm.popBackStack();
        } else {
            unregisterNotificationReceiver();
            NavUtils.navigateUpFromSameTask(this);
        }
    }

    /**
     * On recreation, restored back-stack pages are popped. If LegacyManager is not connected,
     * reconnectPending makes onResume show the waiting popup. The first page comes from the
     * SelectedPresence extra, which must be present: "available" gives the main page, and anything
     * else gives SplitAirConditionerOfflineFragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            popAllFragments();

            if (!LegacyManager.getInstance().isConnected()) {
                reconnectPending = true;
            }
        }

        // Navigation menu taps go straight to switchFragment with the menu's tag.
        setNavigationMenuListener(new OnSwitchNavigationMenu(){
            @Override
            public void onMenuItemSelected(int tag) {
                switchFragment(tag);
            }
        });

        FragmentTransaction ft;
        String selectedPresence = getIntent().getStringExtra("SelectedPresence");
        if (selectedPresence.equals("available")) {
            ft = getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_fragment, new SplitAirConditionerMainFragment());
        } else {
            ft = getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_fragment, new SplitAirConditionerOfflineFragment());
        }
        ft.commit();

        // init popups
        waitingPopup = new PopupForWaiting(this, getString(R.string.server_connecting), getString(R.string.please_wait));

        // The no-connection text depends on whether CommonUtility counts the user's country as
        // North American.
        int unavailableMessageId;
        if (CommonUtility.isNorthAmericaCountry(this)) {
            unavailableMessageId = R.string.oven_network_lost_msg_na;
        } else {
            unavailableMessageId = R.string.oven_network_lost_msg_intl;
        }
        // The button callback is empty; within this class the popup is dismissed by onConnected.
        noConnectionPopup = new PopupWithOneButton(this, R.string.no_connection, unavailableMessageId, R.string.close_app, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog materialDialog) {
            }
        });

        // Runs once per creation, and its subscription joins subscriptions.
        fetchApplianceList();
    }

    @Override
    protected void onDestroy() {
        unregisterNotificationReceiver();

        // The notification popup is dismissed and released before the superclass teardown.
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Both listeners come off here, so roster and connection callbacks stop reaching popups
        // and fragments while paused; onResume adds them back.
        super.onPause();

        // Remove connection listeners
        LegacyManager.getInstance().removeListener(legacyListener);
        ConnectionManager.getInstance().removeListener(connectionListener4);

        // Clear remaining subscriptions
        subscriptions.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The receiver stays registered across pauses, so the null check in
        // registerNotificationReceiver prevents a second registration on each resume.
        registerNotificationReceiver();

        // Add connection listeners
        LegacyManager.getInstance().addListener(legacyListener);
        ConnectionManager.getInstance().addListener(connectionListener4);

        // After recreation while disconnected, main-page confirm popups are closed and the waiting
        // popup is shown until a roster update clears reconnectPending. This is skipped when the
        // no-connection popup is already up.
        if (reconnectPending && !noConnectionPopup.isShowing()) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_fragment);
            if (fragment instanceof SplitAirConditionerMainFragment) {
                ((SplitAirConditionerMainFragment)fragment).dismissConfirmPopups();
            }
            waitingPopup.show();
        }
    }
}
