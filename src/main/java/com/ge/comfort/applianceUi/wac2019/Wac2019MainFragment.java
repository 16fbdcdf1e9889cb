/*
 * Drives the main control screen for one appliance, identified by the "SelectedJid" intent extra.
 * It reads device values through ErdStrip.parseFromAppliance, draws them into the bound views, and
 * writes user changes back with setErd. A LegacyListener receives cache and publish messages for
 * this appliance and calls refreshUi, then checks for an OTA update. Tapping the centre circle
 * enters edit mode, where mode, fan and target-temperature pickers are filled. The Set button then
 * sends mode, fan speed and temperature as a chain of delayed writes. OTA progress shows through
 * popups held in static fields, so all instances share them.
 */
package com.ge.comfort.applianceUi.wac2019;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.MainQueue;
import com.ge.comfort.R;
import com.ge.comfort.applianceUi.airConditioner.UserInterfaceDelegate;
import com.ge.comfort.applianceUi.wac2019.weather.IWeatherMainActivity;
import com.ge.comfort.applianceUi.wac2019.weather.WeatherClass;
import com.ge.comfort.erdStrip.ErdStrip;
import com.ge.comfort.erdStrip.airConditioner.ErdAmbientTemperature;
import com.ge.comfort.erdStrip.airConditioner.ErdDemandResponseState;
import com.ge.comfort.erdStrip.airConditioner.ErdFanSetting;
import com.ge.comfort.erdStrip.airConditioner.ErdInstantaneousPower;
import com.ge.comfort.erdStrip.airConditioner.ErdOnOffState;
import com.ge.comfort.erdStrip.airConditioner.ErdOperationMode;
import com.ge.comfort.erdStrip.airConditioner.ErdTargetTemperature;
import com.ge.comfort.erdStrip.common.ErdTemperatureUnit;
import com.ge.comfort.fancycover.FancyCoverFlow;
import com.ge.comfort.fancycover.FancyCustomViewAdapter;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.utility.NetworkUtils;
import com.ge.comfort.utility.Weather;
import com.ge.comfort.viewUtility.PopupForWaiting;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.comfort.viewUtility.PopupWithTwoButton;
import com.ge.comfort.viewUtility.Utils;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.https.jsonstructure.event.EventData;
import com.ge.commonframework.https.jsonstructure.weather.WeatherForecastInfo;
import com.ge.commonframework.https.jsonstructure.weather.WeatherInfo;
import com.ge.commonframework.ota.NeoOtaManager;
import com.ge.commonframework.ota.OtaListener;
import com.ge.commonframework.systemUtility.AppForegroundDetector;
import com.ge.commonframework.systemUtility.GeLog;
import com.ge.commonframework.systemUtility.ModelUtilities;
import com.ge.commonframework.utilities.AccountUtil;
import com.ge.commonframework.xmpp.LegacyDataResponse;
import com.ge.commonframework.xmpp.LegacyListener;
import com.ge.commonframework.xmpp.LegacyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import rx.Observer;
import rx.subscriptions.CompositeSubscription;

/**
 * As a WeatherListener it receives current conditions from the hosting activity, and showWeather
 * turns them into the weather strip.
 */
public class Wac2019MainFragment extends AnalyticsFragmentV4 implements WeatherClass.WeatherListener {
    private Unbinder unbinder;
    private static String TAG = "Wac2019MainFragment";

    /**
     * Set in onCreateView only when the activity implements IDelegateMainActivity. All three
     * tab-switching click handlers call through it.
     */
    IDelegateMainActivity mainActivityDelegate;
    /**
     * Required: onAttach throws if the context does not implement UserInterfaceDelegate. The theme
     * and loading calls rely on it being set.
     */
    private UserInterfaceDelegate mUserInterfaceDelegate;

    @BindView(R.id.screen_background)
    LinearLayout screenBackground;

    @BindView(R.id.dimend_response_area)
    LinearLayout dimendResponseArea;

    @BindView(R.id.dimend_response_override_area)
    RelativeLayout dimendResponseOverrideArea;

    @BindView(R.id.dimend_response_background)
    ImageView dimend_response_background;

    @BindView(R.id.text_demendresponse_status)
    TextView textDemendresponseStatus;

    @BindView(R.id.center_circle_area_off)
    RelativeLayout centerCircleAreaOff;
    @BindView(R.id.center_circle_area)
    RelativeLayout centerCircleArea;

    @BindView(R.id.bottom_button_schedule)
    ImageButton bottomButtonSchedule;

    @BindView(R.id.bottom_button_on_off)
    ImageButton bottomButtonOnOff;

    @BindView(R.id.bottom_button_energy)
    ImageButton bottomButtonEnergy;

    @BindView(R.id.text_current_temp)
    TextView textCurrentTemp;
    @BindView(R.id.text_current_temp_unit)
    TextView textCurrentTempUnit;
    @BindView(R.id.edit_view_text_current_temp_unit)
    TextView editViewTextCurrentTempUnit;

    @BindView(R.id.text_target_temp)
    TextView textTargetTemp;
    @BindView(R.id.text_target_temp_unit)
    TextView textTargetTempUnit;
    @BindView(R.id.target_temp_area)
    LinearLayout targetTempArea;

    @BindView(R.id.text_mode)
    TextView textMode;
    @BindView(R.id.text_fan_mode)
    TextView textFanMode;

    @BindView(R.id.target_temp_edit_area)
    LinearLayout targetTempEditArea;
    @BindView(R.id.target_temp_edit_area_fan_only)
    LinearLayout targetTempEditAreaFanOnly;

    @BindView(R.id.target_temp_picker)
    FancyCoverFlow targetTempPicker;
    @BindView(R.id.mode_picker)
    FancyCoverFlow modePicker;
    @BindView(R.id.fan_speed_picker)
    FancyCoverFlow fanSpeedPicker;
    @BindView(R.id.layout_energy_usage_btn_area)
    LinearLayout layoutEnergyUsageBtnArea;

    @BindView(R.id.text_power)
    TextView textPower;

