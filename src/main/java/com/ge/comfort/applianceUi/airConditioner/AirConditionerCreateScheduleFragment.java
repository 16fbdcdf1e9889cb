/*
 * Lets the user build or edit a weekly turn-on and turn-off schedule pair for an air conditioner
 * and passes the result to the host activity. The arguments carry an optional
 * AirConditionerScheduleData. When it is present, the views are pre-filled from it and saving
 * updates or drops its items; otherwise saving creates new ones. Check boxes, a time picker dialog
 * that calls back into onTimeSelected, weekday boxes, and the mode and temperature pickers all
 * feed updateBottomArea and updateSaveButtonState, which decide what can be edited and saved. On
 * save, fillTurnOnData and fillTurnOffData turn view state into ERD entries, and a delayed
 * runnable then returns to the schedule list.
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
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.Setter;
import butterknife.ViewCollections;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ge.comfort.MainQueue;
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
import com.ge.comfort.viewUtility.OnTouchContinuousListener;
import com.ge.comfort.viewUtility.StyledNumberPicker;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.https.jsonstructure.schedule.ScheduleErdItemData;
import com.ge.commonframework.https.jsonstructure.schedule.ScheduleItemData;
import com.ge.commonframework.systemUtility.ModelUtilities;

import java.util.HashMap;
import java.util.List;

/**
 * Implements the time picker dialog's listener, so a dialog shown with this fragment as its target
 * can report the chosen times through onTimeSelected.
 */
public class AirConditionerCreateScheduleFragment extends AnalyticsFragmentV4 implements AirConditionerScheduleTimePickerDialogFragment.ScheduleTimePickerDialogListener {

    private UserInterfaceDelegate uiDelegate;
    private ScheduleDelegate scheduleDelegate;

    /**
     * Holds the SelectedJid extra once onCreateView runs and stays empty before that, so
     * setupModePicker and fillTurnOnData must only run after the view is created.
     */
    String applianceJid = "";
    /**
     * Null in create mode. In edit mode it is the schedule passed to newInstance, and
     * onSaveButtonClicked changes its existing on and off items in place.
     */
    private AirConditionerScheduleData scheduleData;
    /**
     * Name stem shared by the on and off items, cut from an existing item's name in
     * populateFromSchedule. Items newly added in edit mode are named stem plus "-ON" or "-OFF".
     * Example: "Weekday-ON" gives "Weekday".
     */
    private String scheduleNamePrefix = "";

    private Unbinder unbinder;

    @BindView(R.id.guide_header_view)
    TextView guideHeaderView;
    @BindView(R.id.turn_on_check_box)
    CheckBox turnOnCheckBox;
    @BindView(R.id.turn_off_check_box)
    CheckBox turnOffCheckBox;
    @BindView(R.id.selected_turn_on_time)
    TextView selectedTurnOnTime;
    @BindView(R.id.selected_turn_off_time)
    TextView selectedTurnOffTime;

    /**
     * Views enabled or disabled together by updateBottomArea through enabledSetter, following only
     * the turn-on check box.
     */
    @BindViews({R.id.temp_edit_header, R.id.temp_decrement_button, R.id.temp_increment_button, R.id.target_temp_status_view, R.id.schedule_bottom_area_b, R.id.schedule_bottom_area_a, R.id.text_temperature_unit})
    List<View> scheduleBottomAreaViewList;

    @BindView(R.id.temp_edit_header)
    TextView tempEditHeader;

    @BindView(R.id.target_temp_status_view)
    TextView targetTempStatusView;

    @BindView(R.id.temp_decrement_button)
    ImageButton tempDecrementButton;
    @BindView(R.id.temp_increment_button)
    ImageButton tempIncrementButton;

    @BindView(R.id.mode_setting_picker)
    StyledNumberPicker modeSettingPicker;
    @BindView(R.id.temperature_setting_picker)
    StyledNumberPicker temperatureSettingPicker;

    @BindView(R.id.weekdays_header)
    ViewGroup weekdaysHeader;
    @BindView(R.id.monday)
    CheckBox monday, tuesday, wednesday, thursday, friday, saturday, sunday;
    @BindView(R.id.save_button)
    Button saveButton;
    @BindView(R.id.cancel_button)
    Button cancelButton;

    /**
     * Set in initViews from getTemperatureUnit. Every temperature clamp and conversion reads its
     * value string, so it must be set before the listeners or pickers are used.
     */
    private ErdTemperatureUnit temperatureUnit;
    @BindView(R.id.text_temperature_unit)
    TextView textTemperatureUnit;

