/*
 * Screen for one air conditioner appliance. It holds the fragment area and picks what to show from
 * the appliance's presence, connection events, roster and data messages from LegacyManager, and
 * local "NotificationData" broadcasts. Schedules are read and written over HTTP through
 * HttpManager. Each request first gets an auth token, and after a 401 it fetches a new token and
 * retries once. The last fetched list is kept in scheduleList, and the schedule callbacks reuse
 * it. Listeners are added in onResume and removed in onPause, so events are only handled while the
 * screen is in the foreground. onCreate builds the popups that those listeners use.
 */
package com.ge.comfort.applianceUi.airConditioner;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.InvalidCertificateActivity;
import com.ge.comfort.R;
import com.ge.comfort.WelcomeActivity;
import com.ge.comfort.applianceUi.ApplianceMainActivity;
import com.ge.comfort.applianceUi.NotificationHistoryFragment;
import com.ge.comfort.erdStrip.airConditioner.ErdFanSetting;
import com.ge.comfort.schedule.AirConditionerScheduleData;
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
import com.ge.commonframework.https.jsonstructure.schedule.ScheduleItemData;
import com.ge.commonframework.https.jsonstructure.schedule.ScheduleListData;
import com.ge.commonframework.https.jsonstructure.schedule.SchedulePostBodyData;
import com.ge.commonframework.ota.NeoOtaManager;
import com.ge.commonframework.xmpp.LegacyDataResponse;
import com.ge.commonframework.xmpp.LegacyError;
import com.ge.commonframework.xmpp.LegacyListener;
import com.ge.commonframework.xmpp.LegacyManager;
import com.ge.commonframework.xmpp.LegacyRosterResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Schedule edits made in fragments arrive through the overridden callbacks, such as
 * onScheduleAdded, replaceSchedule, onDayToggled and setScheduleEnabled. Each of these writes to
 * the cloud for the appliance named by the first 12 characters of applianceJid.
 */
public class AirConditionerMainActivity extends ApplianceMainActivity implements ScheduleDelegate
{
    /** Last presence reported for this appliance ("" until the first roster update). */
    private String presence = "";
    /** True once the waiting popup was shown for the current connection. */
    private boolean connected = false;
    /**
     * Reacts to errors, data and roster updates from LegacyManager. Errors for applianceJid are
     * handled differently from errors carrying any other jid.
     */
    private LegacyListener legacyListener = new LegacyListener()
    {
        @Override
        public void onError(LegacyError error)
        {
            // An error for this appliance always dismisses the waiting popup. It shows the country
            // popup only when the code is 0 and no OTA update is running.
            if (error.getJid().equalsIgnoreCase(applianceJid))
            {
                dismissWaitingDialog();
                if (error.getCode() == 0 && !AirConditionerMainFragment.otaUpdating)
                {
                    showCountryPopup();
                }
            }
            else if (error.getCode() == 7)
            {
                // finish() only marks the activity to close, so the following startActivity still
                // runs from this context.
                finish();
                Intent welcomeIntent = new Intent(AirConditionerMainActivity.this, WelcomeActivity.class);
                startActivity(welcomeIntent);
            }
        }

        @Override
        public void onReceivedData(LegacyDataResponse response)
        {
            // A reply whose URI contains "cache" (the answer to requestCache below) or any
            // "publish" message ends the waiting popup. The method is lower-cased first, so
            // "PUBLISH" matches too.
            if (response.getUri().contains("cache") || response.getMethod().toLowerCase().equals("publish"))
            {
                dismissWaitingDialog();
            }
        }

        @Override
        public void onRosterUpdated(ArrayList rosterList)
        {
            // Any roster update ends a pending reconnect. onResume shows the waiting popup only
            // while this flag is set.
            if (reconnectPending)
            {
                reconnectPending = false;
            }

            for (Object object : rosterList)
            {
                LegacyRosterResponse response = (LegacyRosterResponse) object;

                String p = response.getPresence();

                // Only a change in this appliance's presence is acted on. presence starts as ""
                // and onPause resets it to "", so the first roster entry after a resume always
                // counts. A repeated "available" is skipped.
                if (response.getJid().equals(applianceJid) && !presence.equals(p))
                {
                    presence = p;

                    // While available and not updating, the last chosen screen is rebuilt. This
                    // happens only when nothing is on the back stack and the screen isn't Product
                    // Info. The cache request is sent even during an OTA update.
                    if (p.equals("available"))
                    {
                        if (!AirConditionerMainFragment.otaUpdating)
                        {
                            if (selectedColor != 7) //Product Info
                            {
                                if (getSupportFragmentManager() != null && getSupportFragmentManager().getBackStackEntryCount() == 0)
                                {
                                    switchFragment(selectedColor);
                                }
                            }
                        }
                        //Request cache
                        LegacyManager.getInstance().requestCache(applianceJid);
                    }
                    else if (!AirConditionerMainFragment.otaUpdating)
                    {
                        if (selectedColor != 7) //Product Info
                        {
                            dismissWaitingDialog();
                            // Case 9 in switchFragment leaves selectedColor unchanged. When
                            // presence returns to "available", the branch above switches back to
                            // the screen chosen before.
                            switchFragment(9); //Troubleshooting
                        }
                    }

                    // The drawer is refreshed on every presence change for this appliance,
                    // including during an OTA update.
                    refreshNavigationDrawer();
                }
            }
        }
    };