    @BindView(R.id.weather_area)
    LinearLayout weatherArea;
    @BindView(R.id.weather_icon)
    ImageView weatherIcon;
    @BindView(R.id.weather_city)
    TextView weatherCity;
    @BindView(R.id.weather_temperature)
    TextView weatherTemperature;

    /**
     * Edit panel holding the pickers. animateSetView shows or hides it, and applyPowerStateUi
     * hides it whenever the appliance is on.
     */
    @BindView(R.id.wac_2019_custom_view)
    Wac2019DataSetView customSetView;

    /**
     * Snapshots re-parsed by refreshUi. temperatureUnit stays null until loadTemperatureState runs
     * while the appliance reports on, and openEditView refuses to open until then.
     */
    private ErdTemperatureUnit temperatureUnit;
    private ErdTargetTemperature targetTemperature;
    private ErdAmbientTemperature ambientTemperature;
    private ErdOnOffState onOffState;

    /**
     * Re-parsed in loadErdValues and openEditView. The delayed write runnables read these fields
     * when they run, not when they are posted.
     */
    ErdOperationMode operationMode;
    ErdFanSetting fanSetting;

    /**
     * Label lists for the target picker, loaded from resources on first use in openEditView and
     * reused afterwards. The alt list serves unit "00".
     */
    ArrayList tempValuesList;
    ArrayList tempValuesAltList;

    /**
     * subscriptions is cleared in onPause. energySubscriptions holds the energy snapshot request
     * and is cleared only in onDestroy.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private CompositeSubscription energySubscriptions = new CompositeSubscription();
    /**
     * Appliance jid, empty until onCreateView reads it from the intent. Every ERD read and write
     * and the legacy message filter use it.
     */
    private String applianceId = "";

    /**
     * Filled once by addWatchedErdKeys. Incoming publishes for these keys are only logged; the
     * refresh happens for every message either way.
     */
    private HashSet <String> watchedErdKeys = new HashSet<>();
    /**
     * Maps each OTA manager callback to a popup type string for showPopup. Both "updating"
     * callbacks also raise the static otaInProgress flag.
     */
    private OtaListener otaListener = new OtaListener() {
        @Override
        public void onAcmFail() {
            // An ACM failure is shown only while the app is in the foreground. Other outcomes show
            // a popup regardless.
            if (AppForegroundDetector.getInstance().isAppForeground()) {
                showPopup("acmError");
            }
        }

        @Override
        public void onAcmUpdateAvailable() {
            showPopup("start");
        }

        @Override
        public void onAcmUpdateRequired() {
            showPopup("startApplyOnly");
        }

        @Override
        public void onAcmUpdating() {
            showPopup("acmDoing");
            // Set after the waiting popup is requested. It stays true until resetOtaState runs
            // from an error or done popup.
            otaInProgress = true;
        }

        @Override
        public void onAcmSuccess() {
            showPopup("done");
        }

        @Override
        public void onAppWritingFail() {
            showPopup("writingError");
        }

        @Override
        public void onAppUpdateReady() {
            showPopup("startApp");
        }

        @Override
        public void onAppUpdating() {
            showPopup("appDoing");
            otaInProgress = true;
        }

        @Override
        public void onAppSuccess() {
            showPopup("done");
        }

        @Override
        public void onAppImageFail() {
            showPopup("imageError");
        }

        @Override
        public void onNoUpdateAvailable() {}
    };
    boolean firstLoad = true;
    /**
     * Handles legacy messages. It acts only on messages for this appliance and only outside edit
     * mode.
     */
    private LegacyListener legacyListener = new LegacyListener() {
        @Override
        public void onReceivedData(LegacyDataResponse response) {
            Log.d(TAG, "[onReceivedData]: LegacyListener onReceivedData");
            // Messages from other appliances share the same LegacyManager listener list, so they
            // are dropped here.
            if(!response.getJid().equals(applianceId)){
                return;
            }
            // Skipping refreshes while editing keeps incoming values from overwriting what the
            // user is choosing in the pickers.
            if(editMode){ //do nothing on the main screen if in edit mode
                return;
            }
            String method = response.getMethod().toLowerCase();

            // Only cache responses or publish messages trigger work. A cache response also
            // refetches the weather.
            if (response.getUri().contains("cache") || method.equals("publish")) {
                if (response.getUri().contains("cache")) {
                    Log.d(TAG, "[onReceivedData]: onReceivedData cache");
                    updateWeatherArea();
                }
                else{
                    Log.d(TAG, "[onReceivedData]: onReceivedData publish");
                }

                // Logging only. Watched and unwatched keys lead to the same full refresh below.
                if (watchedErdKeys.contains(response.getErdKey()) && method.equals("publish")) {
                    Log.d(TAG, "[onReceivedData]: " + response.getErdKey());
                }

                // The OTA check follows every refresh but is skipped while any of the four tracked
                // popups is open, so repeated messages do not stack update prompts.
                refreshUi();
                startOtaIfNoPopups();
            }
        }

        @Override
        public void onRosterUpdated(ArrayList geApplianceInfo) {
            Log.d(TAG, "[onRosterUpdated]: IN");
        }
    };

    /**
     * True while the edit panel is open. It gates legacyListener and handleBack.
     */
    boolean editMode = false;
    /**
     * One-shot flag set when the editor opens. It makes the mode listener skip rebuilding the fan
     * list for the selection event caused by openEditView.
     */
    boolean suppressSelection = false;

    /**
     * Rebuilds the fan speed picker for the mode at modeIndex. The entries are the keys of the fan
     * code map for that mode, and the selection is the current label.
     */
    private void populateFanSpeeds(int modeIndex) {
        HashMap fanSpeeds = fanSetting.getCodeMap(modeIndex);
        String currentFanSpeed = fanSetting.getLabel(modeIndex);
        // The order comes from HashMap iteration, so picker order is not sorted and can differ
        // between maps.
        ArrayList speedsList = new ArrayList(fanSpeeds.keySet());
        fanSpeedPicker.setAdapter(new FancyCustomViewAdapter(speedsList, 1, R.color.color_picker_no_saturate_color));
        int fanSpeedIndex = speedsList.indexOf(currentFanSpeed);

        // A current speed not offered in this mode (indexOf gives -1) falls back to the first
        // entry.
        if (fanSpeedIndex == -1) {
            fanSpeedIndex = 0;
        }

        fanSpeedPicker.setSelection(fanSpeedIndex);
    }

