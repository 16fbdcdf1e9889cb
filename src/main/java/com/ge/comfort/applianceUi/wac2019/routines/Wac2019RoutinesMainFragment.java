/*
 * Screen with two mutually exclusive switches, Location Assist and Schedule, for one appliance,
 * backed by server requests that are kept in a shared CompositeSubscription. On resume it uploads
 * the appliance's schedules one request at a time. It then fetches the server's schedule data,
 * caches it in the host delegate, and sets the switches to match. Toggling a switch fetches that
 * data again, and handleModeChange either applies the change or asks for confirmation first.
 * Deletes and uploads chain through their RxJava callbacks, so each step starts only when the
 * previous request has finished. Enabling Location Assist checks the phone location before it
 * writes the HOME and AWAY defaults.
 */
package com.ge.comfort.applianceUi.wac2019.routines;

import com.ge.comfort.R;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.applianceUi.ClockSyncForComfort;
import com.ge.comfort.applianceUi.wac2019.GeolocationScheduleItem;
import com.ge.comfort.applianceUi.wac2019.GeolocationScheduleListAdapter;
import com.ge.comfort.applianceUi.wac2019.IDelegateMainActivity;
import com.ge.comfort.applianceUi.wac2019.schedule.ScheduleMode;
import com.ge.comfort.applianceUi.wac2019.schedule.Wac2019ScheduleCreateFragment;
import com.ge.comfort.applianceUi.wac2019.schedule.Wac2019ScheduleFragment;
import com.ge.comfort.erdStrip.ErdStrip;
import com.ge.comfort.erdStrip.airConditioner.ErdOperationMode;
import com.ge.comfort.erdStrip.common.ErdTemperatureUnit;
import com.ge.comfort.geofence.GeofenceConstants;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.settings.geolocation.DividerItemDecoration;
import com.ge.comfort.settings.geolocation.GeoLocationApiRapper;
import com.ge.comfort.viewUtility.PopupWithTwoButton;
import com.ge.comfort.viewUtility.ViewWithSwitch;
import com.ge.commonframework.https.jsonstructure.SimpleResponse;
import com.ge.commonframework.https.jsonstructure.geolocation.UserLocationInfo;
import com.ge.commonframework.https.jsonstructure.geolocationSchedule.AllGeolocationScheduleData;
import com.ge.commonframework.https.jsonstructure.geolocationSchedule.GeolocationScheduleModeData;
import com.ge.commonframework.https.jsonstructure.geolocationSchedule.OperationData;
import com.ge.commonframework.https.jsonstructure.schedule.ScheduleErdItemData;
import com.ge.commonframework.https.jsonstructure.schedule.ScheduleItemData;
import com.ge.commonframework.https.jsonstructure.schedule.ScheduleListData;
import com.ge.commonframework.https.jsonstructure.scheduleWac2019.ScheduleData;
import com.ge.commonframework.systemUtility.ModelUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.subscriptions.CompositeSubscription;

/**
 * Acts as the listener for both the expand/collapse events and the rows of the location list, so
 * row taps and expand changes arrive here.
 */
public class Wac2019RoutinesMainFragment extends AnalyticsFragmentV4 implements GeolocationScheduleListAdapter.ExpandCollapseListener, RoutainGeoLocationAdapter.GeoLocationItemListener {

    /**
     * Every request started here is added to this set, so that onDestroy can cancel them all
     * together. Once it has been unsubscribed, RxJava also cancels any subscription added to it
     * later.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Read from the activity intent in onCreateView. applianceId is derived from it and keys every
     * schedule request, while selectedJid is used to read the appliance's temperature unit.
     */
    private String selectedJid;
    private String applianceId;

    private Unbinder unbinder;
    private IDelegateMainActivity delegate;
    @OnTouch
    public boolean onTouch(View view, MotionEvent event) {
        // Lets the scroll view's parents intercept touches again. Returning false leaves the event
        // unconsumed, so normal touch handling goes on.
        mainScrollView.requestDisallowInterceptTouchEvent(false);
        return false;
    }