    /**
     * Delayed return to the schedule list, posted after a save. It stays non-null until
     * returnToScheduleList runs, which lets onResume finish a return that onSaveInstanceState
     * cancelled.
     */
    private Runnable pendingDismiss;


    /**
     * Adapter for ViewCollections.set that applies one enabled flag to each view in a list.
     */
    private static final Setter<View, Boolean> enabledSetter = new Setter<View, Boolean>() {
        @Override
        public void set(View view, Boolean value, int index) {
            view.setEnabled(value);
        }
    };

    /**
     * Turns an "HH:mm" string into 12-hour text; the string must contain a colon with an integer
     * before it, or split or parseInt throws. Examples: "13:30" gives "1:30 PM", "12:05" keeps 12
     * with PM, "00:15" returns "12:15 AM", and "09:00" becomes "9:00 AM" because parseInt drops
     * the leading zero.
     */
    private String formatTime(String rawTime) {
        int hour = Integer.parseInt(rawTime.split(":")[0]);
        String amPmText = " PM";

        if (hour > 12) {
            hour -= 12;
        } else if (hour == 12) { // Noon
        } else if (hour == 0) { // Midnight
            return "12:" + rawTime.split(":")[1] + " AM";
        } else {
            amPmText = " AM";
        }

        return ("" + hour + ":" + rawTime.split(":")[1] + amPmText);
    }

