/*
 * Lets the user create or edit one air-conditioner schedule pair: an optional turn-on entry
 * carrying mode, fan speed and target temperature, and an optional turn-off entry, both sharing
 * the same weekdays. onCreate chooses edit or create from the parcelled pair in the arguments.
 * onCreateView binds the views and runs initializeSchedule, which first builds the pickers from
 * the appliance's current values and then overlays any saved schedule. Saving runs validateInput,
 * then fetches the appliance's schedule mode, then saveSchedules, which builds both entries from
 * the widgets and posts one or two of them, deleting the DEFAULT entry at the unchecked half's old
 * index where one existed. Network calls are kept in subscriptions and cancelled when the view is
 * destroyed, and each successful save returns to the schedule list after a delay.
 */
package com.ge.comfort.applianceUi.wac2019.schedule;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.MainQueue;
import com.ge.comfort.R;
import com.ge.comfort.applianceUi.wac2019.IDelegateMainActivity;
import com.ge.comfort.applianceUi.wac2019.routines.Wac2019RoutinesMainFragment;
import com.ge.comfort.erdStrip.ErdStrip;
import com.ge.comfort.erdStrip.airConditioner.ErdFanSetting;
import com.ge.comfort.erdStrip.airConditioner.ErdOperationMode;
import com.ge.comfort.erdStrip.common.ErdTemperatureUnit;
import com.ge.comfort.fancycover.FancyCoverFlow;
import com.ge.comfort.fancycover.FancyCustomViewAdapter;
import com.ge.comfort.geofence.GeofenceConstants;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.settings.geolocation.GeoLocationApiRapper;
import com.ge.comfort.utility.PrivacyPolicy;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.comfort.viewUtility.Utils;
import com.ge.commonframework.https.jsonstructure.SimpleResponse;
import com.ge.commonframework.https.jsonstructure.geolocationSchedule.AllGeolocationScheduleData;
import com.ge.commonframework.https.jsonstructure.geolocationSchedule.OperationData;
import com.ge.commonframework.https.jsonstructure.scheduleWac2019.ScheduleData;
import com.ge.commonframework.https.jsonstructure.scheduleWac2019.SchedulePairData;
import com.ge.commonframework.systemUtility.ModelUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The screen's state lives in the bound widgets plus a few fields; the pickers must be built
 * before any saved values are applied to them, and save reads everything back from the widgets
 * rather than from scheduleData.
 */
public class Wac2019ScheduleCreateFragment extends AnalyticsFragmentV4 {

    /**
     * The pair being edited. After loadExistingSchedule it is never null and both halves are
     * non-null, because a missing half is replaced with an empty ScheduleData; the original
     * indices and description are read from here when saving.
     */
    SchedulePairData scheduleData;

    private static String TAG = Wac2019ScheduleCreateFragment.class.getSimpleName();

    private String applianceJid = "";

    /**
     * Holds the save and fetch requests so onDestroyView can cancel them together.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private Unbinder unbinder;

    private ErdOperationMode operationMode;
    private ErdFanSetting fanSetting;
    private ErdTemperatureUnit temperatureUnit;
    /**
     * Set after a saved fan speed is restored, so the next mode-picker selection event does not
     * call refreshFanSpeeds and replace that fan speed.
     */
    private boolean skipNextSelection = false;

    /**
     * Backing list for the target-temperature picker in the "00" unit branch, created once from
     * the Fahrenheit array and also used by applyTargetTemp to find the restored value.
     */
    ArrayList targetTempLabels;
    /**
     * Backing list for the target-temperature picker in the other unit branch, filled from the
     * Celsius array; entries are compared as strings against converted values.
     */
    ArrayList targetTempValues;

    IDelegateMainActivity delegate;

    /**
     * Step of the minute pickers: they hold indices 0 to 3 shown as "00", "15", "30", "45", so a
     * picker's current minute is an index that must be multiplied by this value.
     */
    final int minuteIncrement = 15;

    /**
     * Whether the pair passed in already had a turn-on or turn-off half; these flags, not the
     * check boxes, decide whether an existing index and description are reused on save and whether
     * a dropped half's DEFAULT entry is deleted.
     */
    boolean hasTurnOn = false;
    boolean hasTurnOff = false;

    /**
     * Created lazily by showPopup and reused; dismissed in onPause so it does not outlive the
     * screen.
     */
    PopupWithOneButton popup;

    @BindView(R.id.sunday)
    CheckBox sunday;
    @BindView(R.id.monday)
    CheckBox monday;
    @BindView(R.id.tuesday)
    CheckBox tuesday;
    @BindView(R.id.wednesday)
    CheckBox wednesday;
    @BindView(R.id.thursday)
    CheckBox thursday;
    @BindView(R.id.friday)
    CheckBox friday;
    @BindView(R.id.saturday)
    CheckBox saturday;

    @BindView(R.id.time_picker_turn_on)
    TimePicker timePickerTurnOn;

    @BindView(R.id.time_picker_turn_off)
    TimePicker timePickerTurnOff;

