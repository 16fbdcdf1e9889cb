/*
 * Hosts the screens for one air-conditioner appliance identified by applianceJid, swapping
 * fragments into R.id.content_frame by numeric page type and recording that type in selectedColor.
 * Roster presence from LegacyManager drives the page: a change to available rebuilds the current
 * page and requests the ERD cache, and other statuses show troubleshooting unless an OTA update
 * runs or page 7 is open. Cache or publish data and connection events open and close the waiting
 * and no-connection popups. Cloud calls fetch a token first and retry once with a fresh token on
 * HTTP 401. The legacy and connection listeners are attached in onResume and detached in onPause,
 * which relies on onCreate having built both popups first.
 */
package com.ge.comfort.applianceUi.wac2019;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.InvalidCertificateActivity;
import com.ge.comfort.R;
import com.ge.comfort.WelcomeActivity;
import com.ge.comfort.applianceUi.ApplianceMainActivity;
import com.ge.comfort.applianceUi.NotificationHistoryFragment;
import com.ge.comfort.applianceUi.airConditioner.AirConditionerFilterFragment;
import com.ge.comfort.applianceUi.airConditioner.AirConditionerNotificationFragment;
import com.ge.comfort.applianceUi.airConditioner.AirConditionerProductInfoFragment;
import com.ge.comfort.applianceUi.airConditioner.AirConditionerProductSettingsFragment;
import com.ge.comfort.applianceUi.airConditioner.AirConditionerTroubleshootingFragment;
import com.ge.comfort.applianceUi.navigation.NavigationManager;
import com.ge.comfort.applianceUi.wac2019.energy.Wac2019EnergyUsageFragment;
import com.ge.comfort.applianceUi.wac2019.routines.Wac2019RoutinesMainFragment;
import com.ge.comfort.applianceUi.wac2019.schedule.ScheduleMode;
import com.ge.comfort.applianceUi.wac2019.schedule.Wac2019ScheduleCreateFragment;
import com.ge.comfort.applianceUi.wac2019.weather.IWeatherMainActivity;
import com.ge.comfort.applianceUi.wac2019.weather.Wac2019WeatherForecastFragment;
import com.ge.comfort.applianceUi.wac2019.weather.Wac2019WeatherLocationAddressFragment;
import com.ge.comfort.applianceUi.wac2019.weather.Wac2019WeatherLocationMapFragment;
import com.ge.comfort.applianceUi.wac2019.weather.WeatherClass;
import com.ge.comfort.erdStrip.ErdStrip;
import com.ge.comfort.erdStrip.airConditioner.ErdOnOffState;
import com.ge.comfort.toolbox.ModelNumberValidateTool;
import com.ge.comfort.urility.LocaleHelper;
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
import com.ge.commonframework.https.jsonstructure.geolocationSchedule.AllGeolocationScheduleData;
import com.ge.commonframework.https.jsonstructure.geolocationSchedule.GeolocationScheduleModeData;
import com.ge.commonframework.https.jsonstructure.schedule.ScheduleItemData;
import com.ge.commonframework.https.jsonstructure.schedule.ScheduleListData;
import com.ge.commonframework.ota.NeoOtaManager;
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

public class Wac2019MainActivity extends ApplianceMainActivity implements IDelegateMainActivity, IWeatherMainActivity {
    private String tag = Wac2019MainActivity.class.getSimpleName();

    /**
     * Last list delivered by fetchSchedules; null until a fetch succeeds, and set back to null by
     * hideProgress.
     */
    private ScheduleListData scheduleList;
    /**
     * Created in onCreate and shared with fragments through the IWeatherMainActivity methods.
     */
    private WeatherClass weather;

    // WAC 2019 Geolocation Data
    private GeolocationScheduleModeData homeMode;
    private GeolocationScheduleModeData awayMode;
    private GeolocationScheduleModeData sleepMode;
    private GeolocationScheduleModeData vacationMode;
    /**
     * The full schedule last passed to setGeolocationSchedules; the four mode fields above are
     * per-mode entries taken from its items and are reset together with it.
     */
    private AllGeolocationScheduleData geolocationSchedule;