    private void bindListeners() {

        // Each box's listener either opens the time picker or enables its time label and refreshes
        // the bottom area. When the picker opens, onTimeSelected later sets both boxes from the
        // dialog's result.
        turnOnCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The text of resource R.string.ac_schedule_time_unset marks a time that has not been chosen. Checking
                // a box with no time opens the picker instead of enabling the row.
                if (isChecked && selectedTurnOnTime.getText().toString().equals(getResources().getString(R.string.ac_schedule_time_unset))) {
                    // if on schedule is not configured and checkbox is checked, pop up time picker dialog
                    onScheduleTimeClicked();
                } else {
                    // Unchecking only disables the label. Its text and tag remain, so checking the
                    // box again restores the earlier time without opening the picker.
                    selectedTurnOnTime.setEnabled(isChecked);
                    updateBottomArea();
                }
            }
        });
        turnOffCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && selectedTurnOffTime.getText().toString().equals(getResources().getString(R.string.ac_schedule_time_unset))) {
                    // if off schedule is not configured and checkbox is checked, pop up time picker dialog
                    onScheduleTimeClicked();
                } else {
                    selectedTurnOffTime.setEnabled(isChecked);
                    updateBottomArea();
                }
            }
        });

        // Long click tap to frequently update the temperature
        tempDecrementButton.setOnTouchListener(new OnTouchContinuousListener(500, 100) {
            @Override
            public void onRepeat(View v) {
                // The current value is read back from the displayed text, so the buttons change
                // the text view, not the temperature picker.
                int currentTemp = TemperatureTool.getTemperatureFromView(targetTempStatusView, AirConditionerCreateScheduleFragment.this.temperatureUnit);
                // The lower bound is 18 when the unit value is "01" and 64 otherwise. At 64 a
                // press gives max(63, 64) = 64, so the value never drops below the bound.
                int tempMin = "01".equals(temperatureUnit.value) ? 18 : 64;
                int newTempTemp = Math.max(currentTemp - 1, tempMin);

                StringBuilder builder = new StringBuilder()
                        .append(newTempTemp).append(TemperatureTool.getUnitSuffix(temperatureUnit));
                targetTempStatusView.setText(builder);
            }
        });

        tempIncrementButton.setOnTouchListener(new OnTouchContinuousListener(500, 100) {
            @Override
            public void onRepeat(View v) {
                int currentTemp = TemperatureTool.getTemperatureFromView(targetTempStatusView, AirConditionerCreateScheduleFragment.this.temperatureUnit);
                // The upper bound also depends on the appliance: 29 or 85 when
                // isSplitAirConditioner is true, and 30 or 86 otherwise. At 85 on a split unit,
                // min(86, 85) keeps 85.
                int tempMax = 0;
                if (isSplitAirConditioner()) {
                    tempMax = "01".equals(temperatureUnit.value) ? 29 : 85;
                } else {
                    tempMax = "01".equals(temperatureUnit.value) ? 30 : 86;
                }
                int newTempTemp = Math.min(currentTemp + 1, tempMax);

                StringBuilder builder = new StringBuilder().append(newTempTemp).append(TemperatureTool.getUnitSuffix(temperatureUnit));
                targetTempStatusView.setText(builder);
            }
        });
    }

    /**
     * Builds the label list for the mode picker and leaves the picker disabled;
     * updateSaveButtonState enables it once an on time is set.
     */
    private void setupModePicker() {
        ArrayMap<String, String> modePickerMap = new ArrayMap<>();

        // split air conditioners may offer an extra mode option
        if (ApplianceMangerKt.Companion.getInstance().getType(applianceJid).equalsIgnoreCase("0e")) {
            // Reached only when the type of applianceJid is "0e", the same test
            // isSplitAirConditioner makes, so onCreateView must have set applianceJid first. The
            // extra label is added when either option flag of the parsed mode ERD is set.
            ErdSplitAvailableMode mode = (ErdSplitAvailableMode) ErdStrip.parseFromAppliance(applianceJid, "0x7b00");
            boolean isDoubleOptionTwoEnabled = mode.hasOptionOne || mode.hasOptionTwo;
            if (isDoubleOptionTwoEnabled) {
                modePickerMap.put("03", getString(R.string.ac_mode_cool_and_dry));
            }
        }

        // ArrayMap orders entries by key hash, not by insertion. "00" (hash 1536) therefore sorts
        // before "03" (hash 1539), and cool lands at index 0 either way.
        modePickerMap.put("00", getString(R.string.ac_mode_cool));

        modeSettingPicker.setMinValue(0);
        // The index range is 0 to size minus 1: 0..0 with only cool, or 0..1 with the extra label.
        modeSettingPicker.setMaxValue(modePickerMap.size() - 1);
        modeSettingPicker.setWrapSelectorWheel(false);
        modeSettingPicker.setDisplayedValues(modePickerMap.values().toArray(new String[modePickerMap.values().size()]));
        modeSettingPicker.setEnabled(false);
        modeSettingPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The label at the new index decides cool mode, and updateTemperatureRange then
                // resets the picker bounds for it.
                String selectedOption = picker.getDisplayedValues()[newVal];
                // The label of resource R.string.ac_mode_cool, stored under key "00", is what counts as cool
                // mode.
                boolean isCoolMode = selectedOption.equalsIgnoreCase(getString(R.string.ac_mode_cool));
                updateTemperatureRange(temperatureUnit.value, isCoolMode);
            }
        });
    }

    /**
     * Sets the temperature picker bounds; the top drops by one only in cool mode on a split unit.
     * Example: with a unit other than "01", cool on a split unit gives 64..85, and any other case
     * gives 64..86.
     */
    private void updateTemperatureRange(String temperatureUnit, boolean isCoolMode) {
        int tempMax, tempMin;
        if (temperatureUnit.equals("01")) {
            tempMax = isCoolMode && isSplitAirConditioner() ? 29 : 30;
            tempMin = 18;
        } else {
            tempMax = isCoolMode && isSplitAirConditioner() ? 85 : 86;
            tempMin = 64;
        }

        temperatureSettingPicker.setRange(tempMin, tempMax);
        temperatureSettingPicker.setWrapSelectorWheel(false);
        modeSettingPicker.setWrapSelectorWheel(false);
    }

    /**
     * Sets up the guide text, the default temperature and both pickers. onCreateView calls it
     * before bindListeners and populateFromSchedule, which rely on temperatureUnit and the picker
     * ranges set here.
     */
    private void initViews() {
        tempDecrementButton.setEnabled(false);
        tempIncrementButton.setEnabled(false);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(R.string.ac_schedule_guide_note));
        SpannableString spannableString = new SpannableString(getString(R.string.ac_schedule_guide_link));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // open the schedule tutorial
                Intent intent = new Intent(getActivity(), AirConditionerScheduleTutorialActivity.class);
                startActivity(intent);
            }
        };
        // The span starts at index 2, so the first two characters of the link text are not
        // clickable. The link text must also be at least two characters long for setSpan to accept
        // the range.
        spannableString.setSpan(clickableSpan, 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString);
        guideHeaderView.setText(spannableStringBuilder);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        guideHeaderView.setMovementMethod(LinkMovementMethod.getInstance());

        // init temperature view and number picker
        temperatureUnit = getTemperatureUnit();
        // temperatureUnit, set just above, must be in place before setupModePicker and
        // updateTemperatureRange read it. The default 78 is passed through
        // ModelUtilities.toCelsiusIfUnit with the unit value before it is shown.
        int initTemp = ModelUtilities.toCelsiusIfUnit(temperatureUnit.value, 78);
        StringBuilder builder = new StringBuilder()
                .append(initTemp).append(TemperatureTool.getUnitSuffix(temperatureUnit));
        targetTempStatusView.setText(builder.toString());
        temperatureSettingPicker.setEnabled(false);

        // because default operating mode is cool, and temperature range for cool mode is different with other modes for split AC.
        setupModePicker();

        // The picker starts on cool, so the cool-mode bounds are applied now; the mode picker's
        // change listener recomputes them on later changes.
        updateTemperatureRange(temperatureUnit.value, true);
        textTemperatureUnit.setText(TemperatureTool.getUnitSuffix(temperatureUnit));
    }

    /**
     * Assumes every child of weekdaysHeader is a CheckBox. It stops at the first checked one and
     * returns false when there are no children.
     */
    private boolean isAnyWeekdayChecked() {
        boolean anyWeekdayChecked = false;
        for (int i = 0; i < weekdaysHeader.getChildCount(); i++) {
            CheckBox checkBox = ((CheckBox) weekdaysHeader.getChildAt(i));
            if ((anyWeekdayChecked = checkBox.isChecked())) break;
        }
        return anyWeekdayChecked;
    }

    /**
     * Reads the jid from the activity intent on each call rather than from applianceJid, so it
     * also works before onCreateView sets that field.
     */
    private boolean isSplitAirConditioner() {
        Intent mIntent = getActivity().getIntent();
        String jId = mIntent.getStringExtra("SelectedJid");
        return ApplianceMangerKt.Companion.getInstance().getType(jId).equalsIgnoreCase("0e");
    }

    /**
     * Fills a turn-off item with one 0x7a0f entry of value "00", the ClockSyncForComfort timezone,
     * the label's tag (the raw "HH:mm", not the 12-hour text) and the seven weekday flags. It only
     * appends to erds, so a reused item must be cleared first.
     */
    private void fillTurnOffData(ScheduleItemData scheduleData) {
        scheduleData.erds.add(new ScheduleErdItemData("0x7a0f", "00"));

        scheduleData.timezone = ClockSyncForComfort.getInstance().getTimezone().timezoneId;
        scheduleData.weeklyTime = (String) selectedTurnOffTime.getTag();

        scheduleData.weeklyMonday = monday.isChecked();
        scheduleData.weeklyTuesday = tuesday.isChecked();
        scheduleData.weeklyWednesday = wednesday.isChecked();
        scheduleData.weeklyThursday = thursday.isChecked();
        scheduleData.weeklyFriday = friday.isChecked();
        scheduleData.weeklySaturday = saturday.isChecked();
        scheduleData.weeklySunday = sunday.isChecked();
    }

    /**
     * Fills a turn-on item with the 0x7a0f entry set to "01", plus operation mode and target
     * temperature entries. It then sets the same timezone, time and weekday fields as the turn-off
     * item.
     */
    private void fillTurnOnData(ScheduleItemData scheduleData) {
        String selectedOperationModeStr = modeSettingPicker.getDisplayedValues()[modeSettingPicker.getValue()];
        HashMap modeMap;
        if (ApplianceMangerKt.Companion.getInstance().getType(applianceJid).equalsIgnoreCase("0e")) {
            ErdSplitAvailableMode mode = (ErdSplitAvailableMode) ErdStrip.parseFromAppliance(applianceJid, "0x7b00");
            // The label-to-code map depends on the appliance type, and the picker's displayed
            // label is the lookup key.
            modeMap = ErdSplitAvailableMode.modeCodes;
        } else {
            ErdOperationMode mode = (ErdOperationMode) ErdStrip.parseFromAppliance(applianceJid, "0x7a01");
            modeMap = ErdOperationMode.codeMap;
        }

        String v4OperationMode = (String) modeMap.get(selectedOperationModeStr);
        // The temperature comes from the picker, not from the text view that the increment and
        // decrement buttons change.
        int targetTemperatureValue = ModelUtilities.convertIfCelsius(temperatureUnit.value, temperatureSettingPicker.getValue());

        scheduleData.erds.add(new ScheduleErdItemData("0x7a0f", "01"));

        scheduleData.erds.add(new ScheduleErdItemData("0x7a01", v4OperationMode));
        // Written as hex padded on the left to four characters; for example, 78 becomes "4e"
        // before padding. applyTemperature parses it back with radix 16.
        String toErd = ModelUtilities.padLeft(Integer.toHexString(targetTemperatureValue), 4, null);
        scheduleData.erds.add(new ScheduleErdItemData("0x7003", toErd));

        scheduleData.timezone = ClockSyncForComfort.getInstance().getTimezone().timezoneId;
        scheduleData.weeklyTime = (String) selectedTurnOnTime.getTag();

        scheduleData.weeklyMonday = monday.isChecked();
        scheduleData.weeklyTuesday = tuesday.isChecked();
        scheduleData.weeklyWednesday = wednesday.isChecked();
        scheduleData.weeklyThursday = thursday.isChecked();
        scheduleData.weeklyFriday = friday.isChecked();
        scheduleData.weeklySaturday = saturday.isChecked();
        scheduleData.weeklySunday = sunday.isChecked();
    }


    /**
     * A null data adds no argument key, which onCreate reads back as null and treats as create
     * mode.
     */
    public static AirConditionerCreateScheduleFragment newInstance(AirConditionerScheduleData data) {
        AirConditionerCreateScheduleFragment fragment = new AirConditionerCreateScheduleFragment();
        Bundle bundle = new Bundle();
        if (data != null) {
            bundle.putParcelable("key_schedule_data", data);
        }
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Only the turn-on box decides the bottom area, since mode and temperature belong to the on
     * item. The save state is refreshed afterwards.
     */
    private void updateBottomArea() {
        if (turnOnCheckBox.isChecked()) {
            ViewCollections.set(
                    scheduleBottomAreaViewList, enabledSetter, true);
        } else {
            ViewCollections.set(
                    scheduleBottomAreaViewList, enabledSetter, false);
        }
        updateSaveButtonState();
    }

    /**
     * Save is enabled only when at least one checked box has a time other than the unset text and
     * at least one weekday is checked; the mode and temperature pickers follow the on time.
     * Example: an off time set, the on box unchecked and Monday checked enables save but leaves
     * both pickers disabled.
     */
    private void updateSaveButtonState() {
        boolean isOffTimeSet = false;

        if (turnOffCheckBox.isChecked()) {
            isOffTimeSet = !selectedTurnOffTime.getText().toString().equals(getResources().getString(
                    R.string.ac_schedule_time_unset));
        }

        boolean isOnTimeSet = false;
        if (turnOnCheckBox.isChecked()) {
            isOnTimeSet = !selectedTurnOnTime.getText().toString().equals(getResources().getString(
                    R.string.ac_schedule_time_unset));
        }

        if ((!isOffTimeSet && !isOnTimeSet) || !isAnyWeekdayChecked()) {
            saveButton.setEnabled(false);
            modeSettingPicker.setEnabled(false);
            temperatureSettingPicker.setEnabled(false);
        } else {
            saveButton.setEnabled(true);
            modeSettingPicker.setEnabled(isOnTimeSet);
            temperatureSettingPicker.setEnabled(isOnTimeSet);
        }
    }

    private void returnToScheduleList() {
        try {
            // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so with a null name every
            // back-stack entry is popped before the schedule list is pushed again.
            getFragmentManager().popBackStack(null, 1);
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_for_hoods, AirConditionerScheduleFragment.newInstance(true))
                    .addToBackStack(null)
                    .commit();

        } catch (Exception e) {
            // ignored
        }
        // Cleared whether or not the transaction succeeded, so onResume does not run the return
        // again.
        pendingDismiss = null;
    }

    /**
     * Restores the weekday boxes from the on item, or from the off item when there is no on item.
     * Both items hold the same days because save writes the same boxes into each.
     */
    private void applyWeekdays(AirConditionerScheduleData data) {
        ScheduleItemData onSchedule = data.onSchedule;
        ScheduleItemData offSchedule = data.offSchedule;
        if (onSchedule != null) {
            monday.setChecked(onSchedule.weeklyMonday);
            tuesday.setChecked(onSchedule.weeklyTuesday);
            wednesday.setChecked(onSchedule.weeklyWednesday);
            thursday.setChecked(onSchedule.weeklyThursday);
            friday.setChecked(onSchedule.weeklyFriday);
            saturday.setChecked(onSchedule.weeklySaturday);
            sunday.setChecked(onSchedule.weeklySunday);
        } else if (offSchedule != null) {
            monday.setChecked(offSchedule.weeklyMonday);
            tuesday.setChecked(offSchedule.weeklyTuesday);
            wednesday.setChecked(offSchedule.weeklyWednesday);
            thursday.setChecked(offSchedule.weeklyThursday);
            friday.setChecked(offSchedule.weeklyFriday);
            saturday.setChecked(offSchedule.weeklySaturday);
            sunday.setChecked(offSchedule.weeklySunday);
        }
    }

    /**
     * Text and tag are set before each box is checked, so its listener sees a chosen time and
     * enables the label instead of opening the picker.
     */
    private void applyTimes(AirConditionerScheduleData data) {
        ScheduleItemData onSchedule = data.onSchedule;
        ScheduleItemData offSchedule = data.offSchedule;
        if (onSchedule != null) {
            selectedTurnOnTime.setText(formatTime(onSchedule.weeklyTime));
            selectedTurnOnTime.setTag(onSchedule.weeklyTime);
            turnOnCheckBox.setChecked(true);
        }
        if (offSchedule != null) {
            selectedTurnOffTime.setText(formatTime(offSchedule.weeklyTime));
            selectedTurnOffTime.setTag(offSchedule.weeklyTime);
            turnOffCheckBox.setChecked(true);
        }
    }

    /**
     * Needs at least one of the two items to be non-null. It takes the first 0x7a01 entry and uses
     * its parsed value as the picker index. An off item holds only the 0x7a0f entry, so when only
     * the off item exists nothing matches and the picker keeps its value.
     */
    private void applyMode(AirConditionerScheduleData data) {
        List<ScheduleErdItemData> erds = data.onSchedule != null ? data.onSchedule.erds : data.offSchedule.erds;
        for (ScheduleErdItemData erd : erds) {
            if ("0x7a01".equalsIgnoreCase(erd.erd)) {
                modeSettingPicker.setValue(Integer.parseInt(erd.value));
                break;
            }
        }
    }

    /**
     * Only the on item carries a temperature; with no on item, the defaults from initViews remain.
     */
    private void applyTemperature(AirConditionerScheduleData data) {
        ScheduleItemData onSchedule = data.onSchedule;
        if (onSchedule != null) {
            List<ScheduleErdItemData> erds = onSchedule.erds;
            // Starts empty, so a missing 0x7003 entry makes parseInt throw and falls into the 86
            // fallback.
            String hexTemperatureValue = "";
            for (ScheduleErdItemData erd : erds) {
                if ("0x7003".equalsIgnoreCase(erd.erd)) {
                    hexTemperatureValue = erd.value;
                    break;
                }
            }

            String formatTemperatureString;
            // The picker value falls back to the same 86 shown in the text when decoding fails.
            int targetTemperatureValue = ModelUtilities.toCelsiusIfUnit(temperatureUnit.value, 86);
            try {
                // Parsed as hex, so "004e" gives 78. That value is formatted for the text view and
                // converted with toCelsiusIfUnit for the picker.
                int decodedTemperatureValue = Integer.parseInt(hexTemperatureValue, 16);
                formatTemperatureString = ModelUtilities.formatTemperature(temperatureUnit.value, decodedTemperatureValue);
                targetTemperatureValue = ModelUtilities.toCelsiusIfUnit(temperatureUnit.value, decodedTemperatureValue);
            } catch (NumberFormatException nfe) {
                // if fail to decode, default to max temperature
                formatTemperatureString = ModelUtilities.formatTemperature(temperatureUnit.value, 86);
            }

            temperatureSettingPicker.setValue(targetTemperatureValue);
            targetTempStatusView.setText(formatTemperatureString);
        }
    }

    /**
     * applyWeekdays runs first so that the check-box listeners fired by applyTimes find a checked
     * weekday when they compute the save button state.
     */
    private void populateFromSchedule() {
        if (scheduleData != null) {
            applyWeekdays(scheduleData);
            applyTimes(scheduleData);
            applyTemperature(scheduleData);
            applyMode(scheduleData);

            ScheduleItemData data = scheduleData.onSchedule;
            String overviewName = null;
            if (data != null) {
                overviewName = data.name;
                // The name must contain "-ON" (or "-OFF" in the branch below); otherwise
                // lastIndexOf returns -1 and substring throws. The stem is the text before the
                // last marker.
                scheduleNamePrefix = overviewName.substring(0, overviewName.lastIndexOf("-ON"));
            } else if ((data = scheduleData.offSchedule) != null) {
                overviewName = data.name;
                scheduleNamePrefix = overviewName.substring(0, overviewName.lastIndexOf("-OFF"));
            }
        }
    }

    /**
     * The unit normally comes from parsing ERD 0x0007. When the type is "0e", it is rebuilt from
     * SplitAirConditionerMainActivity.getTargetTemperature instead.
     */
    protected ErdTemperatureUnit getTemperatureUnit() {
        Intent mIntent = getActivity().getIntent();
        String jId = mIntent.getStringExtra("SelectedJid");

        ErdTemperatureUnit temperatureUnit = (ErdTemperatureUnit) ErdStrip.parseFromAppliance(jId, "0x0007");
        String hardcodedResponse = ApplianceMangerKt.Companion.getInstance().getType(jId);
        if ("0e".equalsIgnoreCase(hardcodedResponse)) {
            temperatureUnit = new ErdTemperatureUnit(SplitAirConditionerMainActivity.getTargetTemperature(getContext(), jId));
        }
        return temperatureUnit;
    }

    /**
     * Called by the time picker dialog. An empty time means no time is chosen: the label is reset
     * to the unset text, its tag is cleared and it is disabled. updateBottomArea runs at the end
     * so the save button and pickers match the final labels.
     */
    @Override
    public void onTimeSelected(boolean isOn, boolean isOff, String onTime, String offTime) {
        turnOnCheckBox.setChecked(isOn);
        turnOffCheckBox.setChecked(isOff);
        //handle turn-on time from time picker dialog
        if (!onTime.isEmpty()) {
            selectedTurnOnTime.setText(formatTime(onTime));
            selectedTurnOnTime.setTag(onTime);
            selectedTurnOnTime.setEnabled(true);
        } else {
            selectedTurnOnTime.setText(R.string.ac_schedule_time_unset);
            selectedTurnOnTime.setTag(null);
            selectedTurnOnTime.setEnabled(false);
        }
        //handle turn-off time from time picker dialog
        if (!offTime.isEmpty()) {
            selectedTurnOffTime.setText(formatTime(offTime));
            selectedTurnOffTime.setTag(offTime);
            selectedTurnOffTime.setEnabled(true);
        } else {
            selectedTurnOffTime.setText(R.string.ac_schedule_time_unset);
            selectedTurnOffTime.setTag(null);
            selectedTurnOffTime.setEnabled(false);
        }

        updateBottomArea();
    }

    /**
     * Throws IllegalStateException unless the host context implements both delegates; onDetach
     * releases them.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ScheduleDelegate) {
            scheduleDelegate = (ScheduleDelegate) context;
        } else {
            throw new IllegalStateException(
                    "Activity must implement ScheduleDelegate !");
        }
        if (context instanceof UserInterfaceDelegate) {
            uiDelegate = ((UserInterfaceDelegate) context);
        } else {
            throw new IllegalStateException(
                    "Activity must implement UserInterfaceDelegate !");
        }
    }

    /**
     * Leaves without saving by popping the top back-stack entry.
     */
    @OnClick
    public void onCancelButtonClicked() {
        getFragmentManager().popBackStack();
    }

    /**
     * A missing parcelable leaves scheduleData null, which selects create mode everywhere else.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scheduleData = getArguments().getParcelable("key_schedule_data") != null ?
                (AirConditionerScheduleData) getArguments().getParcelable("key_schedule_data") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.ac_schedule_title);

        View v = inflater.inflate(R.layout.fragment_air_conditioner_create_schedule, container, false);
        // The bindings are released in onDestroyView through this unbinder.
        unbinder = ButterKnife.bind(this, v);

        Intent mIntent = getActivity().getIntent();
        // Set before initViews because setupModePicker reads applianceJid.
        applianceJid = mIntent.getStringExtra("SelectedJid");

        initViews();
        // Listeners are attached before populateFromSchedule, so restoring the check boxes runs
        // the same enable and save-state logic as user input.
        bindListeners();

        if (scheduleData != null) {
            populateFromSchedule();
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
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
        // uiDelegate is non-null here because onAttach has already run.
        uiDelegate.hideLoading();
        // A dismiss left pending by onSaveInstanceState is finished here, now that fragment
        // transactions can run again.
        if (pendingDismiss != null) {
            returnToScheduleList();
        }
    }

    @OnClick
    public void onSaveButtonClicked() {
        int toastMessageResourceId;

        // Edit mode reuses the existing item objects and clears their erds so the fill methods do
        // not append to old entries. A box that is unchecked drops its item and passes the item's
        // old name on to onDayToggled.
        if(scheduleData != null){
            // editing an existing schedule
            ScheduleItemData newOnSchedule = null;
            String originOnScheduleName = "";
            if (turnOnCheckBox.isChecked()){
                if (scheduleData.onSchedule != null){
                    // ON Schedule already existed
                    newOnSchedule = scheduleData.onSchedule;
                    newOnSchedule.erds.clear();
                } else {
                    newOnSchedule = new ScheduleItemData();
                    newOnSchedule.name = scheduleNamePrefix + "-ON";
                    newOnSchedule.active = true;
                }
                fillTurnOnData(newOnSchedule);
            } else {
                if (scheduleData.onSchedule != null) {
                    originOnScheduleName = scheduleData.onSchedule.name;
                    newOnSchedule = null;
                }
            }

            ScheduleItemData newOffSchedule = null;
            String originOffScheduleName = "";
            if (turnOffCheckBox.isChecked()){
                if (scheduleData.offSchedule != null) {
                    // OFF schedule already existed
                    newOffSchedule = scheduleData.offSchedule;
                    newOffSchedule.erds.clear();
                } else {
                    newOffSchedule = new ScheduleItemData();
                    newOffSchedule.name = scheduleNamePrefix + "-OFF";
                    newOffSchedule.active = true;
                }
                fillTurnOffData(newOffSchedule);
            } else {
                if (scheduleData.offSchedule != null) {
                    originOffScheduleName = scheduleData.offSchedule.name;
                    newOffSchedule = null;
                }
            }

            // Null stands for no item on either side. onDayToggled receives -1 and the names of
            // items the user unchecked, or empty strings when there are none.
            scheduleDelegate.onScheduleAdded(newOnSchedule, newOffSchedule);
            scheduleDelegate.onDayToggled(-1, originOnScheduleName, originOffScheduleName);
            toastMessageResourceId = R.string.ac_schedule_updated;

        } else {
            // new schedule: create one or two schedules according to user's choice
            ScheduleItemData onSchedule = null, offSchedule = null;
            // In create mode, items are built only for checked boxes, and no name is assigned to
            // them here.
            if (turnOnCheckBox.isChecked()) {
                onSchedule = new ScheduleItemData();
                onSchedule.active = true;
                fillTurnOnData(onSchedule);
            }
            if (turnOffCheckBox.isChecked()) {
                offSchedule = new ScheduleItemData();
                offSchedule.active = true;
                fillTurnOffData(offSchedule);
            }
            scheduleDelegate.replaceSchedule(onSchedule, offSchedule);
            toastMessageResourceId = R.string.ac_schedule_added;
        }

        Toast.makeText(getContext(), getString(toastMessageResourceId), Toast.LENGTH_SHORT).show();

        // After the toast, the screen returns to the list 2000 ms later through the main queue.
        pendingDismiss = new Runnable() {
            @Override
            public void run() {
                returnToScheduleList();
            }
        };
        MainQueue.postDelayed(pendingDismiss, 2000L);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Cancels the delayed post but keeps the field, because a fragment transaction committed
        // after state is saved throws. onResume then performs the return.
        if (pendingDismiss != null) {
            MainQueue.cancel(pendingDismiss);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Passes each time only when its box is checked and has a tag, so unchecked rows reach the
     * dialog as empty strings.
     */
    @OnClick
    public void onScheduleTimeClicked() {
        boolean turnOnChecked = turnOnCheckBox.isChecked();
        boolean turnOffChecked = turnOffCheckBox.isChecked();
        String selectedOnTime = turnOnChecked && (selectedTurnOnTime.getTag() != null) ?
                (String) (selectedTurnOnTime.getTag()) : "";
        String selectedOffTime = turnOffChecked && (selectedTurnOffTime.getTag() != null) ?
                (String) (selectedTurnOffTime.getTag()) : "";
        AirConditionerScheduleTimePickerDialogFragment newFragment = AirConditionerScheduleTimePickerDialogFragment.newInstance(turnOnChecked, turnOffChecked,
                selectedOnTime, selectedOffTime);
        // Shows the dialog only if none with this tag is open, so repeated taps do not stack
        // dialogs. The target fragment receives onTimeSelected.
        if (getFragmentManager().findFragmentByTag("tag_time_picker_dialog") == null) {
            newFragment.setTargetFragment(this, 1);
            newFragment.show(getFragmentManager(), "tag_time_picker_dialog");
        }
    }

    /**
     * Any weekday change re-evaluates whether save is allowed.
     */
    @OnCheckedChanged
    public void onWeekDayCheckedChanged() {
        updateSaveButtonState();
    }
}