    @BindView(R.id.trunOnCheckBtn)
    CheckBox trunOnCheckBtn;

    @BindView(R.id.trunOffCheckBtn)
    CheckBox trunOffCheckBtn;

    @BindView(R.id.statusOnLayout)
    LinearLayout statusOnLayout;

    @BindView(R.id.statusCoverOnLayout)
    LinearLayout statusCoverOnLayout;

    @BindView(R.id.buttonCancel)
    Button buttonCancel;

    @BindView(R.id.buttonSave)
    Button buttonSave;

    @BindView(R.id.modePicker)
    FancyCoverFlow modePicker;

    @BindView(R.id.fanSpeedPicker)
    FancyCoverFlow fanSpeedPicker;

    @BindView(R.id.targetTempPicker)
    FancyCoverFlow targetTempPicker;

    @BindView(R.id.imgFanOnly)
    ImageView fanOnlyImage;

    @BindView(R.id.txtFanOnly)
    TextView fanOnlyText;

    @BindView(R.id.label_current_temp_unit)
    TextView labelCurrentTempUnit;

    @BindView(R.id.wac_target_temp_edit_area_fan_only)
    LinearLayout targetTempEditAreaFanOnly;

    @BindView(R.id.wac_target_temp_edit_area)
    LinearLayout targetTempEditArea;

    @OnCheckedChanged
    public void onCheckedChangedTrunOnCheckBtn(){
        // An unchecked turn-on box shows the cover layout and hides the turn-on settings, since
        // mode, fan and temperature only apply to the turn-on entry.
        boolean hide = !trunOnCheckBtn.isChecked();
        setStatusVisibility(hide);
    }

    @OnClick
    public void onClickCancel(){
        this.getActivity().onBackPressed();
    }

    @OnClick
    public void onClickSave() {
        // Each failed check has already shown its own toast or popup, so nothing else happens
        // here.
        if (validateInput() == false) {
            return;
        }

        delegate.showWaitingPopup();
        // The save itself only starts after the appliance's current schedule mode has been
        // fetched.
        checkLocationAssistThenSave();
    }

    public static Wac2019ScheduleCreateFragment newInstance(final SchedulePairData scheduleData) {
        Wac2019ScheduleCreateFragment fragment = new Wac2019ScheduleCreateFragment();
        Bundle arguments = new Bundle();
        // With no pair, no key is stored and onCreate treats the screen as creating a new
        // schedule.
        if (scheduleData != null) {
            arguments.putParcelable("key_wac2019_schedule_data", scheduleData);
        }
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() instanceof IDelegateMainActivity) {
            delegate = (IDelegateMainActivity)getActivity();
        }
        // The flags are taken from which halves the incoming pair carries; a pair with only a
        // turn-off half opens with the turn-on box unchecked.
        if (getArguments() != null && getArguments().getParcelable("key_wac2019_schedule_data")!=null){
            scheduleData = getArguments().getParcelable("key_wac2019_schedule_data");
            hasTurnOff = scheduleData.turnOffSchedule != null;
            hasTurnOn = scheduleData.turnOnSchedule != null;

        } else {
            scheduleData = null;
            hasTurnOn = false;
            hasTurnOff = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.action_wac2019_schedule_control);

        View view = inflater.inflate(R.layout.wac2019_schedule_edit_layout, container, false);

        unbinder = ButterKnife.bind(this, view);

        // Every appliance read and every request below uses this id, so it must be set before
        // initializeSchedule runs.
        applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");

        initializeSchedule();