    /** Last presence reported for this appliance ("" until the first roster update). */
    private String presence = "";
    /** True once the waiting popup was shown for the current connection. */
    private boolean connectedShown = false;

    /**
     * Reacts to LegacyManager events; it is added in onResume and removed in onPause, so it only
     * runs between those two callbacks.
     */
    private LegacyListener legacyListener = new LegacyListener() {
        @Override
        public void onError(LegacyError error) {
            // Errors about this appliance close the waiting popup through setEnabled(false); code
            // 0 also opens the country popup unless an OTA update is running.
            if (error.getJid().equalsIgnoreCase(applianceJid)) {
                setEnabled(false);
                if (error.getCode() == 0  && !Wac2019MainFragment.otaInProgress) {
                    showCountryPopup();
                }
            }else if(error.getCode() == 7){
                finish();
                Intent intent = new Intent(Wac2019MainActivity.this, WelcomeActivity.class);
                startActivity(intent);
            }
        }

        @Override
        public void onReceivedData(LegacyDataResponse data) {
            // Any cache response, or a message whose method is publish in any letter case, counts
            // as data arriving, so setEnabled(false) closes the waiting popup if it is showing and
            // then checks the privacy policy.
            if (data.getUri().contains("cache")) {
                setEnabled(false);
            } else {
                String method = data.getMethod();
                if (method.toLowerCase().equals("publish")) {
                    setEnabled(false);
                }
            }
        }

        @Override
        public void onRosterUpdated(ArrayList list) {
            // Any roster clears the reconnect flag that onCreate sets after a restore without a
            // connection, which stops onResume from reopening the waiting popup.
            if (reconnectPending) {
                reconnectPending = false;
            }
            for (LegacyRosterResponse response : (ArrayList<LegacyRosterResponse>) list) {
                String status = response.getPresence();
                if (response.getJid().equals(applianceJid)) {
                    // Only a change in this appliance's presence acts. presence is cleared in
                    // onPause, so after onResume the first reported status counts as a change and
                    // the page is re-evaluated.
                    if (!presence.equals(status)) {
                        presence = status;
                        if (status.equals("available")) {
                            // The page recorded in selectedColor is rebuilt only when the back
                            // stack is empty, so a page opened through showPage stays; page 7 and
                            // a running OTA update are left alone.
                            if (!Wac2019MainFragment.otaInProgress  && selectedColor != 7) {
                                if (getSupportFragmentManager() != null && getSupportFragmentManager().getBackStackEntryCount() == 0) {
                                    switchFragment(selectedColor);
                                }
                            }

                            // The cache is requested each time the appliance turns available,
                            // whether or not the page was rebuilt.
                            LegacyManager.getInstance().requestCache(applianceJid);
                        } else {
                            // Any status other than available, outside OTA and page 7, closes the
                            // waiting popup and shows troubleshooting (type 9), which also empties
                            // the back stack.
                            if (!Wac2019MainFragment.otaInProgress  && selectedColor != 7) {
                                setEnabled(false);
                                switchFragment(9);
                            }
                        }
                        refreshNavigationDrawer();
                    }
                }
            }
        }
    };

