/*
 * Drives the main control screen for one split air conditioner, picked by the "SelectedJid" intent
 * extra. Appliance values are read as parsed ERD objects through ErdStrip.parseFromAppliance and
 * written back as hex strings through setErd on the appliance manager. Cache and publish messages
 * from LegacyManager trigger refreshUi, which redraws power, temperature, mode, fan and swing
 * views in a fixed order. The on panel switches between a standby view with the ambient reading
 * and a control view with +/- and apply buttons, animated by reused ObjectAnimators. OTA events
 * from NeoOtaManager become popups kept in static slots, and listeners are attached in onResume
 * and removed in onPause.
 */
package com.ge.comfort.applianceUi.airConditioner.splitairconditioner;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.R;
import com.ge.comfort.applianceUi.airConditioner.AirConditionerCreateScheduleFragment;
import com.ge.comfort.applianceUi.airConditioner.AirConditionerScheduleFragment;
import com.ge.comfort.applianceUi.airConditioner.ScheduleDelegate;
import com.ge.comfort.applianceUi.airConditioner.UserInterfaceDelegate;
import com.ge.comfort.erdStrip.ErdStrip;
import com.ge.comfort.erdStrip.airConditioner.ErdAmbientTemperature;
import com.ge.comfort.erdStrip.airConditioner.ErdFanSetting;
import com.ge.comfort.erdStrip.airConditioner.ErdOnOffState;
import com.ge.comfort.erdStrip.airConditioner.ErdOperationMode;
import com.ge.comfort.erdStrip.airConditioner.ErdTargetTemperature;
import com.ge.comfort.erdStrip.common.ErdTemperatureUnit;
import com.ge.comfort.erdStrip.splitairconditioner.ErdSwingMode;
import com.ge.comfort.erdStrip.splitairconditioner.ErdTargetTemperatureRange;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.utility.CommonUtility;
import com.ge.comfort.viewUtility.OnTouchContinuousListener;
import com.ge.comfort.viewUtility.PopupForWaiting;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.comfort.viewUtility.PopupWithTwoButton;
import com.ge.comfort.viewUtility.SpinningCircleView;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.ota.NeoOtaManager;
import com.ge.commonframework.ota.OtaListener;
import com.ge.commonframework.systemUtility.AppForegroundDetector;
import com.ge.commonframework.systemUtility.ModelUtilities;
import com.ge.commonframework.xmpp.LegacyDataResponse;
import com.ge.commonframework.xmpp.LegacyListener;
import com.ge.commonframework.xmpp.LegacyManager;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Main control panel for SACs
 *
 */