    /**
     * Reads the jid from the intent rather than applianceId, so it works even before applianceId
     * is set.
     */
    private void startOta(){
        NeoOtaManager.getInstance().checkForUpdate(getActivity().getIntent().getStringExtra("SelectedJid"));
    }

    /**
     * mandatoryPopup is not part of this check, so an open mandatory popup does not stop a new
     * update check.
     */
    private void startOtaIfNoPopups(){
        if (twoButtonPopup == null && errorPopup == null && waitingPopup == null && applyOnlyPopup == null) {
            startOta();
        }
    }

    /**
     * Public and static, so every instance and outside code see the same flag.
     */
    public static boolean otaInProgress = false;

    /**
     * Static slots: non-null means that popup is showing. Each showPopup branch refuses to open a
     * second one in an occupied slot, and the dismiss methods null them.
     */
    private static PopupWithTwoButton twoButtonPopup;
    private static PopupWithOneButton mandatoryPopup;
    private static PopupWithOneButton errorPopup;
    private static PopupForWaiting waitingPopup;
    private static PopupWithOneButton applyOnlyPopup;

    /**
     * Opens the popup for the given type, unless the activity reports another popup showing or the
     * slot for that type is already filled.
     */
    public void showPopup(String type) {
        // The host activity must be a Wac2019MainActivity; this cast sits outside the try below.
        if (!((Wac2019MainActivity)getActivity()).isAnyPopupShowing()) {
            try {
                // "start" offers Now or Later. Later snoozes, Now begins the ACM update; both
                // first close the update popups.
                if (type.equalsIgnoreCase("start")) {
                    if (twoButtonPopup != null) {
                        return;
                    }
                    twoButtonPopup = new PopupWithTwoButton(getActivity(), R.string.ota_update_available_title, R.string.ota_update_available_message, R.string.ota_update_now, R.string.ota_update_later, new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dismissOtaPopups();
                            NeoOtaManager.getInstance().snoozeUpdate();
                        }
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dismissOtaPopups();
                            NeoOtaManager.getInstance().startAcmUpdate();
                        }
                    });

                    twoButtonPopup.show();
                } else if (type.equalsIgnoreCase("startApplyOnly")) {
                    if (applyOnlyPopup != null) {
                        return;
                    }

                    // Single-button variant for a required ACM update, with no snooze option.
                    applyOnlyPopup = new PopupWithOneButton(getActivity(), R.string.ota_update_available_title, R.string.ota_update_available_message, R.string.ota_update_now, new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dismissOtaPopups();
                            NeoOtaManager.getInstance().startAcmUpdate();
                        }
                    });

                    applyOnlyPopup.show();
                } else if (type.equalsIgnoreCase("mandatory")) {
                    if (mandatoryPopup != null) {
                        return;
                    }
                    // Mandatory popup has no button callback, so pressing its button triggers no
                    // OTA action from here.
                    mandatoryPopup = new PopupWithOneButton(getActivity(), R.string.ota_update_available_title, R.string.ota_update_available_message, R.string.ota_update_now, null);
                    mandatoryPopup.show();
                } else if (type.equalsIgnoreCase("startApp")) {
                    if (twoButtonPopup != null) {
                        return;
                    }

                    // Shares the two-button slot with "start". Whichever was shown first blocks
                    // the other until dismissOtaPopups clears it.
                    twoButtonPopup = new PopupWithTwoButton(getActivity(), R.string.ota_update_available_title, R.string.ota_update_required_message, R.string.ota_update_now, R.string.ota_update_later, new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dismissOtaPopups();
                            NeoOtaManager.getInstance().snoozeUpdate();
                        }

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dismissOtaPopups();
                            NeoOtaManager.getInstance().startAppUpdate();
                        }
                    });

                    twoButtonPopup.show();
                } else if (type.equalsIgnoreCase("acmError")) {
                    if (errorPopup != null) {
                        return;
                    }
                    // The waiting popup is closed before the error appears, so progress and error
                    // are never shown together. The same holds for the other error and done
                    // branches.
                    dismissWaitingPopup();
                    errorPopup = new PopupWithOneButton(getActivity(), R.string.ac_error_title, R.string.ac_apply_setting_failed, R.string.popup_ok_button, new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // An ACM failure clears only the ACM OTA data (isComplete) without
                            // snoozing.
                            resetOtaState(false, true, false, false);
                        }
                    });

                    errorPopup.show();
                } else if (type.equalsIgnoreCase("imageError")) {
                    if (errorPopup != null) {
                        return;
                    }
                    dismissWaitingPopup();
                    errorPopup = new PopupWithOneButton(getActivity(), R.string.ac_error_title, R.string.ota_start_failed_message, R.string.popup_ok_button, new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // Image and writing failures clear the app OTA data and snooze the
                            // update, so the next check does not prompt again at once.
                            resetOtaState(false, false, true, true);
                        }
                    });

                    errorPopup.show();
                } else if (type.equalsIgnoreCase("writingError")) {
                    if (errorPopup != null) {
                        return;
                    }
                    dismissWaitingPopup();
                    errorPopup = new PopupWithOneButton(getActivity(), R.string.ac_error_title, R.string.ac_connection_error_message_na, R.string.popup_ok_button, new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            resetOtaState(false, false, true, true);
                        }
                    });

                    errorPopup.show();
                } else if (type.equalsIgnoreCase("acmDoing")) {
                    // Both progress types share one waiting slot, so an app-update wait cannot
                    // replace an ACM one until dismissWaitingPopup runs.
                    if (waitingPopup != null) {
                        return;
                    }

                    waitingPopup = new PopupForWaiting(getActivity(), getActivity().getString(R.string.ota_software_update_title), getActivity().getString(R.string.ota_updating_appliance));
                    waitingPopup.show();
                } else if (type.equalsIgnoreCase("appDoing")) {
                    if (waitingPopup != null) {
                        return;
                    }

                    waitingPopup = new PopupForWaiting(getActivity(), getActivity().getString(R.string.ota_software_update_title), getActivity().getString(R.string.ota_updating_app));
                    waitingPopup.show();
                } else {
                    // Fallback branch: "done" and any unrecognised type show the success popup in
                    // the error slot.
                    if (errorPopup != null) {
                        return;
                    }
                    dismissWaitingPopup();
                    errorPopup = new PopupWithOneButton(getActivity(), R.string.ota_update_done_title, R.string.ota_apply_success_body, R.string.popup_ok_button, new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // Success clears both ACM and app OTA data, without snoozing.
                            resetOtaState(false, true, true, false);
                        }
                    });

                    errorPopup.show();
                }
            } catch (Exception e) {
                // Any failure building or showing a popup is only logged, and the slot may stay
                // set if show() threw.
                Log.e(TAG, "[popupOTA]: " + e.getMessage());
            }
        }
    }

    /**
     * Closes only the prompt popups. Waiting and error popups have their own dismiss methods.
     */
    public void dismissOtaPopups() {
        if(twoButtonPopup != null) {
            twoButtonPopup.dismiss();
            twoButtonPopup = null;
        }
        if(mandatoryPopup != null) {
            mandatoryPopup.dismiss();
            mandatoryPopup = null;
        }
        if(applyOnlyPopup != null) {
            applyOnlyPopup.dismiss();
            applyOnlyPopup = null;
        }
    }

    public void dismissWaitingPopup() {
        if(waitingPopup != null) {
            waitingPopup.dismiss();
            waitingPopup = null;
        }
    }

    public void dismissErrorPopup(){
        if(errorPopup != null) {
            errorPopup.dismiss();
            errorPopup = null;
        }
    }

    /**
     * Ends an OTA round: unsubscribes the manager, optionally clears stored ACM/app OTA data and
     * snoozes, refreshes the roster, then closes the error popup.
     */
    private void resetOtaState(boolean isCancel, boolean isComplete, boolean isReboot, boolean isClear) {
        NeoOtaManager.getInstance().unsubscribeAll();
        // Every shown call passes isCancel false, so this clears the in-progress flag.
        otaInProgress = isCancel;
        if(isComplete) {
            ApplianceMangerKt.Companion.getInstance().setAcmOtaData(applianceId, "");
        }
        if(isReboot) {
            ApplianceMangerKt.Companion.getInstance().setAppOtaData(applianceId, "");
        }
        if(isClear){
            NeoOtaManager.getInstance().snoozeUpdate();
        }
        // The roster update is requested only on a live connection; otherwise that step is
        // skipped.
        if (LegacyManager.getInstance().isConnected()) {
            LegacyManager.getInstance().updateRoster();
        }

        // Nulling the error slot here lets later errors and the OTA check through
        // startOtaIfNoPopups run again.
        dismissErrorPopup();
    }

    /**
     * Visibility changes at once. The animation only decorates it: slide_down when showing,
     * slide_up when hiding.
     */
    private void animateSetView(boolean showView){
        Animation slideUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
        Animation slideDown = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
        if(showView){
            customSetView.setVisibility(View.VISIBLE);
            customSetView.setAnimation(slideDown);
        }else{
            customSetView.setVisibility(View.GONE);
            customSetView.setAnimation(slideUp);
        }
    }

    /**
     * Asks the network layer for an energy snapshot event. The energy button area is shown only if
     * the response carries at least one item.
     */
    private void requestEnergyUsage() {
        HashMap <String,Object> multiValueMap = new HashMap<>();

        multiValueMap.put("APPLIANCE_ID",  AccountUtil.getApplianceId(applianceId));
        multiValueMap.put("EVENT", "airconditioner-energy-snapshot");

        // The subscription is kept so onDestroy can cancel an outstanding request.
        energySubscriptions.add(NetworkUtils.request(9, multiValueMap).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {
                GeLog.debug(TAG, "[EnergyUsage.onCompleted] > ");
            }

            @Override
            public void onError(Throwable e) {
                // Any failure hides the energy area. Unlike onNext, this touches the view without
                // posting to MainQueue.
                layoutEnergyUsageBtnArea.setVisibility(View.GONE);
            }

            @Override
            public void onNext(Object eventInfoGroup) {
                boolean dataFilled = false;
                EventData ed = (EventData) eventInfoGroup;

                // A null event, null items or an empty list all count as no data, so the area is
                // hidden.
                if (ed!=null && ed.items!=null && ed.items.size()!=0){
                    dataFilled = true;
                }

                final boolean adjustedDataFilled = dataFilled;
                // The view change is posted to MainQueue rather than applied in the callback's
                // context.
                MainQueue.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutEnergyUsageBtnArea.setVisibility(adjustedDataFilled ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }));
    }

    /**
     * Logs the full physical display size from getRealMetrics. Nothing else reads it.
     */
    private void logDisplaySize(){
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        Log.d(TAG, "[getDisplaySize]: " + width + "/" + height);

    }



    private void refreshEnergyUsage() {
        requestEnergyUsage();
    }

    /**
     * Writes the selected target temperature to ERD 0x7003 as a hex string. It does nothing when
     * the picker has no selection.
     */
    private void sendTargetTemperature() {
        if (targetTempPicker.getSelectedItem() == null) {
            return;
        }
        int rawUserInput = Integer.parseInt(targetTempPicker.getSelectedItem().toString());

        // With unit "01" the picker holds Celsius labels, converted to Fahrenheit before sending,
        // so the device always receives the Fahrenheit value.
        if ("01".equals(temperatureUnit.value)) {
            rawUserInput = ModelUtilities.celsiusToFahrenheit(rawUserInput);
        }

        // For example, 72 becomes hex "48", then padLeft widens it to 4 characters.
        String erdValue = ModelUtilities.padLeft(Integer.toHexString(rawUserInput), 4, null);
        ApplianceMangerKt.Companion.getInstance().setErd(applianceId, "0x7003", erdValue);
    }

    /**
     * Switches between the temperature and fan-only edit areas on every selection, then rebuilds
     * the fan list unless the one-shot suppress flag is set.
     */
    private AdapterView.OnItemSelectedListener createModeSelectedListener() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 is treated as the fan-only mode, matching the isFanOnly test in
                // openEditView.
                showTempEditArea(position == 1);

                // Consumes the flag set by onClickCircleViewArea, so the fan list and selection
                // built by openEditView survive the first selection event.
                if (suppressSelection) {
                    suppressSelection = false;
                    return;
                }

                populateFanSpeeds(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
    }

    /**
     * Second link of the Set chain: writes the fan code, then schedules the temperature write 500
     * ms later.
     */
    private Runnable createFanSpeedRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                // Translates the selected label to its code through the mode -1 map. A label
                // missing from that map gives a null code.
                String fanCode = (String) fanSetting.getCodeMap(-1).get(fanSpeedPicker.getSelectedItem().toString());
                ApplianceMangerKt.Companion.getInstance().setErd(applianceId, "0x7a00", fanCode);

                MainQueue.postDelayed(createTargetTempRunnable(), 500);
            }
        };
    }

    /**
     * First link of the Set chain: writes the selected mode's code to 0x7a01, then schedules the
     * fan write 500 ms later.
     */
    private Runnable createModeRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                ApplianceMangerKt.Companion.getInstance().setErd(applianceId, "0x7a01", operationMode.getCodeForIndex(modePicker.getSelectedItemPosition()));

                MainQueue.postDelayed(createFanSpeedRunnable(), 500);
            }
        };
    }

    /**
     * Last link of the chain: sends the target temperature and redraws from the cached values.
     */
    private Runnable createTargetTempRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                sendTargetTemperature();

                refreshUi();
            }
        };
    }

    private void doNothing() {}

    /**
     * Only fills the watched-key set; no subscription is created here.
     */
    private void initErdSubscriptions(){
        addWatchedErdKeys();
    }

    /**
     * Parses mode and fan values for the appliance, then configures all three pickers. Requires
     * applianceId and bound views, so onCreateView calls it after ButterKnife.bind.
     */
    private void loadErdValues(){
        operationMode = (ErdOperationMode) ErdStrip.parseFromAppliance(applianceId, "0x7a01");
        fanSetting = (ErdFanSetting) ErdStrip.parseFromAppliance(applianceId, "0x7a00");

        setupModePicker();
        setupTargetTempPicker();
        setupFanSpeedPicker();
    }

    /**
     * Builds the fan list from the mode -1 code map and selects the current label, or the first
     * entry when it is absent.
     */
    private void setupFanSpeedPicker() {
        HashMap currentFanSpeeds = fanSetting.getCodeMap(-1);
        ArrayList currentFanSpeedsList = new ArrayList(currentFanSpeeds.keySet());
        int currentFanSpeedIndex = currentFanSpeedsList.indexOf(fanSetting.selectedLabel);

        fanSpeedPicker.setAdapter(new FancyCustomViewAdapter(currentFanSpeedsList, 1, R.color.color_picker_no_saturate_color));
        fanSpeedPicker.setSelection(currentFanSpeedIndex == -1 ? 0 : currentFanSpeedIndex);
        fanSpeedPicker.setUnselectedAlpha(1.0f);
        fanSpeedPicker.setUnselectedSaturation(0.0f);
        fanSpeedPicker.setUnselectedScale(0.5f);
        fanSpeedPicker.setSpacing(10);
        fanSpeedPicker.setMaxRotation(0);
        fanSpeedPicker.setScaleDownGravity(0.2f);
        fanSpeedPicker.setActionDistance(Integer.MAX_VALUE);
    }

    /**
     * The listener is attached after setSelection, so this initial selection may not reach it,
     * depending on when the adapter view dispatches.
     */
    private void setupModePicker() {
        modePicker.setAdapter(new FancyCustomViewAdapter(new ArrayList<>(Arrays.asList(operationMode.getModeLabels())), 1, R.color.color_picker_no_saturate_color));
        modePicker.setUnselectedAlpha(1.0f);
        modePicker.setUnselectedSaturation(0.0f);
        modePicker.setUnselectedScale(0.5f);
        modePicker.setSpacing(10);
        modePicker.setMaxRotation(0);
        modePicker.setScaleDownGravity(0.2f);
        modePicker.setActionDistance(Integer.MAX_VALUE);
        modePicker.setSelection(operationMode.indexOfCurrent());
        modePicker.setOnItemSelectedListener(createModeSelectedListener());

    }

    private void setupInitialState() {
        doNothing();
    }

    /**
     * Only styles the picker. Its adapter is set later by openEditView according to the
     * temperature unit.
     */
    private void setupTargetTempPicker() {
        targetTempPicker.setUnselectedAlpha(0.3f);
        targetTempPicker.setUnselectedSaturation(0.0f);
        targetTempPicker.setUnselectedScale(0.5f);
        targetTempPicker.setSpacing(20);
        targetTempPicker.setMaxRotation(0);
        targetTempPicker.setScaleDownGravity(0.0f);
        targetTempPicker.setActionDistance(Integer.MAX_VALUE);
    }

    /**
     * Hides the weather strip and asks the activity for a forecast. The strip reappears only when
     * onWeatherInfo delivers usable conditions.
     */
    private void updateWeatherArea() {
        if(weatherActivity != null) {
            weatherArea.setVisibility(View.GONE);
            weatherActivity.requestWeatherForecast();
        }
    }

    /**
     * The write chain starts 100 ms later, reading picker selections at that moment. Total spacing
     * is about 1.1 s from mode to temperature.
     */
    private void onSetDone() {
        MainQueue.postDelayed(createModeRunnable(), 100);
        // Pops the fragment back stack in the same step, before the delayed writes run.
        getFragmentManager().popBackStack();
    }

    /**
     * Delivered by the activity the listener was registered with in onAttach/onStart.
     */
    @Override
    public void onWeatherInfo(WeatherInfo currentConditions) {
        showWeather(currentConditions);
    }

    @Override
    public void onForecastInfo(WeatherForecastInfo forecastInfo) {

    }

    /**
     * Reads demand-response state (0xd006) and instantaneous power (0xd005) and updates the
     * banner, background art, override area and power text.
     */
    private void updateDemandResponseUi(boolean applianceOn) {
        ErdDemandResponseState responseState = (ErdDemandResponseState) ErdStrip.parseFromAppliance(applianceId, "0xd006");
        ErdInstantaneousPower power = (ErdInstantaneousPower) ErdStrip.parseFromAppliance(applianceId, "0xd005");

        boolean demandResponseSupported = false;
        boolean demandResponseOverride = false;
        // A value of -1 marks demand response as unsupported.
        if(responseState.value != -1) {
            demandResponseSupported = true;
        }

        // Any non-zero state counts as an override. For example, state 2 shows the override area
        // while the appliance is on.
        if(responseState.value != 0x00){
            demandResponseOverride = true;
        }

        Log.d(TAG,String.format("[setDemandResponseUI]:Appliacne On/Demand Available/Override, %s/%s/%s", applianceOn, demandResponseSupported, demandResponseOverride ));
        // Unsupported leaves every demand-response view, including the power text, as it was.
        if (!demandResponseSupported) {
            return;
        }
        textDemendresponseStatus.setText(responseState.getLabel());

        if (applianceOn) {
            if (demandResponseOverride) {
                dimend_response_background.setImageResource(R.drawable.sleep_on_demand_response_background_1);
                dimendResponseOverrideArea.setVisibility(View.VISIBLE);
            } else {
                dimend_response_background.setImageResource(R.drawable.sleep_on_demand_response_background_others);
                dimendResponseOverrideArea.setVisibility(View.GONE);
            }
        } else {
            dimendResponseArea.setVisibility(demandResponseSupported ? View.VISIBLE : View.GONE);
            dimend_response_background.setImageResource(R.drawable.sleep_off_demand_response_background);
            dimendResponseOverrideArea.setVisibility(View.GONE);
        }

        // Past the early return, support is always true here, so the area ends visible in both
        // power states.
        dimendResponseArea.setVisibility(demandResponseSupported ? View.VISIBLE : View.INVISIBLE);

        // Power -1 means no reading and hides the text; otherwise it is formatted into the
        // power_text resource.
        if(power.value != -1) {
            textPower.setVisibility(View.VISIBLE);
            String powerMessage = String.format(getString(R.string.power_text), power.formatPower());
            textPower.setText(powerMessage);
        } else {
            textPower.setVisibility(View.GONE);
        }
    }


    /**
     * Fills the edit pickers from fresh ERD values: modes, target temperatures for the current
     * unit, and fan speeds for the current mode.
     */
    private void openEditView() {
        // temperatureUnit is set only by loadTemperatureState while on, so the editor cannot open
        // before the appliance has reported on.
        if(temperatureUnit == null) {
            return;
        }
        boolean isFanOnly;

        operationMode = (ErdOperationMode) ErdStrip.parseFromAppliance(applianceId, "0x7a01");
        fanSetting = (ErdFanSetting) ErdStrip.parseFromAppliance(applianceId, "0x7a00");

        modePicker.setAdapter(new FancyCustomViewAdapter(new ArrayList<>(Arrays.asList(operationMode.getModeLabels())), 1, R.color.color_picker_no_saturate_color));
        modePicker.setSelection(operationMode.indexOfCurrent());
        // Mode index 1 selects the fan-only area, where no target temperature is edited.
        isFanOnly = operationMode.indexOfCurrent() == 1;

        showTempEditArea(isFanOnly);

        // Unit "00" uses the alt list; any other value uses the standard list, whose labels are
        // converted in sendTargetTemperature.
        if ("00".equals(temperatureUnit.value)) {
            if (tempValuesAltList == null) {
                tempValuesAltList = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.temp_values_alt)));
            }

            targetTempPicker.setAdapter(new FancyCustomViewAdapter(tempValuesAltList, 2, R.color.color_picker_text_unselected_color));
            // Preselects the entry whose text equals the target temperature currently shown on the
            // main screen.
            targetTempPicker.setSelection(tempValuesAltList.indexOf(textTargetTemp.getText()));
        } else {
            if (tempValuesList == null) {
                tempValuesList = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.temp_values)));
            }

            targetTempPicker.setAdapter(new FancyCustomViewAdapter(tempValuesList, 2, R.color.color_picker_text_unselected_color));
            targetTempPicker.setSelection(tempValuesList.indexOf(textTargetTemp.getText()));
        }

        // Keyed by operationMode.value here, whereas the selection listener passes the picker
        // position to populateFanSpeeds.
        HashMap currentFanSpeeds = fanSetting.getCodeMap(operationMode.value);
        ArrayList currentFanSpeedsList = new ArrayList(currentFanSpeeds.keySet());
        int currentFanSpeedIndex = currentFanSpeedsList.indexOf(fanSetting.selectedLabel);

        fanSpeedPicker.setAdapter(new FancyCustomViewAdapter(currentFanSpeedsList, 1, R.color.color_picker_no_saturate_color));
        fanSpeedPicker.setSelection(currentFanSpeedIndex == -1 ? 0 : currentFanSpeedIndex);

        // Unit suffix is recomputed from the appliance each time the editor opens.
        editViewTextCurrentTempUnit.setText(Utils.getTemperatureUnitSuffix(applianceId));
    }

    /**
     * Exactly one of the two edit areas is visible after each call.
     */
    private void showTempEditArea(boolean isFanOnly) {
        if (isFanOnly) {
            targetTempEditArea.setVisibility(View.GONE);
            targetTempEditAreaFanOnly.setVisibility(View.VISIBLE);
        } else {
            targetTempEditAreaFanOnly.setVisibility(View.GONE);
            targetTempEditArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Guarded by isEmpty so repeated calls do not re-add the keys.
     */
    private void addWatchedErdKeys() {
        if (watchedErdKeys.isEmpty()) {
            watchedErdKeys.add("0x0007");
            watchedErdKeys.add("0x7a00");
            watchedErdKeys.add("0x7a01");
            watchedErdKeys.add("0x7a02");
            watchedErdKeys.add("0x7a0f");
            watchedErdKeys.add("0x7003");
        }
    }


    /**
     * Switches the background, centre area and bottom button icons between the on and off looks.
     */
    private void applyPowerStateUi(boolean isOn){
        screenBackground.setBackgroundColor(getResources().getColor(isOn ? R.color.main_background : R.color.power_off_background));
        centerCircleArea.setVisibility(isOn ? View.VISIBLE : View.GONE);
        centerCircleAreaOff.setVisibility(isOn ? View.GONE : View.VISIBLE);
        bottomButtonSchedule.setImageResource(isOn ? R.drawable.sleep_schedule_on :  R.drawable.sleep_schedule_off);
        bottomButtonOnOff.setImageResource(isOn ? R.drawable.sleep_on_off_on :  R.drawable.sleep_on_off_off);
        bottomButtonEnergy.setImageResource(isOn ? R.drawable.sleep_energy_on :  R.drawable.sleep_energy_off);
        setBackgroundTheme(isOn);
        // Turning on closes the edit panel, but editMode is not changed here.
        if(isOn){
            customSetView.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the background color resource to the delegate's showErrorMessage. onDestroy calls it
     * with true.
     */
    private void setBackgroundTheme(boolean isOn){
        int resId = isOn ? R.color.main_background : R.color.power_off_background;
        mUserInterfaceDelegate.showErrorMessage(resId);
    }

    /**
     * Shows city and temperature for the given conditions, or hides the strip for null input or
     * any exception while parsing or formatting.
     */
    private void showWeather(WeatherInfo currentConditions) {
        if(currentConditions != null) {
            try {
                Weather.WeatherType weatherType = Weather.parseWeatherType(currentConditions.mIcon);

                weatherArea.setVisibility(View.VISIBLE);
                weatherIcon.setImageResource(Weather.getWeatherIconRes(weatherType));
                weatherCity.setText(Weather.stripLastSegment(currentConditions.mCity));
                // Temperature is formatted for the appliance's unit and followed by a degree sign.
                weatherTemperature.setText(String.format("%s\u00B0", Weather.formatTemperature(applianceId, currentConditions.mTemperatureUnits, currentConditions.mTemperature)));
            }catch (Exception e){
                weatherArea.setVisibility(View.GONE);
            }
        }
        else{
            weatherArea.setVisibility(View.GONE);
        }
    }

    /**
     * Skipped until loadOnOffState has parsed a power state at least once.
     */
    private void refreshDemandResponse(){
        //DealingUI for Demand Response
        if(onOffState != null){
            updateDemandResponseUi(onOffState.isOn());
        }
    }

    /**
     * Reads mode and fan into locals, leaving the operationMode/fanSetting fields used by the
     * editor untouched.
     */
    private void updateModeText(){
        ErdOperationMode operationMode = (ErdOperationMode) ErdStrip.parseFromAppliance(applianceId, "0x7a01");
        ErdFanSetting fanSetting = (ErdFanSetting) ErdStrip.parseFromAppliance(applianceId, "0x7a00");

        // The label matching the "cool" string resource is shown alone; other labels get a " Mode"
        // suffix, for example "Dry Mode".
        if(getString(R.string.cool).equals(operationMode.currentLabel)){
            textMode.setText(String.format("%s", operationMode.currentLabel));
        }
        else {
            textMode.setText(String.format("%s Mode", operationMode.currentLabel));
        }

        textFanMode.setText(String.format("Fan %s", fanSetting.selectedLabel));
    }

    /**
     * An empty raw 0x7a0f value means nothing has arrived yet. The previous power state and the UI
     * are then kept as they are.
     */
    private void loadOnOffState(){
        String onOffState = ApplianceMangerKt.Companion.getInstance().getErd(applianceId, "0x7a0f");
        if(!onOffState.equals("")) {
            this.onOffState = (ErdOnOffState) ErdStrip.parseFromAppliance(applianceId, "0x7a0f");
            applyPowerStateUi(this.onOffState.isOn());
        }
    }

    /**
     * Temperatures refresh only while on, so an off appliance keeps showing the last loaded
     * values.
     */
    private void loadTemperatureState(){
        if(onOffState != null && onOffState.isOn()) {
            temperatureUnit = (ErdTemperatureUnit) ErdStrip.parseFromAppliance(applianceId, "0x0007");
            targetTemperature = (ErdTargetTemperature) ErdStrip.parseFromAppliance(applianceId, "0x7003");
            ambientTemperature = (ErdAmbientTemperature) ErdStrip.parseFromAppliance(applianceId, "0x7a02");
            updateTemperatureViews();
            ErdOperationMode operationMode = (ErdOperationMode) ErdStrip.parseFromAppliance(applianceId, "0x7a01");
            // The target temperature row is hidden for the mode whose label equals
            // ErdOperationMode.modeTwo.
            targetTempArea.setVisibility(operationMode.currentLabel.equals(ErdOperationMode.modeTwo) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Order matters: power state first, because the temperature and demand-response steps test
     * onOffState.
     */
    public void refreshUi(){
        loadOnOffState();
        loadTemperatureState();
        refreshDemandResponse();
        updateModeText();
    }

    /**
     * Requires temperatureUnit, targetTemperature and ambientTemperature, which
     * loadTemperatureState sets just before calling this.
     */
    private void updateTemperatureViews() {
        textTargetTempUnit.setText(Utils.getTemperatureUnitSuffix(applianceId));
        textCurrentTempUnit.setText(Utils.getTemperatureUnitSuffix(applianceId));
        textCurrentTemp.setText(ambientTemperature.toDisplayString(temperatureUnit.value));
        // The stored target value is converted to Celsius only when the unit calls for it,
        // mirroring the conversion in sendTargetTemperature.
        textTargetTemp.setText(String.valueOf(ModelUtilities.toCelsiusIfUnit(temperatureUnit.value, targetTemperature.value)));
    }

    /**
     * Returns false after closing the edit panel without sending anything, and true when not
     * editing.
     */
    public boolean handleBack() {
        if(editMode){
            animateSetView(false);
            editMode = false;
            refreshUi();
            return false;
        }
        return true;
    }

    /**
     * Writing "00" to 0xd006 sets the demand-response state to zero, which updateDemandResponseUi
     * treats as no override.
     */
    @OnClick
    public void onClickDemandResponseOverride(){
        ApplianceMangerKt.Companion.getInstance().setErd(applianceId, "0xd006", "00");
    }

    /**
     * Sends on ("01") only when a known state says off. An unknown (null) state or an on state
     * sends off ("00").
     */
    @OnClick
    public void onClickBottomButtonOnOff() {
        // Falls back to the intent's jid if applianceId is still empty.
        if (applianceId == null || applianceId.isEmpty()) {
            applianceId = getActivity().getIntent().getStringExtra("SelectedJid");
        }

        if(onOffState != null && !onOffState.isOn()){
            ApplianceMangerKt.Companion.getInstance().setErd(applianceId, "0x7a0f", "01");
        }
        else{
            ApplianceMangerKt.Companion.getInstance().setErd(applianceId, "0x7a0f", "00");
        }
    }

    @OnClick
    public void onClickBottomButtonSchedule() {
        // Switches the host to tab id 10001; the energy and weather handlers below do the same
        // with their own ids.
        mainActivityDelegate.selectTab(10001);
    }

    @OnClick
    public void onClickBottomButtonEnergy() {
        mainActivityDelegate.selectTab(10006);
    }
    @OnClick
    public void onClickCircleViewArea(){
        // The flag must be set before openEditView, whose selection call triggers the mode
        // listener this flag suppresses.
        editMode = true;
        suppressSelection = true;
        openEditView();
        animateSetView(true);
    }

    /**
     * Leaves edit mode before the chain starts, so incoming messages refresh the screen again
     * while writes go out.
     */
    @OnClick
    public void onClickSetButton() {
        editMode = false;
        onSetDone();
        animateSetView(false);
        refreshUi();
    }

    @OnClick
    public void onClickWeatherArea(){
        mainActivityDelegate.selectTab(10003);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so only logging and key setup happen here.
        logDisplaySize();
        initErdSubscriptions();
    }

    IWeatherMainActivity weatherActivity;
    /**
     * Registers for weather only when the activity provides it. Fails fast when
     * UserInterfaceDelegate is missing, since most screen updates need it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(getActivity() instanceof IWeatherMainActivity) {
            weatherActivity = (IWeatherMainActivity) getActivity();
            weatherActivity.registerWeatherListener(this);
        }

        if (context instanceof UserInterfaceDelegate) {
            mUserInterfaceDelegate = (UserInterfaceDelegate) context;
        } else {
            throw new IllegalStateException("Activity must implement UserInterfaceDelegate !");
        }
    }

    /**
     * The order matters: applianceId must be read before any ERD access, and views must be bound
     * before the pickers are configured.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if(getActivity() instanceof IDelegateMainActivity) {
            mainActivityDelegate = (IDelegateMainActivity) getActivity();
        }

        mUserInterfaceDelegate.showLoading();

        // All later reads and writes use this jid.
        applianceId = getActivity().getIntent().getStringExtra("SelectedJid");
        getActivity().setTitle(ApplianceMangerKt.Companion.getInstance().getNickName(applianceId));

        View rootView = inflater.inflate(R.layout.fragment_wac_2019_main, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        setupInitialState();

        // The TargetPage extra is removed once used, so re-creating the view does not switch to
        // tab 10001 again.
        int whichTab = getActivity().getIntent().getIntExtra("TargetPage", 0);
        if(10001 == whichTab){
            getActivity().getIntent().removeExtra("TargetPage");
            mainActivityDelegate.selectTab(whichTab);
        }
        refreshEnergyUsage();
        // Showing the panel here is undone by onResume, which hides it again without animation
        // state checks.
        animateSetView(true);
        loadErdValues();
        updateWeatherArea();
        return rootView;
    }

    /**
     * Closes every static popup and nulls its slot. Left set, those slots would block showPopup
     * and startOtaIfNoPopups for the next instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the on-state theme on the host before the fragment goes away.
        setBackgroundTheme(true);
        energySubscriptions.clear();
        dismissOtaPopups();
        dismissWaitingPopup();
        dismissErrorPopup();
        NeoOtaManager.getInstance().unsubscribeAll();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * With the listener removed, no legacy messages reach this fragment until onResume adds it
     * back.
     */
    @Override
    public void onPause() {
        super.onPause();
        LegacyManager.getInstance().removeListener(legacyListener);
        subscriptions.clear();
    }

    /**
     * Registers legacy and OTA listeners, clears any stale waiting popup, asks for fresh cached
     * values if connected, and redraws from what is already cached.
     */
    @Override
    public void onResume() {
        super.onResume();

        animateSetView(false);
        mUserInterfaceDelegate.showLoading();

        LegacyManager.getInstance().addListener(legacyListener);
        NeoOtaManager.getInstance().setListener(otaListener);
        dismissWaitingPopup();

        // The cache response arrives later through legacyListener, which redraws again and
        // triggers the OTA check.
        if(LegacyManager.getInstance().isConnected()) {
            LegacyManager.getInstance().requestCache(applianceId);
        }
        refreshUi();

        updateWeatherArea();
    }

    /**
     * Relies on weatherActivity having been set in onAttach; the same holds for onStop.
     */
    @Override
    public void onStart() {
        weatherActivity.registerWeatherListener(this);
        super.onStart();


    }

    /**
     * Unregistering here pairs with the registration in onStart, so weather callbacks stop while
     * stopped.
     */
    @Override
    public void onStop() {
        weatherActivity.unregisterWeatherListener(this);
        super.onStop();
    }

}
