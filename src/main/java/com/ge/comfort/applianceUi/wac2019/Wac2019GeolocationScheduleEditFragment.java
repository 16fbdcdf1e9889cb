/*
 * Edits one location-based schedule mode (HOME, AWAY, SLEEP or VACATION, taken from the fragment
 * arguments) for a selected air conditioner: the mode, fan speed, target temperature and power to
 * apply when that mode becomes active. onCreate reads the mode and the two target-temperature
 * lists. onCreateView binds the views, fills the pickers from values parsed off the appliance, and
 * then overlays any saved schedule that the hosting activity supplies. Saving first checks the
 * overall schedule state on the server. It then either posts the picker values as a list of
 * operation entries or deletes the mode, depending on the enable switch. The suppressModeSelection
 * flag links applyFanState to the mode picker listener, and every network call is held in one
 * CompositeSubscription that is cleared when the view is destroyed.
 */
package com.ge.comfort.applianceUi.wac2019;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.ge.comfort.R;
import com.ge.comfort.applianceUi.wac2019.routines.Wac2019RoutinesMainFragment;
import com.ge.comfort.applianceUi.wac2019.schedule.ScheduleMode;
import com.ge.comfort.erdStrip.ErdStrip;
import com.ge.comfort.erdStrip.airConditioner.ErdAmbientTemperature;
import com.ge.comfort.erdStrip.airConditioner.ErdFanSetting;
import com.ge.comfort.erdStrip.airConditioner.ErdOperationMode;
import com.ge.comfort.erdStrip.airConditioner.ErdTargetTemperature;
import com.ge.comfort.erdStrip.common.ErdTemperatureUnit;
import com.ge.comfort.fancycover.FancyCoverFlow;
import com.ge.comfort.fancycover.FancyCustomViewAdapter;
import com.ge.comfort.geofence.GeofenceConstants;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.settings.geolocation.GeoLocationApiRapper;
import com.ge.comfort.viewUtility.CustomSwitch;
import com.ge.comfort.viewUtility.Utils;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.https.jsonstructure.SimpleResponse;
import com.ge.commonframework.https.jsonstructure.geolocationSchedule.AllGeolocationScheduleData;
import com.ge.commonframework.https.jsonstructure.geolocationSchedule.GeolocationScheduleModeData;
import com.ge.commonframework.https.jsonstructure.geolocationSchedule.OperationData;
import com.ge.commonframework.systemUtility.ModelUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class Wac2019GeolocationScheduleEditFragment extends AnalyticsFragmentV4 {
    @BindView(R.id.buttonTurnOff)
    LinearLayout buttonTurnOff;

    @BindView(R.id.buttonTurnOn)
    LinearLayout buttonTurnOn;

    @BindView(R.id.fan_only_image)
    ImageView fanOnlyImage;

    @BindView(R.id.fan_only_text)
    TextView fanOnlyText;

    @BindView(R.id.fan_speed_picker)
    FancyCoverFlow fanSpeedPicker;

    @BindView(R.id.img_power_off_ic)
    ImageView imgPowerOffIc;

    @BindView(R.id.img_power_on_ic)
    ImageView imgPowerOnIc;

    @BindView(R.id.text_current_temp_unit)
    TextView labelCurrentTempUnit;

    @BindView(R.id.label_target_temp)
    TextView labelTargetTemp;
    @BindView(R.id.wac_2019_main_edit_screen_scroll_view)
    ScrollView mainScrollView;

    @BindView(R.id.mode_enable_switch_area)
    LinearLayout modeEnableSwitchArea;

    @BindView(R.id.mode_picker)
    FancyCoverFlow modePicker;

    @BindView(R.id.mode_title_background)
    LinearLayout modeTitleBackground;

    @BindView(R.id.mode_title_icon)
    ImageView modeTitleIcon;

    @BindView(R.id.mode_vacation_goDashboard_area)
    LinearLayout modeVacationGoDashboardArea;

    @BindView(R.id.save_button)
    Button setButton;

    @BindView(R.id.geolocation_schedule_detail_status_disable)
    LinearLayout statusDisableLayout;

    @BindView(R.id.geolocation_schedule_detail_status_off)
    LinearLayout statusOffLayout;

    @BindView(R.id.geolocation_schedule_detail_status_on)
    LinearLayout statusOnLayout;

    @BindView(R.id.switch_schdule_enable)
    CustomSwitch switchSchduleEnable;

    @BindView(R.id.target_temp_edit_area)
    LinearLayout targetTempEditArea;

    @BindView(R.id.target_temp_edit_area_fan_only)
    LinearLayout targetTempEditAreaFanOnly;

    @BindView(R.id.target_temp_picker)
    FancyCoverFlow targetTempPicker;

    @BindView(R.id.txt_description)
    TextView txtDescription;
    @BindView(R.id.txt_turn_off_description)
    TextView txtTurnOffDescription;
    @BindView(R.id.txt_turn_off_title)
    TextView txtTurnOffTitle;
    /**
     * Not read anywhere in this class; the enable switch state is driven by setScheduleEnabled and
     * showScheduleData instead.
     */
    boolean defaultEnabled = true;

    /**
     * Host activity, assigned only when it implements IDelegateMainActivity; save, delete and
     * navigation paths call it without a null check.
     */
    IDelegateMainActivity delegate;
    /**
     * Mirrors the on/off status layouts; only setPowerOnUi writes it, and buildAndSendSchedule
     * reads it to choose which operations to send.
     */
    boolean powerOn = false;
    /**
     * Target temperature labels from the Fahrenheit resource array, used when the appliance unit
     * value is "00".
     */
    ArrayList tempValuesUnit00;
    /**
     * Target temperature labels from the Celsius resource array, used for any other unit value;
     * saved schedules still carry Fahrenheit values.
     */
    ArrayList tempValuesUnit01;
    private ErdAmbientTemperature ambientTemperatureErd;
    private String applianceJid = "";
    /**
     * Holds every pending server request so onDestroyView can drop them together.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private ErdFanSetting fanSettingErd;
    private ErdOperationMode operationModeErd;
    /**
     * Schedule mode key such as "HOME"; also sent as the mode name when saving or deleting and
     * used in error toasts.
     */
    private String mode;
    private ErdTargetTemperature targetTemperatureErd;
    private ErdTemperatureUnit temperatureUnit;
    private Unbinder unbinder;
    // Set after restoring a saved fan speed so the next mode selection callback does not reset it.
    private boolean suppressModeSelection = false;

    /**
     * Called from the mode picker listener. Rebuilds the fan speed list for the newly chosen mode
     * position, because the available speeds come from the ERD per mode. The list order follows
     * HashMap key iteration, so positions are looked up by label, never assumed. If the ERD's
     * label for that mode is not in the list, the first entry is selected.
     */
    private void showFanSpeedsForMode(int position) {
        HashMap fanSpeeds = this.fanSettingErd.getCodeMap(position);
        String selectedLabel = this.fanSettingErd.getLabel(position);
        ArrayList<String> fanSpeedLabels = new ArrayList<>(fanSpeeds.keySet());
        this.fanSpeedPicker.setAdapter(new FancyCustomViewAdapter(fanSpeedLabels, 1, R.color.wac_picker_text_color));
        // Fan-only mode shows the fan-only area in place of the target temperature editor.
        boolean isFanOnlyMode = this.modePicker.getSelectedItem().equals(ErdOperationMode.modeTwo);
        showFanOnlyLayout(isFanOnlyMode);
        int index = fanSpeedLabels.indexOf(selectedLabel);
        this.fanSpeedPicker.setSelection(index == -1 ? 0 : index);
    }

    /**
     * Converts the picker value so the server always receives Fahrenheit. For example, when the
     * unit is "01" the picker holds a Celsius label such as "22", which is parsed and passed
     * through celsiusToFahrenheit. With any other unit the Fahrenheit label is sent unchanged. The
     * selected label must parse as an integer.
     */
    private String getSelectedTargetTempString() {
        int tempInt = Integer.parseInt(this.targetTempPicker.getSelectedItem().toString());
        return String.valueOf("01".equals(this.temperatureUnit.value) ? ModelUtilities.celsiusToFahrenheit(tempInt) : tempInt);
    }

    /**
     * First step of saving, started by onClickSaveButton. It fetches all schedule data for the
     * truncated appliance id and asks the delegate to classify it. Location assist is off when the
     * delegate reports JUST_SCHEDULE; in that case nothing is saved, and the user is told so and
     * sent to the routines screen.
     */
    private void saveGeolocationSchedule() {
        this.subscriptions.add(GeoLocationApiRapper.getAllScheduleData(GeofenceConstants.truncateId(this.applianceJid)).subscribe(new Observer<AllGeolocationScheduleData>() {

            @Override
            public void onCompleted() {
            }

            // A failed lookup does not block saving; the save or delete still goes ahead.
            @Override
            public void onError(Throwable e) {
                Wac2019GeolocationScheduleEditFragment.this.saveSchedule();
            }

            @Override
            public void onNext(AllGeolocationScheduleData allGeolocationScheduleData) {
                if (Wac2019GeolocationScheduleEditFragment.this.delegate.toScheduleMode(allGeolocationScheduleData).equals(ScheduleMode.JUST_SCHEDULE)) {
                    // Re-enables the host before navigating away, as the other terminal paths do
                    // after the waiting popup.
                    Wac2019GeolocationScheduleEditFragment.this.delegate.setEnabled(true);
                    Wac2019GeolocationScheduleEditFragment.this.delegate.showFragment(new Wac2019RoutinesMainFragment());
                    // A duration value of 1 is Toast.LENGTH_LONG.
                    Toast.makeText(Wac2019GeolocationScheduleEditFragment.this.getContext(), String.format("Location Assist Mode is Off."), 1).show();
                    return;
                }
                Wac2019GeolocationScheduleEditFragment.this.saveSchedule();
            }
        }));
    }

    /**
     * Maps the mode to its accent colour. The mode is read lazily from the arguments if onCreate
     * did not set it. A null argument bundle, or any unknown mode, falls back to the HOME colour.
     */
    private int getModeColorId() {
        if (this.mode == null) {
            this.mode = (getArguments() == null ? "HOME" : getArguments().getString("MODE"));
        }
        int colorId;
        switch (this.mode) {
            case "HOME":
                colorId = R.color.wac_mode_home_color;
                break;
            case "AWAY":
                colorId = R.color.wac_mode_away_color;
                break;
            case "SLEEP":
                colorId = R.color.wac_mode_sleep_color;
                break;
            case "VACATION":
                colorId = R.color.wac_mode_vacation_color;
                break;
            default:
                colorId = R.color.wac_mode_home_color;
                break;
        }
        return colorId;
    }

    /**
     * Reads the current unit, target temperature, ambient temperature, operation mode and fan
     * setting from the appliance's cached ERD values by their codes. All five must be loaded
     * before setupPickers, because the pickers read them.
     */
    private void loadErdValues() {
        this.temperatureUnit = (ErdTemperatureUnit) ErdStrip.parseFromAppliance(this.applianceJid, "0x0007");
        this.targetTemperatureErd = (ErdTargetTemperature) ErdStrip.parseFromAppliance(this.applianceJid, "0x7003");
        this.ambientTemperatureErd = (ErdAmbientTemperature) ErdStrip.parseFromAppliance(this.applianceJid, "0x7a02");
        this.operationModeErd = (ErdOperationMode) ErdStrip.parseFromAppliance(this.applianceJid, "0x7a01");
        this.fanSettingErd = (ErdFanSetting) ErdStrip.parseFromAppliance(this.applianceJid, "0x7a00");
        setupPickers();
    }

    /**
     * Picks the label list that matches the appliance unit and tints it with the mode colour. The
     * picker starts at index 10 of that list, and applyTargetTemperature may move it later. A huge
     * action distance keeps the cover-flow effect applied to every visible item.
     */
    private void setupTargetTempPicker() {
        FancyCoverFlow fancyCoverFlow = this.targetTempPicker;
        FancyCustomViewAdapter fancyCustomViewAdapter = "00".equals(this.temperatureUnit.value)
                ? new FancyCustomViewAdapter(this.tempValuesUnit00, 2, getModeColorId())
                : new FancyCustomViewAdapter(this.tempValuesUnit01, 2, getModeColorId());
        fancyCoverFlow.setAdapter(fancyCustomViewAdapter);
        this.targetTempPicker.setSelection(10);
        this.targetTempPicker.setUnselectedAlpha(0.3f);
        this.targetTempPicker.setUnselectedSaturation(0.0f);
        this.targetTempPicker.setUnselectedScale(0.5f);
        this.targetTempPicker.setSpacing(20);
        this.targetTempPicker.setMaxRotation(0);
        this.targetTempPicker.setScaleDownGravity(0.0f);
        this.targetTempPicker.setActionDistance(Integer.MAX_VALUE);
    }

    /**
     * Order matters only loosely: the mode picker's initial selection can later trigger
     * showFanSpeedsForMode, which replaces the fan adapter built here.
     */
    private void setupPickers() {
        setupModePicker();
        setupTargetTempPicker();
        setupFanSpeedPicker();
    }

    /**
     * Starts with the switch on and power on, then loads appliance values and mode styling.
     * onCreateView may then overwrite these with the saved schedule through showScheduleData.
     */
    private void initViews() {
        setScheduleEnabled(true);
        setPowerOnUi(true);
        loadErdValues();
        updateModeUi();
    }

    /**
     * Lists the ERD's mode labels and preselects the appliance's current mode. The listener
     * installed afterwards rebuilds the fan speed list on each selection, unless applyFanState has
     * just set a saved fan speed. In that case it consumes the flag once and skips the rebuild.
     */
    private void setupModePicker() {
        this.modePicker.setAdapter(new FancyCustomViewAdapter(new ArrayList<>(Arrays.asList(this.operationModeErd.getModeLabels())), 1, R.color.wac_picker_text_color));
        this.modePicker.setUnselectedAlpha(1.0f);
        this.modePicker.setUnselectedSaturation(0.0f);
        this.modePicker.setUnselectedScale(0.5f);
        this.modePicker.setSpacing(10);
        this.modePicker.setMaxRotation(0);
        this.modePicker.setScaleDownGravity(0.2f);
        this.modePicker.setActionDistance(Integer.MAX_VALUE);
        this.modePicker.setSelection(this.operationModeErd.indexOfCurrent());
        this.modePicker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onNothingSelected(AdapterView<?> adapterView) {
            }

            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (Wac2019GeolocationScheduleEditFragment.this.suppressModeSelection) {
                    Wac2019GeolocationScheduleEditFragment.this.suppressModeSelection = false;
                } else {
                    Wac2019GeolocationScheduleEditFragment.this.showFanSpeedsForMode(position);
                }
            }
        });
    }

    /**
     * Builds the initial fan speed list with mode position -1, the same value applyOperationMode
     * returns when no mode is saved. It preselects the ERD's selected label, or the first item if
     * that label is missing.
     */
    private void setupFanSpeedPicker() {
        HashMap fanSpeeds = this.fanSettingErd.getCodeMap(-1);
        ArrayList<String> fanSpeedLabels = new ArrayList<>(fanSpeeds.keySet());
        int i = fanSpeedLabels.indexOf(this.fanSettingErd.selectedLabel);
        this.fanSpeedPicker.setAdapter(new FancyCustomViewAdapter(fanSpeedLabels, 1, R.color.wac_picker_text_color));
        this.fanSpeedPicker.setSelection(i == -1 ? 0 : i);
        this.fanSpeedPicker.setUnselectedAlpha(1.0f);
        this.fanSpeedPicker.setUnselectedSaturation(0.0f);
        this.fanSpeedPicker.setUnselectedScale(0.5f);
        this.fanSpeedPicker.setSpacing(10);
        this.fanSpeedPicker.setMaxRotation(0);
        this.fanSpeedPicker.setScaleDownGravity(0.2f);
        this.fanSpeedPicker.setActionDistance(Integer.MAX_VALUE);
    }

    /**
     * Checked switch means send the current settings; unchecked means delete this mode's schedule
     * on the server.
     */
    private void saveSchedule() {
        if (this.switchSchduleEnable.isChecked()) {
            buildAndSendSchedule();
        } else {
            removeSchedule();
        }
    }

    /**
     * Turns the picker state into operation entries. When powered on, it adds power on, mode,
     * mapped fan value and, except in fan-only mode, the target temperature. The temperature is
     * always converted to Fahrenheit, and a "temperature-units" entry of "fahrenheit" is appended
     * last. When powered off, the only entry is power off.
     */
    private void buildAndSendSchedule() {
        OperationData powerStateState;
        ArrayList<OperationData> operationDatas = new ArrayList<>();
        if (this.powerOn) {
            operationDatas.add(new OperationData("power-state", "on"));
            operationDatas.add(new OperationData("operation-mode", this.operationModeErd.getDisplayLabel(this.modePicker.getSelectedItem().toString())));
            operationDatas.add(new OperationData("fan-state", this.fanSettingErd.getMappedValue(this.fanSpeedPicker.getSelectedItem().toString())));
            // Compares the selected mode label with the localized fan-only string, ignoring case;
            // a match leaves the temperature out.
            if (!getString(R.string.ac_mode_fan_only).equalsIgnoreCase((String) this.modePicker.getSelectedItem())) {
                operationDatas.add(new OperationData("target-temperature", getSelectedTargetTempString()));
            }
            powerStateState = new OperationData("temperature-units", "fahrenheit");
        } else {
            powerStateState = new OperationData("power-state", "off");
        }
        operationDatas.add(powerStateState);
        sendScheduleData(GeofenceConstants.buildScheduleModeData(this.mode, GeofenceConstants.truncateId(this.applianceJid), operationDatas, 0));
    }

    /**
     * Deletes this mode's schedule. Success and failure both re-enable the host and pop back;
     * failure also shows a toast naming the mode.
     */
    private void removeSchedule() {
        this.subscriptions.add(GeoLocationApiRapper.deleteScheduleData(GeofenceConstants.truncateId(this.applianceJid), this.mode).subscribe(new Subscriber<Void>() {

            public void onCompleted() {
                Wac2019GeolocationScheduleEditFragment.this.delegate.setEnabled(true);
                Wac2019GeolocationScheduleEditFragment.this.getActivity().onBackPressed();
            }

            public void onError(Throwable e) {
                Toast.makeText(Wac2019GeolocationScheduleEditFragment.this.getContext(), String.format("Fail to Remove %s mode.", Wac2019GeolocationScheduleEditFragment.this.mode), 1).show();
                Wac2019GeolocationScheduleEditFragment.this.delegate.setEnabled(true);
                Wac2019GeolocationScheduleEditFragment.this.getActivity().onBackPressed();
            }

            public void onNext(Void aVoid) {
            }
        }));
    }

    /**
     * Posts the built mode data. As with deletion, both outcomes re-enable the host and return to
     * the previous screen, and only failure shows a toast.
     */
    private void sendScheduleData(GeolocationScheduleModeData pair) {
        this.subscriptions.add(GeoLocationApiRapper.saveScheduleMode(pair).subscribe(new Observer<SimpleResponse>() {

            @Override
            public void onCompleted() {
                Wac2019GeolocationScheduleEditFragment.this.delegate.setEnabled(true);
                Wac2019GeolocationScheduleEditFragment.this.getActivity().onBackPressed();
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(Wac2019GeolocationScheduleEditFragment.this.getContext(), String.format("Fail to send %s Data.", Wac2019GeolocationScheduleEditFragment.this.mode), 1).show();
                Wac2019GeolocationScheduleEditFragment.this.delegate.setEnabled(true);
                Wac2019GeolocationScheduleEditFragment.this.getActivity().onBackPressed();
            }

            public void onNext(SimpleResponse simpleResponse) {
            }
        }));
    }

    /**
     * Applies a saved schedule to the pickers; a null schedule or null operation list changes
     * nothing. The mode must be applied first, because its index picks which fan speed list
     * applyFanState rebuilds. Power is applied last.
     */
    private void applyScheduleData(GeolocationScheduleModeData pair) {
        if (pair != null) {
            List<OperationData> setting = pair.mData;
            if (setting != null) {
                int operationModeIndex = applyOperationMode(setting);
                applyFanState(pair.mData, operationModeIndex);
                applyTargetTemperature(pair.mData);
                applyPowerState(pair.mData);
            }
        }
    }

    /**
     * Returns -1 when the schedule has no mode entry. Otherwise it returns the case-insensitive
     * index of the saved label, or 0 if that label is not among the ERD's modes. Index 1 is
     * treated here as fan-only when choosing the temperature area.
     */
    private int applyOperationMode(List<OperationData> setting) {
        int itemPos;
        String targetMode = GeofenceConstants.findOperationValue(setting, "operation-mode");
        boolean modeSpecified = !targetMode.isEmpty();
        int itemPos2 = -1;
        if (modeSpecified) {
            itemPos2 = this.operationModeErd.indexOfLabelIgnoreCase(targetMode);
            if (itemPos2 == -1) {
                itemPos = 0;
            } else {
                itemPos = itemPos2;
            }
            showFanOnlyLayout(itemPos == 1);
            this.modePicker.setSelection(itemPos);
            itemPos2 = itemPos;
        } else {
            showFanOnlyLayout(false);
        }
        return itemPos2;
    }

    /**
     * Maps the saved fan text to a picker label: "auto", "medium", "low" or "capacityhigh",
     * ignoring case. Anything else maps to an empty label, which selects the first speed. It then
     * rebuilds the fan list for the mode index from applyOperationMode. Nothing happens when the
     * schedule has no fan entry.
     */
    private void applyFanState(List<OperationData> setting, int operationModeIndex) {
        String targetFanLabel;
        int itemPos;
        String targetFan = GeofenceConstants.findOperationValue(setting, "fan-state");
        boolean fanSpeedSpecified = !targetFan.isEmpty();
        if (fanSpeedSpecified) {
            switch (targetFan.toLowerCase()) {
                case "auto":
                    targetFanLabel = ErdFanSetting.labelAuto;
                    break;
                case "medium":
                    targetFanLabel = ErdFanSetting.labelMid;
                    break;
                case "low":
                    targetFanLabel = ErdFanSetting.labelLow;
                    break;
                case "capacityhigh":
                    targetFanLabel = ErdFanSetting.labelHigh;
                    break;
                default:
                    targetFanLabel = "";
                    break;
            }
            ArrayList<String> fanSpeedLabels = new ArrayList<>(this.fanSettingErd.getCodeMap(operationModeIndex).keySet());
            int itemPos2 = fanSpeedLabels.indexOf(targetFanLabel);
            FancyCoverFlow fancyCoverFlow = this.fanSpeedPicker;
            FancyCustomViewAdapter fancyCustomViewAdapter = new FancyCustomViewAdapter(fanSpeedLabels, 1, R.color.wac_picker_text_color);
            if (itemPos2 != -1) {
                itemPos = itemPos2;
            } else {
                itemPos = 0;
            }
            fancyCoverFlow.setAdapter(fancyCustomViewAdapter);
            fancyCoverFlow.setSelection(itemPos);
            // Set after the mode picker's setSelection, so the selection callback that follows
            // keeps this fan list instead of rebuilding it from ERD defaults.
            this.suppressModeSelection = true;
        }
    }

    /**
     * Only an explicit "off" turns power off; a missing or empty power entry shows the power-on
     * state.
     */
    private void applyPowerState(List<OperationData> setting) {
        setPowerOnUi(!"off".equalsIgnoreCase(GeofenceConstants.findOperationValue(setting, "power-state")));
    }

    /**
     * Saved temperatures are Fahrenheit strings. For unit "00" the string is looked up directly in
     * the Fahrenheit list. Otherwise it is parsed, converted to Celsius, and the result is looked
     * up in the Celsius list. A missing entry leaves the default selection.
     */
    private void applyTargetTemperature(List<OperationData> setting) {
        String targetTemperature = GeofenceConstants.findOperationValue(setting, "target-temperature");
        if (!targetTemperature.isEmpty()) {
            if ("00".equals(this.temperatureUnit.value)) {
                this.targetTempPicker.setSelection(this.tempValuesUnit00.indexOf(targetTemperature));
                return;
            }
            int targetTempInt = ModelUtilities.fahrenheitToCelsius(Integer.parseInt(targetTemperature));
            this.targetTempPicker.setSelection(this.tempValuesUnit01.indexOf(String.valueOf(targetTempInt)));
        }
    }

    /**
     * Visibility 0 is View.VISIBLE and 8 is View.GONE. Disabling also switches the status area to
     * power off, which changes what buildAndSendSchedule would send. Only VACATION swaps its
     * dashboard link for the enable switch while disabled.
     */
    private void showDisabledState(boolean disabled) {
        this.statusDisableLayout.setVisibility(disabled ? 0 : 8);
        if (disabled) {
            setPowerOnUi(false);
        }
        if (this.mode.equalsIgnoreCase("VACATION")) {
            this.modeVacationGoDashboardArea.setVisibility(disabled ? 8 : 0);
            this.modeEnableSwitchArea.setVisibility(disabled ? 0 : 8);
        }
    }

    /**
     * Restyles the screen for the mode. First both optional areas are hidden; VACATION then shows
     * the dashboard link and SLEEP the enable switch. Each case picks backgrounds, icons,
     * description and optional warning strings. An unknown mode clears the backgrounds and leaves
     * -1 resource ids.
     */
    private void updateModeUi() {
        this.modeEnableSwitchArea.setVisibility(8);
        this.modeVacationGoDashboardArea.setVisibility(8);
        updateFanOnlyStyle(this.mode);
        int imageId;
        int titleId;
        int stringId;
        int warningTitleId;
        int turnOffTitleId;
        Drawable drawableTitleBackground;
        Drawable drawableSetButtonBackground;
        switch (this.mode) {
            case "VACATION":
                drawableTitleBackground = getResources().getDrawable(R.drawable.geo_title_background_vacation);
                drawableSetButtonBackground = getResources().getDrawable(R.drawable.geo_set_button_vacation);
                this.modeVacationGoDashboardArea.setVisibility(0);
                titleId = R.drawable.ic_geo_mode_vacation;
                stringId = R.string.geo_vacation_description;
                imageId = R.drawable.geo_mode_image_vacation;
                warningTitleId = R.string.geo_vacation_warning_title;
                turnOffTitleId = R.string.geo_vacation_turn_off_title;
                break;
            case "AWAY":
                drawableTitleBackground = getResources().getDrawable(R.drawable.geo_title_background_away);
                drawableSetButtonBackground = getResources().getDrawable(R.drawable.geo_set_button_away);
                titleId = R.drawable.ic_geo_mode_away;
                stringId = R.string.geo_away_description;
                imageId = R.drawable.geo_mode_image_away;
                warningTitleId = -1;
                turnOffTitleId = -1;
                break;
            case "HOME":
                drawableTitleBackground = getResources().getDrawable(R.drawable.geo_title_background_home);
                drawableSetButtonBackground = getResources().getDrawable(R.drawable.geo_set_button_home);
                titleId = R.drawable.ic_geo_mode_home;
                stringId = R.string.geo_home_description;
                imageId = R.drawable.geo_mode_image_home_sleep;
                warningTitleId = -1;
                turnOffTitleId = -1;
                break;
            case "SLEEP":
                drawableTitleBackground = getResources().getDrawable(R.drawable.geo_title_background_sleep);
                drawableSetButtonBackground = getResources().getDrawable(R.drawable.geo_set_button_sleep);
                this.modeEnableSwitchArea.setVisibility(0);
                titleId = R.drawable.ic_geo_mode_sleep;
                stringId = R.string.geo_sleep_description;
                imageId = R.drawable.geo_mode_image_home_sleep;
                warningTitleId = R.string.geo_sleep_warning_title;
                turnOffTitleId = R.string.geo_sleep_turn_off_title;
                break;
            default:
                drawableSetButtonBackground = null;
                drawableTitleBackground = null;
                imageId = -1;
                titleId = -1;
                stringId = -1;
                warningTitleId = -1;
                turnOffTitleId = -1;
                break;
        }
        this.setButton.setBackground(drawableSetButtonBackground);
        this.modeTitleBackground.setBackground(drawableTitleBackground);
        this.labelTargetTemp.setTextColor(getResources().getColor(getModeColorId()));
        this.labelCurrentTempUnit.setTextColor(getResources().getColor(getModeColorId()));
        this.labelCurrentTempUnit.setText(Utils.getTemperatureUnitSuffix(this.applianceJid));
        Glide.with(this).load(titleId).into(this.modeTitleIcon);
        Glide.with(this).load(imageId).into(this.imgPowerOnIc);
        Glide.with(this).load(imageId).into(this.imgPowerOffIc);
        this.txtDescription.setText(stringId);
        // AWAY and HOME have no warning, so they show the plain turn-off title. VACATION and SLEEP
        // hide it and fill the description with the warning and turn-off text separated by a blank
        // line. The description's visibility is left as the layout sets it.
        if (warningTitleId == -1) {
            this.txtTurnOffDescription.setVisibility(8);
            this.txtTurnOffTitle.setVisibility(0);
        } else {
            this.txtTurnOffTitle.setVisibility(8);
            this.txtTurnOffDescription.setText(String.format("%s\n\n%s", getString(warningTitleId), getString(turnOffTitleId)));
        }
    }

    /**
     * Tints the fan-only notice with the mode's small icon and colour; an unknown mode leaves it
     * unchanged.
     */
    private void updateFanOnlyStyle(String modeName) {
        int icId;
        int textColorId;
        switch (modeName) {
            case "VACATION":
                icId = R.drawable.ic_geo_mode_vacation_small;
                textColorId = R.color.wac_mode_vacation_color;
                break;
            case "AWAY":
                icId = R.drawable.ic_geo_mode_away_small;
                textColorId = R.color.wac_mode_away_color;
                break;
            case "HOME":
                icId = R.drawable.ic_geo_mode_home_small;
                textColorId = R.color.wac_mode_home_color;
                break;
            case "SLEEP":
                icId = R.drawable.ic_geo_mode_sleep_small;
                textColorId = R.color.wac_mode_sleep_color;
                break;
            default:
                return;
        }
        this.fanOnlyImage.setImageResource(icId);
        this.fanOnlyText.setTextColor(getResources().getColor(textColorId));
    }

    /**
     * Single place that keeps powerOn and the on/off status layouts in step.
     */
    private void setPowerOnUi(boolean isOn) {
        this.powerOn = isOn;
        this.statusOffLayout.setVisibility(isOn ? 8 : 0);
        this.statusOnLayout.setVisibility(isOn ? 0 : 8);
        this.mainScrollView.refreshDrawableState();
    }

    /**
     * A null setting means this mode has no saved schedule, so the switch is shown off and the
     * disabled state applies. Otherwise the switch is shown on and the saved values are applied.
     */
    private void showScheduleData(GeolocationScheduleModeData setting) {
        boolean disabled;
        this.switchSchduleEnable.setCheckedSilent(setting != null);
        applyScheduleData(setting);
        if (setting == null) {
            disabled = true;
        } else {
            disabled = false;
        }
        showDisabledState(disabled);
    }

    private void setScheduleEnabled(boolean enabled) {
        this.switchSchduleEnable.setCheckedSilent(enabled);
        setPowerOnUi(enabled);
    }

    /**
     * Exactly one of the two temperature areas is visible after each call.
     */
    private void showFanOnlyLayout(boolean show) {
        LinearLayout target;
        if (show) {
            this.targetTempEditArea.setVisibility(8);
            target = this.targetTempEditAreaFanOnly;
        } else {
            this.targetTempEditAreaFanOnly.setVisibility(8);
            target = this.targetTempEditArea;
        }
        target.setVisibility(0);
    }

    @OnClick
    public void onClickGoToDashboard() {
        // Leaves the whole activity rather than popping this fragment.
        getActivity().finish();
    }

    @OnClick
    public void onClickSaveButton() {
        // The popup stays until a save path calls delegate.setEnabled(true) and navigates away.
        this.delegate.showWaitingPopup();
        saveGeolocationSchedule();
    }

    @OnClick
    public void onClickTurnOff(View v) {
        // Power is set on only when the clicked view is buttonTurnOn; any other view bound to this
        // handler sets it off.
        setPowerOnUi(v.getId() == R.id.buttonTurnOn);
    }

    @OnCheckedChanged
    public void onOnCheckedChangedEnableSwitch() {
        // Keeps the disabled overlay in step with the switch as the user toggles it.
        showDisabledState(!this.switchSchduleEnable.isChecked());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the mode (defaulting to HOME) and both temperature lists. A failure here, for
        // example from missing arguments, finishes the activity.
        try {
            this.mode = getArguments().getString("MODE", "HOME");
            this.tempValuesUnit00 = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.target_temp_values_fahrenheit)));
            this.tempValuesUnit01 = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.target_temp_values_celsius)));
        } catch (Exception e) {
            getActivity().finish();
            onDestroy();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The delegate is optional; when absent, no saved schedule is loaded and the initial
        // picker values stay.
        if (getActivity() instanceof IDelegateMainActivity) {
            this.delegate = (IDelegateMainActivity) getActivity();
            this.delegate.setLoading(true);
        }
        // The appliance id comes from the activity intent, not the fragment arguments, and is used
        // for ERD reads and server calls.
        this.applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
        getActivity().setTitle(ApplianceMangerKt.Companion.getInstance().getNickName(this.applianceJid));
        View view = inflater.inflate(R.layout.fragment_wac_2019_geolocation_schedule_edit, container, false);
        this.unbinder = ButterKnife.bind(this, view);
        initViews();
        if (this.delegate != null) {
            // Runs after initViews so the saved schedule overrides the appliance's current values.
            showScheduleData(this.delegate.getGeolocationScheduleMode(this.mode));
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // clear unsubscribes pending requests so their callbacks cannot reach unbound views, yet
        // keeps the CompositeSubscription usable if the view is created again.
        this.subscriptions.clear();
        this.unbinder.unbind();
        super.onDestroyView();
    }
}