    /**
     * The null check keeps the calls from onBackPressed and onDestroy from unregistering twice;
     * clearing the field lets registerNotificationReceiver register again later.
     */
    private void unregisterNotificationReceiver() {
        if (this.receiver != null) {
            unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    /**
     * Seven drawer entries whose ids are page types that createFragment understands; type 9, the
     * troubleshooting page, is the only one created with false.
     */
    public static List<NavigationManager.NavigationMenu> createNavigationMenus() {
        List<NavigationManager.NavigationMenu> menus = new ArrayList<>();
        menus.add(new NavigationManager.NavigationMenu(0, true));
        menus.add(new NavigationManager.NavigationMenu(1, true));
        menus.add(new NavigationManager.NavigationMenu(3, true));
        menus.add(new NavigationManager.NavigationMenu(4, true));
        menus.add(new NavigationManager.NavigationMenu(5, true));
        menus.add(new NavigationManager.NavigationMenu(7, true));
        menus.add(new NavigationManager.NavigationMenu(9, false));
        return menus;
    }

    /**
     * Replaces whatever is in content_frame without adding a back stack entry, so Back does not
     * return to the previous page. An empty tag, which switchFragment passes when createFragment
     * returned null, makes this a no-op.
     */
    private void addFragment(Fragment fragment, String tag) {
        if (tag.isEmpty()) {
            return;
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, tag).commit();
    }

    /**
     * Same swap as addFragment, but pushed onto the back stack under the tag, so Back restores the
     * previous page and showFragment can pop back to this entry by name.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        if (tag.isEmpty()) {
            return;
        }

        getSupportFragmentManager().beginTransaction().addToBackStack(tag).replace(R.id.content_frame, fragment, tag).commit();
    }

    /**
     * popBackStack is asynchronous, so the count stays constant during the loop and one pop is
     * queued per existing entry; for example, 3 entries queue 3 pops that run when the fragment
     * manager executes its pending transactions.
     */
    private void popAllBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        for (int i = 0; i < manager.getBackStackEntryCount(); ++i) {
            manager.popBackStack();
        }
    }

    /**
     * Fetch the appliance list from the cloud
     */
    private void fetchApplianceList() {
        // Token, then appliance list, with the work done on the io scheduler and results delivered
        // on the main thread. On HTTP 401 a fresh token is requested and the list is fetched once
        // more; any other error, or a failure of that second fetch, reaches onError.
        final Subscription subscription = ModelNumberValidateTool.getAuthToken()
                .flatMap(new Func1<String, Observable<ApplianceList>>() {
                    @Override
                    public Observable<ApplianceList> call(String token) {
                        return HttpManager.getInstance().getApplianceList(token);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<ApplianceList>>() {
                    @Override
                    public Observable<ApplianceList> call(Throwable throwable) {
                        int code = HttpManager.getInstance().getStatusCode(throwable);
                        if (code == 401) {
                            return ModelNumberValidateTool.requestAuthToken().flatMap(new Func1<String, Observable<ApplianceList>>() {
                                @Override
                                public Observable<ApplianceList> call(String authToken) {
                                    return HttpManager.getInstance().getApplianceList(authToken);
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
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        Intent intent;
                        // Only 401, still failing after the retry, and 1000 change screens; every
                        // other status code is ignored.
                        switch (HttpManager.getInstance().getStatusCode(e)) {
                            case 401:
                                intent = new Intent(getApplicationContext(), WelcomeActivity.class);
                                startActivity(intent);
                                break;
                            case 1000:
                                intent = new Intent(getApplicationContext(), InvalidCertificateActivity.class);
                                startActivity(intent);
                                break;
                        }
                    }

                    @Override
                    public void onNext(ApplianceList applianceList) {
                        // Rebuilds items from scratch and drops the fragments list before
                        // converting each cloud item to an Appliance.
                        items = new ArrayList<>();

                        if (fragments != null) {
                            fragments = null;
                        }

                        for (ApplianceItem item : applianceList.getItems()) {
                            Appliance appliance = ApplianceMangerKt.Companion.getInstance().convertApplianceFromItem(item);
                            items.add(appliance);
                        }

                        int size = items.size();
                        // Seeds the appliance manager only when it holds no appliances, so an
                        // already populated manager is not overwritten by this fetch.
                        if (ApplianceMangerKt.Companion.getInstance().getSize() == 0) {
                            ApplianceMangerKt.Companion.getInstance().setApplianceDataFromCloud(items);
                        }
                    }
                });
        // Tracked so that onPause clears it along with the other pending cloud calls.
        subscriptions.add(subscription);
    }

    /**
     * Maps a page type to a new fragment and records that type in selectedColor, which
     * onRosterUpdated reads back; for example, createFragment(10003) sets selectedColor to 10003
     * and returns the weather forecast page. An unknown type returns null and leaves selectedColor
     * unchanged.
     */
    private Fragment createFragment(int type) {
        Fragment fragment = null;
        switch (type) {
            case 0: {
                selectedColor = 0;
                fragment = new Wac2019MainFragment();
                break;
            }
            case 1: {
                selectedColor = 1;
                fragment = new AirConditionerNotificationFragment();
                break;
            }
            case 3: {
                selectedColor = 3;
                fragment = new NotificationHistoryFragment();
                break;
            }
            case 4: {
                selectedColor = 4;
                fragment = new AirConditionerProductSettingsFragment();
                break;
            }
            case 5: {
                selectedColor = 5;
                fragment = new AirConditionerFilterFragment();
                break;
            }
            case 7: {
                selectedColor = 7;
                fragment = new AirConditionerProductInfoFragment();
                break;
            }
            case 9: {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry; this case
                // does not touch selectedColor, so the page type recorded before stays.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragment = new AirConditionerTroubleshootingFragment();
                break;
            }
            case 10001: {
                selectedColor = 10001;
                fragment = new Wac2019RoutinesMainFragment();
                break;
            }
            case 10002: {
                selectedColor = 10002;
                fragment = new Wac2019GeolocationScheduleEditFragment();
                break;
            }
            case 10003: {
                selectedColor = 10003;
                fragment = new Wac2019WeatherForecastFragment();
                break;
            }
            case 10004: {
                selectedColor = 10004;
                fragment = new Wac2019WeatherLocationAddressFragment();
                break;
            }
            case 10005: {
                selectedColor = 10005;
                fragment = new Wac2019WeatherLocationMapFragment();
                break;
            }
            case 10006: {
                selectedColor = 10006;
                fragment = new Wac2019EnergyUsageFragment();
                break;
            }
        }
        return fragment;
    }

    /**
     * Reads the cached raw value of the ERD named in erdCode. An empty value means nothing is
     * cached and yields -1, which switchFragment and showPage both treat as no color change.
     */
    private int getPowerColorResId() {
        String erdCode = "0x7a0f";
        String rawData = ApplianceMangerKt.Companion.getInstance().getErd(applianceJid, erdCode);
        if(!rawData.equals("")) {
            ErdOnOffState state = (ErdOnOffState) ErdStrip.parseFromAppliance(applianceJid, erdCode);
            // Otherwise the parsed on/off state selects the on or off background color resource.
            return state.isOn() ? R.color.bg_turn_on : R.color.bg_turn_off;
        }
        return -1;
    }

    /**
     * Registers at most one receiver for the NotificationData action, whose Message extra becomes
     * a notification popup. It stays registered until unregisterNotificationReceiver runs in
     * onBackPressed or onDestroy; onPause does not release it.
     */
    private void registerNotificationReceiver() {
        if (this.receiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("NotificationData");
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("NotificationData")) {
                        String message = intent.getStringExtra("Message");
                        showNotification(message);
                    }
                }
            };
            this.receiver = receiver;
            // Android 13+ requires an explicit export flag
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
        }
    }

    /**
     * Uses the same token pattern and single 401 retry as fetchApplianceList, keyed by a macId
     * built from the first 12 characters of applianceJid, upper-cased; for example, a jid starting
     * a1b2c3d4e5f6 gives A1B2C3D4E5F6. applianceJid must have at least 12 characters, or substring
     * throws.
     */
    public void fetchSchedules() {
        final Subscription subscription = ModelNumberValidateTool.getAuthToken()
                .flatMap(new Func1<String, Observable<ScheduleListData>>() {
                    @Override
                    public Observable<ScheduleListData> call(String token) {
                        String macId = applianceJid.substring(0,12).toUpperCase();
                        return HttpManager.getInstance().getSchedules(token, macId);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<ScheduleListData>>() {
                    @Override
                    public Observable<ScheduleListData> call(Throwable throwable) {
                        int code = HttpManager.getInstance().getStatusCode(throwable);
                        if (code == 401) {
                            return ModelNumberValidateTool.requestAuthToken().flatMap(new Func1<String, Observable<ScheduleListData>>() {
                                @Override
                                public Observable<ScheduleListData> call(String token) {
                                    String macId = applianceJid.substring(0,12).toUpperCase();
                                    return HttpManager.getInstance().getSchedules(token, macId);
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
                    public void onCompleted() {}

                    // Errors are dropped, so scheduleList keeps its previous value, which may be
                    // null.
                    @Override
                    public void onError(Throwable e) {}

                    @Override
                    public void onNext(ScheduleListData scheduleListData) {
                        scheduleList = scheduleListData;
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Deletes the named schedule with the same token pattern and 401 retry. The subscription is
     * not added to subscriptions, so onPause leaves it running, and its outcome is ignored.
     */
    private void deleteSchedule(String name, int retryCount, boolean showLoading) {
        ModelNumberValidateTool.getAuthToken()
                .flatMap(new Func1<String, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(String token) {
                        String macId = applianceJid.substring(0,12).toUpperCase();
                        return HttpManager.getInstance().deleteSchedule(token, macId, name);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(Throwable throwable) {
                        int code = HttpManager.getInstance().getStatusCode(throwable);
                        if (code == 401) {
                            return ModelNumberValidateTool.requestAuthToken().flatMap(new Func1<String, Observable<Void>>() {
                                @Override
                                public Observable<Void> call(String token) {
                                    String macId = applianceJid.substring(0,12).toUpperCase();
                                    return HttpManager.getInstance().deleteSchedule(token, macId, name);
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
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {}

                    @Override
                    public void onNext(Void bodyVoid) {}
                });
    }

    /**
     * Show alert popup.
     */
    public void showNotificationPopup(String message) {
        // Only one notification popup exists at a time, so a message that arrives while one is
        // open is dropped. The OK button clears popup through dismissNotificationPopup, which lets
        // the next message show.
        if (popup == null) {
            popup = new PopupWithOneButton(this, getString(R.string.popup_cancel_title), message, getString(R.string.popup_ok), new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    dismissNotificationPopup();
                }
            });
            popup.show();
        }
    }

    @Override
    public GeolocationScheduleModeData getGeolocationScheduleMode(String mode) {
        // Mode names match exactly and case-sensitively; any other name returns null, and a null
        // mode throws NullPointerException from the String switch.
        switch (mode)
        {
            case "HOME":
                return homeMode;
            case "AWAY":
                return awayMode;
            case "SLEEP":
                return sleepMode;
            case "VACATION":
                return vacationMode;
        }
        return null;
    }

    @Override
    public void setGeolocationScheduleMode(String mode, GeolocationScheduleModeData data)
    {
        // Unknown mode names are ignored, so their data is not stored anywhere.
        switch (mode)
        {
            case "HOME":
                homeMode = data;
                break;
            case "AWAY":
                awayMode = data;
                break;
            case "SLEEP":
                sleepMode = data;
                break;
            case "VACATION":
                vacationMode = data;
                break;
        }
    }

    @Override
    public void registerWeatherListener(WeatherClass.WeatherListener listener) {
        // A listener registered while weather is still null is dropped without error.
        if(weather == null) return;
        weather.addListener(listener);
    }

    @Override
    public void unregisterWeatherListener(WeatherClass.WeatherListener listener) {
        weather.removeListener(listener);
    }

    @Override
    public void requestCurrentWeather() {
        weather.fetchForecast();
    }

    /**
     * Changes the page without a back stack entry; the drawer, roster updates and onCreate call
     * it. runOnUiThread runs the color check at once when already on the UI thread and queues it
     * otherwise.
     */
    public void switchFragment(int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int statusColor = getPowerColorResId();
                if (statusColor != -1) {
                    showErrorMessage(statusColor);
                }
            }
        });

        // An unknown type gives a null fragment and an empty tag, which addFragment ignores.
        Fragment fragment = createFragment(type);
        addFragment(fragment, fragment == null ? "" : fragment.getClass().getSimpleName());
    }

    @Override
    public void onAppBackground() {
        super.onAppBackground();

        // Clear the cached ERD values unless an OTA update is running
        if(!applianceJid.isEmpty() && !NeoOtaManager.getInstance().isUpdateInProgress())
            ApplianceMangerKt.Companion.getInstance().clearAllErds(applianceJid);
    }

    /**
     * Unlike switchFragment, opens the page on the back stack. An unknown type returns after
     * queuing the color check and leaves the screen unchanged, and a non-null bundle becomes the
     * new fragment's arguments.
     */
    @Override
    public void showPage(int type, Bundle bundle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int statusColor = getPowerColorResId();
                if (statusColor != -1) {
                    showErrorMessage(statusColor);
                }
            }
        });

        Fragment fragment = createFragment(type);

        if(fragment == null) return;

        if(bundle != null)
            fragment.setArguments(bundle);

        showFragment(fragment);
    }

    @Override
    public void showFragment(Fragment fragment) {
        // Tags are class simple names, so an earlier instance of the same page is popped along
        // with every entry pushed above it before the new one is pushed; for example, with a stack
        // of Energy then Weather, showing Energy again pops both and pushes a fresh Energy.
        Fragment existing = getSupportFragmentManager().findFragmentByTag(fragment.getClass().getSimpleName());
        if (existing != null) {
            getSupportFragmentManager().popBackStack(existing.getClass().getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        replaceFragment(fragment, fragment.getClass().getSimpleName());
    }

    @Override
    public void selectTab(int position) {
        // position is passed on unchanged as a page type, so tab positions have to match the type
        // numbers in createFragment.
        showPage(position, null);
    }

    @Override
    public void showWaitingPopup() {
        // Reuses the popup built in onCreate and builds a new one only if it is missing.
        if (waitingPopup == null) {
            waitingPopup = new PopupForWaiting(this, getString(R.string.oil_complete), getString(R.string.refresh_wait));
        }
        waitingPopup.show();
    }

    @Override
    public void requestWeatherForecast() {
        weather.fetchWeatherInfo();
    }

    @Override
    public void hideProgress() {
        if (scheduleList != null) {

            for (ScheduleItemData schedule : scheduleList.items) {
                deleteSchedule(schedule.name, -1, true);
            }

            scheduleList = null;
        }
    }

    @Override
    public void setLoading(final boolean loading) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading) {
                    hideLoading();
                } else {
                    showLoading();
                }
            }
        });
    }

    @Override
    public int getSelectedTab() {
        // Find selected tab (largest index)
        int maxIndex = -1;

        // With no schedule the result is -1. For example, items with mIndex 0, 2 and 1 give 2, and
        // items whose mIndex values are all below -1 also give -1.
        if (geolocationSchedule == null) {
            return maxIndex;
        }

        int index;
        for (GeolocationScheduleModeData m : geolocationSchedule.items) {
            if (maxIndex < (index = m.mIndex)) {
                maxIndex = index;
            }
        }

        return maxIndex;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Acts only while the waiting popup is showing: it closes the popup in that case, and
        // false also runs checkPrivacyPolicy. When the popup is not showing, both values do
        // nothing.
        if(waitingPopup != null && waitingPopup.isShowing()) {
            waitingPopup.dismiss();
            if(!enabled){
                checkPrivacyPolicy();
            }
        }
    }

    @Override
    public AllGeolocationScheduleData getGeolocationSchedules() {
        return geolocationSchedule;
    }

    @Override
    public void setGeolocationSchedules(AllGeolocationScheduleData value) {
        // The four mode fields are cleared first, so modes absent from the new value do not
        // survive. When several items share a mode, the last one wins.
        homeMode = null;
        awayMode = null;
        sleepMode = null;
        vacationMode = null;

        if (value != null && value.items.size() > 0) {
            for (GeolocationScheduleModeData m : value.items) {
                setGeolocationScheduleMode(m.mMode, m);
            }
        }

        geolocationSchedule = value;
    }

    @Override
    public void refreshSchedules() {
        // Closes the schedule-create page, together with every page pushed after it, by popping
        // back through its entry; nothing happens when that page is not found.
        String scheduleCreateFragmentName = Wac2019ScheduleCreateFragment.class.getSimpleName();
        Fragment scheduleCreate = getSupportFragmentManager().findFragmentByTag(scheduleCreateFragmentName);
        if (scheduleCreate != null) {
            getSupportFragmentManager().popBackStack(scheduleCreateFragmentName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public ScheduleListData getScheduleList() {
        return scheduleList;
    }

    @Override
    public ScheduleMode toScheduleMode(AllGeolocationScheduleData schedule) {
        ScheduleMode mode = ScheduleMode.NONE;

        if (schedule == null || schedule.items == null || schedule.items.size() <= 0) {
            return mode;
        }

        // Only the first item decides: a mode of DEFAULT in any letter case means a plain
        // schedule, and any other mode means location assist.
        return schedule.items.get(0).mMode.equalsIgnoreCase("DEFAULT")
                ? ScheduleMode.JUST_SCHEDULE : ScheduleMode.LOCATION_ASSIST;
    }

    /**
     * Hide alert popup.
     */
    public void dismissNotificationPopup() {
        // Also cancels every notification this app has posted to the status bar, then clears popup
        // so showNotificationPopup can open a new one.
        if (popup != null) {
            NotificationManager mNotificationManager = (NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);
            mNotificationManager.cancelAll();
            popup.dismiss();
            popup = null;
        }
    }

    /**
     * Show notification popup
     *
     * @param message text shown in the popup
     */
    public void showNotification(String message) {
        showNotificationPopup(message);
    }

    /**
     * Check popup message showing now.
     */
    public boolean isAnyPopupShowing() {
        // Only the waiting and no-connection popups count; the notification popup is not checked.
        return (waitingPopup != null && waitingPopup.isShowing()) || (noConnectionPopup != null && noConnectionPopup.isShowing());
    }

    /**
     * Follows ConnectionManager state between onResume and onPause. Both popups must already
     * exist, which holds because onCreate builds them before onResume registers this listener.
     */
    private ConnectionInterface connectionListener = new ConnectionInterface() {

        @Override
        public void onConnected(ConnectionInfo connectionInfo) {
            if (noConnectionPopup.isShowing()) {
                noConnectionPopup.dismiss();
            }

            // connectedShown limits the waiting popup to once per connection: two onConnected
            // calls in a row show it once, while connect, disconnect, connect shows it twice,
            // because onDisconnected resets the flag.
            if(!waitingPopup.isShowing() && !connectedShown) {
                waitingPopup.show();
            }

            connectedShown = true;
        }

        @Override
        public void onDisconnected(ConnectionInfo connectionInfo) {
            if (waitingPopup.isShowing()) {
                waitingPopup.dismiss();
            }

            // Any OTA popups on the main page are closed before the no-connection popup appears.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if(fragment instanceof Wac2019MainFragment){
                ((Wac2019MainFragment)fragment).dismissOtaPopups();
            }

            if(!noConnectionPopup.isShowing()) {
                noConnectionPopup.show();
            }

            // LegacyManager is disconnected as well, and the flag reset lets the next onConnected
            // show the waiting popup again.
            LegacyManager.getInstance().disconnect();
            connectedShown = false;
        }
    };

    // BEGIN Override Methods

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The main page handles Back first: selectedColor goes back to 0, and when handleBack
        // returns false the press ends here without popping anything.
        if (fragment instanceof Wac2019MainFragment) {
            selectedColor = 0;
            Wac2019MainFragment wac2019main = (Wac2019MainFragment) fragment;
            if (!wac2019main.handleBack()) {
                return;
            }
        }

        // With a back stack entry, the top page is popped synchronously and the hidden state of
        // the fragment taken before the pop is toggled around it. At the root, the notification
        // receiver is released and the activity navigates up to its parent.
        if (manager.getBackStackEntryCount() >= 1) {
            fragment.onHiddenChanged(false);
            manager.popBackStackImmediate();
            fragment.onHiddenChanged(true);
        } else {
            unregisterNotificationReceiver();
            NavUtils.navigateUpFromSameTask(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // weather is created before anything else so that the weather delegate methods have an
        // instance.
        weather = new WeatherClass();

        // After recreation from saved state, the restored back stack is discarded. A missing
        // legacy connection sets reconnectPending, so onResume shows the waiting popup until a
        // roster update arrives.
        if (savedInstanceState != null) {
            popAllBackStack();

            if (!LegacyManager.getInstance().isConnected()){
                reconnectPending = true;
            }
        }

        // Drawer selections go through switchFragment, so they replace the page without a back
        // stack entry.
        setNavigationMenuListener(new OnSwitchNavigationMenu() {
            @Override
            public void onMenuItemSelected(int type) {
                Wac2019MainActivity.this.switchFragment(type);
            }
        });

        // The presence passed by the launching intent chooses the first page below; onPause clears
        // it later.
        presence = getIntent().getStringExtra("SelectedPresence");
        waitingPopup = new PopupForWaiting(this, getString(R.string.oil_complete), getString(R.string.refresh_wait));

        // The positive button's callback runs no code here.
        noConnectionPopup = new PopupWithOneButton(this, R.string.oil_alert_title, R.string.main_error_connectivity, R.string.oil_try_again, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {

            }
        });

        // Both cloud requests start here, and onPause clears their subscriptions.
        fetchApplianceList();
        fetchSchedules();

        // Add initial fragment
        if (presence.equals("available")) {
            // An available appliance opens the main page, which also sets selectedColor to 0.
            switchFragment(0);
        } else {
            // Any other presence shows troubleshooting directly and without a tag, so tag lookups
            // in showFragment do not find it, and selectedColor keeps its inherited value.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new AirConditionerTroubleshootingFragment()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the receiver and the notification popup before the base class tears down.
        unregisterNotificationReceiver();

        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper so resources resolve with the language it
        // applies.
        super.attachBaseContext(LocaleHelper.wrapContextWithLanguage(newBase));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing presence makes the next roster update after onResume count as a change, so the
        // page is re-evaluated on return.
        presence = "";
        LegacyManager.getInstance().removeListener(legacyListener);
        ConnectionManager.getInstance().removeListener(connectionListener);
        // Pending cloud calls tracked in subscriptions are cleared; deleteSchedule calls are not
        // tracked there.
        subscriptions.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped when a receiver is already registered, because onPause does not unregister it.
        registerNotificationReceiver();
        LegacyManager.getInstance().addListener(legacyListener);
        ConnectionManager.getInstance().addListener(connectionListener);

        // reconnectPending is set in onCreate after a restore without a connection and cleared by
        // the next roster update. Until then, each resume shows the waiting popup unless the
        // no-connection popup is already up.
        if (reconnectPending){
            if(!noConnectionPopup.isShowing()){

                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if(fragment instanceof Wac2019MainFragment){
                    ((Wac2019MainFragment)fragment).dismissOtaPopups();
                }

                // Reconnection pending. Show waiting popup.
                waitingPopup.show();
            }
        }
    }

    // END Override Methods
}