public class SplitAirConditionerMainFragment extends AnalyticsFragmentV4 {
    /**
     * Static, so one value is shared by every instance of this screen. It is set to true when an
     * ACM or app update starts, and resetOtaState sets it from its preop argument.
     */
    public static boolean otaInProgress = false;
    //popups
    private static PopupWithTwoButton twoButtonPopup;
    /**
     * These popup fields are static, so a popup stays referenced after the fragment that opened it
     * is gone. A non-null slot means that popup is showing: showOtaPopup then refuses to open
     * another of the same kind, and the dismiss methods clear the slot.
     */
    private static PopupWithOneButton errorPopup;
    private static PopupWithOneButton mandatoryPopup;
    private static PopupForWaiting waitingPopup;
    private static PopupWithOneButton applyOnlyPopup;
    private View scheduleView;
    private View swingInfoView;
    private SpannableStringBuilder temperatureText;
    private ObjectAnimator panelShowAnimator;
    private ObjectAnimator panelHideAnimator;
    private ObjectAnimator valueUpAnimator;
    private ObjectAnimator valueDownAnimator;
    private ObjectAnimator valueSlideInAnimator;
    private ObjectAnimator valueSlideOutAnimator;
    private ObjectAnimator buttonAnimator;
    private ErdTemperatureUnit temperatureUnit;
    private ErdTargetTemperature targetTemperature;
    private ErdAmbientTemperature ambientTemperature;
    private ErdOnOffState onOffState;
    private UserInterfaceDelegate uiDelegate;
    private ScheduleDelegate scheduleDelegate;
    private int circleColor;
    private SharedPreferences preferences;
    private View rootView;
    private TextView targetLabel;
    private TextView modeText;
    private TextView fanText;
    private TextView temperatureLabel;
    private Switch powerSwitch;
    private Switch swingSwitch;
    private ImageView infoIcon;
    private ViewGroup onPanel;
    private ViewGroup standbyPanel;
    private ViewGroup controlPanel;
    private TextView setpointText;
    private View fanButton;
    private TextView increaseView;
    private TextView decreaseView;
    private Button applyButton;
    private Button onButton;
    private Button offButton;
    private View powerOffView;
    private String applianceId = "";
    /**
     * Raw set of ERD key strings, filled once in onCreate with every key this screen reads or
     * writes. It is consulted only when a publish message arrives.
     */
    private HashSet cachedErdKeys = new HashSet();
    /**
     * Filled in onCreate with a region-specific string and shown as the body of the "writingError"
     * popup.
     */
    private String errorMessage = "";
    /**
     * Maps each OTA callback to a state string for showOtaPopup. Both "updating" callbacks also
     * set otaInProgress, and both success callbacks share the "done" state, which falls through to
     * the success branch.
     */
    private OtaListener otaListener = new OtaListener() {
        @Override
        public void onNoUpdateAvailable() {
        }

        @Override
        public void onAcmUpdateAvailable() {
            showOtaPopup("start");
        }

        @Override
        public void onAppUpdateReady() {
            showOtaPopup("startApp");
        }

        @Override
        public void onAcmUpdateRequired() {
            showOtaPopup("startApplyOnly");
        }

        @Override
        public void onAcmUpdating() {
            showOtaPopup("acmDoing");
            otaInProgress = true;
        }

        @Override
        public void onAcmSuccess() {
            showOtaPopup("done");
        }

        @Override
        public void onAcmFail() {
            // An ACM failure shows an error popup only while the app is in the foreground, so a
            // failure that arrives in the background leaves no popup behind.
            if (AppForegroundDetector.getInstance().isAppForeground())
                showOtaPopup("acmError");
        }

        @Override
        public void onAppUpdating() {
            showOtaPopup("appDoing");
            otaInProgress = true;
        }

        @Override
        public void onAppSuccess() {
            showOtaPopup("done");
        }

        @Override
        public void onAppWritingFail() {
            showOtaPopup("writingError");
        }

        @Override
        public void onAppImageFail() {
            showOtaPopup("imageError");
        }
    };
    /**
     * Registered in onResume and removed in onPause, so appliance messages update the views only
     * while this fragment is resumed.
     */
    private LegacyListener legacyListener = new LegacyListener() {

        @Override
        public void onReceivedData(LegacyDataResponse legacyDataResponse) {
            String info = "";
            // Accepts any message whose URI contains "cache", or whose method is "publish" in any
            // letter case. Every other message is ignored.
            if (legacyDataResponse.getUri().contains("cache") || legacyDataResponse.getMethod().toLowerCase().equals("publish")) {
                if (legacyDataResponse.getUri().contains("cache"))
                    info = "cache";
                else if (cachedErdKeys.contains(legacyDataResponse.getErdKey())) {
                    if (legacyDataResponse.getMethod().toLowerCase().equals("publish"))
                        info = "publish";
                }
                // The UI is refreshed for every accepted message, whether or not its key is in
                // cachedErdKeys. The info string only records which case matched.
                refreshUi();
                // After each refresh an OTA check may start, but only if no OTA popup slot is
                // occupied.
                startOtaIfNoPopups();
            }
        }

        @Override
        public void onRosterUpdated(ArrayList jids) {

        }
    };
    /**
     * Handles the schedule switch. If the schedule delegate reports changes, the checked state
     * turns the schedule on or off. Otherwise the switch opens the create-schedule screen instead.
     */
    private CompoundButton.OnCheckedChangeListener powerChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (scheduleDelegate.hasChanges()) {
                scheduleDelegate.setScheduleEnabled(isChecked);
            } else {
                showChildFragment(AirConditionerCreateScheduleFragment.newInstance(null));
            }
        }
    };
    /**
     * Writes "01" for checked and "00" for unchecked to the key that updatePowerSwitch parses as
     * the swing mode. updatePowerSwitch detaches this listener while it sets the switch, so
     * syncing from the appliance does not echo a write back.
     */
    private CompoundButton.OnCheckedChangeListener swingChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String swingMode = isChecked ? "01" : "00";
            ApplianceMangerKt.Companion.getInstance().setErd(applianceId, "0x7b07", swingMode);
        }
    };

    /**
     * Reads the appliance id again from the activity intent rather than from applianceId. The
     * result arrives later through otaListener.
     */
    private void startOtaCheck() {
        String jid = getActivity().getIntent().getStringExtra("SelectedJid");
        NeoOtaManager.getInstance().checkForUpdate(jid);
    }

    private void startOtaIfNoPopups() {
        // The mandatoryPopup slot is not part of this test. Only the two-button, error, waiting
        // and apply-only slots block a new check.
        if (twoButtonPopup == null && errorPopup == null && waitingPopup == null && applyOnlyPopup == null) { // no other popup is showing
            startOtaCheck();
        }
    }

    /**
     * Rebuilds the shared temperatureText builder as the bold ambient reading, a small superscript
     * unit suffix and the caption, then shows it in temperatureLabel. Afterwards it refreshes the
     * target label and the setpoint, and updateSetpointDisplay clears and rebuilds the same
     * builder.
     */
    private void updateTemperatureText() {
        temperatureText.clear();
        temperatureText.clearSpans();

        // The ambient value is formatted by ErdAmbientTemperature for the current unit value, so
        // any conversion happens inside that class.
        SpannableString tempSpanStr = new SpannableString(ambientTemperature.toDisplayString(temperatureUnit.value));
        tempSpanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, tempSpanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        temperatureText.append(tempSpanStr);

        SpannableString unitSpanStr = new SpannableString(getTemperatureUnitSuffix());
        unitSpanStr.setSpan(new SuperscriptSpan(), 0, unitSpanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        unitSpanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, unitSpanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The suffix is drawn at a quarter of the text size, raised and bold, so the number
        // dominates.
        unitSpanStr.setSpan(new RelativeSizeSpan(0.25f), 0, unitSpanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        temperatureText.append(unitSpanStr);

        SpannableString nextLineSpanStr = new SpannableString(getString(R.string.ac_current_temp_caption));
        nextLineSpanStr.setSpan(new RelativeSizeSpan(0.20f), 0, getString(R.string.ac_current_temp_caption).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        temperatureText.append(nextLineSpanStr);

        // One ClickableSpan covers the whole text. Its onClick tells the two labels apart by view
        // id, which is why the same span class serves both labels.
        temperatureText.setSpan(new ClickableSpanWithoutUnderline(temperatureText.toString()), 0, temperatureText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        temperatureLabel.setText(temperatureText);
        // LinkMovementMethod is what lets a TextView pass touches to ClickableSpans. Without it,
        // tapping the ambient reading would not open the control panel.
        temperatureLabel.setMovementMethod(LinkMovementMethod.getInstance());

        targetLabel.setText(getString(R.string.ac_set_to) + " " + targetTemperature.formatTemperature(temperatureUnit.value));
        // The raw target goes through clampTemperature, then through the unit conversion because
        // shouldConvert is true.
        updateSetpointDisplay(clampTemperature(targetTemperature.value), true);
    }

    /**
     * Puts the OTA flow back to idle: preop becomes the new otaInProgress, clearACM and clearAPP
     * empty the stored OTA data for this appliance, and checkAgain asks for a fresh update check.
     * For example, the acmError popup passes (false, true, false, false), which clears only the
     * ACM data and does not check again.
     */
    private void resetOtaState(boolean preop, boolean clearACM, boolean clearAPP, boolean checkAgain) {
        // All NeoOtaManager subscriptions are dropped first, before any new check is requested.
        NeoOtaManager.getInstance().unsubscribeAll();
        otaInProgress = preop;

        if (clearACM)
            ApplianceMangerKt.Companion.getInstance().setAcmOtaData(applianceId, "");
        if (clearAPP)
            ApplianceMangerKt.Companion.getInstance().setAppOtaData(applianceId, "");
        if (checkAgain)
            NeoOtaManager.getInstance().checkForUpdate(applianceId);
        // The roster refresh is requested only while the legacy connection is up.
        if (LegacyManager.getInstance().isConnected())
            LegacyManager.getInstance().updateRoster();
        dismissErrorPopup();
    }

    /**
     * Parses the number in front of the unit suffix in setpointText. For example, "24 °C" followed
     * by the trailing line gives the suffix index 2, the substring "24" and the result 24. The +/-
     * handlers and sendTargetTemperature use this as the current value.
     */
    private int getDisplayedTemperature() {
        String displayedTemperatureText = setpointText.getText().toString();
        int indexOfTemperatureUnitSuffix = displayedTemperatureText.indexOf(getTemperatureUnitSuffix());
        String tempOnly = displayedTemperatureText.substring(0, indexOfTemperatureUnitSuffix);

        return Integer.valueOf(tempOnly);
    }

    /**
     * When the unit value is "01", the displayed number is passed through
     * ModelUtilities.celsiusToFahrenheit before it is returned. Any other unit returns it
     * unchanged. sendTargetTemperature writes this result to the appliance.
     */
    private int getDisplayedTemperatureCelsius() {
        int displayedTemperature = getDisplayedTemperature();
        if ("01".equals(temperatureUnit.value)) {
            return ModelUtilities.celsiusToFahrenheit(displayedTemperature);
        } else {
            return displayedTemperature;
        }
    }

    /**
     * "01" gives a degree-C suffix and "00" a degree-F suffix. Any other unit value gives an empty
     * suffix.
     */
    private String getTemperatureUnitSuffix() {
        return "01".equals(temperatureUnit.value) ?
                " \u00b0C" :
                ("00".equals(temperatureUnit.value) ?
                        " \u00b0F" : "");
    }

    /**
     * Upper bound for the + button, in the displayed unit. The range is parsed fresh on every
     * call.
     */
    private int getMaxTemperature() {
        ErdTargetTemperatureRange targetTemperatureRange = (ErdTargetTemperatureRange) ErdStrip
                .parseFromAppliance(applianceId, "0x7b06");

        // The raw maximum is clamped before conversion. So in cooling mode a device maximum of 90
        // becomes 85 first, and only then is converted with fahrenheitToCelsius when the unit is
        // "01".
        int max = clampTemperature(targetTemperatureRange.maxTemperature);

        if ("01".equals(temperatureUnit.value)) {
            max = ModelUtilities.fahrenheitToCelsius(max);
        }
        return max;
    }

    /**
     * Lower bound for the - button. Unlike the maximum, it is not clamped, and it is converted
     * only when the unit is "01".
     */
    private int getMinTemperature() {
        ErdTargetTemperatureRange targetTemperatureRange = (ErdTargetTemperatureRange) ErdStrip
                .parseFromAppliance(applianceId, "0x7b06");

        int min = targetTemperatureRange.minTemperature;
        if ("01".equals(temperatureUnit.value)) {
            min = ModelUtilities.fahrenheitToCelsius(min);
        }
        return min;
    }

    /**
     * Inflates the reused animators once, in onCreate. Their targets are set each time a panel
     * transition runs.
     */
    private void loadAnimators() {
        // The travel distance is half the dimension. For example, a 60 px dimension gives 30, so
        // the up animator runs 0 to -30, slide-in -30 to 0, down 0 to 30 and slide-out 30 to 0.
        int tempChangeUpHeight = getResources().getDimensionPixelSize(R.dimen.aircon_temp_change_height) / 2;

        panelShowAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(), R.animator.aircon_slide_in_panel);
        panelHideAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(), R.animator.aircon_fade_out_panel);

        valueUpAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(), R.animator.aircon_value_up);
        valueUpAnimator.setFloatValues(0, -tempChangeUpHeight);

        valueSlideInAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(), R.animator.aircon_value_slide_in);
        valueSlideInAnimator.setFloatValues(-tempChangeUpHeight, 0);

        valueDownAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(), R.animator.aircon_value_down);
        valueDownAnimator.setFloatValues(0, tempChangeUpHeight);

        valueSlideOutAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(), R.animator.aircon_value_slide_out);
        valueSlideOutAnimator.setFloatValues(tempChangeUpHeight, 0);

        buttonAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(), R.animator.aircon_fade_button);
    }

    /**
     * Attaches all touch and click handlers. It is called from onCreateView after every view
     * reference has been found, because each handler dereferences those fields.
     */
    private void setupClickListeners() {

        fanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChildFragment(new SplitAirConditionerModeFanChooserFragment());
            }
        });

        scheduleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the schedule list when the delegate reports changes. Otherwise it opens
                // the create-schedule screen with no argument.
                AnalyticsFragmentV4 fragment = scheduleDelegate.hasChanges() ?
                        AirConditionerScheduleFragment.newInstance(false) :
                        AirConditionerCreateScheduleFragment.newInstance(null);
                showChildFragment(fragment);
            }
        });

        // Continuous touch listener that repeatedly fires as long as the touch is held down
        increaseView.setOnTouchListener(new OnTouchContinuousListener() {
            @Override
            public void onRepeat(View v) {
                // Each repeat adds one to the shown value, capped at the maximum. For example,
                // with 25 shown and a maximum of 26, the first repeat shows 26 and later repeats
                // stay at 26. Nothing is sent to the appliance until apply.
                int increasedTemperature = Math.min(getDisplayedTemperature() + 1, getMaxTemperature());
                // shouldConvert is false because the shown value is already in the displayed unit.
                updateSetpointDisplay(increasedTemperature, false);
            }
        });

        decreaseView.setOnTouchListener(new OnTouchContinuousListener() {
            @Override
            public void onRepeat(View v) {
                // Each repeat lowers the shown value by one, held at the minimum. For example,
                // with 17 shown and a minimum of 16, the second repeat still shows 16.
                int decreasedTemperature = Math.max(getDisplayedTemperature() - 1, getMinTemperature());
                updateSetpointDisplay(decreasedTemperature, false);
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a schedule is valid, the new setpoint is sent only after the user confirms
                // the dialog. Otherwise it is sent at once.
                if (scheduleDelegate.isScheduleValid()) {
                    uiDelegate.showAlertDialog(getString(R.string.ac_schedule_running_title),
                            getString(R.string.navigation_menu_ac_notifications),
                            new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    sendTargetTemperature();
                                }
                            });
                } else {
                    sendTargetTemperature();
                }
            }
        });

        onButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on and off buttons write "01" and "00" to the key that updatePowerState
                // parses as the on/off state. The screen changes only when the appliance reports
                // the new value back.
                ApplianceMangerKt.Companion.getInstance().setErd(applianceId, "0x7a0f", "01");
            }
        });

        offButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplianceMangerKt.Companion.getInstance().setErd(applianceId, "0x7a0f", "00");
            }
        });

        // The two switch listeners are fields, so the sync methods can detach them and reattach
        // the same objects.
        powerSwitch.setOnCheckedChangeListener(powerChangeListener);

        swingSwitch.setOnCheckedChangeListener(swingChangeListener);

        // Tapping the swing row shows an info dialog. updatePowerSwitch makes the row clickable
        // only in auto mode, when the switch itself is disabled.
        swingInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uiDelegate.showConfirmDialog(
                        getString(R.string.sac_swing_info),
                        null,
                        null);
            }
        });

        // Info icon on main AC panel.
        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uiDelegate.showConfirmDialog(
                        getString(R.string.sac_panel_info),
                        null,
                        null);
            }
        });
    }

    /**
     * The mode checks re-parse the operation-mode key on every call and compare its label with a
     * constant of ErdOperationMode.
     */
    private boolean isCoolingMode() {
        ErdOperationMode operationMode = (ErdOperationMode) ErdStrip
                .parseFromAppliance(applianceId, "0x7a01");
        return operationMode.currentLabel.equals(ErdOperationMode.modeOne);
    }

    private boolean isFanOnlyMode() {
        ErdOperationMode operationMode = (ErdOperationMode) ErdStrip
                .parseFromAppliance(applianceId, "0x7a01");
        return operationMode.currentLabel.equals(ErdOperationMode.modeTwo);
    }

    private boolean isAutoMode() {
        ErdOperationMode operationMode = (ErdOperationMode) ErdStrip
                .parseFromAppliance(applianceId, "0x7a01");
        return operationMode.currentLabel.equals(ErdOperationMode.modeSix);
    }

    /**
     * When the appliance reports on, the off overlay is hidden, the on panel is shown and the
     * accent color is applied. When it reports off, the on panel is hidden and the error-message
     * color is used. powerOffView is null-checked because the layout may lack the overlay.
     */
    private void updatePowerState() {
        onOffState = (ErdOnOffState) ErdStrip.parseFromAppliance(applianceId, "0x7a0f");

        if (onOffState.isOn()) {
            if (powerOffView != null) {
                powerOffView.setVisibility(View.GONE);
            }
            onPanel.setVisibility(View.VISIBLE);
            applyAccentColor();
        } else {
            if (powerOffView != null) {
                powerOffView.setVisibility(View.VISIBLE);
            }
            onPanel.setVisibility(View.GONE);
            uiDelegate.showErrorMessage(R.color.ac_error_message_color);
        }
    }

    /**
     * Returns to the standby panel. It makes standbyPanel visible, hides the apply and off buttons
     * as the animation starts, and removes controlPanel when it ends. Both the apply confirmation
     * path and a tap on the setpoint call this.
     */
    private void showControlPanel() {
        // The animators are shared with hideControlPanel, so old listeners are removed first.
        // Otherwise a listener from the previous transition would also run.
        panelHideAnimator.removeAllListeners();
        panelShowAnimator.removeAllListeners();
        standbyPanel.setVisibility(View.VISIBLE);

        panelShowAnimator.setTarget(controlPanel);
        panelHideAnimator.setTarget(standbyPanel);
        panelHideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding the control panel only at the end lets the fade finish before layout
                // changes.
                controlPanel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                applyButton.setVisibility(View.GONE);
                offButton.setVisibility(View.GONE);
            }
        });

        valueSlideInAnimator.setTarget(decreaseView);
        valueSlideOutAnimator.setTarget(increaseView);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                panelHideAnimator,
                panelShowAnimator,
                valueSlideInAnimator,
                valueSlideOutAnimator);
        animatorSet.start();
    }

    /**
     * Reveals the control panel. It makes controlPanel and the buttons visible as the animation
     * starts, and removes standbyPanel when it ends. The +/- views travel with the up and down
     * animators.
     */
    private void hideControlPanel() {
        panelHideAnimator.removeAllListeners();
        panelShowAnimator.removeAllListeners();
        panelShowAnimator.setTarget(standbyPanel);
        panelShowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                standbyPanel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                controlPanel.setVisibility(View.VISIBLE);
                // Only show the apply button if we're not in fan-only mode.
                if (!isFanOnlyMode()) {
                    applyButton.setVisibility(View.VISIBLE);
                }
                offButton.setVisibility(View.VISIBLE);
            }
        });

        panelHideAnimator.setTarget(controlPanel);
        valueUpAnimator.setTarget(decreaseView);
        valueDownAnimator.setTarget(increaseView);

        // A clone of the button animator lets the off button fade on its own timing. At 1.5 times
        // the duration, a 400 ms fade on apply becomes 600 ms on off.
        ObjectAnimator delayedAnimator = buttonAnimator.clone();
        delayedAnimator.setDuration((long) (buttonAnimator.getDuration() * 1.5));
        buttonAnimator.setTarget(applyButton);
        delayedAnimator.setTarget(offButton);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(panelShowAnimator,
                panelHideAnimator,
                valueUpAnimator,
                valueDownAnimator,
                buttonAnimator,
                delayedAnimator);
        animatorSet.start();
    }

    /**
     * Returns to standby, then sends the shown value as hex. Because showControlPanel only starts
     * animations, it does not change setpointText before the value is read.
     */
    private void sendTargetTemperature() {
        showControlPanel();
        int userTemperature = getDisplayedTemperatureCelsius();
        // For example, 24 becomes "18", and padLeft then brings it to four characters before it is
        // written to the target-temperature key.
        String temperatureHex = Integer.toHexString(userTemperature);
        temperatureHex = ModelUtilities.padLeft(temperatureHex, 4, null);
        ApplianceMangerKt.Companion.getInstance().setErd(applianceId, "0x7003", temperatureHex);
    }

    /**
     * Passes the "SelectedColor" extra, or the R.color constant when the extra is missing, to the
     * delegate's showErrorMessage.
     */
    private void applyAccentColor() {
        Intent intent = getActivity().getIntent();
        int color = intent.getIntExtra("SelectedColor", R.color.appliance_air_conditioner);

        uiDelegate.showErrorMessage(color);
    }

    /**
     * Rewrites setpointText from value. It reuses temperatureText, so whatever
     * updateTemperatureText put there is cleared first.
     */
    private void updateSetpointDisplay(int value, boolean shouldConvert) {
        // In fan-only mode the value argument is ignored and the ambient value is shown, for every
        // caller including the +/- handlers.
        if (isFanOnlyMode()) {
            // There is no set temperature in fan only mode, so show the ambient temperature
            value = ambientTemperature.value;
        }

        temperatureText.clearSpans();
        temperatureText.clear();

        // With shouldConvert true, toCelsiusIfUnit is given the unit value and the raw number.
        // With false, the number is used as given.
        int convertedTemperature = shouldConvert ? ModelUtilities.toCelsiusIfUnit(temperatureUnit.value, value) : value;

        SpannableString tempSpanStr = new SpannableString(String.valueOf(convertedTemperature));
        tempSpanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, tempSpanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        temperatureText.append(tempSpanStr);

        SpannableString tempstr = new SpannableString(getTemperatureUnitSuffix());
        tempstr.setSpan(new SuperscriptSpan(), 0, tempstr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tempstr.setSpan(new StyleSpan(Typeface.BOLD), 0, tempstr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tempstr.setSpan(new RelativeSizeSpan(0.25f), 0, tempstr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        temperatureText.append(tempstr);



        // A newline and a space at a fifth of the size keep the text height consistent with the
        // ambient label. The span covers exactly those two characters.
        SpannableString nextLineSpanStr = new SpannableString("\n" + " ");
        nextLineSpanStr.setSpan(new RelativeSizeSpan(0.20f), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        temperatureText.append(nextLineSpanStr);

        temperatureText.setSpan(
                new ClickableSpanWithoutUnderline(temperatureText.toString()), 0, temperatureText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        setpointText.setText(temperatureText);
        setpointText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows the current mode label and fan label as parsed from their keys, with no mapping in
     * between.
     */
    private void updateModeAndFanText() {
        ErdOperationMode operationMode = (ErdOperationMode) ErdStrip
                .parseFromAppliance(applianceId, "0x7a01");
        ErdFanSetting fanSetting = (ErdFanSetting) ErdStrip
                .parseFromAppliance(applianceId, "0x7a00");

        modeText.setText(operationMode.currentLabel);
        fanText.setText(fanSetting.selectedLabel);
    }

    /**
     * Power views are updated only when a non-empty value is stored for the on/off key, so the
     * screen keeps its layout until that key has been received.
     */
    private void updatePowerStateIfKnown() {
        if (!ApplianceMangerKt.Companion.getInstance().getErd(applianceId, "0x7a0f")
                .equals("")) {
            updatePowerState();
        }
    }

    /*
       Update the swing switch based on the parser result. The swing view is hidden when
       swing is not supported; in auto mode the switch itself is disabled.
     */
    void updatePowerSwitch() {
        // A parsed swing value of -1 hides the whole swing row, and the switch state is left
        // untouched.
        ErdSwingMode swingMode = (ErdSwingMode) ErdStrip.parseFromAppliance(applianceId, "0x7b07");

        if (swingMode.value == -1) {
            swingInfoView.setVisibility(View.GONE);
        } else {
            // In auto mode the switch is disabled and the row becomes clickable, so a tap shows
            // the swing info dialog instead of toggling swing.
            if (isAutoMode()) {
                swingSwitch.setEnabled(false);
                swingSwitch.setClickable(false);
                swingInfoView.setClickable(true);
            } else {
                swingSwitch.setEnabled(true);
                swingSwitch.setClickable(true);
                swingInfoView.setClickable(false);

            }
            swingInfoView.setVisibility(View.VISIBLE);
            boolean isSwingOn = swingMode.isSwingOn();
            // The listener is removed around setChecked so that syncing from the appliance does
            // not write the same value back.
            swingSwitch.setOnCheckedChangeListener(null);
            swingSwitch.setChecked(isSwingOn);
            swingSwitch.setOnCheckedChangeListener(swingChangeListener);
        }
    }

    /**
     * Reloads the unit, target and ambient values and redraws both temperature labels. This runs
     * only while the on panel is visible, so it depends on updatePowerState having run first.
     */
    private void updateSwingUi() {
        if (onPanel.getVisibility() == View.VISIBLE) {
            String erdTemperature =
                    SplitAirConditionerMainActivity.getTargetTemperature(getContext(), applianceId);

            // The unit comes from the activity's stored value for this appliance rather than from
            // an ERD key.
            temperatureUnit = new ErdTemperatureUnit(erdTemperature);
            targetTemperature = (ErdTargetTemperature) ErdStrip.parseFromAppliance(applianceId, "0x7003");
            ambientTemperature = (ErdAmbientTemperature) ErdStrip.parseFromAppliance(applianceId, "0x7a02");

            updateTemperatureText();

            // Fan-only mode hides the target label, the +/- views and apply, and uses a fixed
            // setpoint color. Other modes restore them and the circle color.
            if (isFanOnlyMode()) {
                targetLabel.setVisibility(View.GONE);
                increaseView.setVisibility(View.GONE);
                decreaseView.setVisibility(View.GONE);
                applyButton.setVisibility(View.GONE);
                setpointText.setTextColor(getResources().getColor(R.color.sac_setpoint_text_color));
            } else {
                targetLabel.setVisibility(View.VISIBLE);
                increaseView.setVisibility(View.VISIBLE);
                decreaseView.setVisibility(View.VISIBLE);
                applyButton.setVisibility(View.VISIBLE);
                setpointText.setTextColor(circleColor);
            }
        }
    }

    /**
     * The order matters: power state sets the on panel's visibility, which updateSwingUi checks
     * before it reads temperatures. The mode and swing views are updated afterwards.
     */
    public void refreshUi() {
        updatePowerStateIfKnown();
        updateSwingUi();
        updateModeAndFanText();
        updatePowerSwitch();
    }

    /**
     * Caps a value at 85 only in cooling mode. For example, 90 becomes 85 when cooling but stays
     * 90 in any other mode, and 80 is always returned unchanged.
     */
    public int clampTemperature(int temperature) {
        return temperature > 85 && isCoolingMode() ?
                85 :
                temperature;
    }

    /**
     * Shows the popup for an OTA state unless the activity reports another popup. Each state
     * checks its own static slot first, so repeated callbacks do not stack popups. Any exception
     * while building or showing one is swallowed.
     */
    public void showOtaPopup(String state) {
        if (!((SplitAirConditionerMainActivity) getActivity()).isAnyPopupShowing()) {
            try {
                PopupWithTwoButton twoButton = null;
                PopupWithOneButton oneButton = null;
                PopupForWaiting waitingOta = null;
                // "start" and "startApp" both use the two-button slot and differ only in the
                // message and in which update the positive button starts. The negative button
                // snoozes the update.
                if (state.equalsIgnoreCase("start")) {
                    if (twoButtonPopup != null)
                        return;

                    twoButton = new PopupWithTwoButton(
                            getActivity(),
                            R.string.ota_update_available_title,
                            R.string.ota_update_available_message,
                            R.string.ota_update_now,
                            R.string.ota_update_later,
                            new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {  // start upgrade
                                    dismissConfirmPopups();
                                    NeoOtaManager.getInstance().startAcmUpdate();
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {  // cancel upgrade
                                    dismissConfirmPopups();
                                    NeoOtaManager.getInstance().snoozeUpdate(); // check again
                                }
                            }
                    );
                    twoButtonPopup = twoButton;
                    twoButton.show();
                } else if (state.equalsIgnoreCase("startApplyOnly")) {
                    if (applyOnlyPopup != null)
                        return;

                    // The apply-only popup has no cancel button, so the user can only start the
                    // ACM update.
                    applyOnlyPopup = new PopupWithOneButton(getActivity(),
                            R.string.ota_update_available_title,
                            R.string.ota_update_available_message,
                            R.string.ota_update_now,
                            new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    dismissConfirmPopups();
                                    NeoOtaManager.getInstance().startAcmUpdate();
                                }
                            }
                    );
                    applyOnlyPopup.show();
                } else if (state.equalsIgnoreCase("mandatory")) {
                    if (mandatoryPopup != null)
                        return;

                    // The mandatory popup has a null callback, so its button starts nothing.
                    mandatoryPopup = new PopupWithOneButton(getActivity(),
                            R.string.ota_update_available_title,
                            R.string.ota_update_available_message,
                            R.string.ota_update_now,
                            null);
                    mandatoryPopup.show();
                } else if (state.equalsIgnoreCase("startApp")) {
                    if (twoButtonPopup != null)
                        return;

                    twoButton = new PopupWithTwoButton(
                            getActivity(),
                            R.string.ota_update_available_title,
                            R.string.ota_update_required_message,
                            R.string.ota_update_now,
                            R.string.ota_update_later,
                            new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {  // start upgrade
                                    dismissConfirmPopups();
                                    NeoOtaManager.getInstance().startAppUpdate();
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {  // cancel upgrade
                                    dismissConfirmPopups();
                                    NeoOtaManager.getInstance().snoozeUpdate(); // check again
                                }
                            }
                    );
                    twoButtonPopup = twoButton;
                    twoButton.show();
                } else if (state.equalsIgnoreCase("acmError")) {
                    if (errorPopup != null)
                        return;

                    // Each error branch removes the waiting popup first, so the "updating" popup
                    // does not stay under the error.
                    dismissWaitingPopup();

                    oneButton = new PopupWithOneButton(getActivity(),
                            R.string.ac_error_title,
                            R.string.ac_apply_setting_failed,
                            R.string.popup_ok_button,
                            new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    // Acknowledging an ACM error clears only the ACM OTA data and
                                    // does not check again.
                                    resetOtaState(false, true, false, false);
                                }
                            }
                    );
                } else if (state.equalsIgnoreCase("imageError")) {
                    if (errorPopup != null)
                        return;

                    dismissWaitingPopup();

                    oneButton = new PopupWithOneButton(getActivity(),
                            R.string.ac_error_title,
                            R.string.ota_start_failed_message,
                            R.string.popup_ok_button,
                            new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    // Acknowledging an image error clears the app OTA data and
                                    // checks again.
                                    resetOtaState(false, false, true, true);
                                }
                            }
                    );
                } else if (state.equalsIgnoreCase("writingError")) {
                    if (errorPopup != null)
                        return;

                    dismissWaitingPopup();

                    // Uses the string overloads because errorMessage is already resolved text.
                    oneButton = new PopupWithOneButton(getActivity(),
                            getString(R.string.ac_error_title),
                            errorMessage,
                            getString(R.string.popup_ok_button),
                            new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    resetOtaState(false, false, true, true);
                                }
                            }
                    );
                } else if (state.equalsIgnoreCase("acmDoing")) {
                    if (waitingPopup != null)
                        return;

                    // The ACM and app waiting popups share one slot and differ only in the
                    // message.
                    waitingOta =
                            new PopupForWaiting(getActivity(),
                                    getActivity().getString(R.string.ota_software_update_title),
                                    getActivity().getString(R.string.ota_updating_appliance));
                    waitingPopup = waitingOta;
                    waitingOta.show();
                } else if (state.equalsIgnoreCase("appDoing")) {
                    if (waitingPopup != null)
                        return;

                    waitingOta =
                            new PopupForWaiting(getActivity(),
                                    getActivity().getString(R.string.ota_software_update_title),
                                    getActivity().getString(R.string.ota_updating_app));
                    waitingPopup = waitingOta;
                    waitingOta.show();
                } else {
                    // Any state not matched above, including "done", shows the success popup. Its
                    // OK button clears both ACM and app data without checking again.
                    if (errorPopup != null)
                        return;

                    dismissWaitingPopup();

                    oneButton = new PopupWithOneButton(getActivity(),
                            R.string.ota_update_done_title,
                            R.string.ota_apply_success_body,
                            R.string.popup_ok_button,
                            new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    resetOtaState(false, true, true, false);
                                }
                            }
                    );
                }

                // The error and success branches only build their popup. It is stored in
                // errorPopup and shown here, so they share one slot.
                if (oneButton != null) {
                    errorPopup = oneButton;
                    oneButton.show();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Closes and clears the two-button, mandatory and apply-only slots. Every OTA positive or
     * negative button calls this before it acts.
     */
    public void dismissConfirmPopups() {
        if (twoButtonPopup != null) {
            twoButtonPopup.dismiss();
            twoButtonPopup = null;
        }
        if (mandatoryPopup != null) {
            mandatoryPopup.dismiss();
            mandatoryPopup = null;
        }
        if (applyOnlyPopup != null) {
            applyOnlyPopup.dismiss();
            applyOnlyPopup = null;
        }
    }

    public void dismissWaitingPopup() {
        if (waitingPopup != null) {
            waitingPopup.dismiss();
            waitingPopup = null;
        }
    }

    public void dismissErrorPopup() {
        if (errorPopup != null) {
            errorPopup.dismiss();
            errorPopup = null;
        }
    }

    /**
     * Replaces the sac_container contents and adds the change to the back stack. When the
     * appliance is off, the accent color is applied first. Exceptions from the commit, such as one
     * raised after the state has been saved, are ignored.
     */
    public void showChildFragment(Fragment fragment) {
        onOffState = (ErdOnOffState) ErdStrip.parseFromAppliance(applianceId, "0x7a0f");

        if (!onOffState.isOn()) {
            applyAccentColor();
        }

        try {
            getFragmentManager().beginTransaction()
                    .replace(R.id.sac_container, fragment)
                    .addToBackStack(null)
                    .commit();
        } catch (Exception ex) {
        }
    }

    /**
     * While the schedule delegate is editing, the switch is enabled and follows schedule validity
     * without firing powerChangeListener. When it is not editing, both the switch and the schedule
     * row are disabled.
     */
    public void updatePowerSwitchState() {
        if (scheduleDelegate.isEditing()) {
            powerSwitch.setEnabled(true);
            scheduleView.setEnabled(true);
            if (scheduleDelegate.isScheduleValid() && !powerSwitch.isChecked()) {
                powerSwitch.setOnCheckedChangeListener(null);
                powerSwitch.setChecked(true);
                powerSwitch.setOnCheckedChangeListener(powerChangeListener);
            } else if (!scheduleDelegate.isScheduleValid() && powerSwitch.isChecked()) {
                powerSwitch.setOnCheckedChangeListener(null);
                powerSwitch.setChecked(false);
                powerSwitch.setOnCheckedChangeListener(powerChangeListener);
            }

        } else {
            scheduleView.setEnabled(false);
            powerSwitch.setEnabled(false);
        }
    }

    /**
     * Both delegates must be implemented by the host. A host missing either one fails at attach
     * time with IllegalStateException instead of failing later on use.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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

    /**
     * Creates the shared text builder and the animators before onCreateView, whose handlers and
     * refreshUi depend on them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        temperatureText = new SpannableStringBuilder();
        loadAnimators();
        // The key set is filled only while it is still empty.
        if (cachedErdKeys.isEmpty()) {
            cachedErdKeys.add("0x7a00");
            cachedErdKeys.add("0x7a01");
            cachedErdKeys.add("0x7a02");
            cachedErdKeys.add("0x7a0f");
            cachedErdKeys.add("0x7003");
            cachedErdKeys.add("0x7b05");
            cachedErdKeys.add("0x7b07");
            cachedErdKeys.add("0x7b06");
            cachedErdKeys.add("0x7b00");
        }
        preferences = getActivity()
                .getSharedPreferences("split_ac_temp_unit_shared_preference_name", Context.MODE_PRIVATE);

        // The OTA write-error message depends on whether CommonUtility reports a North America
        // country.
        errorMessage = getString(CommonUtility.isNorthAmericaCountry(getContext()) ?
                R.string.ac_connection_error_message_na : R.string.ac_connection_error_message);
    }

    /**
     * Reads the appliance id before any ERD parsing, finds the views and colors them, attaches the
     * handlers and does a first refreshUi.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        applianceId = getActivity().getIntent().getStringExtra("SelectedJid");
        getActivity().setTitle(ApplianceMangerKt.Companion.getInstance().getNickName(applianceId));

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_split_air_conditioner_main, container, false);

        /* Find views */
        SpinningCircleView backgroundView = (SpinningCircleView)
                rootView.findViewById(R.id.sac_main_air_conditioner_background_view);
        targetLabel = (TextView) rootView.findViewById(R.id.sac_target_text_view);
        temperatureLabel = (TextView) rootView.findViewById(R.id.sac_temperature_text_view);
        modeText = (TextView) rootView.findViewById(R.id.sac_mode_text_view);
        fanText = (TextView) rootView.findViewById(R.id.sac_fan_speed_text_view);
        powerSwitch = (Switch) rootView.findViewById(R.id.sac_power_switch);
        swingInfoView = rootView.findViewById(R.id.swing_view);
        swingSwitch = (Switch) rootView.findViewById(R.id.swing_switch);
        infoIcon = (ImageView) rootView.findViewById(R.id.swing_info_image_icon);
        onPanel = (ViewGroup) rootView.findViewById(R.id.sac_on_panel);

        // standby panel shows only the ambient. tapping the ambient shows the control panel,
        // where the user can change the target temperature.
        standbyPanel = (ViewGroup) rootView.findViewById(R.id.sac_standby_panel);

        controlPanel = (ViewGroup) rootView.findViewById(R.id.sac_control_panel);

        setpointText = (TextView) rootView.findViewById(R.id.sac_setpoint_text);
        increaseView = (TextView) rootView.findViewById(R.id.sac_button_temperature_increase);
        decreaseView = (TextView) rootView.findViewById(R.id.sac_button_temperature_decrease);

        powerOffView = rootView.findViewById(R.id.sac_off_overlay);

        applyButton = (Button) rootView.findViewById(R.id.sac_apply_temperature);
        onButton = (Button) rootView.findViewById(R.id.sac_on_button);
        offButton = (Button) rootView.findViewById(R.id.sac_off_button);
        offButton = (Button) rootView.findViewById(R.id.sac_off_button);

        fanButton = rootView.findViewById(R.id.sac_mode_fan_panel);
        scheduleView = rootView.findViewById(R.id.sac_schedule_panel);

        /* Size the schedule icon, then set the color for the texts and buttons */
        TextView scheduleText = (TextView) rootView.findViewById(R.id.schedule_text_view_xml);
        float size = getResources().getDimension(R.dimen.aircon_circle_radius);
        // Index 2 of getCompoundDrawables is the right-hand drawable. It is given a square bound
        // the size of the circle radius dimension.
        scheduleText.getCompoundDrawables()[2].setBounds(0, 0, (int) size, (int) size);
        scheduleText.setCompoundDrawablePadding(
                (int) getResources().getDimension(R.dimen.aircon_circle_padding));

        // Text colors follow the background view's circle color. updateSwingUi reuses circleColor
        // to restore the setpoint color after fan-only mode.
        circleColor = backgroundView.getCircleColor();
        temperatureLabel.setTextColor(circleColor);
        targetLabel.setTextColor(circleColor);
        setpointText.setTextColor(circleColor);
        increaseView.setTextColor(circleColor);
        decreaseView.setTextColor(circleColor);
        applyButton.setTextColor(circleColor);
        onButton.setTextColor(circleColor);
        offButton.setTextColor(circleColor);

        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/poppins_regular.ttf");
        powerSwitch.setSwitchTypeface(font);

        setupClickListeners();

        refreshUi();

        return rootView;
    }

    /**
     * Applies the accent color when the appliance is off, closes all OTA popup slots and drops OTA
     * subscriptions. Because the slots are static, this clears them for the next instance too.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        onOffState = (ErdOnOffState) ErdStrip.parseFromAppliance(applianceId, "0x7a0f");
        if (!onOffState.isOn()) {
            applyAccentColor();
        }

        dismissConfirmPopups();
        dismissWaitingPopup();
        dismissErrorPopup();

        NeoOtaManager.getInstance().unsubscribeAll();
    }

    /**
     * The delegates are released on detach, so they are usable only between onAttach and onDetach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        scheduleDelegate = null;
        uiDelegate = null;
    }

    /**
     * Pairs with addListener in onResume, so legacy messages stop reaching a paused fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        LegacyManager.getInstance().removeListener(legacyListener);
    }

    /**
     * Shows loading, registers both listeners and clears any leftover waiting popup, then requests
     * fresh appliance data. The cache reply comes back through legacyListener, which triggers
     * another refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        uiDelegate.showLoading();
        LegacyManager.getInstance().addListener(legacyListener);
        NeoOtaManager.getInstance().setListener(otaListener);
        dismissWaitingPopup();

        if (LegacyManager.getInstance().isConnected()) {
            // A cache request is made only while connected. Otherwise the screen shows the data
            // already stored.
            LegacyManager.getInstance().requestCache(applianceId);
        }
        refreshUi();
        // Any schedule edit in progress is cancelled each time this screen resumes.
        scheduleDelegate.onScheduleCancelled();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The same span class is used on both temperature labels. Its constructor ignores its
     * argument, and the behavior depends only on the id of the clicked view.
     */
    class ClickableSpanWithoutUnderline extends ClickableSpan {
        public ClickableSpanWithoutUnderline(String str) {
        }

        @Override
        public void onClick(View widget) {
            // Tapping the setpoint returns to standby and resets the shown value to the clamped,
            // converted target, discarding any unapplied +/- steps.
            if (widget.getId() == R.id.sac_setpoint_text) {
                showControlPanel();
                updateSetpointDisplay(clampTemperature(targetTemperature.value), true);
            } else if (widget.getId() == R.id.sac_temperature_text_view) {
                // Tapping the ambient label opens the controls only when the parsed target is not
                // -1.
                if (targetTemperature.value != -1) {
                    hideControlPanel();
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Drops the underline that ClickableSpan draws by default, so the temperatures don't
            // look like links.
            ds.setUnderlineText(false);
        }
    }
}