    /**
     * Holds the zone of the last schedule that createScheduleData converted. onResume resets it,
     * and it is applied once the upload chain reaches its end.
     */
    String timeZone = "";
    /**
     * Holds the most recently shown confirmation dialog. Its button callbacks dismiss it through
     * this field, so only the latest dialog is reachable.
     */
    PopupWithTwoButton popup = null;

    @BindView(R.id.main_settings_geolocation) ViewWithSwitch mainSettingsGeolocation;
    @BindView(R.id.top_layout) LinearLayout topLayout;
    @BindView(R.id.geolocation_scheudle_recycler_view) RecyclerView geolocationScheudleRecyclerView;
    @BindView(R.id.geolocation_mode_area) LinearLayout geolocationModeArea;
    @BindView(R.id.main_settings_schedule) ViewWithSwitch mainSettingsSchedule;
    @BindView(R.id.create_edit_schedule_area) LinearLayout createEditScheduleArea;
    @BindView(R.id.main_scroll_view) ScrollView mainScrollView;

    /**
     * Built in applyDefaultLocations with rows in the fixed order HOME, AWAY, SLEEP, VACATION.
     * refreshLocationItem depends on those positions.
     */
    private RoutainGeoLocationAdapter geoLocationAdapter;

    /**
     * Opens the schedule list when the cached server data holds at least one schedule. If the
     * cache is null, or its list is null or empty, the create screen opens instead.
     */
    private Fragment createScheduleFragment() {
        AllGeolocationScheduleData data = delegate.getGeolocationSchedules();

        if (data != null) {
            List<ScheduleData> items = data.items;
            if (items != null && items.size() > 0) {
                Wac2019ScheduleFragment fragment = new Wac2019ScheduleFragment();
                return fragment.newInstance(false);
            }
        }

        Wac2019ScheduleCreateFragment fragment = new Wac2019ScheduleCreateFragment();
        return fragment.newInstance(null);
    }

    @OnClick
    public void onClickCreateEditSchedule() {
        this.delegate.showFragment(createScheduleFragment());
    }

