/*
 * Lists an air conditioner's schedules as one card per ON/OFF pair and routes add, edit, delete
 * and timezone actions to other screens or to the host. The host activity must implement
 * ScheduleDelegate and UserInterfaceDelegate. The fragment asks the schedule delegate to reload on
 * resume and on pull to refresh. Results come in through the public showSchedules and
 * clearScheduleSide. The inner adapter pairs raw "-ON" and "-OFF" entries into
 * AirConditionerScheduleData rows and renders their days, times, mode and temperature, using the
 * unit read once in onCreateView.
 */
package com.ge.comfort.applianceUi.airConditioner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.ge.comfort.applianceUi.airConditioner.splitairconditioner.SplitAirConditionerMainActivity;
import com.ge.comfort.erdStrip.ErdStrip;
import com.ge.comfort.erdStrip.airConditioner.ErdOperationMode;
import com.ge.comfort.erdStrip.common.ErdTemperatureUnit;
import com.ge.comfort.erdStrip.splitairconditioner.ErdSplitAvailableMode;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.schedule.AirConditionerScheduleData;
import com.ge.comfort.toolbox.TemperatureTool;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.https.jsonstructure.schedule.ScheduleErdItemData;
import com.ge.commonframework.https.jsonstructure.schedule.ScheduleItemData;
import com.ge.commonframework.https.jsonstructure.schedule.ScheduleListData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class AirConditionerScheduleFragment extends AnalyticsFragmentV4 {

    /**
     * Argument key for a one-shot flag. When it is true, the "schedule created" popup shows if the
     * first non-null item list holds exactly one row; the flag is then cleared.
     */
    private static final String KEY_CREATE_SUCCESS_POPUP = "key_create_success_popup";
    @BindView(R.id.list_schedule)
    RecyclerView listSchedule;
    @BindView(R.id.list_view_progress)
    ProgressBar listViewProgress;
    @BindView(R.id.add_schedule_button)
    ImageButton addScheduleButton;
    @BindView(R.id.current_time_zone)
    TextView currentTimeZone;
    @BindView(R.id.schedule_swipe_refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.timezone_progress_bar)
    ProgressBar timezoneProgress;
    @BindView(R.id.tutorial_guide)
    TextView tutorialGuide;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView. The bound view
     * fields are valid only between those two calls.
     */
    private Unbinder unbinder;

    /**
     * Both delegates are set in onAttach and cleared in onDetach, so calls through them are valid
     * only while the fragment is attached.
     */
    private ScheduleDelegate scheduleDelegate;
    private UserInterfaceDelegate uiDelegate;
    private String applianceJid = "";
    private AirConditionerScheduleAdapter scheduleAdapter;
    /**
     * Read once in onCreateView and used by the adapter for every temperature label, so a unit
     * change shows only after the view is recreated.
     */
    private ErdTemperatureUnit temperatureUnit;
    private PopupWithOneButton createSuccessPopup;
    /**
     * Stores the popup flag in the arguments bundle. showSchedules reads and rewrites that bundle,
     * so the fragment needs these arguments to be present.
     */
    public static AirConditionerScheduleFragment newInstance(boolean createSchedule) {

        AirConditionerScheduleFragment fragment = new AirConditionerScheduleFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_CREATE_SUCCESS_POPUP, createSchedule);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passes the names of both halves to the delegate, using "" for a missing half. An
     * out-of-range position, such as -1 for a row that is already gone, yields null and the tap
     * does nothing.
     */
    private void onDeleteScheduleClicked(int position) {
        AirConditionerScheduleData item = scheduleAdapter.getScheduleItem(position);
        if (item != null) {
            String onName = item.onSchedule != null ? item.onSchedule.name : "";
            String offName = item.offSchedule != null ? item.offSchedule.name : "";
            scheduleDelegate.onDayToggled(position, onName, offName);
        }
    }

    /**
     * Opens the create/edit screen with the tapped row's pair; the add button opens the same
     * screen with null.
     */
    private void onEditScheduleClicked(int position) {
        AirConditionerScheduleData item = scheduleAdapter.getScheduleItem(position);
        navigateTo(AirConditionerCreateScheduleFragment.newInstance(item));
    }

    /**
     * Reads the unit from the appliance's 0x0007 ERD. For an appliance of type "0e" (any letter
     * case), the unit is instead built from the string returned by
     * SplitAirConditionerMainActivity.getTargetTemperature.
     */
    protected ErdTemperatureUnit getTemperatureUnit() {
        String jid = getActivity().getIntent().getStringExtra("SelectedJid");
        ErdTemperatureUnit result = (ErdTemperatureUnit) ErdStrip.parseFromAppliance(jid, "0x0007");
        if ("0e".equalsIgnoreCase(ApplianceMangerKt.Companion.getInstance().getType(jid))) {
            String temp = SplitAirConditionerMainActivity.getTargetTemperature(getContext(), jid);
            result = new ErdTemperatureUnit(temp);
        }
        return result;
    }

    /**
     * Clears one half of a row. The row stays while its other half exists and is removed only when
     * both halves are null; an out-of-range position does nothing.
     */
    public void clearScheduleSide(int dayPosition, boolean onSide) {
        AirConditionerScheduleData item = scheduleAdapter.getScheduleItem(dayPosition);
        if (item != null) {
            if (onSide) {
                item.onSchedule = null;
            } else {
                item.offSchedule = null;
            }

            if (item.onSchedule == null && item.offSchedule == null) {
                scheduleAdapter.removeScheduleItem(dayPosition);
                // Both notifications are sent. For example, removing row 2 of 5 reports a removal
                // at 2 and then a change from position 2 over the remaining count of 4, which
                // rebinds the rows after it.
                scheduleAdapter.notifyItemRemoved(dayPosition);
                scheduleAdapter.notifyItemRangeChanged(dayPosition, scheduleAdapter.getItemCount());
            }
        }
    }

    /**
     * Replaces the schedule container with the given screen and adds the transaction to the back
     * stack, so Back returns to this list. Any exception while committing is caught and ignored,
     * and the current screen stays.
     */
    public void navigateTo(Fragment fragment) {
        try {
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.schedule_container, fragment)
                    .addToBackStack(null)
                    .commit();
        } catch (Exception exeption) {
        }
    }

    public void showSchedules(ScheduleListData scheduleList) {
        // A null list, or a delegate whose isEditing() returns false, puts the screen in its
        // loading state: both spinners visible and the list hidden.
        if (scheduleList == null || !scheduleDelegate.isEditing()) {
            listViewProgress.setVisibility(View.VISIBLE);
            timezoneProgress.setVisibility(View.VISIBLE);
            listSchedule.setVisibility(View.GONE);
        } else {

            listViewProgress.setVisibility(View.GONE);
            timezoneProgress.setVisibility(View.GONE);
            listSchedule.setVisibility(View.VISIBLE);

            currentTimeZone.setText(ClockSyncForComfort.getInstance().getTimezoneLabel());

            // With a null item list the spinners are hidden, but the adapter keeps its old rows
            // and the refresh indicator is not stopped.
            if (scheduleList.items != null) {
                scheduleAdapter.setScheduleInfoList(scheduleList.items);
                scheduleAdapter.notifyDataSetChanged();

                refreshLayout.setRefreshing(false);

                // Limits the list to eight rows: with 8 rows the add button is disabled, and with
                // 7 it is enabled again.
                if (scheduleAdapter.getItemCount() >= 8) {
                    addScheduleButton.setEnabled(false);
                } else {
                    addScheduleButton.setEnabled(true);
                }

                // show the popup once the first schedule has been created
                if(scheduleAdapter.getItemCount() == 1 && getArguments().getBoolean(KEY_CREATE_SUCCESS_POPUP)) {
                    createSuccessPopup.show();
                }
                // Cleared after the first non-null item list whatever its size, so the popup can
                // only appear for that list.
                getArguments().putBoolean(KEY_CREATE_SUCCESS_POPUP, false);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");

        // Must be set before the adapter binds any row, because onBindViewHolder formats every
        // temperature with it.
        temperatureUnit = getTemperatureUnit();
        getActivity().setTitle(R.string.fctr_keyword_schedules);
        View view = inflater.inflate(R.layout.fragment_air_conditioner_schedule, container, false);
        // Fills the @BindView fields; every view access below depends on this call.
        unbinder = ButterKnife.bind(this, view);

        SpannableStringBuilder ssb = new SpannableStringBuilder (getString(R.string.link_to_how_to_use));
        SpannableString ss2 = new SpannableString(getString(R.string.how_to_use_it_underline));
        // add clickable word for tutorial guide
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick( View widget ) {
                startActivity(new Intent(getActivity(), AirConditionerScheduleTutorialActivity.class));
            }
        };
        // The span starts at index 2, so the first two characters of the underlined text are not
        // clickable. Setting LinkMovementMethod below is what lets the span receive taps.
        ss2.setSpan(clickableSpan, 2 ,ss2.length() ,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(ss2);
        tutorialGuide.setText(ssb);
        tutorialGuide.setMovementMethod(LinkMovementMethod.getInstance());

        scheduleAdapter = new AirConditionerScheduleAdapter(getContext());
        // This observer is called only for range insertions, and it compares the size of the
        // inserted range, not the total count, with eight. notifyDataSetChanged in showSchedules
        // does not reach it, so that method sets the button state itself.
        scheduleAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                if (itemCount >= 8) {
                    addScheduleButton.setEnabled(false);
                } else {
                    addScheduleButton.setEnabled(true);
                }
            }
        });
        listSchedule.setHasFixedSize(true);
        listSchedule.setAdapter(scheduleAdapter);
        listSchedule.setLayoutManager(new LinearLayoutManager(getContext()));

        createSuccessPopup = new PopupWithOneButton(getActivity(), R.string.schedule_created, R.string.your_air_conditioner, R.string.confirm, null);


        // The screen starts in the loading state until a list arrives.
        showSchedules(null);

        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh makes the same delegate call as onResume. The spinner stops only
                // when showSchedules receives a non-null item list.
                scheduleDelegate.onScheduleCancelled();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields and detaches their click listeners; no view field may be
        // used after this.
        unbinder.unbind();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement both interfaces, or attaching throws
        // IllegalStateException.
        if (context instanceof ScheduleDelegate) {
            scheduleDelegate = (ScheduleDelegate) context;
        } else {
            throw new IllegalStateException("Activity must implement ScheduleDelegate !");
        }

        if (context instanceof UserInterfaceDelegate) {
            uiDelegate = (UserInterfaceDelegate) context;
        } else {
            throw new IllegalStateException("Activity must implement UserInterfaceDelegate !");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        scheduleDelegate = null;
        uiDelegate = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen returns, it hides the host's loading indicator and asks the
        // delegate again through onScheduleCancelled.
        uiDelegate.hideLoading();
        scheduleDelegate.onScheduleCancelled();
    }

    @OnClick({R.id.add_schedule_button})
    public void onAddScheduleButtonClicked() {
        navigateTo(AirConditionerCreateScheduleFragment.newInstance(null));
    }

    @OnClick({R.id.timezone_item})
    public void onTimeZoneItemClicked() {
        navigateTo(new AirConditionerTimezoneFragment());
    }

    /**
     * Holds one AirConditionerScheduleData per schedule name, built in setScheduleInfoList, and
     * binds each to a card whose delete and card taps call back into the fragment.
     */
    private class AirConditionerScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final LayoutInflater inflater;
        private ArrayList<AirConditionerScheduleData> scheduleInfo = new ArrayList<>();

        public AirConditionerScheduleAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Parses only the hour and copies the minutes unchanged. For example, "13:05" gives
         * "1:05PM", "12:30" gives "12:30PM", "00:15" gives "12:15AM" and "09:00" gives "9:00AM".
         */
        private String get12hTime(String timeIn24h) {
            int hour24 = Integer.parseInt(timeIn24h.split(":")[0]);
            String timeIn12h = "";
            if (hour24 > 12) {
                timeIn12h = (hour24 - 12) + ":" + timeIn24h.split(":")[1] + "PM";
            } else if (hour24 == 12) {
                timeIn12h = hour24 + ":" + timeIn24h.split(":")[1] + "PM";
            } else if (hour24 == 0) {
                timeIn12h = "12" + ":" + timeIn24h.split(":")[1] + "AM";
            } else {
                timeIn12h = hour24 + ":" + timeIn24h.split(":")[1] + "AM";
            }
            return timeIn12h;
        }

        /**
         * Appends the set days from Monday to Sunday, each followed by a comma, then deletes the
         * last comma, so Monday and Wednesday give the two day strings joined by one comma. At
         * least one day must be set: with none, lastIndexOf returns -1 and deleteCharAt throws.
         */
        private String getActiveDayOfWeek(AirConditionerScheduleData item) {
            // take the days from the on schedule, or from the off schedule when there is no on schedule
            ScheduleItemData schedule;
            if (item.onSchedule != null) {
                schedule = item.onSchedule;
            } else {
                schedule = item.offSchedule;
            }

            StringBuilder sb = new StringBuilder();

            if (schedule.weeklyMonday) {
                sb.append(getString(R.string.monday));
                sb.append(",");
            }
            if (schedule.weeklyTuesday) {
                sb.append(getString(R.string.tuesday));
                sb.append(",");
            }
            if (schedule.weeklyWednesday) {
                sb.append(getString(R.string.wednesday));
                sb.append(",");
            }
            if (schedule.weeklyThursday) {
                sb.append(getString(R.string.thursday));
                sb.append(",");
            }
            if (schedule.weeklyFriday) {
                sb.append(getString(R.string.friday));
                sb.append(",");
            }
            if (schedule.weeklySaturday) {
                sb.append(getString(R.string.saturday));
                sb.append(",");
            }
            if (schedule.weeklySunday) {
                sb.append(getString(R.string.sunday));
                sb.append(",");
            }
            sb.deleteCharAt(sb.lastIndexOf(","));
            return sb.toString();
        }

        @Override
        public int getItemCount() {
            return scheduleInfo.size();
        }

        public AirConditionerScheduleData getScheduleItem(int position) {
            // guard for ensuring valid index
            if (position >= 0 && position < scheduleInfo.size()) {
                return scheduleInfo.get(position);
            } else {
                return null;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AirConditionerScheduleData item = scheduleInfo.get(position);
            ViewHolderSchedule scheduleHolder = (ViewHolderSchedule) holder;

            scheduleHolder.dayText.setText(getActiveDayOfWeek(item));
            // A missing half shows the "off" string after its label, and that label is disabled.
            if (item.onSchedule != null) {
                scheduleHolder.onTimeText.setText(getString(R.string.on_time) + " " + "-" + " " + get12hTime(item.onSchedule.weeklyTime));
                scheduleHolder.onTimeText.setEnabled(true);
            } else {
                scheduleHolder.onTimeText.setText(getString(R.string.on_time) + " " + "-" + " " + getString(R.string.off));
                scheduleHolder.onTimeText.setEnabled(false);
            }
            if (item.offSchedule != null) {
                scheduleHolder.offTimeText.setText(getString(R.string.off_time) + " " + "-" + " " + get12hTime(item.offSchedule.weeklyTime));
                scheduleHolder.offTimeText.setEnabled(true);
            } else {
                scheduleHolder.offTimeText.setText(getString(R.string.off_time) + " " + "-" + " " + getString(R.string.off));
                scheduleHolder.offTimeText.setEnabled(false);
            }

            String value = "";
            // Mode and temperature come only from the ON half's ERDs. A row with only an OFF half
            // shows "--" followed by the unit suffix.
            ScheduleItemData schedule = item.onSchedule != null ? item.onSchedule : null;
            if (schedule != null) {
                for (ScheduleErdItemData erdItem : schedule.erds) {
                    // Carries the hex temperature passed to formatHexTemperature; if no such ERD
                    // is present, value stays empty.
                    if ("0x7003".equalsIgnoreCase(erdItem.erd)) {
                        value = erdItem.value;
                    }
                    if ("0x7a01".equalsIgnoreCase(erdItem.erd)) {
                        HashMap<Integer, String> modeMap;
                        String modeString;
                        if (ApplianceMangerKt.Companion.getInstance().getType(applianceJid).equalsIgnoreCase("0e")) {
                            ErdSplitAvailableMode op = (ErdSplitAvailableMode) ErdStrip.parseFromAppliance(applianceJid, "0x7b00");
                            modeMap = op.getModeIndexLabels();
                        } else {
                            ErdOperationMode op = (ErdOperationMode) ErdStrip.parseFromAppliance(applianceJid, "0x7a01");
                            modeMap = ErdOperationMode.getIndexToLabelMap();
                        }

                        // The ERD value is parsed as a decimal index into the label map. Type "0e"
                        // takes its labels from the parsed 0x7b00 ERD, and other types use the
                        // static ErdOperationMode map.
                        modeString = modeMap.get(Integer.parseInt(erdItem.value));
                        scheduleHolder.modeText.setText(modeString);
                    }
                }
                scheduleHolder.temperatureText.setText(TemperatureTool.formatHexTemperature(value, temperatureUnit));
            } else {
                scheduleHolder.temperatureText.setText("--"+ TemperatureTool.getUnitSuffix(temperatureUnit));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.schedule_list_item, parent, false);
            ViewHolderSchedule scheduleHolder = new ViewHolderSchedule(itemView);
            return scheduleHolder;
        }

        public void removeScheduleItem(int position) {
            if (position >= 0 && position < scheduleInfo.size()) {
                scheduleInfo.remove(position);
            }
        }

        /**
         * Groups raw entries by name minus the "-ON" or "-OFF" suffix, so "Morning-ON" and
         * "Morning-OFF" both feed one "Morning" row. The LinkedHashMap keeps rows in the order
         * each name first appears. Every name that is kept must end in "-ON" or contain "-OFF", or
         * substring throws. The loop's scheduleInfo locals shadow the field, which is replaced
         * only after the loop; the caller must notify the adapter.
         */
        public void setScheduleInfoList(ArrayList<ScheduleItemData> list) {
            LinkedHashMap<String, AirConditionerScheduleData> map = new LinkedHashMap<>();

            for (ScheduleItemData item : list) {
                if (item.name.startsWith("WAC-Schedule-")) {
                    // skip schedules named with the WAC-Schedule- prefix
                    continue;
                }
                String key = item.name.endsWith("-ON") ? item.name.substring(0,
                        item.name.lastIndexOf("-ON")) : item.name.substring(0,
                        item.name.lastIndexOf("-OFF"));
                if (map.containsKey(key)) {
                    AirConditionerScheduleData scheduleInfo = map.get(key);
                    scheduleInfo.setSchedule(item);
                } else {
                    AirConditionerScheduleData scheduleInfo = new AirConditionerScheduleData();
                    scheduleInfo.setSchedule(item);
                    map.put(key, scheduleInfo);
                }
            }
            scheduleInfo.clear();
            scheduleInfo.addAll(map.values());
        }

        /**
         * The click handlers read getAdapterPosition at tap time, so they act on the card's
         * current position even after earlier rows are removed.
         */
        private class ViewHolderSchedule extends RecyclerView.ViewHolder {

            public TextView dayText;
            public TextView modeText;
            public TextView onTimeText;
            public TextView offTimeText;
            public TextView temperatureText;
            private CardView cardView;
            public ImageButton deleteButton;

            public ViewHolderSchedule(View itemView) {
                super(itemView);
                dayText = (TextView) itemView.findViewById(R.id.fctr_keyword_day);
                modeText = (TextView) itemView.findViewById(R.id.mode);
                onTimeText = (TextView) itemView.findViewById(R.id.on_time);
                offTimeText = (TextView) itemView.findViewById(R.id.off_time);
                temperatureText = (TextView) itemView.findViewById(R.id.temperature);
                deleteButton = (ImageButton) itemView.findViewById(R.id.delete_schedule_button);
                cardView = (CardView) itemView.findViewById(R.id.card_view);
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDeleteScheduleClicked(getAdapterPosition());
                    }
                });
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onEditScheduleClicked(getAdapterPosition());
                    }
                });
            }
        }

    }

}