    /**
     * The null check makes this safe to call on every onResume, because only the first call
     * registers. Removal happens only in onBackPressed and onDestroy, so broadcasts still arrive
     * while the screen is paused.
     */
    private void registerNotificationReceiver() {
        if (this.receiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("NotificationData");

            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("NotificationData")) {
                        // The "Message" extra is passed straight to showNotificationPopup, which
                        // ignores it while an earlier popup is still open.
                        String message = intent.getStringExtra("Message");
                        showNotification(message);
                    }
                }
            };

            this.receiver = receiver;

            // The receiver is registered as not exported, so broadcasts from other apps are not
            // delivered to it.
            ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * The null check and reset keep a second call from unregisterReceiver on a receiver that is no
     * longer registered, which throws IllegalArgumentException. This matters because onBackPressed
     * and onDestroy can both run.
     */
    private void unregisterNotificationReceiver() {
        if (this.receiver != null) {
            unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    /**
     * Tracks the connection. The connected flag ensures the waiting popup is shown at most once
     * per connection, and onDisconnected clears it so the next connection shows it again.
     */
    private ConnectionInterface connectionListener2 = new ConnectionInterface()
    {
        @Override
        public void onConnected(ConnectionInfo connectionInfo)
        {
            if (noConnectionPopup.isShowing())
            {
                noConnectionPopup.dismiss();
            }
            // A second onConnected without a disconnect in between does not reopen a waiting popup
            // that the legacy listener has already dismissed.
            if (!waitingPopup.isShowing() && !connected)
            {
                waitingPopup.show();
            }
            connected = true;
        }

        @Override
        public void onDisconnected(ConnectionInfo connectionInfo)
        {
            if (waitingPopup.isShowing())
            {
                waitingPopup.dismiss();
            }

            // Confirm popups on the main fragment are closed so that no pending action is
            // confirmed while offline.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment instanceof AirConditionerMainFragment)
            {
                ((AirConditionerMainFragment)fragment).dismissConfirmPopups();
            }

            if (!noConnectionPopup.isShowing())
            {
                noConnectionPopup.show();
            }

            // The LegacyManager session is dropped on every disconnect. Roster updates after the
            // next connect then set presence again and pick the screen.
            LegacyManager.getInstance().disconnect();
            connected = false;
        }
    };

    /**
     * Fetches the user's appliance list. A 401 triggers one token refresh and retry. Results are
     * handled on the main thread. The subscription is stored in subscriptions, so onPause cancels
     * it.
     */
    private void loadAppliances() {
        Subscription listSubscription = ModelNumberValidateTool.getAuthToken()
                .flatMap(new Func1<String, Observable<ApplianceList>>() {
                    @Override
                    public Observable<ApplianceList> call(String authToken) {
                        return HttpManager.getInstance().getApplianceList(authToken);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<ApplianceList>>() {
                    @Override
                    public Observable<ApplianceList> call(Throwable throwable) {
                        // Only a 401 is retried, and only once. If the retry fails, or any other
                        // status occurs, the error passes unchanged to onError below.
                        if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
                            return ModelNumberValidateTool.requestAuthToken()
                                    .flatMap(new Func1<String, Observable<ApplianceList>>() {
                                        @Override
                                        public Observable<ApplianceList> call(String authToken) {
                                            return HttpManager.getInstance().getApplianceList(authToken);
                                        }
                                    });
                        }

                        return Observable.error(throwable);
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApplianceList>() {
                    @Override
                    public void onNext(ApplianceList applianceList) {
                        // items is rebuilt from scratch on each response, and fragments is
                        // cleared.
                        items = new ArrayList<Appliance>();

                        if (fragments != null) {
                            fragments = null;
                        }

                        for (ApplianceItem item : applianceList.getItems()) {
                            Appliance appliance = ApplianceMangerKt.Companion.getInstance().convertApplianceFromItem(item);
                            items.add(appliance);
                        }

                        items.size();

                        // The manager is filled from the cloud only while it is empty, so
                        // appliances it already holds are not replaced.
                        if (ApplianceMangerKt.Companion.getInstance().getSize() == 0) {
                            ApplianceMangerKt.Companion.getInstance().setApplianceDataFromCloud(items);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        int code = HttpManager.getInstance().getStatusCode(e);
                        // Code 1000 opens the invalid-certificate screen. A 401 that survived the
                        // retry opens the welcome screen. Every other failure is ignored.
                        switch (code) {
                            case 1000: {
                                Intent invalidCertificateIntent = new Intent(getApplicationContext(), InvalidCertificateActivity.class);
                                startActivity(invalidCertificateIntent);
                                break;
                            }

                            case 401: {
                                Intent unauthorizedIntent = new Intent(getApplicationContext(), WelcomeActivity.class);
                                startActivity(unauthorizedIntent);
                                break;
                            }

                            default: {
                                break;
                            }
                        }
                    }
                });

        subscriptions.add(listSubscription);
    }

    /**
     * Last schedule list fetched for this appliance. It stays null until a fetch succeeds, and
     * isEditing, hasChanges, isScheduleValid and the merge and delete helpers all check or read
     * it.
     */
    private ScheduleListData scheduleList;

    /**
     * Returns the next free schedule number. The third dash-separated field of every name is read
     * as an integer, and the result is one more than the largest. For example,
     * "WAC2-Schedule-3-ON" and "WAC2-Schedule-5-OFF" give "WAC2-Schedule-6-ON" or "...-6-OFF". An
     * empty or null list gives 1. Names with fewer than three fields or a non-numeric third field
     * throw.
     */
    private String buildScheduleName(boolean on)
    {
        int maxCount = 0;

        if (scheduleList != null && scheduleList.items != null && scheduleList.items.size() > 0)
        {
            for (ScheduleItemData item : scheduleList.items)
            {
                // Old "WAC-Schedule-" names also have their number in the third field, so they
                // count toward the maximum.
                int count = Integer.valueOf(item.name.split("-")[2]);
                if (maxCount < count)
                {
                    maxCount = count;
                }
            }
        }

        if (on)
        {
            return "WAC2-Schedule-" + (maxCount + 1) + "-ON";
        }

        return "WAC2-Schedule-" + (maxCount + 1) + "-OFF";
    }

    /**
     * The subscription is not kept in subscriptions, so onPause does not cancel a post that is
     * already in flight. A failure is reported through showScheduleSaveError.
     */
    private void postSchedule(final SchedulePostBodyData body)
    {
        ModelNumberValidateTool.getAuthToken()
                .flatMap(new Func1<String, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(String authToken) {
                        // The appliance is identified in schedule requests by the first 12
                        // characters of applianceJid, upper-cased. A shorter jid throws inside
                        // flatMap, and the exception ends up in onError.
                        String shortJid = applianceJid.substring(0, 12).toUpperCase();
                        return HttpManager.getInstance().postSchedules(authToken, shortJid, body);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(Throwable throwable) {
                        // Same single 401 retry as loadAppliances. It applies to the body passed
                        // in, which the callers have already filled.
                        if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
                            return ModelNumberValidateTool.requestAuthToken()
                                    .flatMap(new Func1<String, Observable<Void>>() {
                                        @Override
                                        public Observable<Void> call(String authToken) {
                                            String shortJid = applianceJid.substring(0, 12).toUpperCase();
                                            return HttpManager.getInstance().postSchedules(authToken, shortJid, body);
                                        }
                                    });
                        }

                        return Observable.error(throwable);
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onNext(Void response) {
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure of the post, including one after the retry, is reported to
                        // the user.
                        showScheduleSaveError();
                    }
                });
    }

    /**
     * Deletes one schedule by name. With index 0 or more, a successful delete also clears that
     * day's on or off side in the schedule fragment if it is showing. Index -1 skips the UI step.
     * Failures are ignored, and the subscription is not tracked.
     */
    private void deleteSchedule2(final String scheduleName, final int index, final boolean on)
    {
        ModelNumberValidateTool.getAuthToken()
                .flatMap(new Func1<String, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(String authToken) {
                        String shortJid = applianceJid.substring(0, 12).toUpperCase();
                        return HttpManager.getInstance().deleteSchedule(authToken, shortJid, scheduleName);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(Throwable throwable) {
                        if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
                            return ModelNumberValidateTool.requestAuthToken()
                                    .flatMap(new Func1<String, Observable<Void>>() {
                                        @Override
                                        public Observable<Void> call(String authToken) {
                                            String shortJid = applianceJid.substring(0, 12).toUpperCase();
                                            return HttpManager.getInstance().deleteSchedule(authToken, shortJid, scheduleName);
                                        }
                                    });
                        }

                        return Observable.error(throwable);
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onNext(Void response) {
                        // Clearing happens in onNext, so it depends on the delete emitting an item
                        // and not only completing.
                        if (index >= 0)
                        {
                            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                            if (fragment instanceof AirConditionerScheduleFragment)
                            {
                                ((AirConditionerScheduleFragment)fragment).clearScheduleSide(index, on);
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
     * Removes every schedule named with the old "WAC-Schedule-" prefix. "WAC2-" names don't match
     * this prefix. scheduleList.items must be non-null here.
     */
    private void deleteLegacySchedules()
    {
        if (scheduleList != null)
        {
            for (ScheduleItemData item : scheduleList.items)
            {
                if (item.name.startsWith("WAC-Schedule-"))
                {
                    deleteSchedule2(item.name, -1, true);
                }
            }
        }
    }

    /**
     * The deletes run asynchronously and don't change scheduleList, so mergeSchedulePairs still
     * walks the old names along with the rest.
     */
    private void refreshSchedules() {
        deleteLegacySchedules();
        mergeSchedulePairs();
    }

    /**
     * checkPrivacyPolicy runs only when the popup was actually open. It therefore runs once per
     * waiting cycle, not on every cache or publish message.
     */
    private void dismissWaitingDialog() {
        if (waitingPopup != null && waitingPopup.isShowing()) {
            waitingPopup.dismiss();
            checkPrivacyPolicy();
        }
    }

    /**
     * popBackStack is asynchronous, so the count stays the same while the loop runs. Each call
     * queues one pop, and the loop queues exactly as many pops as there are entries.
     */
    private void popAllFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * True while either the connecting popup or the no-connection popup is on screen.
     */
    public boolean isDialogShowing()
    {
        return ((waitingPopup != null && waitingPopup.isShowing()) ||
                (noConnectionPopup != null && noConnectionPopup.isShowing()));
    }

    /**
     * A fresh list is fetched before naming, so the new names are numbered from the server's
     * current schedules, not from a stale copy.
     */
    @Override
    public void replaceSchedule(final ScheduleItemData onItem, final ScheduleItemData offItem)
    {
        ModelNumberValidateTool.getAuthToken()
                .flatMap(new Func1<String, Observable<ScheduleListData>>() {
                    @Override
                    public Observable<ScheduleListData> call(String authToken) {
                        String shortJid = applianceJid.substring(0, 12).toUpperCase();
                        return HttpManager.getInstance().getSchedules(authToken, shortJid);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<ScheduleListData>>() {
                    @Override
                    public Observable<ScheduleListData> call(Throwable throwable) {
                        if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
                            return ModelNumberValidateTool.requestAuthToken()
                                    .flatMap(new Func1<String, Observable<ScheduleListData>>() {
                                        @Override
                                        public Observable<ScheduleListData> call(String authToken) {
                                            String shortJid = applianceJid.substring(0, 12).toUpperCase();
                                            return HttpManager.getInstance().getSchedules(authToken, shortJid);
                                        }
                                    });
                        }

                        return Observable.error(throwable);
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ScheduleListData>() {
                    @Override
                    public void onNext(ScheduleListData response) {
                        // The on and off names are both built from this same list. Posting doesn't
                        // update scheduleList, so the pair gets the same number. With a highest
                        // number of 4, they become "...-5-ON" and "...-5-OFF", which
                        // mergeSchedulePairs later keys together.
                        scheduleList = response;
                        String userId = scheduleList.userId;
                        String applianceId = scheduleList.applianceId;

                        if ((onItem != null))
                        {
                            // The caller's item objects are changed in place, and their names are
                            // overwritten.
                            onItem.name = buildScheduleName(true);
                            SchedulePostBodyData body = new SchedulePostBodyData(userId, applianceId, onItem);
                            postSchedule(body);
                        }

                        if (offItem != null)
                        {
                            offItem.name = buildScheduleName(false);
                            SchedulePostBodyData body = new SchedulePostBodyData(userId, applianceId, offItem);
                            postSchedule(body);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed fetch means nothing is posted, and the user sees the save
                        // error.
                        showScheduleSaveError();
                    }
                });
    }

    /**
     * Pairs on and off schedules by name and copies the on schedule's weekdays to its off partner.
     * Only the off schedules that changed are posted. Nothing happens while scheduleList is null.
     */
    public void mergeSchedulePairs() {
        if (scheduleList == null) {
            return;
        }

        HashMap<String, AirConditionerScheduleData> data = new HashMap<>();
        List<ScheduleItemData> changedItems = new ArrayList<>();

        // Combine paired schedules together
        for (ScheduleItemData item : scheduleList.items) {
            // The key is the name without its "-ON" or "-OFF" suffix. For example,
            // "WAC2-Schedule-4-ON" and "WAC2-Schedule-4-OFF" share the key "WAC2-Schedule-4". A
            // name with neither suffix makes lastIndexOf return -1, and substring then throws.
            String key = item.name.endsWith("-ON") ?
                    item.name.substring(0, item.name.lastIndexOf("-ON")) :
                    item.name.substring(0, item.name.lastIndexOf("-OFF"));

            // A schedule set hasn't been formed
            if (!data.containsKey(key)) {
                AirConditionerScheduleData scheduleData = new AirConditionerScheduleData();
                scheduleData.setSchedule(item);

                data.put(key, scheduleData);
            }
            // A schedule set is already stored for this key
            else {
                // A later item with the same key is handed to the entry already stored for that
                // key.
                AirConditionerScheduleData scheduleData = data.get(key);
                scheduleData.setSchedule(item);
            }
        }

        // Now that schedules have been combined, parse for needed changes
        for (AirConditionerScheduleData scheduleData : data.values()) {
            // An entry missing either side is skipped, so a lone on or off schedule is never
            // changed here.
            if ((scheduleData.onSchedule != null) && (scheduleData.offSchedule != null)) {
                boolean changed = false;
                // The on schedule is the source for the days. For example, if the on schedule has
                // Monday set and the off schedule doesn't, the off schedule gets Monday set and is
                // marked changed.
                if (scheduleData.onSchedule.weeklyMonday != scheduleData.offSchedule.weeklyMonday) {
                    changed = true;
                    scheduleData.offSchedule.weeklyMonday = scheduleData.onSchedule.weeklyMonday;
                }
                if (scheduleData.onSchedule.weeklyTuesday != scheduleData.offSchedule.weeklyTuesday) {
                    changed = true;
                    scheduleData.offSchedule.weeklyTuesday = scheduleData.onSchedule.weeklyTuesday;
                }
                if (scheduleData.onSchedule.weeklyWednesday != scheduleData.offSchedule.weeklyWednesday) {
                    changed = true;
                    scheduleData.offSchedule.weeklyWednesday = scheduleData.onSchedule.weeklyWednesday;
                }
                if (scheduleData.onSchedule.weeklyThursday != scheduleData.offSchedule.weeklyThursday) {
                    changed = true;
                    scheduleData.offSchedule.weeklyThursday = scheduleData.onSchedule.weeklyThursday;
                }
                if (scheduleData.onSchedule.weeklyFriday != scheduleData.offSchedule.weeklyFriday) {
                    changed = true;
                    scheduleData.offSchedule.weeklyFriday = scheduleData.onSchedule.weeklyFriday;
                }
                if (scheduleData.onSchedule.weeklySaturday != scheduleData.offSchedule.weeklySaturday) {
                    changed = true;
                    scheduleData.offSchedule.weeklySaturday = scheduleData.onSchedule.weeklySaturday;
                }
                if (scheduleData.onSchedule.weeklySunday != scheduleData.offSchedule.weeklySunday) {
                    changed = true;
                    scheduleData.offSchedule.weeklySunday = scheduleData.onSchedule.weeklySunday;
                }

                // Only off schedules that differed on at least one day are posted. Pairs already
                // in step cause no request.
                if (changed) {
                    changedItems.add(scheduleData.offSchedule);
                }
            }
        }

        // Post the off schedules whose days were synced with their on schedules
        for (ScheduleItemData item : changedItems) {
            SchedulePostBodyData body = new SchedulePostBodyData(
                    scheduleList.userId,
                    scheduleList.applianceId,
                    item);
            postSchedule(body);
        }
    }

    /**
     * Discards local edits by refetching the list. It then refreshes whichever schedule screen is
     * showing and cleans up old and unpaired days. This subscription is tracked, so onPause
     * cancels it, and failures are ignored.
     */
    @Override
    public void onScheduleCancelled() {
        Subscription listSubscription = ModelNumberValidateTool.getAuthToken()
                .flatMap(new Func1<String, Observable<ScheduleListData>>() {
                    @Override
                    public Observable<ScheduleListData> call(String authToken) {
                        String shortJid = applianceJid.substring(0, 12).toUpperCase();
                        return HttpManager.getInstance().getSchedules(authToken, shortJid);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<ScheduleListData>>() {
                    @Override
                    public Observable<ScheduleListData> call(Throwable throwable) {
                        if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
                            return ModelNumberValidateTool.requestAuthToken()
                                    .flatMap(new Func1<String, Observable<ScheduleListData>>() {
                                        @Override
                                        public Observable<ScheduleListData> call(String authToken) {
                                            String shortJid = applianceJid.substring(0, 12).toUpperCase();
                                            return HttpManager.getInstance().getSchedules(authToken, shortJid);
                                        }
                                    });
                        }

                        return Observable.error(throwable);
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ScheduleListData>() {
                    @Override
                    public void onNext(ScheduleListData response) {
                        scheduleList = response;

                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                        if (fragment instanceof AirConditionerMainFragment)
                        {
                            ((AirConditionerMainFragment)fragment).updateScheduleSwitch();
                        }
                        else if (fragment instanceof AirConditionerScheduleFragment)
                        {
                            ((AirConditionerScheduleFragment)fragment).showSchedules(scheduleList);
                        }
                        // The cleanup runs after the fragment update. It uses the list just
                        // stored.
                        refreshSchedules();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });

        subscriptions.add(listSubscription);
    }

    /**
     * Refetches the list and posts only the schedules whose active flag differs from enabled. For
     * example, with three schedules of which two are active, enabled=false posts two updates.
     * Fetch errors are ignored.
     */
    @Override
    public void setScheduleEnabled(boolean enabled)
    {
        ModelNumberValidateTool.getAuthToken()
                .flatMap(new Func1<String, Observable<ScheduleListData>>() {
                    @Override
                    public Observable<ScheduleListData> call(String authToken) {
                        String shortJid = applianceJid.substring(0, 12).toUpperCase();
                        return HttpManager.getInstance().getSchedules(authToken, shortJid);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<ScheduleListData>>() {
                    @Override
                    public Observable<ScheduleListData> call(Throwable throwable) {
                        if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
                            return ModelNumberValidateTool.requestAuthToken()
                                    .flatMap(new Func1<String, Observable<ScheduleListData>>() {
                                        @Override
                                        public Observable<ScheduleListData> call(String authToken) {
                                            String shortJid = applianceJid.substring(0, 12).toUpperCase();
                                            return HttpManager.getInstance().getSchedules(authToken, shortJid);
                                        }
                                    });
                        }

                        return Observable.error(throwable);
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ScheduleListData>() {
                    @Override
                    public void onNext(ScheduleListData response) {
                        ArrayList<SchedulePostBodyData> bodies = new ArrayList<>();
                        scheduleList = response;

                        for (ScheduleItemData item : scheduleList.items)
                        {
                            // Bodies are collected first and posted after the loop, so each
                            // changed item gets its own post.
                            if (enabled != item.active)
                            {
                                item.active = enabled;
                                SchedulePostBodyData body = new SchedulePostBodyData(
                                        scheduleList.userId,
                                        scheduleList.applianceId,
                                        item);
                                bodies.add(body);
                            }
                        }

                        for (SchedulePostBodyData body : bodies)
                        {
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

    public void showNotification(String data) {
        showNotificationPopup(data);
    }

    /**
     * Posts the new pair as given, without fetching or renaming, and takes the user and appliance
     * ids from the cached list. scheduleList must already be non-null, or this throws.
     */
    @Override
    public void onScheduleAdded(ScheduleItemData onItem, ScheduleItemData offItem)
    {
        String userId = scheduleList.userId;
        String applianceId = scheduleList.applianceId;

        if (onItem != null)
        {
            SchedulePostBodyData body = new SchedulePostBodyData(userId, applianceId, onItem);
            postSchedule(body);
        }

        if (offItem != null)
        {
            SchedulePostBodyData body = new SchedulePostBodyData(userId, applianceId, offItem);
            postSchedule(body);
        }
    }

    /**
     * The popup is a static field on ApplianceMainActivity, so only one notification popup exists
     * at a time. A message that arrives while one is open is dropped, not queued.
     */
    public void showNotificationPopup(final String data) {
        if (ApplianceMainActivity.popup == null) {
            ApplianceMainActivity.popup = new PopupWithOneButton(
                    AirConditionerMainActivity.this,
                    getString(R.string.app_name),
                    data,
                    getString(R.string.popup_ok_button),
                    new MaterialDialog.ButtonCallback()
                    {
                        @Override
                        public void onPositive(MaterialDialog dialog)
                        {
                            // Confirming clears the static field through clearNotificationPopup,
                            // which lets the next message be shown.
                            clearNotificationPopup();
                        }
                    });

            ApplianceMainActivity.popup.show();
        }
    }

    public void switchFragment(int color)
    {
        // runOnUiThread runs the call directly when already on the main thread. Otherwise, such as
        // from listener callbacks, it posts the call there.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                showErrorMessage(R.color.appliance_air_conditioner);
            }
        });

        FragmentTransaction t = null;

        switch (color)
        {
            // Troubleshooting first empties the back stack, including every entry, so no pushed
            // screen remains above it.
            case 9: //Troubleshooting
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                t = getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new AirConditionerTroubleshootingFragment());
                break;
            case 7: //Product Info
                selectedColor = color;
                t = getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new AirConditionerProductInfoFragment());
                break;
            case 5: //Filter
                selectedColor = color;
                t = getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new AirConditionerFilterFragment());
                break;
            case 4: //Product Settings
                selectedColor = color;
                t = getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new AirConditionerProductSettingsFragment());
                break;
            case 3: //Notifications History/Log
                selectedColor = color;
                t = getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new NotificationHistoryFragment());
                break;
            case 1: //Notifications
                selectedColor = color;
                t = getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new AirConditionerNotificationFragment());
                break;
            case 0: //Main
                selectedColor = color;
                // Only the main fragment is tagged, with fmgMainFragment, so it can be looked up
                // by tag.
                t = getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new AirConditionerMainFragment(), getString(R.string.fmgMainFragment));
                break;
            // Values that have no case here leave t null, so nothing is committed and
            // selectedColor keeps its old value.
            default:
                break;
        }

        if (t != null)
        {
            t.commit();
        }
    }

    /**
     * False when no list has been fetched or the list is empty. True as soon as any schedule is
     * active.
     */
    @Override
    public boolean isScheduleValid() {
        if (scheduleList != null) {
            for (ScheduleItemData schedule : scheduleList.items) {
                if (schedule.active) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Refetches the list and posts each schedule whose timezone differs from the chosen one. The
     * comparison ignores case, so "utc" against "UTC" sends nothing. Fetch errors are ignored.
     */
    @Override
    public void onTimezoneSelected(String timezone) {
        ModelNumberValidateTool.getAuthToken()
                .flatMap(new Func1<String, Observable<ScheduleListData>>() {
                    @Override
                    public Observable<ScheduleListData> call(String authToken) {
                        String shortJid = applianceJid.substring(0, 12).toUpperCase();
                        return HttpManager.getInstance().getSchedules(authToken, shortJid);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<ScheduleListData>>() {
                    @Override
                    public Observable<ScheduleListData> call(Throwable throwable) {
                        if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
                            return ModelNumberValidateTool.requestAuthToken()
                                    .flatMap(new Func1<String, Observable<ScheduleListData>>() {
                                        @Override
                                        public Observable<ScheduleListData> call(String authToken) {
                                            String shortJid = applianceJid.substring(0, 12).toUpperCase();
                                            return HttpManager.getInstance().getSchedules(authToken, shortJid);
                                        }
                                    });
                        }

                        return Observable.error(throwable);
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ScheduleListData>() {
                    @Override
                    public void onNext(ScheduleListData response) {
                        ArrayList<SchedulePostBodyData> bodies = new ArrayList<>();
                        scheduleList = response;

                        for (ScheduleItemData item : scheduleList.items)
                        {
                            if (!item.timezone.equalsIgnoreCase(timezone))
                            {
                                item.timezone = timezone;
                                SchedulePostBodyData body = new SchedulePostBodyData(
                                        scheduleList.userId,
                                        scheduleList.applianceId,
                                        item);
                                bodies.add(body);
                            }
                        }

                        for (SchedulePostBodyData body : bodies)
                        {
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
     * ERD values for this appliance are cleared when the app goes to the background. This is
     * skipped when applianceJid is empty or a NeoOtaManager update is in progress.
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
        // isEditing is checked first, so items is read only when scheduleList is non-null.
        return (isEditing() && (scheduleList.items.size() > 0));
    }

    @Override
    public boolean isEditing()
    {
        // Editing means only that a schedule list has been fetched. A fetched list with no items
        // still counts.
        return (scheduleList != null);
    }

    public void clearNotificationPopup()
    {
        if (ApplianceMainActivity.popup != null)
        {
            // cancelAll removes every notification this app has posted, not only the one shown in
            // the popup.
            NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();
            ApplianceMainActivity.popup.dismiss();
            // Nulling the static field allows showNotificationPopup to build a new popup.
            ApplianceMainActivity.popup = null;
        }
    }

    /**
     * Deletes the day's on and off schedules by name. An empty name skips that side, and each
     * successful delete clears only its own side at index.
     */
    @Override
    public void onDayToggled(int index, String onName, String offName)
    {
        if (!onName.isEmpty())
        {
            deleteSchedule2(onName, index, true);
        }
        if (!offName.isEmpty())
        {
            deleteSchedule2(offName, index, false);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // The context is wrapped before super, so the activity's resources use the language that
        // LocaleHelper picks. The fan setting labels are loaded from the same wrapped context.
        Context context = LocaleHelper.wrapContextWithLanguage(newBase);
        super.attachBaseContext(context);
        ErdFanSetting.loadLabels(context);
    }

    @Override
    public void onBackPressed()
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pushed screens are popped first. At the root, the receiver is removed before navigating
        // up, and the later call in onDestroy is then a no-op.
        if (fragmentManager.getBackStackEntryCount() >= 1)
        {
            fragmentManager.popBackStack();
        }
        else
        {
            unregisterNotificationReceiver();
            NavUtils.navigateUpFromSameTask(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // After recreation, restored back-stack entries are queued for removal. If the messaging
        // session is gone, reconnectPending is set so that onResume shows the waiting popup.
        if (savedInstanceState != null)
        {
            popAllFragments();
            if (!LegacyManager.getInstance().isConnected())
            {
                reconnectPending = true;
            }
        }

        setNavigationMenuListener(new OnSwitchNavigationMenu() {
              @Override
              public void onMenuItemSelected(int colorSelected) {
                switchFragment(colorSelected);
              }
            });

        FragmentTransaction fragmentTransaction;
        // The "SelectedPresence" extra is required, because a missing extra makes the equals call
        // below throw. Any value other than "available" opens Troubleshooting.
        presence = getIntent().getStringExtra("SelectedPresence");

        if (presence.equals("available"))
        {
            fragmentTransaction = getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new AirConditionerMainFragment());
        }
        else
        {
            fragmentTransaction = getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new AirConditionerTroubleshootingFragment());
        }
        fragmentTransaction.commit();

        // Both popups are built here, before onResume adds the listeners that show and dismiss
        // them, so those listeners never see them as null.
        waitingPopup = new PopupForWaiting(
                this,
                getString(R.string.ac_connecting_title),
                getString(R.string.ac_connecting_message));

        // The no-connection message is chosen from whether the device's country is in North
        // America.
        int messageStringId = CommonUtility.isNorthAmericaCountry(this) ?
                R.string.ac_no_connection_message_na : R.string.ac_no_connection_message;
        noConnectionPopup = new PopupWithOneButton(
                this,
                R.string.no_connection_title,
                messageStringId,
                R.string.no_connection_button,
                new MaterialDialog.ButtonCallback()
                {
                    // The button callback adds nothing of its own. The no-connection popup is
                    // closed again only by onConnected.
                    @Override
                    public void onPositive(MaterialDialog dialog)
                    {

                    }
                });

        // The appliance list is requested once per creation, not on every resume.
        loadAppliances();
    }

    @Override
    protected void onDestroy()
    {
        unregisterNotificationReceiver();
        // The static popup is closed and cleared so that it does not outlive this window and the
        // next screen can show its own popup.
        if (ApplianceMainActivity.popup != null)
        {
            ApplianceMainActivity.popup.dismiss();
            ApplianceMainActivity.popup = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Resetting presence makes the first roster update after the next resume count as a
        // change, so the screen is chosen again.
        presence = "";
        LegacyManager.getInstance().removeListener(legacyListener);
        ConnectionManager.getInstance().removeListener(connectionListener2);
        // Only the subscriptions added to subscriptions (loadAppliances and onScheduleCancelled)
        // are cancelled. Posts, deletes and the other fetches are not tracked and keep running.
        subscriptions.unsubscribe();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        registerNotificationReceiver();
        LegacyManager.getInstance().addListener(legacyListener);
        ConnectionManager.getInstance().addListener(connectionListener2);

        // A pending reconnect shows the waiting popup unless the no-connection popup is already
        // up. Main-fragment confirm popups are closed first. The popup stays open until a cache or
        // publish message dismisses it.
        if (reconnectPending && !noConnectionPopup.isShowing())
        {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment instanceof AirConditionerMainFragment)
            {
                ((AirConditionerMainFragment)fragment).dismissConfirmPopups();
            }
            waitingPopup.show();
        }
    }
}