    private CompoundButton.OnCheckedChangeListener scheduleSwitchListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the switch's own state rather than isChecked. Turning it on fetches server
                // data first, and handleModeChange then decides whether a confirmation is needed.
                if (mainSettingsSchedule.isSwitchChecked()) {
                    delegate.showWaitingPopup();
                    loadScheduleMode(ScheduleMode.JUST_SCHEDULE);

                } else {
                    delegate.showWaitingPopup();
                    AllGeolocationScheduleData data = delegate.getGeolocationSchedules();
                    // Deleting with apply false means no defaults are written. The deletes finish
                    // asynchronously, after the progress has been hidden and the area collapsed
                    // below.
                    deleteSchedulesFrom(data == null ? null : data.items, 0, false);
                    delegate.hideProgress();
                    setScheduleAreaVisible(false);
                }
            }
        };
    }

    private CompoundButton.OnCheckedChangeListener geolocationSwitchListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mainSettingsGeolocation.isSwitchChecked()) {
                      delegate.showWaitingPopup();
                      loadScheduleMode(ScheduleMode.LOCATION_ASSIST);

                } else {
                    // Turning the switch off is not applied straight away. The confirmation dialog
                    // decides, and its No button checks the switch again.
                    showGeolocationConfirm();
                }
            }
        };
    }

    @Override
    public void onItemClick(int position) {
        // The tapped row's key opens its mode page. A null row is ignored.
        GeolocationScheduleItem item = geoLocationAdapter.getItem(position);

        if (item == null) {
            return;
        }

        sendModeCommand(item.key);
    }

    @Override
    public void onExpandStateChanged() {
        // Called by the list adapter when a section expands or collapses, so the scroll view
        // redraws with the changed content.
        this.mainScrollView.refreshDrawableState();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void setScheduleAreaVisible(boolean visible) {
        this.createEditScheduleArea.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setGeolocationAreaVisible(boolean visible) {
        this.geolocationModeArea.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Changes the switch and the visibility of its area together, so the two stay in step.
     * setScheduleChecked below does the same for the schedule switch.
     */
    private void setGeolocationChecked(boolean checked) {
        this.mainSettingsGeolocation.setCheckedSilent(checked);
        setGeolocationAreaVisible(checked);
    }

    private void setScheduleChecked(boolean checked) {
        this.mainSettingsSchedule.setCheckedSilent(checked);
        setScheduleAreaVisible(checked);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The time-zone listener is registered before any request starts, so a sync that completes
        // later still triggers a mode reload.
        ClockSyncForComfort.getInstance().setListener(timeZoneListener);

        selectedJid = getActivity().getIntent().getStringExtra("SelectedJid");
        applianceId = GeofenceConstants.truncateId (selectedJid);

        View v = inflater.inflate(R.layout.fragment_wac_2019_routines_main, container, false);
        // The views must be bound before setupSwitches and applyDefaultLocations use them.
        unbinder = ButterKnife.bind(this, v);


        // delegate is set only when the host activity implements IDelegateMainActivity. The rest
        // of the fragment calls it without a null check.
        if (getActivity() instanceof IDelegateMainActivity) {
            delegate = (IDelegateMainActivity)getActivity();
            delegate.setLoading(true);
        }

        setupSwitches();
        applyDefaultLocations();
        return v;
    }

    @Override
    public void onDestroy() {
        // Cancels every pending request, so no callback runs after destruction, and removes the
        // clock-sync listener.
        subscriptions.unsubscribe();
        ClockSyncForComfort.getInstance().clearListener();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.showWaitingPopup();

        ScheduleListData scheduleListData = delegate.getScheduleList();

        // Upload starts at the selected tab plus one. For example, tab 0 with 3 items posts items
        // 1 and 2. Both branches end in loadScheduleMode(NONE), which sets the switches from the
        // server's data.
        if (scheduleListData != null && scheduleListData.items != null && scheduleListData.items.size() > 0) {
            timeZone = "";
            syncSchedulesFrom(scheduleListData.items, delegate.getSelectedTab() + 1);
        } else {
            loadScheduleMode(ScheduleMode.NONE);
        }

        // Runs straight away, before any of the asynchronous work started above has finished.
        delegate.hideProgress();
    }

    /**
     * Posts items from index selectedTab onward, one at a time. Each post's callback calls back
     * here with the next index, and items that fail conversion are skipped without a request. Past
     * the end, the last captured time zone is applied (only when the list is non-empty) and the
     * mode is loaded. Example: 2 items from index 1 post item 1, then index 2 ends the walk.
     */
    private void syncSchedulesFrom(ArrayList<ScheduleItemData> items, int selectedTab) {
        if (items.size() <= selectedTab) {

            if (!items.isEmpty()) {
                ClockSyncForComfort.getInstance().selectTimezoneById(timeZone);
            }
            loadScheduleMode(ScheduleMode.NONE);
            return ;
        }

        ScheduleData scheduleData = createScheduleData(items.get(selectedTab), selectedTab);
        if (scheduleData == null) {
            syncSchedulesFrom(items, selectedTab + 1);
            return ;
        }

        sendScheduleAt(scheduleData, items, selectedTab);
    }

    /**
     * Deletes entries from index onward, one request at a time, through deleteScheduleAt. At the
     * end, or for a null list, it clears the cached data. It then writes the HOME/AWAY defaults
     * when apply is true, or only re-enables the UI when apply is false.
     */
    private void deleteSchedulesFrom(final List<ScheduleData> items, int index, final boolean apply) {
        if(items == null || items.size() <= index) {
            delegate.setGeolocationSchedules(null);
            if (apply) {
                applyDefaultLocationsData();
            } else {
                delegate.setEnabled(true);
            }
            return ;
        }

        deleteScheduleAt(items, index, apply);
    }

    /**
     * previousMode is the mode on the server and newMode is the one the user chose. Leaving the
     * other active mode needs confirmation, while coming from NONE or the same mode proceeds at
     * once. NONE as newMode matches no case and does nothing.
     */
    public void handleModeChange (ScheduleMode previousMode, ScheduleMode newMode) {
        switch (newMode) {
            case LOCATION_ASSIST:
                if (!previousMode.equals(ScheduleMode.LOCATION_ASSIST) && !previousMode.equals(ScheduleMode.NONE)) {
                    showLocationAssistConfirm();
                } else {
                    mainSettingsSchedule.setCheckedSilent(false);
                    // Location Assist needs the phone's location before any defaults are written.
                    fetchUserLocation();
                }
                break;
            case JUST_SCHEDULE:
                if (!previousMode.equals(ScheduleMode.JUST_SCHEDULE) && !previousMode.equals(ScheduleMode.NONE)) {
                    showScheduleConfirm();
                } else {
                    mainSettingsGeolocation.setCheckedSilent(false);
                    setScheduleAreaVisible(true);
                }
                break;
        }
    }

    /**
     * Yes updates both switches first, then deletes every cached schedule entry with apply true,
     * so the chain ends by writing the defaults. No unchecks the geolocation switch again.
     */
    private void showLocationAssistConfirm () {
        showTwoButtonPopup(R.string.geo_location_assist_confirm_message, new MaterialDialog.ButtonCallback() {
            @Override
            public void onNegative(MaterialDialog dialog) {
                popup.dismiss ();
                setGeolocationChecked(false);
                super.onNegative(dialog);
            }

            @Override
            public void onPositive(MaterialDialog dialog) {
                popup.dismiss ();

                delegate.showWaitingPopup();
                delegate.hideProgress();

                setGeolocationChecked(true);
                setScheduleChecked(false);

                AllGeolocationScheduleData data = delegate.getGeolocationSchedules();
                deleteSchedulesFrom(data == null ? null : data.items, 0, true);
            }
        });
    }

    /**
     * Yes fires a delete for each of the four location modes present in the cache without waiting
     * for the replies, then shows the schedule area and clears the cache. No unchecks the schedule
     * switch.
     */
    private void showScheduleConfirm () {
        showTwoButtonPopup(R.string.geo_schedule_confirm_message, new MaterialDialog.ButtonCallback() {
            @Override  public void onNegative(MaterialDialog dialog)             {
                setScheduleChecked(false);
                popup.dismiss ();
                super.onNegative(dialog);
            }
            @Override public void onPositive(MaterialDialog dialog) {
                popup.dismiss ();

                deleteModeIfPresent("HOME");
                deleteModeIfPresent("AWAY");
                deleteModeIfPresent("VACATION");
                deleteModeIfPresent("SLEEP");

                setGeolocationChecked(false);
                setScheduleAreaVisible(true);
                delegate.setGeolocationSchedules(null);
                popup.dismiss ();
            }
        });
    }

    /**
     * Yes deletes each cached location mode and clears the cache. No undoes the user's toggle by
     * checking the switch again.
     */
    private void showGeolocationConfirm() {
        showTwoButtonPopup(R.string.geo_confirm_message, new MaterialDialog.ButtonCallback() {
            @Override
            public void onNegative(MaterialDialog dialog) {
                setGeolocationChecked(true);
                popup.dismiss ();
                super.onNegative(dialog);
             }
            @Override
            public void onPositive(MaterialDialog dialog) {

                deleteModeIfPresent("HOME");
                deleteModeIfPresent("AWAY");
                deleteModeIfPresent("VACATION");
                deleteModeIfPresent("SLEEP");

                popup.dismiss ();
                delegate.setGeolocationSchedules(null);
                setGeolocationChecked(false);
            }
        });
    }

    private void showTwoButtonPopup(int msgId, MaterialDialog.ButtonCallback listener){
        // The dialog is stored in popup before it is shown, so the callbacks dismiss this exact
        // instance.
        popup = new PopupWithTwoButton(this.getContext(), getString(R.string.popup_confirm_title), getString(msgId), getString(R.string.popup_yes), getString(R.string.popup_no), listener);
        popup.show();
    }

    private void setupSwitches () {
        mainSettingsGeolocation.setTitle(R.string.geo_location_assist_title);
        mainSettingsGeolocation.setDescription(R.string.routines_location_assist_description);
        mainSettingsGeolocation.setOnCheckedChangeListener(geolocationSwitchListener());

        mainSettingsSchedule.setTitle(R.string.ac_schedule_title);
        mainSettingsSchedule.setDescription(R.string.routines_schedule_description);
        mainSettingsSchedule.setOnCheckedChangeListener(scheduleSwitchListener());
    }

    /**
     * Builds the four fixed rows of the location list. The last argument is each row's initial
     * value text, which refreshLocationItem replaces once mode data exists.
     */
    private void applyDefaultLocations() {
        List<String> locations = new ArrayList<>();
            locations.add(getString(R.string.geo_locations_title));

        ArrayList<GeolocationScheduleItem> items = new ArrayList<>();

            items.add(new GeolocationScheduleItem("HOME", getString(R.string.geo_mode_home), R.drawable.ic_geo_mode_home, "70"));
            items.add(new GeolocationScheduleItem("AWAY", getString(R.string.geo_mode_away), R.drawable.ic_geo_mode_away, "75"));
            items.add(new GeolocationScheduleItem("SLEEP", getString(R.string.geo_mode_sleep), R.drawable.ic_geo_mode_sleep, "68"));
            items.add(new GeolocationScheduleItem("VACATION", getString(R.string.geo_mode_vacation), R.drawable.ic_geo_mode_vacation, "Disabled"));

        HashMap<String, List<GeolocationScheduleItem>> map = new HashMap();
            map.put(getString(R.string.geo_locations_title), items);

            geoLocationAdapter = new RoutainGeoLocationAdapter();
            geoLocationAdapter.setItems(items);
            geoLocationAdapter.setListener(this);
            this.geolocationScheudleRecyclerView.setAdapter(geoLocationAdapter);

        // A new LinearLayoutManager defaults to vertical, so the dividers match the layout manager
        // set below.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), new LinearLayoutManager(getContext()).getOrientation());
        this.geolocationScheudleRecyclerView.addItemDecoration(dividerItemDecoration);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        this.geolocationScheudleRecyclerView.setLayoutManager(linearLayoutManager);

    }

    /**
     * Converts one appliance schedule into the server's format under mode DEFAULT at the given
     * index. Any exception, such as a null field, a name without a dash, or an unparsable ERD
     * value, makes it return null, and the caller then skips the item.
     */
    private ScheduleData createScheduleData(ScheduleItemData item, int index) {
        ScheduleData data = new ScheduleData();

        try {
            data.mUserId = GeofenceConstants.getUserId();
            data.mApplianceId = this.applianceId;
            data.mMode = "DEFAULT";
            data.mIndex = index;

            // Drops the last dash and everything after it. For example, "Morning-2" becomes
            // "Morning".
            data.mDescription = item.name.substring(0, item.name.lastIndexOf("-"));
            data.mActive = true;
            data.mCommand = "airconditioner-set-state";

            data.mWeeklyTime = item.weeklyTime;
            data.mWeeklyMonday = item.weeklyMonday;
            data.mWeeklyTuesday = item.weeklyTuesday;
            data.mWeeklyWednesday = item.weeklyWednesday;
            data.mWeeklyThursday = item.weeklyThursday;
            data.mWeeklyFriday = item.weeklyFriday;
            data.mWeeklySaturday = item.weeklySaturday;
            data.mWeeklySunday = item.weeklySunday;

            data.mData = convertToOperationData(item.erds);

            // This is the last step in the try, so timeZone changes only when the whole conversion
            // succeeded.
            timeZone = item.timezone;
        } catch (Exception e) {
            return null;
        }

        return data;
    }

    private void sendScheduleAt(final ScheduleData data, final ArrayList<ScheduleItemData> items, final int selectedTab) {
        // Completion and error both move on to the next item, so one failed post does not stop the
        // chain. No error is shown to the user.
        subscriptions.add(GeoLocationApiRapper.postScheduleData(data, data.mIndex).subscribe(new Observer<SimpleResponse>() {
            @Override
            public void onCompleted() {
                syncSchedulesFrom(items, selectedTab + 1);
            }

            @Override
            public void onError(Throwable e) {
                syncSchedulesFrom(items, selectedTab + 1);
            }

            @Override
            public void onNext(SimpleResponse mSimpleResponse) {
            }
        }));
    }

    private void deleteLocationAssistData(final String userId) {
        // The argument is a mode key such as HOME, sent upper-cased. A failure only shows a toast
        // naming that key, and the cache is not touched.
        subscriptions.add(GeoLocationApiRapper.deleteScheduleData(applianceId, userId.toUpperCase()).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(getContext(), String.format("Fail to delete Location Assist Data(%s).", userId), Toast.LENGTH_LONG).show ();
            }

            @Override
            public void onNext(Void mSimpleResponse) {
            }
        }));
    }

    private void deleteScheduleAt(final List<ScheduleData> items, final int index, final boolean apply) {
        ScheduleData data = items.get(index);
        // The entry is addressed by its own mode and index. Success and failure both continue with
        // the next index, so the chain always reaches its end step.
        subscriptions.add(GeoLocationApiRapper.deleteScheduleEntry(applianceId, data.mMode, data.mIndex).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {
                deleteSchedulesFrom(items, index + 1, apply);
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(getContext(), String.format("Fail to delete schedule."), Toast.LENGTH_LONG).show ();
                deleteSchedulesFrom(items, index + 1, apply);
            }

            @Override
            public void onNext(Void mSimpleResponse) {
            }
        }));
    }

    private void loadScheduleMode (final ScheduleMode newMode) {
        // Fetches all schedule data for the appliance, replaces the delegate's cache, and passes
        // the server's current mode to handleModeChange along with the requested one. On error,
        // the switch that the requested mode stands for is unchecked again.
        subscriptions.add(GeoLocationApiRapper.getAllScheduleData(applianceId).subscribe(new Observer<AllGeolocationScheduleData>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                delegate.setEnabled(true);

                switch (newMode) {
                    case LOCATION_ASSIST:
                        setGeolocationChecked(false);
                        break;
                    case JUST_SCHEDULE:
                        setScheduleChecked(false);
                        break;
                }
                Toast.makeText(getContext(), String.format("Fail to get Location Assist Mode Data."), Toast.LENGTH_LONG).show ();
            }

            @Override
            public void onNext(AllGeolocationScheduleData mSimpleResponse) {
                delegate.setGeolocationSchedules(mSimpleResponse);
                ScheduleMode currentMode = delegate.toScheduleMode(mSimpleResponse);
                // Only the refresh paths, onResume, the end of the upload chain and the time-zone
                // listener, pass NONE. Only they copy the server's mode onto the switches.
                if (newMode.equals(ScheduleMode.NONE)) {
                    applyScheduleMode(currentMode);
                }

                delegate.setEnabled(true);
                handleModeChange (currentMode, newMode);

            }
        }));
    }

    /**
     * The first switch turns the active mode on, and also refreshes the location rows for Location
     * Assist. The second turns the other mode off, while NONE turns both off.
     */
    private void applyScheduleMode(ScheduleMode mode) {
        switch (mode) {
            case JUST_SCHEDULE:
                setScheduleChecked(true);
                break;
            case LOCATION_ASSIST:
                setGeolocationChecked(true);
                refreshLocationItems();
                break;
        }

        switch (mode) {
            case LOCATION_ASSIST:
                setScheduleChecked(false);
                break;
            case JUST_SCHEDULE:
                setGeolocationChecked(false);
                break;
            case NONE:
                setScheduleChecked(false);
                setGeolocationChecked(false);
                break;
        }
    }

    /**
     * Maps the key to its fixed row and a fallback text: "-" for HOME and AWAY, and the not-set
     * string for SLEEP and VACATION. Any other key updates row 0 with an empty fallback.
     */
    private void refreshLocationItem (String key) {
        int position = 0;
        String desc = "-";

        switch (key) {
            case "HOME":
                position = 0;
                break;
            case "AWAY":
                position = 1;
                break;
            case "SLEEP":
                position = 2;
                desc = getString(R.string.geo_sleep_not_set);
                break;
            case "VACATION":
                position = 3;
                desc = getString(R.string.geo_sleep_not_set);
                break;
            default:
                desc = "";
                break;
        }

        GeolocationScheduleModeData data = delegate.getGeolocationScheduleMode(key);
        GeolocationScheduleItem item = geoLocationAdapter.getItem(position);
        item.value = describeMode(data);

        // describeMode returns null when there is no cached data or no operation it recognises,
        // and in that case the fallback is shown.
        if (item.value == null) {
            item.value = desc;
        }
        geoLocationAdapter.notifyDataSetChanged();
    }

    private void refreshLocationItems () {
        refreshLocationItem("HOME");
        refreshLocationItem("AWAY");
        refreshLocationItem("SLEEP");
        refreshLocationItem("VACATION");
    }

    private void sendDefaultData(GeolocationScheduleModeData data) {
        // Saves one mode to the server. The UI is re-enabled on success and on failure alike.
        subscriptions.add(GeoLocationApiRapper.saveScheduleMode(data).subscribe(new Observer<SimpleResponse>() {
            @Override
            public void onCompleted() {
                delegate.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                delegate.setEnabled(true);
                Toast.makeText(getContext(), String.format("Fail to send Location Assist Default Data(%s).", data.mMode), Toast.LENGTH_LONG).show ();
            }

            @Override
            public void onNext(SimpleResponse mSimpleResponse) {
            }
        }));
    }

    /**
     * Sends a delete only when the cache holds the mode.
     */
    private void deleteModeIfPresent(String mode) {
        GeolocationScheduleModeData item = delegate.getGeolocationScheduleMode(mode);
        if (item != null) {
            deleteLocationAssistData(mode);
        }
    }

    /**
     * Writes HOME as power-on and AWAY as power-off, both at index 0, with two requests sent in
     * parallel. The cache is updated at once, without waiting for the replies, so the rows refresh
     * from these local values.
     */
    private void applyDefaultLocationsData() {

        GeolocationScheduleModeData powerOnData = GeofenceConstants.buildScheduleModeData ("HOME", applianceId, GeofenceConstants.createPowerOnOperations(),
                0);

        GeolocationScheduleModeData powerOffData = GeofenceConstants.buildScheduleModeData ("AWAY", applianceId, GeofenceConstants.createPowerOffOperations(),
                0);

        sendDefaultData(powerOnData);
        sendDefaultData(powerOffData);

        delegate.setGeolocationScheduleMode ("HOME", powerOnData);
        delegate.setGeolocationScheduleMode ("AWAY", powerOffData);

        refreshLocationItems ();

        setGeolocationAreaVisible (true);
        delegate.setEnabled (true);
    }


    /**
     * With no phone sharing its location, Location Assist cannot work: the user is offered the
     * geolocation settings instead. Otherwise the fetch triggers writing the defaults.
     */
    private void onUserLocationReceived(UserLocationInfo locationInfo) {
        if (locationInfo == null || locationInfo.items == null || locationInfo.items.isEmpty()) {
            // The dialog callback needs this fragment to launch the settings screen, so the
            // reference is set before the dialog is shown.
            Wac2019RoutinesMainFragment$4 openSettings = new Wac2019RoutinesMainFragment$4();
            openSettings.mainFragment = this;
            setGeolocationChecked(false);
            delegate.setEnabled(true);
            showTwoButtonPopup(R.string.wac_geo_location_settings_message, openSettings);
            return;
        }
        applyDefaultLocationsData();
    }

    private void fetchUserLocation () {
        // On error the UI is re-enabled with a toast, but the geolocation switch stays checked.
        subscriptions.add (GeoLocationApiRapper.getUserLocation2().subscribe(new Observer<UserLocationInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                delegate.setEnabled(true);
                Toast.makeText(getContext(), "Connection with the server failed.(Location Status)", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(UserLocationInfo userLocationInfo) {
                onUserLocationReceived(userLocationInfo);
            }
        }));
    }

    /**
     * Returns text for the last recognised operation, so a later match overwrites an earlier one.
     * A power-state gives text only when it is off. A target temperature is treated as Fahrenheit
     * and converted for display when the appliance uses Celsius.
     */
    private String describeMode(GeolocationScheduleModeData data) {
        String desc = null;

        if (data != null) {
            for (OperationData item : data.mData) {
                if (item.mName.equalsIgnoreCase("power-state")) {
                    if (item.mValue.equalsIgnoreCase("off")) {
                        desc = getString(R.string.dashboard_off_text);
                    }
                } else if (item.mName.equalsIgnoreCase("target-temperature")) {
                    // ERD 0x0007 holds the display temperature unit; "01" means Celsius
                    ErdTemperatureUnit temperatureUnit = (ErdTemperatureUnit) ErdStrip.parseFromAppliance(selectedJid, "0x0007");

                    // Comparing with the constant first makes a null unit value count as
                    // Fahrenheit.
                    if ("01".equals(temperatureUnit.value)) {
                        desc = ModelUtilities.fahrenheitToCelsiusString(item.mValue);
                    } else {
                        desc = item.mValue;
                    }
                } else if (item.mName.equalsIgnoreCase("operation-mode")) {
                    desc = item.mValue;
                }
            }
        }

        return desc;
    }

    /**
     * Turns the known ERD entries into named operations and ignores all others. Parse failures
     * propagate to createScheduleData, which then skips the item. The units entry is appended only
     * when no power-off entry was seen.
     */
    private ArrayList<OperationData> convertToOperationData(ArrayList<ScheduleErdItemData> erds) {
        ArrayList<OperationData> operation = new ArrayList<>();

        boolean isOff = false;
        for (ScheduleErdItemData item : erds) {
            OperationData data = null;
            // 0x7003: target temperature (hex), 0x7a01: operation mode, 0x7a0f: power state
            if (item.erd.equalsIgnoreCase("0x7003")) {
                data = new OperationData();
                data.mName = "target-temperature";
                // The temperature value is hexadecimal. For example, "46" gives 4*16+6 = 70.
                data.mValue = String.valueOf(Integer.parseInt(item.value, 16));
            } else if (item.erd.equalsIgnoreCase("0x7a01")) {
                data = new OperationData();
                data.mName = "operation-mode";
                // Unlike the temperature, the mode value is parsed as decimal.
                data.mValue = new ErdOperationMode(Integer.parseInt(item.value)).currentLabel;

            } else if (item.erd.equalsIgnoreCase("0x7a0f")) {
                data = new OperationData();
                data.mName = "power-state";

                // Any value other than "01" (case ignored) counts as off.
                if (!item.value.equalsIgnoreCase("01")) {
                    data.mValue = "off";
                    isOff = true;
                } else {
                    data.mValue = "on";
                }
            }

            if (data != null) {
                operation.add(data);
            }
        }

        if (!isOff) {
            operation.add(new OperationData("temperature-units", "fahrenheit"));
        }

        return operation;
    }

    /**
     * Copies each map entry as a string extra. A null map gives an empty bundle.
     */
    private Bundle toBundle(HashMap<String, String> data) {
        Bundle bundle = new Bundle();
        if (data != null) {

            for (String key : data.keySet()) {
                bundle.putString(key, data.get(key));
            }
        }

        return bundle;
    }

    private void sendModeCommand(String modeKey) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put ("MODE", modeKey);
        // Asks the host to show page 10002, with the tapped row's key in the MODE extra.
        delegate.showPage (10002, toBundle(extra));
    }

    /**
     * Registered in onCreateView. When the clock sync reports done, the mode is reloaded and the
     * listener is cleared.
     */
    private ClockSyncForComfort.onTimeZoneReceivedListener timeZoneListener = new ClockSyncForComfort.onTimeZoneReceivedListener() {
        @Override
        public void onTimezoneSyncDone() {
            loadScheduleMode(ScheduleMode.NONE);
            ClockSyncForComfort.getInstance().clearListener();
        }
        @Override
        public void onTimezoneApplied() {
        }
    };

}