        return view;
    }

    @Override
    public void onPause() {
        if(popup!=null && popup.isShowing())
            popup.dismiss();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // An unsubscribed CompositeSubscription unsubscribes anything added to it later, so a
        // fresh one is needed in case the view is created again for this fragment.
        subscriptions.unsubscribe();
        subscriptions = new CompositeSubscription();
        // Re-enables the delegate if the view goes away while a save is still pending, matching
        // the setEnabled(true) calls in each save outcome.
        if (delegate != null)
            delegate.setEnabled(true);
        if (unbinder != null)
            unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * hidden true shows the cover and hides the settings layout; the two layouts are always in
     * opposite states.
     */
    private void setStatusVisibility(boolean hidden){
        statusCoverOnLayout.setVisibility(hidden? View.VISIBLE : View.GONE);
        statusOnLayout.setVisibility(hidden? View.GONE : View.VISIBLE);
    }

    private void setMinuteIncrements(TimePicker tp) {
        try {
            // Looks up the platform's internal minute NumberPicker inside the TimePicker by
            // resource id; if that lookup or any later step throws, the exception is logged and
            // the picker keeps its normal 0 to 59 range.
            NumberPicker mNumberPickerMinutes = (NumberPicker) tp.findViewById(Resources.getSystem().getIdentifier(getString(R.string.minute), "id", "android"));

            mNumberPickerMinutes.setMinValue(0);
            // With a step of 15 this gives the range 0 to 3, one index per label built below.
            mNumberPickerMinutes.setMaxValue(60/ minuteIncrement - 1);
            List<String> displayedValues = new ArrayList<>();

            for (int i = 0; i < 60; i += minuteIncrement) {
                displayedValues.add(String.format("%02d", i));
            }

            mNumberPickerMinutes.setDisplayedValues(displayedValues.toArray(new String[0]));
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e);
        }
    }

    /**
     * Reads the appliance's current unit, mode and fan values before the pickers are built,
     * because every setup method dereferences these three fields.
     */
    private void loadApplianceState() {
        temperatureUnit = (ErdTemperatureUnit)ErdStrip.parseFromAppliance(applianceJid, "0x0007");
        operationMode = (ErdOperationMode)ErdStrip.parseFromAppliance(applianceJid, "0x7a01");
        fanSetting = (ErdFanSetting)ErdStrip.parseFromAppliance(applianceJid, "0x7a00");

        setupPickers();
        // The unit label beside the target-temperature picker follows the appliance's unit
        // setting.
        labelCurrentTempUnit.setText(Utils.getTemperatureUnitSuffix(applianceJid));
    }

    private void setupModePicker() {

        // Mode labels come from the appliance's operation-mode value, and their positions are the
        // mode indices passed to fanSetting.getCodeMap and refreshFanSpeeds.
        ArrayList<String> items = new ArrayList<>(Arrays.asList(operationMode.getModeLabels()));

        modePicker.setAdapter(new FancyCustomViewAdapter(items, 1,
            R.color.color_picker_no_saturate_color));
        modePicker.setUnselectedAlpha(1.0f);
        modePicker.setUnselectedSaturation(0.0f);
        modePicker.setUnselectedScale(0.5f);
        modePicker.setSpacing(10);
        modePicker.setMaxRotation(0);
        modePicker.setScaleDownGravity(0.2f);
        modePicker.setActionDistance(Integer.MAX_VALUE);

        modePicker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // a selection made while restoring a saved schedule must not reset the fan speeds
                if (skipNextSelection) {
                    skipNextSelection = false;
                } else {
                    refreshFanSpeeds(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Mode comes first so its listener is in place before later code selects a mode; the time
     * pickers are switched to 15-minute steps here too.
     */
    private void setupPickers() {
        setupModePicker();
        setupTimePickers();
        setupTargetTempPicker();
        setupFanSpeedPicker();
    }

    private void setupFanSpeedPicker() {
        // Index -1 is passed because no mode has been picked yet; the list is later rebuilt for a
        // specific mode by refreshFanSpeeds or applyFanState.
        HashMap erdSupportedFanSpeeds = fanSetting.getCodeMap(-1);
        ArrayList<String> items = new ArrayList<>(erdSupportedFanSpeeds.keySet());
        int fanAdapterIndex = items.indexOf(fanSetting.selectedLabel);

        fanSpeedPicker.setAdapter(new FancyCustomViewAdapter(items, 1, R.color.color_picker_no_saturate_color));
        // Preselects the appliance's current fan label, or the first entry when that label is not
        // in the list.
        fanSpeedPicker.setSelection(fanAdapterIndex == -1 ? 0 : fanAdapterIndex);
        fanSpeedPicker.setUnselectedAlpha(1.0f);
        fanSpeedPicker.setUnselectedSaturation(0.0f);
        fanSpeedPicker.setUnselectedScale(0.5f);
        fanSpeedPicker.setSpacing(10);
        fanSpeedPicker.setMaxRotation(0);
        fanSpeedPicker.setScaleDownGravity(0.2f);
        fanSpeedPicker.setActionDistance(Integer.MAX_VALUE);
    }

    /**
     * Rebuilds the fan list for the chosen mode and selects fanSetting's label for that mode,
     * falling back to the first entry; it also switches between the temperature and fan-only
     * areas.
     */
    private void refreshFanSpeeds(int selectedModeIndex) {
        HashMap erdSupportedFanSpeeds = fanSetting.getCodeMap(selectedModeIndex);
        String currentFanSpeedErdValue = fanSetting.getLabel(selectedModeIndex);
        ArrayList<String> items = new ArrayList<>(erdSupportedFanSpeeds.keySet());

        fanSpeedPicker.setAdapter(new FancyCustomViewAdapter(items, 1, R.color.color_picker_no_saturate_color));

        showFanOnlyLayout(modePicker.getSelectedItem().equals(ErdOperationMode.modeTwo));

        int fanAdapterIndex = items.indexOf(currentFanSpeedErdValue);
        if (fanAdapterIndex == -1) {
            fanAdapterIndex = 0;
        }
        fanSpeedPicker.setSelection(fanAdapterIndex);
    }

    /**
     * Builds the command parameters sent with a schedule entry: a turn-off entry carries only the
     * power state, while a turn-on entry also carries the mode, fan and, outside modeTwo, the
     * target temperature.
     */
    private ArrayList buildOperationData(boolean isOn) {
        ArrayList operationData = new ArrayList();
        if (isOn) {
            operationData.add(new OperationData("power-state", "on"));
            // Picker labels are turned into the display label for the mode and the mapped value
            // for the fan, both lowercased before sending.
            operationData.add(new OperationData("operation-mode", operationMode.getDisplayLabel(modePicker.getSelectedItem().toString()).toLowerCase()));
            operationData.add(new OperationData("fan-state", fanSetting.getMappedValue(fanSpeedPicker.getSelectedItem().toString()).toLowerCase()));

            // When modeTwo is selected the fan-only area is shown and no temperature is sent.
            if (modePicker.getSelectedItem().equals(ErdOperationMode.modeTwo))
                return operationData;

            // The temperature is always sent as Fahrenheit: in the "00" branch the picker label is
            // sent as is, otherwise the picker's Celsius value is converted first.
            if ("00".equals(temperatureUnit.value)) {
                operationData.add(new OperationData("target-temperature", targetTempPicker.getSelectedItem().toString()));
                operationData.add(new OperationData("temperature-units", "fahrenheit"));
            } else {
                operationData.add(new OperationData("temperature-units", "fahrenheit"));
                operationData.add(new OperationData("target-temperature", ModelUtilities.celsiusToFahrenheitString(targetTempPicker.getSelectedItem().toString())));
            }
        } else {
            operationData.add(new OperationData("power-state", "off"));
        }

        return operationData;
    }

    /**
     * Converts a minute-picker index to minutes, for example index 3 becomes 45.
     */
    private int indexToMinutes(int index) {
        return index * minuteIncrement;
    }

    /**
     * Inverse of indexToMinutes with integer division, so 45 becomes index 3 and a stored minute
     * such as 50 would also land on index 3.
     */
    private int minutesToIndex(int minutes) {
        return minutes / minuteIncrement;
    }

    private void setupTargetTempPicker() {

        // Stays empty for a new schedule or a pair with no turn-on half, in which case the picker
        // keeps its default selection.
        String targetTempErdValue = "";
        if (hasTurnOn)
            targetTempErdValue = GeofenceConstants.findOperationValue(scheduleData.turnOnSchedule.mData,"target-temperature");

        if ("00".equals(temperatureUnit.value)) {
            if(targetTempLabels==null)
                targetTempLabels = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.targetTempF)));

            targetTempPicker.setAdapter(new FancyCustomViewAdapter(targetTempLabels, 2,
                    R.color.color_picker_text_unselected_color));
            if (targetTempErdValue.isEmpty() == false) targetTempPicker.setSelection(targetTempLabels.indexOf(targetTempErdValue));

        } else {
            if(targetTempValues==null)
                targetTempValues = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.targetTempC)));

            targetTempPicker.setAdapter(new FancyCustomViewAdapter(targetTempValues, 2,
                    R.color.color_picker_text_unselected_color));
            if (targetTempErdValue.isEmpty() == false) {
                // Saved temperatures are Fahrenheit, so in the Celsius branch the saved value is
                // converted and then looked up as a string among the Celsius labels.
                int tempOutInCelsius = ModelUtilities.fahrenheitToCelsius(Integer.parseInt(targetTempErdValue));
                targetTempPicker.setSelection(targetTempValues.indexOf(String.valueOf(tempOutInCelsius)));
            }
        }
        targetTempPicker.setUnselectedAlpha(0.3f);
        targetTempPicker.setUnselectedSaturation(0.0f);
        targetTempPicker.setUnselectedScale(0.5f);
        targetTempPicker.setSpacing(20);
        targetTempPicker.setMaxRotation(0);
        targetTempPicker.setScaleDownGravity(0f);
        targetTempPicker.setActionDistance(Integer.MAX_VALUE);
    }

    private void setupTimePickers() {
        setMinuteIncrements(timePickerTurnOn);
        setMinuteIncrements(timePickerTurnOff);
    }

    private void initializeSchedule() {
        loadApplianceState();
        loadExistingSchedule();
    }

    /**
     * Both time pickers start at 12:00 with minute index 0, then any saved time overrides them;
     * for a new schedule an empty pair is created so the rest of the screen can treat scheduleData
     * as non-null.
     */
    private void loadExistingSchedule() {

        setTimePickerFromSchedule(false, null);
        setTimePickerFromSchedule(true, null);

        if(scheduleData == null){
            scheduleData = new SchedulePairData();
            scheduleData.turnOffSchedule = new ScheduleData();
            scheduleData.turnOnSchedule = new ScheduleData();
            return;
        }

        ScheduleData turnOnSchedule = restoreTurnOnSchedule();
        ScheduleData turnOffSchedule = restoreTurnOffSchedule();
        // Weekdays are stored on both halves; the turn-on half is used when present, otherwise the
        // turn-off half.
        restoreWeekdays(turnOnSchedule == null? turnOffSchedule : turnOnSchedule);
    }

    /**
     * Returns the saved turn-on entry after copying its check box state, operation settings and
     * time into the widgets, or null after storing an empty entry when there was none.
     */
    private ScheduleData restoreTurnOnSchedule() {
        ScheduleData turnOnSchedule = null;
        if(hasTurnOn){
            trunOnCheckBtn.setChecked(true);
            restoreOperationData(scheduleData.turnOnSchedule);
            turnOnSchedule = scheduleData.turnOnSchedule;
            setTimePickerFromSchedule(true, turnOnSchedule);
        }else{
            trunOnCheckBtn.setChecked(false);
            scheduleData.turnOnSchedule = new ScheduleData();
        }
        return turnOnSchedule;
    }

    /**
     * Same as the turn-on restore but without operation data, since a turn-off entry only carries
     * the power state.
     */
    private ScheduleData restoreTurnOffSchedule() {
        ScheduleData turnOffSchedule = null;
        if(hasTurnOff) {
            trunOffCheckBtn.setChecked(true);
            turnOffSchedule = scheduleData.turnOffSchedule;
            setTimePickerFromSchedule(false, turnOffSchedule);
        }else{
            trunOffCheckBtn.setChecked(false);
            scheduleData.turnOffSchedule = new ScheduleData();
        }
        return turnOffSchedule;
    }

    /**
     * The mode is applied first because its index chooses which fan list applyFanState builds; the
     * temperature selection relies on the lists made in setupTargetTempPicker.
     */
    private void restoreOperationData(ScheduleData scheduleData) {
        if(scheduleData == null || scheduleData.mData == null)
            return;

        int modeSelection = applyOperationMode(scheduleData.mData);
        applyFanState(scheduleData.mData, modeSelection);
        applyTargetTemp(scheduleData.mData);
    }

    private void applyTargetTemp(List scheduledOperationData) {
        ArrayList itemsInAdapter;
        String valueInSchedule;
        // No selection change is made when the saved entry has no target temperature.
        String targetTemp = GeofenceConstants.findOperationValue(scheduledOperationData,"target-temperature");
        if (!targetTemp.isEmpty()) {
            if ("00".equals(temperatureUnit.value)) {
                itemsInAdapter = targetTempLabels;
                valueInSchedule = targetTemp;
            } else {
                int tempOutInCelsius = ModelUtilities.fahrenheitToCelsius(Integer.parseInt(targetTemp));
                itemsInAdapter = targetTempValues;
                valueInSchedule = String.valueOf(tempOutInCelsius);
            }
            targetTempPicker.setSelection(itemsInAdapter.indexOf(valueInSchedule));
        }
    }

    private void applyFanState(List scheduledOperationData, int modePickerIndex) {
        ArrayList itemsInAdapter;
        String valueInSchedule;
        String finalValueInSchedule = "";
        // The saved fan value is a lowercase server word that is mapped back to one of
        // ErdFanSetting's labels before being looked up in the adapter.
        final String fanSpeedValue = GeofenceConstants.findOperationValue(scheduledOperationData,"fan-state");
        if (!fanSpeedValue.isEmpty()) {
            switch (fanSpeedValue.toLowerCase()) {
                case "auto":
                    {
                        finalValueInSchedule = ErdFanSetting.labelAuto;
                        break;
                    }
                case "low":
                    {
                        finalValueInSchedule = ErdFanSetting.labelLow;
                        break;
                    }
                case "medium":
                    {
                        finalValueInSchedule = ErdFanSetting.labelMid;
                        break;
                    }
                case "capacityhigh":
                    {
                        finalValueInSchedule = ErdFanSetting.labelHigh;
                        break;
                    }
            }
            // An unrecognised fan word leaves this empty, so the lookup gives -1 and the first fan
            // entry is selected; for example "capacityhigh" becomes labelHigh and is selected if
            // the mode's list contains it.
            valueInSchedule = finalValueInSchedule;
            itemsInAdapter = new ArrayList<>(fanSetting.getCodeMap(modePickerIndex).keySet());
            int fanAdapterIndex = itemsInAdapter.indexOf(valueInSchedule);
            if (fanAdapterIndex == -1) {
                fanAdapterIndex = 0;
            }
            fanSpeedPicker.setAdapter(new FancyCustomViewAdapter(itemsInAdapter, 1, R.color.color_picker_no_saturate_color));
            fanSpeedPicker.setSelection(fanAdapterIndex);
            // Only set when a saved fan value exists, so the pending mode-selection event keeps
            // this restored fan list and selection.
            skipNextSelection = true;
        }
    }

    /**
     * Returns the matched mode index, 0 when the saved mode is unknown, or -1 when the entry has
     * no mode, which then reaches getCodeMap the same way as the initial setup.
     */
    private int applyOperationMode(List scheduledOperationData) {
        String operationModeErdValue = GeofenceConstants.findOperationValue(scheduledOperationData,"operation-mode");
        int index = -1;
        if (!operationModeErdValue.isEmpty()) {
            index = operationMode.indexOfLabelIgnoreCase(operationModeErdValue);
            if (index == -1) index = 0;
            // Index 1 here switches on the fan-only area without a temperature picker.
            showFanOnlyLayout(index == 1);
            modePicker.setSelection(index);
        } else
            showFanOnlyLayout(false);
        return index;
    }

    /**
     * A null entry leaves every day box as it was, which is what happens when the pair has neither
     * half.
     */
    private void restoreWeekdays(ScheduleData scheduleData) {
        if(scheduleData == null)
            return;

        monday.setChecked(scheduleData.mWeeklyMonday);
        tuesday.setChecked(scheduleData.mWeeklyTuesday);
        wednesday.setChecked(scheduleData.mWeeklyWednesday);
        thursday.setChecked(scheduleData.mWeeklyThursday);
        friday.setChecked(scheduleData.mWeeklyFriday);
        saturday.setChecked(scheduleData.mWeeklySaturday);
        sunday.setChecked(scheduleData.mWeeklySunday);
    }

    /**
     * A null schedule sets 12 with minute index 0; otherwise mWeeklyTime is read as hour:minute,
     * so "07:45" sets hour 7 and minute index 3.
     */
    private void setTimePickerFromSchedule(boolean turnOn, ScheduleData schedule) {
        TimePicker picker = turnOn ? timePickerTurnOn : timePickerTurnOff;
        try {
            int minuteIndex;
            if (schedule == null) {
                picker.setCurrentHour(12);
                minuteIndex = 0;
            } else {
                String[] split = schedule.mWeeklyTime.split(":");
                picker.setCurrentHour(Integer.parseInt(split[0]));
                minuteIndex = minutesToIndex(Integer.parseInt(split[1]));
            }
            picker.setCurrentMinute(minuteIndex);
        } catch (Exception e) {
            // fail to restore schedule time
        }
    }

    /**
     * Fills one entry from the current widgets; both entries share the user, appliance, DEFAULT
     * mode, active flag, command and weekdays, and differ only in time and operation data.
     */
    private ScheduleData build(boolean isOn) {
        ScheduleData result = new ScheduleData();

        result.mUserId = GeofenceConstants.getUserId();
        result.mApplianceId = GeofenceConstants.truncateId(applianceJid);
        result.mMode = "DEFAULT";
        result.mActive = Boolean.TRUE;
        result.mCommand = "airconditioner-set-state";

        result.mWeeklyMonday = monday.isChecked();
        result.mWeeklyTuesday = tuesday.isChecked();
        result.mWeeklyWednesday = wednesday.isChecked();
        result.mWeeklyThursday = thursday.isChecked();
        result.mWeeklyFriday = friday.isChecked();
        result.mWeeklySaturday = saturday.isChecked();
        result.mWeeklySunday = sunday.isChecked();

        // The minute is stored as real minutes, so hour 7 with minute index 3 becomes "07:45".
        if (isOn)
            result.mWeeklyTime = String.format("%02d:%02d", timePickerTurnOn.getCurrentHour(), indexToMinutes(timePickerTurnOn.getCurrentMinute()));
        else
            result.mWeeklyTime = String.format("%02d:%02d", timePickerTurnOff.getCurrentHour(), indexToMinutes(timePickerTurnOff.getCurrentMinute()));

        result.mData = buildOperationData(isOn);

        return result;
    }

    /**
     * Both entries are always built; which ones are sent is decided later in saveSchedules, and
     * this method only settles their indices and descriptions.
     */
    private SchedulePairData buildSchedulePair(boolean bothOnAndOff)
    {
        SchedulePairData result = new SchedulePairData();
        result.turnOnSchedule = build(true);
        result.turnOffSchedule = build(false);

        int currentTabId = delegate.getSelectedTab();
        if (hasTurnOn || hasTurnOff) {
            // In edit mode an existing half keeps its old index, a half that did not exist gets
            // the tab id plus one, and both share the description of the turn-on half, or of the
            // turn-off half when there was no turn-on half.
            result.turnOnSchedule.mIndex = hasTurnOn ? scheduleData.turnOnSchedule.mIndex : currentTabId + 1;
            result.turnOffSchedule.mIndex = hasTurnOff ? scheduleData.turnOffSchedule.mIndex : currentTabId + 1;
            result.turnOnSchedule.mDescription = result.turnOffSchedule.mDescription = hasTurnOn ? scheduleData.turnOnSchedule.mDescription : scheduleData.turnOffSchedule.mDescription;

        } else {
            // In create mode, with tab id 2, both descriptions are "3" and the turn-on index is 3;
            // the turn-off index becomes 3 then 4 when both are saved, or 2 then 3 when only one
            // is.
            String currentTabString = String.valueOf(currentTabId + 1);
            result.turnOnSchedule.mDescription = currentTabString;
            result.turnOffSchedule.mDescription = currentTabString;

            result.turnOnSchedule.mIndex = currentTabId + 1;
            result.turnOffSchedule.mIndex = bothOnAndOff ? currentTabId + 1 : currentTabId;
            result.turnOffSchedule.mIndex++;
        }
        return result;
    }

    /**
     * Posts one entry and, in parallel, deletes the DEFAULT entry at the given index, used when a
     * half that existed has just been unchecked.
     */
    private void saveSingleScheduleWithDefault(final ScheduleData scheduleData, final int index) {
        Observable<SimpleResponse> resultSchedule = GeoLocationApiRapper.postScheduleData(scheduleData, scheduleData.mIndex);

        Observable<Void> reseultDefault = GeoLocationApiRapper.deleteScheduleEntry(GeofenceConstants.truncateId(applianceJid),
            "DEFAULT",
            index);

        // The zip result is ignored; it exists so one subscriber handles both requests, with
        // navigation on completion and a toast on any error.
        subscriptions.add(Observable.zip(resultSchedule, reseultDefault, new Func2<SimpleResponse, Void, String>() {
                @Override
                public String call(SimpleResponse simpleResponse, Void aVoid) {
                    return "";
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {
                    returnToScheduleList();
                }

                @Override
                public void onError(Throwable e) {
                    // The delegate is re-enabled so the user can try again after the failure
                    // toast.
                    delegate.setEnabled(true);
                    Toast.makeText(getContext(), "Fail to send Schedule", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onNext(String value) {
                }
            }));
    }

    /**
     * Posts both entries at once, each under its own index, and handles them through one zipped
     * subscriber like the single-entry save.
     */
    private void saveTurnOnAndOffSchedules(final ScheduleData turnOnSchedule, final ScheduleData turnOffSchedule)
    {
        Observable<SimpleResponse> resultSchedule1 = GeoLocationApiRapper.postScheduleData(turnOnSchedule, turnOnSchedule.mIndex);
        Observable<SimpleResponse> resultSchedule2 = GeoLocationApiRapper.postScheduleData(turnOffSchedule, turnOffSchedule.mIndex);

        subscriptions.add(Observable.zip(resultSchedule1, resultSchedule2, new Func2<SimpleResponse, SimpleResponse, String>()
                {
                    @Override
                    public String call(SimpleResponse simpleResponse1, SimpleResponse simpleResponse2)
                    {
                        List<String> result = new ArrayList<>();
                        return "";
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        returnToScheduleList();
                    }

                    @Override
                    public void onError(Throwable e) {
                        delegate.setEnabled(true);
                        Toast.makeText(getContext(), "Fail to send Schedule", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(String value) {
                    }
                }));
    }

    /**
     * Posts a single entry with no deletion; used when the other half is unchecked and never
     * existed, or when only this half is checked.
     */
    private void saveSchedule(ScheduleData schedule)
    {
        subscriptions.add(GeoLocationApiRapper.postScheduleData(schedule, schedule.mIndex).subscribe(new Observer<SimpleResponse>() {
            @Override
            public void onCompleted() {
                returnToScheduleList();
            }

            @Override
            public void onError(Throwable e) {
                delegate.setEnabled(true);
                Toast.makeText(getContext(), "Fail to send Schedule", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(SimpleResponse simpleResponse) {

            }
        }));
    }

    /**
     * Both boxes checked posts both entries; with one box checked only that entry is posted, plus
     * the deletion of the other half's old DEFAULT entry if that half existed when the screen
     * opened.
     */
    private void saveSchedules()
    {
        SchedulePairData schedules = buildSchedulePair(trunOnCheckBtn.isChecked() && trunOffCheckBtn.isChecked());
        if (trunOnCheckBtn.isChecked() && trunOffCheckBtn.isChecked()) {
            saveTurnOnAndOffSchedules(schedules.turnOnSchedule, schedules.turnOffSchedule);
        } else {
            if (trunOnCheckBtn.isChecked()) {
                if (!trunOffCheckBtn.isChecked() && hasTurnOff)
                    saveSingleScheduleWithDefault(schedules.turnOnSchedule, scheduleData.turnOffSchedule.mIndex);
                else
                    saveSchedule(schedules.turnOnSchedule);
            }

            if (trunOffCheckBtn.isChecked()) {
                if (!trunOnCheckBtn.isChecked() && hasTurnOn)
                    saveSingleScheduleWithDefault(schedules.turnOffSchedule, scheduleData.turnOnSchedule.mIndex);
                else
                    saveSchedule(schedules.turnOffSchedule);
            }
        }
    }

    /**
     * Shows the time-range warning with one OK button whose callback does nothing.
     */
    private void showPopup(){
        if(this.popup == null)
            this.popup = new PopupWithOneButton(getContext(), buildPrivacyLinkText(getContext()), getContext().getString(R.string.dialog_action_ok), new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {

                }
            });

        this.popup.show();
    }

    /**
     * Makes the four characters of the word "here" in the warning text a clickable link, starting
     * where indexOf finds it in the string.
     */
    private SpannableString buildPrivacyLinkText(Context context) {
        String message = context.getString(R.string.warn_sch_time_range);
        SpannableString result = new SpannableString(message);
        ClickableSpan clickableSpan = PrivacyPolicy.createLinkSpan(Uri.parse("https://support.example/help-article?contentId=39354"), context);
        int startIndex = message.indexOf("here");
        result.setSpan(clickableSpan, startIndex, startIndex + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    /**
     * Only warns when both entries are checked: an AM turn-on with an AM turn-off, or a PM turn-on
     * with a PM turn-off, warns when the on time is not before the off time, a PM turn-on with an
     * AM turn-off always warns, and an AM turn-on with a PM turn-off never does. For example on
     * 22:00 and off 07:00 warns.
     */
    private boolean shouldWarnTimeRange(){
        if(trunOnCheckBtn.isChecked() && trunOffCheckBtn.isChecked())
        {
            String turnOn = "";
            String turnOff = "";

            if(timePickerTurnOn.getCurrentHour()<12)
                turnOn = "AM";
            else
                turnOn = "PM";

            if(timePickerTurnOff.getCurrentHour()<12)
                turnOff = "AM";
            else
                turnOff = "PM";

            if(turnOn.equals("AM")){
                if(turnOff.endsWith("AM"))
                    return !isTurnOnTimeBeforeTurnOff();
            }
            else {
                if(turnOff.endsWith("AM"))
                    return true;

                return !isTurnOnTimeBeforeTurnOff();
            }
        }

        return false;
    }

    private boolean validateInput() {
        //weekday must be checked
        if (!monday.isChecked() && !tuesday.isChecked() && !wednesday.isChecked() &&
                !thursday.isChecked() && !friday.isChecked() && !saturday.isChecked() && !sunday.isChecked()) {
            Toast.makeText(getContext(), R.string.sch_pick_at_least_one_day_msg, Toast.LENGTH_LONG).show();
            return false;
        }

        //at least pick one type
        if (!trunOnCheckBtn.isChecked() && !trunOffCheckBtn.isChecked()) {
            Toast.makeText(getContext(), R.string.sch_pick_at_least_type_msg, Toast.LENGTH_LONG).show();
            return false;
        }

        // A time-range problem stops the save and shows a popup instead of a toast.
        if(shouldWarnTimeRange()){
            showPopup();
            return false;
        }

        return true;
    }

    /**
     * Parses each picker's hour and current minute value as HH:mm and compares them; it returns
     * false when either box is unchecked or parsing fails.
     */
    private boolean isTurnOnTimeBeforeTurnOff() {
        try {
            if(!trunOnCheckBtn.isChecked() || !trunOffCheckBtn.isChecked())
                return false;

            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Date d1 = sdf.parse(String.format("%s:%s", timePickerTurnOn.getCurrentHour(),timePickerTurnOn.getCurrentMinute()));
            Date d2 = sdf.parse(String.format("%s:%s", timePickerTurnOff.getCurrentHour(),timePickerTurnOff.getCurrentMinute()));

            return d1.before(d2);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Fetches all of the appliance's schedule data first, because saving is refused while the
     * appliance is in location assist mode.
     */
    private void checkLocationAssistThenSave(){
        subscriptions.add(GeoLocationApiRapper.getAllScheduleData(GeofenceConstants.truncateId(applianceJid))
                .subscribe(new Observer<AllGeolocationScheduleData>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e)
                    {
                        // A failed fetch does not block the save; it proceeds as if location
                        // assist were off.
                        saveSchedules();
                    }

                    @Override
                    public void onNext(AllGeolocationScheduleData allGeolocationScheduleData)
                    {
                        ScheduleMode mode = delegate.toScheduleMode(allGeolocationScheduleData);

                        // In location assist mode nothing is saved, the delegate is re-enabled and
                        // the routines screen is shown with a toast.
                        if (mode.equals(ScheduleMode.LOCATION_ASSIST))
                        {
                            delegate.setEnabled(true);
                            delegate.showFragment(new Wac2019RoutinesMainFragment());
                            Toast.makeText(getContext(), String.format("Location Assist Mode is On."), Toast.LENGTH_LONG).show();
                        } else
                            saveSchedules();
                    }
                }));
    }

    /**
     * Waits three seconds on the main queue, then refreshes and shows the schedule list; any
     * exception thrown in that delayed work is swallowed.
     */
    private void returnToScheduleList(){
        MainQueue.postDelayed(new Runnable() {
            public void run() {
                try
                {
                    delegate.setEnabled(true);
                    // This page leaves first, so the list's own refreshSchedules doesn't pop it
                    // together with the list shown above it.
                    delegate.refreshSchedules();
                    new Wac2019ScheduleFragment();
                    delegate.showFragment(Wac2019ScheduleFragment.newInstance(true));
                }
                catch (Exception e) {

                }
            }
        }, 3000);
    }

    /**
     * Exactly one of the two target-temperature areas is visible: the fan-only area when true, the
     * normal temperature area otherwise.
     */
    private void showFanOnlyLayout(boolean fanOnlyMode) {
        (fanOnlyMode ? targetTempEditArea : targetTempEditAreaFanOnly).setVisibility(View.GONE);
        (fanOnlyMode ? targetTempEditAreaFanOnly : targetTempEditArea).setVisibility(View.VISIBLE);
    }
}
