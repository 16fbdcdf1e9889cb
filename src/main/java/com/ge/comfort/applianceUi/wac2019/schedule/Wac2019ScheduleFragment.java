/*
 * Shows the selected air conditioner's weekly on/off schedules as cards, fetched through
 * GeoLocationApiRapper for the appliance id taken from the activity intent. Each load goes through
 * reloadSchedules, which hands the result to the main activity delegate and then either switches
 * to the routines fragment or passes the data to showSchedules to fill the adapter. The adapter
 * folds raw DEFAULT schedule entries into on/off pairs keyed by description, and its card clicks
 * call back into the fragment to edit or delete a pair. A delete first puts the screen into its
 * loading state, sends one or two delete calls, and reloads after success. The host activity must
 * implement both UserInterfaceDelegate and IDelegateMainActivity, and the bound view fields are
 * only usable between binding in onCreateView and unbinding in onDestroyView.
 */
package com.ge.comfort.applianceUi.wac2019.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ge.comfort.R;
import com.ge.comfort.applianceUi.ClockSyncForComfort;
import com.ge.comfort.applianceUi.airConditioner.AirConditionerScheduleTutorialActivity;
import com.ge.comfort.applianceUi.airConditioner.UserInterfaceDelegate;
import com.ge.comfort.applianceUi.airConditioner.splitairconditioner.SplitAirConditionerMainActivity;
import com.ge.comfort.applianceUi.wac2019.IDelegateMainActivity;
import com.ge.comfort.applianceUi.wac2019.routines.Wac2019RoutinesMainFragment;
import com.ge.comfort.erdStrip.ErdStrip;
import com.ge.comfort.erdStrip.airConditioner.ErdOperationMode;
import com.ge.comfort.erdStrip.common.ErdTemperatureUnit;
import com.ge.comfort.geofence.GeofenceConstants;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.settings.etc.SettingTimezoneFragment;
import com.ge.comfort.settings.geolocation.GeoLocationApiRapper;
import com.ge.comfort.toolbox.TemperatureTool;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.https.jsonstructure.geolocationSchedule.AllGeolocationScheduleData;
import com.ge.commonframework.https.jsonstructure.geolocationSchedule.GeolocationScheduleModeData;
import com.ge.commonframework.https.jsonstructure.geolocationSchedule.OperationData;
import com.ge.commonframework.https.jsonstructure.scheduleWac2019.ScheduleData;
import com.ge.commonframework.https.jsonstructure.scheduleWac2019.SchedulePairData;
import com.ge.commonframework.systemUtility.ModelUtilities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class Wac2019ScheduleFragment extends AnalyticsFragmentV4 {
    @BindView(R.id.list_schedule)
    RecyclerView listSchedule;
    @BindView(R.id.list_view_progress)
    ProgressBar listViewProgress;
    @BindView(R.id.progress_timezone)
    ProgressBar timezoneProgress;
    @BindView(R.id.item_tutorial_guide)
    TextView tutorialGuide;
    @BindView(R.id.button_add_schedule)
    ImageButton addScheduleButton;
    @BindView(R.id.current_timezone)
    TextView currentTimeZone;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;

    /**
     * Appliance id read from the activity intent in onCreateView; every API call passes it through
     * GeofenceConstants.truncateId and uses the "DEFAULT" mode.
     */
    private String selectedJid = "";
    private Unbinder unbinder;
    private UserInterfaceDelegate userInterfaceDelegate;
    private IDelegateMainActivity mainActivityDelegate;
    private AirConditionerScheduleAdapter scheduleAdapter;

    private PopupWithOneButton popup;
    /**
     * Resolved once in onCreateView, before any card is bound, because bindTemperature reads its
     * value and suffix for each target temperature.
     */
    private ErdTemperatureUnit temperatureUnit;

    /**
     * Registered on the ClockSyncForComfort singleton in onCreateView and removed in onDestroy;
     * when a timezone is applied it refreshes the label from the singleton, and the sync-done
     * event is ignored.
     */
    private ClockSyncForComfort.onTimeZoneReceivedListener timeZoneListener = new ClockSyncForComfort.onTimeZoneReceivedListener() {
        @Override
        public void onTimezoneApplied() {
            currentTimeZone.setText(ClockSyncForComfort.getInstance().getTimezoneLabel());
        }

        @Override
        public void onTimezoneSyncDone() {

        }
    };

    /**
     * Holds one SchedulePairData per card, built by setSchedules; the list is raw-typed, so every
     * read casts back to SchedulePairData.
     */
    private class AirConditionerScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList items = new ArrayList();
        private final LayoutInflater inflater;

        private class ViewHolderSchedule extends RecyclerView.ViewHolder {
            public TextView daysText;
            public TextView modeText;
            public TextView onTimeText;
            public TextView offTimeText;
            public TextView temperatureText;
            public ImageButton deleteButton;
            private CardView contentCard;

            public ViewHolderSchedule(View itemRow) {
                super(itemRow);

                daysText = itemRow.findViewById(R.id.text_schedule_days);
                modeText = itemRow.findViewById(R.id.text_schedule_mode);
                onTimeText = itemRow.findViewById(R.id.text_schedule_on);
                offTimeText = itemRow.findViewById(R.id.text_schedule_off);
                temperatureText = itemRow.findViewById(R.id.text_schedule_temperature);
                deleteButton = itemRow.findViewById(R.id.button_delete);
                contentCard = itemRow.findViewById(R.id.scheduleCard);

                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a holder is being
                // removed or rebound; getPair returns null for it, and deleteScheduleAt then does
                // nothing.
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getFragment().deleteScheduleAt(getAdapterPosition());
                    }
                });
                // Tapping anywhere on the card opens the edit screen for that pair.
                contentCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getFragment().editScheduleAt(getAdapterPosition());
                    }
                });
            }
        }

        private Wac2019ScheduleFragment getFragment() {
            return Wac2019ScheduleFragment.this;
        }

        /**
         * Days come from the on entry, or from the off entry when there is no on entry, so at
         * least one side must be set. Each set weekday flag appends its localized name and a comma
         * in Monday-to-Sunday order, and the last comma is removed by index; e.g. Monday and
         * Friday set gives "Monday,Friday" in localized names. It expects at least one weekday
         * flag to be set.
         */
        private String getDaysText(SchedulePairData schedulePair) {
            ScheduleData schedule = schedulePair.turnOnSchedule;
            if (schedule == null) {
                schedule = schedulePair.turnOffSchedule;
            }

            StringBuilder resultBuilder = new StringBuilder();
            if (schedule.mWeeklyMonday) {
                resultBuilder.append(getString(R.string.monday));
                resultBuilder.append(",");
            }
            if (schedule.mWeeklyTuesday) {
                resultBuilder.append(getString(R.string.tuesday));
                resultBuilder.append(",");
            }
            if (schedule.mWeeklyWednesday) {
                resultBuilder.append(getString(R.string.wednesday));
                resultBuilder.append(",");
            }
            if (schedule.mWeeklyThursday) {
                resultBuilder.append(getString(R.string.thursday));
                resultBuilder.append(",");
            }
            if (schedule.mWeeklyFriday) {
                resultBuilder.append(getString(R.string.friday));
                resultBuilder.append(",");
            }
            if (schedule.mWeeklySaturday) {
                resultBuilder.append(getString(R.string.saturday));
                resultBuilder.append(",");
            }
            if (schedule.mWeeklySunday) {
                resultBuilder.append(getString(R.string.sunday));
                resultBuilder.append(",");
            }
            resultBuilder.deleteCharAt(resultBuilder.lastIndexOf(","));
            return resultBuilder.toString();
        }

        /**
         * Converts "HH:mm" text to 12-hour form with no space before the suffix, keeping the
         * minutes text as given: "13:45" gives "1:45PM", "12:30" gives "12:30PM", "00:05" gives
         * "12:05AM" and "09:15" gives "9:15AM" because the hour is reparsed as an integer. Text
         * without a colon or with a non-numeric hour throws from the split indexing or parseInt.
         */
        private String get12hTime(String time24h) {
            int hour = Integer.parseInt(time24h.split(":")[0]);
            String result = "";
            if (hour > 12) {
                result = hour - 12 + ":" + time24h.split(":")[1] + "PM";
            } else if (hour == 12) {
                result = hour + ":" + time24h.split(":")[1] + "PM";
            } else if (hour == 0) {
                result = "12" + ":" + time24h.split(":")[1] + "AM";
            } else {
                result = hour + ":" + time24h.split(":")[1] + "AM";
            }
            return result;
        }

        /**
         * Each side shows its 12-hour time when present; a missing side shows the not-applicable
         * text and is disabled, so its disabled style marks it as absent.
         */
        private void bindTimes(SchedulePairData schedulePair, ViewHolderSchedule holder) {
            if (schedulePair.turnOnSchedule != null) {
                holder.onTimeText.setText(getString(R.string.schedule_mode_start_time_label) + " - " + get12hTime(schedulePair.turnOnSchedule.mWeeklyTime));
                holder.onTimeText.setEnabled(true);
            } else {
                holder.onTimeText.setText(getString(R.string.schedule_mode_start_time_label) + " - " + getString(R.string.not_applicable));
                holder.onTimeText.setEnabled(false);
            }
            if (schedulePair.turnOffSchedule != null) {
                holder.offTimeText.setText(getString(R.string.schedule_mode_stop_time_label) + " - " + get12hTime(schedulePair.turnOffSchedule.mWeeklyTime));
                holder.offTimeText.setEnabled(true);
            } else {
                holder.offTimeText.setText(getString(R.string.schedule_mode_stop_time_label) + " - " + getString(R.string.not_applicable));
                holder.offTimeText.setEnabled(false);
            }
        }

        /**
         * Mode and temperature come only from the on entry's operation items; a pair with only an
         * off entry gets an empty mode and the upper-cased turn-off label as its temperature text.
         */
        private void bindTemperature(SchedulePairData schedulePair, ViewHolderSchedule holder) {
            // Reset first because holders are recycled; this placeholder stays when the on entry
            // has no target-temperature item.
            holder.temperatureText.setText("--");

            if (schedulePair.turnOnSchedule != null) {
                // If turn on schedule, overwrite our holder/view fields
                GeolocationScheduleModeData geolocationScheduleModeData = schedulePair.turnOnSchedule;
                for(OperationData data : geolocationScheduleModeData.mData){
                    switch (data.mName){

                        case "power-state":
                            // skip power state
                            break;
                        case "temperature-units":
                            // skip temperature units
                            break;
                        case "fan-state":
                            // skip fan state
                            break;
                        case "operation-mode":{
                            // Compares the value case-insensitively with ErdOperationMode's three
                            // default entries to pick cool, dry or fan, and falls back to cool for
                            // any other value.
                            int strResAcMode = (
                                    ErdOperationMode.defaultListEntry1.equalsIgnoreCase(data.mValue)
                                            ? R.string.cool : (ErdOperationMode.defaultListEntry2.equalsIgnoreCase(data.mValue)
                                            ? R.string.dry : (ErdOperationMode.defaultListEntry3.equalsIgnoreCase(data.mValue)?  R.string.fan : R.string.cool)));
                            if (strResAcMode == R.string.dry) {
                                // this mode shows no temperature
                                holder.temperatureText.setText("");
                            }
                            holder.modeText.setText(strResAcMode);

                            break;
                        }
                        case "target-temperature":{
                            // Parsed as a whole number, so a decimal or empty value throws
                            // NumberFormatException; the number goes through
                            // ModelUtilities.toCelsiusIfUnit with the resolved unit's value and is
                            // shown with TemperatureTool's suffix for that unit.
                            int initialTempOnScheduleInSelectedAcUnit = Integer.parseInt(data.mValue);
                            int initialTempOnScheduleInCelsiusAcUnit = ModelUtilities.toCelsiusIfUnit(
                                    temperatureUnit.value,
                                    initialTempOnScheduleInSelectedAcUnit);
                            holder.temperatureText.setText(String.format("%s%s",
                                    initialTempOnScheduleInCelsiusAcUnit,
                                    TemperatureTool.getUnitSuffix(temperatureUnit)));
                            break;
                        }
                    }
                }
            } else {
                holder.modeText.setText("");
                holder.temperatureText.setText(getString(R.string.text_turn_off).toUpperCase());
            }
        }

        public void clear() {
            this.items.clear();
        }

        /**
         * Bounds-checked so a click position of -1 or one past the end gives null instead of
         * throwing.
         */
        public SchedulePairData getPair(int which) {
            if (which < 0 || which >= this.items.size())
                return null;
            return (SchedulePairData) this.items.get(which);
        }

        /**
         * Only entries whose mode is DEFAULT are kept, grouped by description in first-seen order
         * by the LinkedHashMap. The first entry for a description becomes the on side when its
         * data list has more than one item, otherwise the off side; a later entry with the same
         * description fills whichever side is still empty, and further duplicates are dropped.
         * E.g. A with 3 items then A with 1 item give one pair with on as the first and off as the
         * second, while a lone B with 1 item gives an off-only pair.
         */
        public void setSchedules(List items) {
            LinkedHashMap<String, SchedulePairData> schedulesPairs = new LinkedHashMap<String, SchedulePairData>();
            for (ScheduleData scheduleData : (List<ScheduleData>) items) {
                if (scheduleData.mMode.equalsIgnoreCase("DEFAULT")) {
                    if (schedulesPairs.containsKey(scheduleData.mDescription)) {
                        SchedulePairData schedulePair = schedulesPairs.get(scheduleData.mDescription);
                        if (schedulePair.turnOnSchedule == null) {
                            schedulePair.turnOnSchedule = scheduleData;
                        }
                        if (schedulePair.turnOffSchedule == null) {
                            schedulePair.turnOffSchedule = scheduleData;
                        }
                    } else {
                        SchedulePairData schedulePairData = new SchedulePairData();
                        if (scheduleData.mData.size() > 1) {
                            schedulePairData.turnOnSchedule = scheduleData;
                        } else {
                            schedulePairData.turnOffSchedule = scheduleData;
                        }

                        schedulesPairs.put(scheduleData.mDescription, schedulePairData);
                    }
                }
            }
            // Old items are replaced only after the new pairs are built; callers must still notify
            // the adapter.
            this.items.clear();
            this.items.addAll(schedulesPairs.values());
        }

        public AirConditionerScheduleAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SchedulePairData schedulePair = (SchedulePairData) this.items.get(position);
            ViewHolderSchedule viewHolderSchedule = (ViewHolderSchedule) holder;
            viewHolderSchedule.daysText.setText(getDaysText(schedulePair));

            bindTimes(schedulePair, viewHolderSchedule);
            bindTemperature(schedulePair, viewHolderSchedule);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = this.inflater.inflate(R.layout.cardview_wac_2019_schedule, parent, false);
            return new ViewHolderSchedule(view);
        }
    }


    /**
     * Deletes the on and off entries together: zip subscribes to both delete calls, waits for
     * both, and combines them into an ignored empty string. Work runs on the io scheduler with
     * callbacks on the main thread; success reloads the list, while a failure in either call only
     * shows a toast when the fragment still has a context and does not reload.
     */
    private void deleteSchedulePair(int onIndex, int offIndex) {
        Observable.zip(GeoLocationApiRapper.deleteScheduleEntry(GeofenceConstants.truncateId(selectedJid), "DEFAULT", onIndex),
                GeoLocationApiRapper.deleteScheduleEntry(GeofenceConstants.truncateId(selectedJid), "DEFAULT", offIndex),
                new Func2<Void, Void, String>() {
                    @Override
                    public String call(Void s, Void s2) {
                        return "";
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onNext(String o) {

                    }

                    @Override
                    public void onCompleted() {
                        reloadSchedules();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getContext() != null) Toast.makeText(getContext(), "Fail to delete Schedule", Toast.LENGTH_LONG).show();
                    }
                });
    }


    /**
     * Single-entry delete for a pair with only one side; no subscribeOn or observeOn is applied
     * here, unlike deleteSchedulePair. Success reloads, and failure shows a toast only while a
     * context exists.
     */
    private void deleteSchedule(int index) {
        GeoLocationApiRapper.deleteScheduleEntry(GeofenceConstants.truncateId(selectedJid), "DEFAULT", index).subscribe(new Observer<Void>() {
            @Override
            public void onNext(Void o) {
            }

            @Override
            public void onCompleted() {
                reloadSchedules();
            }

            @Override
            public void onError(Throwable e) {
                if (getContext() != null) Toast.makeText(getContext(), String.format("Fail to delete schedule."), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fetches every schedule for the appliance and stores it on the main activity delegate. If the
     * delegate's toScheduleMode reports LOCATION_ASSIST, this screen is replaced with the routines
     * fragment; otherwise the data goes to showSchedules. A failure only shows a toast while a
     * context exists.
     */
    private void reloadSchedules() {
        GeoLocationApiRapper.getAllScheduleData(GeofenceConstants.truncateId(selectedJid)).subscribe(new Observer<AllGeolocationScheduleData>() {
            @Override
            public void onNext(AllGeolocationScheduleData allGeolocationScheduleData) {
                mainActivityDelegate.setGeolocationSchedules(allGeolocationScheduleData);
                mainActivityDelegate.setGeolocationSchedules(allGeolocationScheduleData);
                if (mainActivityDelegate.toScheduleMode(allGeolocationScheduleData).equals(ScheduleMode.LOCATION_ASSIST)) {
                    mainActivityDelegate.showFragment(new Wac2019RoutinesMainFragment());
                } else {
                    showSchedules(allGeolocationScheduleData);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (getContext() != null) Toast.makeText(getContext(), String.format("Fail to get Schedule From Cloud."), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The flag is stored under the key that showSchedules reads to decide whether to show the
     * schedule-added popup.
     */
    public static Wac2019ScheduleFragment newInstance(boolean showPopup) {
        Wac2019ScheduleFragment fragment = new Wac2019ScheduleFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("key_create_success_popup", showPopup);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Each side's mIndex is collected, with -1 meaning the side is absent. The adapter is cleared
     * and the list hidden behind the spinners before any request is made; with both indices the
     * pair is deleted in one zipped call, otherwise only the index that is present is deleted. A
     * null pair from an invalid position does nothing.
     */
    private void deleteScheduleAt(int someIndex) {
        SchedulePairData schedulePairData = scheduleAdapter.getPair(someIndex);
        if (schedulePairData != null) {

            int indexTurnOn = -1;
            if (schedulePairData.turnOnSchedule != null) {
                indexTurnOn = schedulePairData.turnOnSchedule.mIndex;
            }

            int indexTurnOff = -1;
            if (schedulePairData.turnOffSchedule != null) {
                indexTurnOff = schedulePairData.turnOffSchedule.mIndex;
            }
            showSchedules(null);
            if (indexTurnOn != -1 && indexTurnOff != -1) {
                deleteSchedulePair(indexTurnOn, indexTurnOff);
            } else {
                deleteSchedule(indexTurnOn == -1 ? indexTurnOff : indexTurnOn);
            }
        }
    }

    /**
     * A null pair opens the create screen with no data, which is the same call the add button
     * makes.
     */
    private void editScheduleAt(int someIndex) {
        SchedulePairData schedulePairData = scheduleAdapter.getPair(someIndex);
        navigateTo(Wac2019ScheduleCreateFragment.newInstance(schedulePairData));
    }

    /**
     * Starts from the value that ErdStrip parses from the appliance for ERD "0x0007"; when the
     * appliance manager reports the type "0e", that value is replaced by an ErdTemperatureUnit
     * built from SplitAirConditionerMainActivity.getTargetTemperature.
     */
    protected ErdTemperatureUnit resolveTemperatureUnit() {
        String applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
        ErdTemperatureUnit result = (ErdTemperatureUnit) ErdStrip.parseFromAppliance(applianceJid, "0x0007");
        String type = ApplianceMangerKt.Companion.getInstance().getType(applianceJid);
        if ("0e".equalsIgnoreCase(type)) {
            String value = SplitAirConditionerMainActivity.getTargetTemperature(getContext(), applianceJid);
            result = new ErdTemperatureUnit(value);
        }
        return result;
    }

    public void navigateTo(Fragment targetFragment) {
        mainActivityDelegate.showFragment(targetFragment);
    }

    /**
     * A null argument puts the screen in its loading state: adapter emptied, both spinners shown,
     * list hidden. Non-null data hides the spinners, shows the list and refreshes the timezone
     * label; only when its items list exists are the cards rebuilt and the swipe refresh stopped.
     */
    public void showSchedules(AllGeolocationScheduleData items) {
        if (items != null) {
            // Fields are null after onDestroyView unbinds them, so a fetch that finishes late
            // returns here without touching views.
            if (listViewProgress == null) {
                return;
            }
            listViewProgress.setVisibility(View.GONE);
            timezoneProgress.setVisibility(View.GONE);
            listSchedule.setVisibility(View.VISIBLE);
            currentTimeZone.setText(ClockSyncForComfort.getInstance().getTimezoneLabel());
            if (items.items != null) {
                scheduleAdapter.setSchedules(items.items);
                scheduleAdapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);

                // With 8 or more pairs the add button is disabled; e.g. 7 pairs leave it enabled
                // and 8 disable it.
                if (scheduleAdapter.getItemCount() >= 8) {
                    addScheduleButton.setEnabled(false);
                } else {
                    addScheduleButton.setEnabled(true);
                }
                // The schedule-added popup appears only when the list holds exactly one pair and
                // the fragment was created with the popup flag set; the flag is then cleared so
                // later reloads in this fragment do not show it again.
                if(scheduleAdapter.getItemCount() == 1 && getArguments()!= null && getArguments().getBoolean("key_create_success_popup")){
                    popup.show();
                }
                getArguments().putBoolean("key_create_success_popup",false);
            }
        } else {
            scheduleAdapter.clear();
            listViewProgress.setVisibility(View.VISIBLE);
            timezoneProgress.setVisibility(View.VISIBLE);
            listSchedule.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.button_add_schedule)
    public void onAddScheduleButtonClicked() {
        navigateTo(Wac2019ScheduleCreateFragment.newInstance(null));
    }

    @OnClick(R.id.tap_timezone_setting_item)
    public void onTimeZoneItemClicked() {
        navigateTo(new SettingTimezoneFragment());
    }

    /**
     * Both checks run at attach time so a wrong host fails at once: the context must be a
     * UserInterfaceDelegate and the activity an IDelegateMainActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof UserInterfaceDelegate)) {
            throw new IllegalStateException("Activity must implement UserInterfaceDelegate !");
        }
        this.userInterfaceDelegate = (UserInterfaceDelegate) context;
        if(!(getActivity() instanceof  IDelegateMainActivity)){
            throw new IllegalStateException("Activity must implement UserInterfaceDelegate !");
        }
        this.mainActivityDelegate = (IDelegateMainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ClockSyncForComfort.getInstance().setListener(this.timeZoneListener);

        this.selectedJid = getActivity()
                .getIntent().getStringExtra("SelectedJid");

        this.temperatureUnit = resolveTemperatureUnit();

        getActivity().setTitle(R.string.schedule_title);

        View view = inflater.inflate(R.layout.fragment_wac_2019_schedule, container, false);
        // Bound fields such as tutorialGuide and listSchedule stay null until this call, and the
        // code below uses them.
        this.unbinder = ButterKnife.bind(this, view);


        // Setup "Navigate to Tutorial Linkification"
        String spannableMessage1 = this.getString(R.string.more_explanations_at_label);
        SpannableStringBuilder builder = new SpannableStringBuilder(spannableMessage1);

        String spannableMessage2 = this.getString(R.string.tutorial_link_label);
        SpannableString ssb = new SpannableString(spannableMessage2);

        // The clickable range runs from index 2 of the tutorial label to its end, so the label's
        // first two characters are not part of the link; tapping the link opens the tutorial
        // activity.
        ssb.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View textView) {
                            startActivity(new Intent(getActivity(), AirConditionerScheduleTutorialActivity.class));
                        }
                    },
                2,
                spannableMessage2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append(ssb);


        // The guide text is built and link-enabled but kept hidden.
        tutorialGuide.setVisibility(View.GONE);
        tutorialGuide.setText(builder);
        tutorialGuide.setMovementMethod(LinkMovementMethod.getInstance());

        scheduleAdapter = new AirConditionerScheduleAdapter(getContext());
        // Runs only on insert notifications, where itemCount is the size of the inserted range;
        // showSchedules uses notifyDataSetChanged, which does not reach this method, and sets the
        // button state itself.
        scheduleAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                addScheduleButton.setEnabled(!(itemCount >= 8));
            }
        });
        listSchedule.setHasFixedSize(true);
        listSchedule.setAdapter(scheduleAdapter);
        listSchedule.setLayoutManager(new LinearLayoutManager(getContext()));
        popup = new PopupWithOneButton(getActivity(), R.string.schedule_added_title, R.string.schedule_added_description, R.string.ok, null);
        // Starts in the loading state; onResume triggers the actual fetch.
        showSchedules(null);
        refreshLayout.setColorSchemeResources(R.color.ge_green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadSchedules();
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener from the singleton so it no longer calls back into this fragment.
        ClockSyncForComfort.getInstance().clearListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this every bound view field is null, which showSchedules checks before touching
        // views.
        this.unbinder.unbind();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        this.userInterfaceDelegate = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the saved timezone, hides the activity's loading indicator and asks the main
        // activity to refresh its schedules, then shows the loading state and fetches this
        // screen's list.
        ClockSyncForComfort.getInstance().loadSavedTimezone();
        this.userInterfaceDelegate.hideLoading();
        mainActivityDelegate.refreshSchedules();
        showSchedules(null);
        reloadSchedules();
    }
}
