/*
 * Shows one air conditioner's live state and lets the user change it, keyed by the appliance id
 * that the host activity passes as the "SelectedJid" intent extra. refreshAll is the central path:
 * it parses the on/off state, temperatures, mode, fan and demand-response values from
 * ErdStrip.parseFromAppliance into the views, and it asks for an energy snapshot. Writes go out
 * through setErd and are shown only when new data comes back through legacyListener, which calls
 * refreshAll again. The setpoint is edited in the displayed text itself and read back by parsing
 * its digits. Software-update events from NeoOtaManager open popups held in static slots, and a
 * filled slot blocks both a duplicate popup and a new update check. The host activity must
 * implement ScheduleDelegate and UserInterfaceDelegate, and the data listener is only registered
 * between onResume and onPause.
 */
package com.ge.comfort.applianceUi.airConditioner;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.R;
import com.ge.comfort.erdStrip.ErdStrip;
import com.ge.comfort.erdStrip.airConditioner.ErdAmbientTemperature;
import com.ge.comfort.erdStrip.airConditioner.ErdDemandResponseState;
import com.ge.comfort.erdStrip.airConditioner.ErdFanSetting;
import com.ge.comfort.erdStrip.airConditioner.ErdInstantaneousPower;
import com.ge.comfort.erdStrip.airConditioner.ErdOnOffState;
import com.ge.comfort.erdStrip.airConditioner.ErdOperationMode;
import com.ge.comfort.erdStrip.airConditioner.ErdTargetTemperature;
import com.ge.comfort.erdStrip.common.ErdTemperatureUnit;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.utility.CommonUtility;
import com.ge.comfort.utility.NetworkUtils;
import com.ge.comfort.viewUtility.OnTouchContinuousListener;
import com.ge.comfort.viewUtility.PopupForWaiting;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.comfort.viewUtility.PopupWithTwoButton;
import com.ge.comfort.viewUtility.SpinningCircleView;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.https.jsonstructure.event.EventData;
import com.ge.commonframework.ota.NeoOtaManager;
import com.ge.commonframework.ota.OtaListener;
import com.ge.commonframework.systemUtility.AppForegroundDetector;
import com.ge.commonframework.systemUtility.ModelUtilities;
import com.ge.commonframework.xmpp.LegacyDataResponse;
import com.ge.commonframework.xmpp.LegacyListener;
import com.ge.commonframework.xmpp.LegacyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import rx.Observer;

public class AirConditionerMainFragment extends AnalyticsFragmentV4 {

    /**
     * Host activity cast in onAttach and cleared in onDetach; the click and switch listeners call
     * it without a null check.
     */
    private ScheduleDelegate scheduleDelegate;
    private UserInterfaceDelegate uiDelegate;

    /**
     * Loaded once in onCreate and re-targeted on each panel transition, so the show methods clear
     * their old listeners before reuse.
     */
    private ObjectAnimator panelInAnimator;
    private ObjectAnimator panelOutAnimator;
    private ObjectAnimator tempRotateAnimator;
    private ObjectAnimator tempFadeAnimator;
    private ObjectAnimator tempSlideInAnimator;
    private ObjectAnimator tempSlideOutAnimator;
    private ObjectAnimator buttonPulseAnimator;

    private TextView setpointLabel;
    private TextView ambientTempText;
    private TextView modeText;
    private TextView fanText;

    private Switch powerSwitch;

    private ViewGroup onPanel;
    private ViewGroup optionsPanel;
    private ViewGroup temperaturePanel;

    private View rootView;
    private View fanRow;
    private View scheduleRow;
    private View demandResponseRow;
    private View offPanel;

    private Button confirmButton;
    private Button powerOnButton;
    private Button powerOffButton;
    private Button demandResponseButton;
    private TextView helpText;
    private TextView targetTempText;
    private TextView increaseText;
    private TextView decreaseText;
    private TextView powerUsageText;
    private TextView demandResponseText;
    private TextView learnMoreText;
    private LinearLayout energyUsageTopLayout;
    private LinearLayout energyUsageBottomLayout;

    /**
     * Empty until onCreateView reads the intent extra; it is the key for every read, write and the
     * incoming-data filter.
     */
    private String jid = "";

    /**
     * One builder shared by updateTemperatureDisplay and displaySetpoint; each clears text and
     * spans before rebuilding, so neither relies on what the other left behind.
     */
    private SpannableStringBuilder displayText;

    /**
     * Re-parsed only in refreshControls while the on panel is visible, so these stay null until
     * the appliance has first been seen as on.
     */
    private ErdTemperatureUnit temperatureUnit;
    private ErdTargetTemperature targetTemperature;
    private ErdAmbientTemperature ambientTemperature;
    private ErdOnOffState onOffState;

    /**
     * Addresses of the values this screen shows, filled once in onCreate and looked up in
     * legacyListener.
     */
    private HashSet erdKeys = new HashSet();
    private String className = getClass().getSimpleName();
    /**
     * Static, so one slot per popup kind is shared by every instance; a non-null slot means that
     * popup is up, and the dismiss methods reset it to null.
     */
    private static PopupWithTwoButton twoButtonPopup;
    private static PopupWithOneButton errorPopup;
    private static PopupWithOneButton mandatoryPopup;
    private static PopupForWaiting waitingPopup;
    private static PopupWithOneButton applyOnlyPopup;

    /**
     * Set true by the app and ACM "updating" callbacks, and reset by applyOtaChoice to its isNow
     * argument.
     */
    public static boolean otaUpdating;

    /**
     * Registered in onResume through setListener; each update event is turned into one showPopup
     * key, and the key picks the dialog.
     */
    private OtaListener otaListener = new OtaListener() {

        @Override
        public void onAcmUpdateAvailable() {
            showPopup("start");
        }

        @Override
        public void onAppUpdating() {
            showPopup("appDoing");
            otaUpdating = true;
        }

        @Override
        public void onAcmUpdating() {
            showPopup("acmDoing");
            otaUpdating = true;
        }

        @Override
        public void onAcmSuccess() {
            showPopup("done");
        }

        @Override
        public void onAcmUpdateRequired() {
            showPopup("startApplyOnly");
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
        public void onAppWritingFail() {
            showPopup("writingError");
        }

        // A failed ACM update is shown only while the app is in the foreground; otherwise nothing
        // is shown for it.
        @Override
        public void onAcmFail() {
            if(AppForegroundDetector.getInstance().isAppForeground())
                showPopup("acmError");
        }

        @Override
        public void onAppUpdateReady() {
            showPopup("startApp");
        }

        @Override
        public void onNoUpdateAvailable() {
        }
    };

    /**
     * Added in onResume and removed in onPause, so data is handled only while the fragment is
     * resumed.
     */
    private LegacyListener legacyListener = new LegacyListener() {
        @Override
        public void onReceivedData(LegacyDataResponse dataResponse) {
            // Data for other appliances on the same connection is ignored.
            if(!dataResponse.getJid().equals(jid)) {
                return;
            }

            // A reply to the cache request made in onResume, or any publish (compared in lower
            // case), causes a full refresh and then an update check if no popup is up.
            boolean isCacheUri = dataResponse.getUri().contains("cache");

            if(isCacheUri || dataResponse.getMethod().toLowerCase().equals("publish")) {
                if(erdKeys.contains(dataResponse.getErdKey())) {
                    dataResponse.getMethod().toLowerCase().equals("publish");
                }
                refreshAll();
                startOtaIfIdle();
            }
        }

        @Override
        public void onRosterUpdated(ArrayList roster) {

        }
    };

    /**
     * Turning the switch on or off toggles an existing schedule; with no schedule it opens the
     * create-schedule screen instead. updateScheduleSwitch detaches this listener while it sets
     * the switch from code.
     */
    private CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if(scheduleDelegate.hasChanges()) {
                scheduleDelegate.setScheduleEnabled(isChecked);
            } else {
                showChildFragment(AirConditionerCreateScheduleFragment.newInstance(null));
            }
        }
    };

    /**
     * Snapshot taken in refreshAll; while the setpoint panel is open, updateTemperatureDisplay
     * leaves the setpoint text alone so that an unsent edit survives a data refresh.
     */
    private boolean temperatureVisible = false;

    /**
     * Both energy layouts open the chart activity, passing the id under the same extra key this
     * fragment reads.
     */
    private View.OnClickListener energyChartListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), AirConditionerEnergyUsageChartActivity.class);
            intent.putExtra("SelectedJid", jid);
            startActivity(intent);
        }
    };

    /**
     * Reads the id from the activity intent directly rather than from the jid field.
     */
    private void startOtaCheck() {
        String activityJid = getActivity().getIntent().getStringExtra("SelectedJid");
        NeoOtaManager.getInstance().checkForUpdate(activityJid);
    }

    /**
     * mandatoryPopup is not part of this check, so only the other four slots block a new update
     * check.
     */
    private void startOtaIfIdle() {
        if (twoButtonPopup == null && errorPopup == null && waitingPopup == null &&
                applyOnlyPopup == null) {
            startOtaCheck();
        }
    }

    /**
     * Builds the ambient reading: the value in bold, then the unit as a bold superscript at a
     * quarter of the size, then a caption at a fifth. For example, with a unit other than "01",
     * "75", " °F" and the caption are joined into one string.
     */
    private void updateTemperatureDisplay() {
        displayText.clear();
        displayText.clearSpans();

        SpannableString temperatureText = new SpannableString(ambientTemperature.toDisplayString(temperatureUnit.value));
        temperatureText.setSpan(new StyleSpan(Typeface.BOLD), 0, temperatureText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        displayText.append(temperatureText);

        SpannableString unitSpan = new SpannableString(getUnitSuffix());
        unitSpan.setSpan(new SuperscriptSpan(), 0, unitSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        unitSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, unitSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        unitSpan.setSpan(new RelativeSizeSpan(0.25f), 0, unitSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        displayText.append(unitSpan);

        SpannableString setpointText = new SpannableString(getString(R.string.ac_current_temp_caption));
        setpointText.setSpan(new RelativeSizeSpan(0.2f), 0, getString(R.string.ac_current_temp_caption).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        displayText.append(setpointText);
        // The whole text is one clickable span; tapping it reaches
        // ClickableSpanWithoutUnderline.onClick with this view's id and opens the setpoint panel.
        // LinkMovementMethod below is what delivers the tap to the span.
        displayText.setSpan(new ClickableSpanWithoutUnderline(displayText.toString()), 0, displayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ambientTempText.setText(displayText);
        ambientTempText.setMovementMethod(LinkMovementMethod.getInstance());

        setpointLabel.setText(getString(R.string.ac_set_to)+" "+targetTemperature.formatTemperature(temperatureUnit.value));

        // While the setpoint panel is open, the user's edited number is kept; otherwise the text
        // is redrawn from the stored target, with unit conversion.
        if(temperatureVisible) {
            return;
        }

        displaySetpoint(targetTemperature.value, true);
    }

    /**
     * An inner class so onClick can call the fragment's panel methods; it chooses what to do by
     * the id of the tapped view.
     */
    class ClickableSpanWithoutUnderline extends ClickableSpan {

        public ClickableSpanWithoutUnderline(String completeSpanText) {

        }

        /**
         * super is not called, so neither the default link color nor the underline is applied, and
         * the text keeps the panel color set in onCreateView.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // Tapping the setpoint goes back to the options panel and redraws the stored target,
            // which drops any unsent edit.
            if(widget.getId() == R.id.temperature_value) {
                showOptionsPanel();
                displaySetpoint(targetTemperature.value, true);

            } else if(widget.getId() == R.id.ambient_temp) {

                // The setpoint panel opens only when the parsed target is not -1.
                if(targetTemperature.value != -1) {
                    showSetpointPanel();
                }
            }
        }
    }

    /**
     * Runs when the user acknowledges an error or "done" popup. It drops the update subscriptions,
     * clears the stored ACM and/or app update data with an empty string, can snooze, and refreshes
     * the roster if connected. Image and writing errors pass (false, false, true, true), ACM
     * errors clear only the ACM data, and "done" clears both without snoozing.
     */
    private void applyOtaChoice(boolean isNow, boolean isAcm, boolean isApp, boolean showSnooze) {
        NeoOtaManager.getInstance().unsubscribeAll();
        otaUpdating = isNow;

        if(isAcm)
        ApplianceMangerKt.Companion.getInstance().setAcmOtaData(jid, "");

        if(isApp)
        ApplianceMangerKt.Companion.getInstance().setAppOtaData(jid, "");

        if(showSnooze)
            NeoOtaManager.getInstance().snoozeUpdate();

        if(LegacyManager.getInstance().isConnected()) {
            LegacyManager.getInstance().updateRoster();
        }

        dismissErrorPopup();
    }

    private int readSetpoint() {
        // The displayed setpoint text is the edit buffer; every non-digit is stripped, so "72 °F"
        // plus the spacer reads as 72. A minus sign is stripped too, and text with no digits makes
        // valueOf throw, which returns 0.
        String setpoint = targetTempText.getText().toString().replaceAll("[^0-9]", "");
        try {
            return Integer.valueOf(setpoint);
        } catch (Exception ex) {
            return 0;
        }
    }

    private int getSetpointValue() {
        int setpoint = readSetpoint();

        // When the unit is "01" the screen shows °C, so the value is converted to Fahrenheit
        // before it is sent. Any other unit is sent as displayed.
        if("01".equals(temperatureUnit.value)) {
            setpoint = ModelUtilities.celsiusToFahrenheit(setpoint);
        }

        return setpoint;
    }

    private void loadDisplayMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
    }

    /**
     * Asks for energy-usage events on every refreshAll and shows one of the two energy layouts
     * only when events exist.
     */
    private void fetchEnergySnapshot() {
        if(jid.length()==0 || jid.equals(null)){
            return;
        }

        // The appliance id is the part of jid before the first "_", upper-cased; for example,
        // "ab12_x" gives "AB12". A jid with no "_" or a leading "_" skips the request.
        int appliaceSeparatorIndex = jid.indexOf("_");
        if(appliaceSeparatorIndex <= 0) {
            return;
        }

        String applianceId = jid.substring(0, appliaceSeparatorIndex).toUpperCase();

        HashMap map = new HashMap();
        map.put("APPLIANCE_ID", applianceId);
        map.put("EVENT", "airconditioner-energy-snapshot");

        NetworkUtils.request(9, map).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable throwable) {
                // An error hides only the top layout and leaves the bottom layout as it was.
                energyUsageTopLayout.setVisibility(View.GONE);
            }

            @Override
            public void onNext(Object eventDataObject) {
                EventData eventData = (EventData)eventDataObject;
                if (eventData != null && eventData.items.size() > 0) {
                    // The layout next to the visible panel is used: the bottom one while the off
                    // panel shows, the top one otherwise.
                    if (offPanel.getVisibility() == View.VISIBLE) {
                        energyUsageBottomLayout.setVisibility(View.VISIBLE);
                        energyUsageTopLayout.setVisibility(View.GONE);
                    } else {
                        energyUsageTopLayout.setVisibility(View.VISIBLE);
                        energyUsageBottomLayout.setVisibility(View.GONE);
                    }

                } else {
                    energyUsageTopLayout.setVisibility(View.GONE);
                    energyUsageBottomLayout.setVisibility(View.GONE);
                }
            }});
    }

    /**
     * Unit "01" is Celsius and any other value is Fahrenheit; the leading space separates the unit
     * from the number.
     */
    private String getUnitSuffix() {
        String suffix;

        if("01".equals(temperatureUnit.value)) {
            suffix = " \u00b0C";
        } else {
            suffix = " \u00b0F";
        }

        return suffix;
    }

    private void loadAnimators() {
        // Half the dimension in pixels; the division is integer, so 201 px gives 100. The property
        // each animator moves is set in its XML resource.
        float inAnimationHeight = getResources().getDimensionPixelSize(R.dimen.aircon_temperature_in_diameter) / 2;
        panelInAnimator = (ObjectAnimator)AnimatorInflater.loadAnimator(getActivity(), R.animator.aircon_expand_options_panel);
        panelOutAnimator = (ObjectAnimator)AnimatorInflater.loadAnimator(getActivity(), R.animator.aircon_collapse_options_panel);

        tempRotateAnimator = (ObjectAnimator)AnimatorInflater.loadAnimator(getActivity(), R.animator.aircon_rotate_controls);
        // The four temperature animators are paired: rotate (0 to -h) and fade (0 to h) move the
        // buttons out when the setpoint panel opens, and slide in (-h to 0) and slide out (h to 0)
        // bring them back when the options panel returns.
        tempRotateAnimator.setFloatValues(0f, -inAnimationHeight);

        tempSlideInAnimator = (ObjectAnimator)AnimatorInflater.loadAnimator(getActivity(), R.animator.aircon_slide_in_controls);
        tempSlideInAnimator.setFloatValues(-inAnimationHeight, 0);

        tempFadeAnimator = (ObjectAnimator)AnimatorInflater.loadAnimator(getActivity(), R.animator.aircon_fade_controls);
        tempFadeAnimator.setFloatValues(0, inAnimationHeight);

        tempSlideOutAnimator = (ObjectAnimator)AnimatorInflater.loadAnimator(getActivity(), R.animator.aircon_slide_out_controls);
        tempSlideOutAnimator.setFloatValues(inAnimationHeight, 0);

        buttonPulseAnimator = (ObjectAnimator)AnimatorInflater.loadAnimator(getActivity(), R.animator.aircon_pulse_controls);
    }

    /**
     * Called once from onCreateView, after every view field has been looked up.
     */
    private void bindListeners() {
        fanRow.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          showChildFragment(new AirConditionerModeFanChooserFragment());
                                      }
                                  });

        scheduleRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsFragmentV4 fragment;

                // Opens the existing schedule when there is one, and the create screen otherwise.
                if(scheduleDelegate.hasChanges()) {
                    fragment = AirConditionerScheduleFragment.newInstance(false);
                } else {
                    fragment = AirConditionerCreateScheduleFragment.newInstance(null);
                }

                showChildFragment(fragment);
            }
        });

        // Repeats while the button is held, each step reading the shown value, adding 1 and
        // clamping. For example, 30 in °C goes to 31 and is clamped to 30. If nothing parses, the
        // value starts from 0, so one step gives 1.
        increaseText.setOnTouchListener(new OnTouchContinuousListener() {
            @Override
            public void onRepeat(View v) {
                int tmpTemperature = readSetpoint();


                int maximumTemperature = 86;

                if("01".equals(temperatureUnit.value)) {
                    maximumTemperature = 30;
                }
                tmpTemperature++;

                tmpTemperature = Math.min(tmpTemperature, maximumTemperature);

                // false because the number is already in the displayed unit and must not be
                // converted again.
                displaySetpoint(tmpTemperature, false);
            }
        });

        decreaseText.setOnTouchListener(new OnTouchContinuousListener() {
            @Override
            public void onRepeat(View v) {
                int tmpTemperature = readSetpoint();

                // Lower clamp of 64, or 18 when the unit is "01"; there is no upper clamp here.
                int minimumTemperature = 64;

                if("01".equals(temperatureUnit.value)) {
                    minimumTemperature = 18;
                }
                tmpTemperature--;

                tmpTemperature = Math.max(tmpTemperature, minimumTemperature);

                displaySetpoint(tmpTemperature, false);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a valid schedule running, the setpoint is sent only after the user confirms
                // the alert; otherwise it is sent at once.
                if(scheduleDelegate.isScheduleValid()) {
                    uiDelegate.showAlertDialog(getString(R.string.ac_schedule_running_title),
                            getString(R.string.navigation_menu_ac_notifications), new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    sendSetpoint();
                                }
                            });
                } else {
                    sendSetpoint();
                }
            }
        });

        powerOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String erdCommand = "01";
                // Writes "01" to the address parsed as ErdOnOffState; the panels switch only when
                // refreshAll next parses the new state.
                ApplianceMangerKt.Companion.getInstance().setErd(jid, "0x7a0f", erdCommand);
            }
        });

        powerOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String erdCommand = "00";
                ApplianceMangerKt.Companion.getInstance().setErd(jid, "0x7a0f", erdCommand);
            }
        });

        // Writes "00" to the demand-response address; updateDemandResponse shows this button only
        // for a nonzero value, so the button hides once the new value comes back.
        demandResponseButton. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String erdCommand = "00";
                ApplianceMangerKt.Companion.getInstance().setErd(jid, "0xd006", erdCommand);
            }
        });

        powerSwitch.setOnCheckedChangeListener(switchListener);

        // The same HTML string fills both the learn-more text and the help text.
        learnMoreText.setText(Html.fromHtml(getString(R.string.energy_usage_learn_more)));
        helpText.setText(Html.fromHtml(getString(R.string.energy_usage_learn_more)));
        energyUsageTopLayout.setOnClickListener(energyChartListener);
        energyUsageBottomLayout.setOnClickListener(energyChartListener);
    }

    /**
     * Swaps the on and off panels. The UI delegate gets the theme color from the intent when the
     * appliance is on, and the error color when it is off.
     */
    private void updatePowerState() {
        String erdAddress = "0x7a0f";
        onOffState = (ErdOnOffState)ErdStrip.parseFromAppliance(jid, erdAddress);
        if(onOffState.isOn()) {
            if(offPanel != null) {
                offPanel.setVisibility(View.GONE);
            }
            onPanel.setVisibility(View.VISIBLE);
            applyThemeColor();
        } else {
            if(offPanel != null) {
                offPanel.setVisibility(View.VISIBLE);
            }
            onPanel.setVisibility(View.GONE);
            uiDelegate.showErrorMessage(R.color.ac_error_message_color);
        }
    }

    private void showOptionsPanel() {
        // The animators are shared with showSetpointPanel, so listeners from the last transition
        // are removed first.
        panelOutAnimator.removeAllListeners();

        panelInAnimator.removeAllListeners();
        // Made visible before the animation starts so that its animation is seen; the temperature
        // panel is set GONE only at the end.
        optionsPanel.setVisibility(View.VISIBLE);
        panelInAnimator.setTarget(temperaturePanel);

        panelOutAnimator.setTarget(optionsPanel);
        panelOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator arg0) {
                temperaturePanel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator arg0) {
                confirmButton.setVisibility(View.GONE);
                powerOffButton.setVisibility(View.GONE);
            }
        });

        tempSlideInAnimator.setTarget(decreaseText);
        tempSlideOutAnimator.setTarget(increaseText);

        AnimatorSet set = new AnimatorSet();

        set.playTogether(panelOutAnimator, panelInAnimator, tempSlideInAnimator, tempSlideOutAnimator);
        set.start();
    }

    private void showSetpointPanel() {
        // The reverse transition: the options panel animates away and is set GONE at the end,
        // while the temperature panel is made visible at the start.
        panelOutAnimator.removeAllListeners();
        panelInAnimator.removeAllListeners();

        panelInAnimator.setTarget(optionsPanel);
        panelInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator arg0) {
                optionsPanel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator arg0) {
                temperaturePanel.setVisibility(View.VISIBLE);

                // In the mode whose label equals ErdOperationMode.modeTwo the setpoint cannot be
                // changed, so the plus, minus and confirm controls stay hidden.
                ErdOperationMode mode = (ErdOperationMode)ErdStrip.parseFromAppliance(jid, "0x7a01");
                if(mode.currentLabel.equals(ErdOperationMode.modeTwo)) {
                    increaseText.setVisibility(View.GONE);
                    decreaseText.setVisibility(View.GONE);
                    confirmButton.setVisibility(View.GONE);
                } else {
                    increaseText.setVisibility(View.VISIBLE);
                    decreaseText.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.VISIBLE);
                }

                powerOffButton.setVisibility(View.VISIBLE);
            }
        });
        panelOutAnimator.setTarget(temperaturePanel);

        tempRotateAnimator.setTarget(decreaseText);
        tempFadeAnimator.setTarget(increaseText);

        // The clone is taken before the original is re-targeted and runs 1.5 times as long; for
        // example, 200 ms gives 300 ms. A new clone is made on each call.
        ObjectAnimator confirmAnimation = buttonPulseAnimator.clone();
        confirmAnimation.setDuration((long) (buttonPulseAnimator.getDuration() * 1.5));

        buttonPulseAnimator.setTarget(confirmButton);
        confirmAnimation.setTarget(powerOffButton);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(panelInAnimator, panelOutAnimator, tempRotateAnimator, tempFadeAnimator, buttonPulseAnimator, confirmAnimation);
        set.start();
    }

    /**
     * Closes the setpoint panel and writes the value as hex padded to 4 characters by padLeft to
     * the target temperature address; for example, 72 becomes "48" before padding.
     */
    private void sendSetpoint() {
        showOptionsPanel();

        int settingValue = getSetpointValue();
        String hexSetpoint = Integer.toHexString(settingValue);
        hexSetpoint = ModelUtilities.padLeft(hexSetpoint, 4, null);

        ApplianceMangerKt.Companion.getInstance().setErd(jid, "0x7003", hexSetpoint);
    }

    private void applyThemeColor() {
        // Color resource from the "SelectedColor" extra, defaulting to the air conditioner color;
        // it is handed to showErrorMessage.
        int themeColor = getActivity().getIntent().getIntExtra("SelectedColor", R.color.appliance_air_conditioner);
        uiDelegate.showErrorMessage(themeColor);
    }

    private void updateDemandResponse() {
        ErdDemandResponseState demandResponse = (ErdDemandResponseState)ErdStrip.parseFromAppliance(jid, "0xd006");
        ErdInstantaneousPower power = (ErdInstantaneousPower)ErdStrip.parseFromAppliance(jid, "0xd005");

        // onOffState is null if refreshPowerState has never found a value; the row is hidden then,
        // when the unit is off, or when demand response is -1.
        if(onOffState == null || !onOffState.isOn() || demandResponse.value == -1) {
            demandResponseRow.setVisibility(View.GONE);
            return;
        }

        demandResponseRow.setVisibility(View.VISIBLE);

        if(demandResponse.value != -1) {
            demandResponseText.setVisibility(View.VISIBLE);
            demandResponseText.setText(demandResponse.getLabel());
            // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
            // shift when the value is 0.
            if(demandResponse.value == 0) {
                demandResponseButton.setVisibility(View.INVISIBLE);
            } else {
                demandResponseButton.setVisibility(View.VISIBLE);
            }
        } else {
            demandResponseText.setVisibility(View.INVISIBLE);
            demandResponseButton.setVisibility(View.INVISIBLE);
        }

        // Power is shown through the format string only when it is not -1; otherwise it is hidden
        // but keeps its space.
        if(power.value != -1) {
            powerUsageText.setVisibility(View.VISIBLE);
            String usageFormat = getString(R.string.energy_usage_power_format);
            String usageText = String.format(usageFormat, power.formatPower());
            powerUsageText.setText(usageText);
        } else {
            powerUsageText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * currentUnit true means the setpoint is the stored value and is converted with
     * toCelsiusIfUnit; false means it comes from the plus or minus buttons and is already in the
     * displayed unit.
     */
    private void displaySetpoint(int setpoint, boolean currentUnit) {
        int tmpTemperature = setpoint;

        displayText.clearSpans();
        displayText.clear();

        if(currentUnit) {
            tmpTemperature = ModelUtilities.toCelsiusIfUnit(temperatureUnit.value, setpoint);
        }

        SpannableString temperatureText = new SpannableString(String.valueOf(tmpTemperature));
        temperatureText.setSpan(new StyleSpan(Typeface.BOLD), 0, temperatureText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        displayText.append(temperatureText);

        SpannableString unitSpan = new SpannableString(getUnitSuffix());
        unitSpan.setSpan(new SuperscriptSpan(), 0, unitSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        unitSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, unitSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        unitSpan.setSpan(new RelativeSizeSpan(0.25f), 0, unitSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        displayText.append(unitSpan);

        // A newline and a small space at a fifth of the size are added below the number;
        // readSetpoint ignores them because they hold no digits.
        SpannableString setpointSpacer = new SpannableString("\n ");
        setpointSpacer.setSpan(new RelativeSizeSpan(0.2f), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        displayText.append(setpointSpacer);

        // The clickable span routes taps on the setpoint to ClickableSpanWithoutUnderline.onClick
        // with the temperature_value id.
        displayText.setSpan(new ClickableSpanWithoutUnderline(displayText.toString()), 0, displayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        targetTempText.setText(displayText);
        targetTempText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void updateModeAndFan() {
        ErdOperationMode selectedMode = (ErdOperationMode)ErdStrip.parseFromAppliance(jid, "0x7a01");
        ErdFanSetting selectedFan = (ErdFanSetting)ErdStrip.parseFromAppliance(jid, "0x7a00");

        modeText.setText(selectedMode.currentLabel);
        fanText.setText(selectedFan.selectedLabel);
    }

    /**
     * When the raw value is empty, the panels and onOffState keep their previous state.
     */
    private void refreshPowerState() {
        String uri = "0x7a0f";
        String powerState = ApplianceMangerKt.Companion.getInstance().getErd(jid, uri);
        if(!powerState.equals("")) {
            updatePowerState();
        }
    }

    private void refreshControls() {
        // Runs only while the on panel is visible, which refreshAll has just set through
        // refreshPowerState.
        if(this.onPanel.getVisibility() == View.VISIBLE) {
            this.temperatureUnit = (ErdTemperatureUnit)ErdStrip.parseFromAppliance(jid, "0x0007");
            this.targetTemperature = (ErdTargetTemperature)ErdStrip.parseFromAppliance(jid, "0x7003");
            this.ambientTemperature = (ErdAmbientTemperature)ErdStrip.parseFromAppliance(jid, "0x7a02");
            updateTemperatureDisplay();

            ErdOperationMode mode = (ErdOperationMode)ErdStrip.parseFromAppliance(jid, "0x7a01");
            int visibility = View.VISIBLE;
            // In the modeTwo mode the setpoint label and all edit controls are hidden; in every
            // other mode they are shown.
            if(mode.currentLabel.equals(ErdOperationMode.modeTwo)) {
                visibility = View.GONE;
            }

            setpointLabel.setVisibility(visibility);
            increaseText.setVisibility(visibility);
            decreaseText.setVisibility(visibility);
            confirmButton.setVisibility(visibility);
        }
    }

    /**
     * Each key fills one static slot and is ignored while that slot is set. Nothing is shown while
     * the host activity reports a dialog open. Any exception raised inside the branches is caught
     * and discarded.
     */
    public void showPopup(String from) {
        if (((AirConditionerMainActivity) getActivity()).isDialogShowing()) {
            return;
        }

        try {
            if (from.equalsIgnoreCase("start")) {
                if (twoButtonPopup != null)
                    return;

                // Declining snoozes the update and accepting starts the ACM update; both first
                // close every confirm popup.
                twoButtonPopup = new PopupWithTwoButton(getActivity(), R.string.apply_software_update_text, R.string.acm_apply_operation,
                        R.string.apply_update_now, R.string.update_later,
                        new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                dismissConfirmPopups();
                                NeoOtaManager.getInstance().snoozeUpdate();
                            }

                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dismissConfirmPopups();
                                NeoOtaManager.getInstance().startAcmUpdate();
                            }
                        });

                twoButtonPopup.show();

            } else if (from.equalsIgnoreCase("appDoing")) {
                if (waitingPopup != null)
                    return;

                // appDoing and acmDoing share the waiting slot and differ only in the body text.
                waitingPopup = new PopupForWaiting(getActivity(), getActivity().getString(R.string.ota_updating_title), getActivity().getString(R.string.ota_updating_body));
                waitingPopup.show();
            } else if (from.equalsIgnoreCase("acmDoing")) {
                if (waitingPopup != null)
                    return;

                waitingPopup = new PopupForWaiting(getActivity(), getActivity().getString(R.string.ota_updating_title), getActivity().getString(R.string.acm_updating_body));
                waitingPopup.show();
            } else if (from.equalsIgnoreCase("imageError")) {
                if (errorPopup != null)
                    return;

                // Error and done popups replace the waiting popup of the update that ended.
                dismissWaitingPopup();

                errorPopup = new PopupWithOneButton(getActivity(), R.string.ota_attention_title,
                        R.string.ota_check_image_error_body, R.string.ok,
                        new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                applyOtaChoice(false, false, true, true);
                            }
                        });
                errorPopup.show();
            }else if (from.equalsIgnoreCase("writingError")) {
                if (errorPopup != null)
                    return;

                dismissWaitingPopup();

                int message;

                // The body text depends on CommonUtility.isNorthAmericaCountry.
                if (CommonUtility.isNorthAmericaCountry(getActivity()))
                    message = R.string.ota_update_writing_fail_error_body1;
                else
                    message = R.string.ota_update_writing_fail_error_body2;

                errorPopup = new PopupWithOneButton(getActivity(), R.string.ota_attention_title,
                        message, R.string.ok,
                        new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                applyOtaChoice(false, false, true, true);
                            }
                        });
                errorPopup.show();

            } else if (from.equalsIgnoreCase("acmError")) {
                if (errorPopup != null)
                    return;

                dismissWaitingPopup();

                errorPopup = new PopupWithOneButton(getActivity(), R.string.ota_attention_title,
                        R.string.ota_update_error_body2, R.string.ok,
                        new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                applyOtaChoice(false, true, false, false);
                            }
                        });
                errorPopup.show();

            } else if (from.equalsIgnoreCase("mandatory")) {
                if (mandatoryPopup != null)
                    return;

                // Built with a null callback.
                mandatoryPopup = new PopupWithOneButton(getActivity(), R.string.apply_software_update_text,
                        R.string.acm_apply_operation, R.string.apply_update_now,
                        null);
                mandatoryPopup.show();

            } else if (from.equalsIgnoreCase("startApplyOnly")) {
                if (applyOnlyPopup != null)
                    return;

                // Like "start" but with no way to postpone; the only button starts the ACM update.
                applyOnlyPopup = new PopupWithOneButton(getActivity(), R.string.apply_software_update_text, R.string.acm_apply_operation,
                        R.string.apply_update_now, new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dismissConfirmPopups();
                        NeoOtaManager.getInstance().startAcmUpdate();
                    }
                });
                applyOnlyPopup.show();

            } else if (from.equalsIgnoreCase("startApp")) {
                if (twoButtonPopup != null)
                    return;

                twoButtonPopup = new PopupWithTwoButton(getActivity(), R.string.apply_software_update_text, R.string.app_apply_operation,
                        R.string.apply_update_now, R.string.update_later,
                        new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                dismissConfirmPopups();
                                NeoOtaManager.getInstance().snoozeUpdate();
                            }

                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dismissConfirmPopups();
                                NeoOtaManager.getInstance().startAppUpdate();
                            }
                        });
                twoButtonPopup.show();

            } else {
                // "done" and any other state
                if (errorPopup != null)
                    return;

                dismissWaitingPopup();

                // Reached for "done" and for any key not matched above.
                errorPopup = new PopupWithOneButton(getActivity(), R.string.ota_update_done_title,
                        R.string.ota_apply_success_body, R.string.ok,
                        new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                applyOtaChoice(false, true, true, false);
                            }
                        });
                errorPopup.show();

            }
        } catch (Exception e) {
        }
    }

    /**
     * Covers the three popups that ask the user to start an update.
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
     * Replaces the content of rootLayout and adds the change to the back stack, so Back returns to
     * this screen. Any exception from the transaction, such as a commit after the state has been
     * saved, is discarded.
     */
    public void showChildFragment(Fragment fragment) {
        // Re-parses the power state and applies the theme color when the appliance is off.
        onOffState = (ErdOnOffState)ErdStrip.parseFromAppliance(jid, "0x7a0f");
        if(!onOffState.isOn()){
            applyThemeColor();
        }

        try {
            getFragmentManager().beginTransaction()
                    .replace(R.id.rootLayout, fragment)
                    .addToBackStack(null)
                    .commit();
        } catch (Exception e) {

        }
    }

    /**
     * While schedules are being edited, the switch follows whether the schedule is valid. The
     * listener is removed around setChecked so that this change does not open the create screen or
     * toggle the schedule. It returns early when the switch already matches.
     */
    public void updateScheduleSwitch() {
        if(scheduleDelegate.isEditing()) {
            powerSwitch.setEnabled(true);
            scheduleRow.setEnabled(true);

            if (scheduleDelegate.isScheduleValid()) {
                if (powerSwitch.isChecked()) return;

                powerSwitch.setOnCheckedChangeListener(null);
                powerSwitch.setChecked(true);
            } else {
                if (!powerSwitch.isChecked()) return;

                powerSwitch.setOnCheckedChangeListener(null);
                powerSwitch.setChecked(false);
            }

            powerSwitch.setOnCheckedChangeListener(switchListener);
        } else {
            scheduleRow.setEnabled(false);
            powerSwitch.setEnabled(false);
        }
    }

    /**
     * The order matters: power state first, because refreshControls checks onPanel visibility and
     * updateDemandResponse reads onOffState. temperatureVisible is captured before refreshControls
     * redraws the setpoint.
     */
    public void refreshAll() {
        refreshPowerState();
        temperatureVisible = temperaturePanel.getVisibility() == View.VISIBLE;
        refreshControls();
        updateDemandResponse();
        updateModeAndFan();
        fetchEnergySnapshot();
    }

    /**
     * Called once the fragment is associated with its activity.
     */
    @Override
    public void onAttach(Context activity) {
        // The host must implement both delegates, or this throws IllegalStateException; the
        // demand-response labels are loaded from the context here.
        super.onAttach(activity);
        if (activity instanceof ScheduleDelegate) {
            scheduleDelegate = (ScheduleDelegate) activity;
        } else {
            throw new IllegalStateException("Activity must implement ScheduleDelegate !");
        }

        if (activity instanceof UserInterfaceDelegate) {
            uiDelegate = (UserInterfaceDelegate) activity;
        } else {
            throw new IllegalStateException("Activity must implement UserInterfaceDelegate !");
        }

        ErdDemandResponseState.loadLabels(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadDisplayMetrics();
        // Created before any method that draws text can run.
        displayText = new SpannableStringBuilder();

        loadAnimators();

        // The guard keeps the address set from being filled twice if onCreate runs again on the
        // same instance.
        if (erdKeys.isEmpty()) {
            erdKeys.add("0x0007");//ErdTemperatureUnit
            erdKeys.add("0x7a00");//ErdFanSetting
            erdKeys.add("0x7a01");//ErdOperationMode
            erdKeys.add("0x7a02");//ErdAmbientTemperature
            erdKeys.add("0x7a0f");//ErdOnOffState
            erdKeys.add("0x7003");//ErdTargetTemperature
        }
    }

    /**
     * Instantiate a layout XML file into its corresponding View objects
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The id is read before views are bound, because bindListeners and refreshAll both use it.
        jid = getActivity().getIntent().getStringExtra("SelectedJid");

        String name = ApplianceMangerKt.Companion.getInstance().getNickName(jid);
        getActivity().setTitle(name);

        rootView = inflater.inflate(R.layout.aircon_main, container, false);

        SpinningCircleView controlForeground = (SpinningCircleView)rootView.findViewById(R.id.circular_foreground);
        setpointLabel = (TextView)rootView.findViewById(R.id.setpoint_label);
        ambientTempText = (TextView)rootView.findViewById(R.id.ambient_temp);
        modeText = (TextView)rootView.findViewById(R.id.mode_text);
        fanText = (TextView)rootView.findViewById(R.id.fan_text);

        powerSwitch = (Switch) rootView.findViewById(R.id.power_switch);

        onPanel = (ViewGroup)rootView.findViewById(R.id.aircon_top_page);
        optionsPanel = (ViewGroup)rootView.findViewById(R.id.options_panel);
        temperaturePanel = (ViewGroup)rootView.findViewById(R.id.temperature_panel);

        targetTempText = (TextView)rootView.findViewById(R.id.temperature_value);
        increaseText = (TextView)rootView.findViewById(R.id.plus_temp);
        decreaseText = (TextView)rootView.findViewById(R.id.minus_temp);

        demandResponseRow = rootView.findViewById(R.id.demand_row);
        powerUsageText = (TextView)rootView.findViewById(R.id.power_value);
        demandResponseText = (TextView)rootView.findViewById(R.id.degraded_text);
        learnMoreText = (TextView)rootView.findViewById(R.id.learn_more);

        offPanel = rootView.findViewById(R.id.aircon_off_page);

        confirmButton = (Button)rootView.findViewById(R.id.confirm_button);
        powerOnButton = (Button)rootView.findViewById(R.id.power_on_button);
        powerOffButton = (Button)rootView.findViewById(R.id.power_off_button);
        demandResponseButton = (Button)rootView.findViewById(R.id.apply_demand_response_button);

        fanRow = rootView.findViewById(R.id.fan_row);
        scheduleRow = rootView.findViewById(R.id.trigger_row);

        energyUsageTopLayout = (LinearLayout)rootView.findViewById(R.id.energy_layout);
        energyUsageBottomLayout = (LinearLayout)rootView.findViewById(R.id.energy_layout_bottom);
        helpText = (TextView)rootView.findViewById(R.id.help_desc);
        TextView demandResponseHeader = (TextView)rootView.findViewById(R.id.header);

        float imageSize = getResources().getDimension(R.dimen.aircon_demand_text_image_size);
        // Index 2 is the right-hand compound drawable; it is resized to a square of the configured
        // size.
        Drawable rightDrawable = demandResponseHeader.getCompoundDrawables()[2];
        rightDrawable.setBounds(0, 0, (int)imageSize, (int)imageSize);

        int padding = (int)getResources().getDimension(R.dimen.aircon_demand_text_image_spacer);
        demandResponseHeader.setCompoundDrawablePadding(padding);

        // The text views and buttons take the color of the circular foreground.
        int panelColor = controlForeground.getCircleColor();

        ambientTempText.setTextColor(panelColor);
        setpointLabel.setTextColor(panelColor);
        targetTempText.setTextColor(panelColor);
        powerOnButton.setTextColor(panelColor);
        powerOffButton.setTextColor(panelColor);
        increaseText.setTextColor(panelColor);
        decreaseText.setTextColor(panelColor);
        confirmButton.setTextColor(panelColor);

        // Loads the switch font from the app's assets.
        Typeface mTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/poppins_regular.ttf");
        powerSwitch.setSwitchTypeface(mTypeface);

        bindListeners();

        refreshAll();

        return rootView;
    }

    /**
     * Called when the fragment is being destroyed.
     */
    @Override
    public void onDestroy() {
        // All popup slots are dismissed, since they are static and would otherwise outlive this
        // instance, and the update subscriptions are dropped.
        super.onDestroy();
        onOffState = (ErdOnOffState)ErdStrip.parseFromAppliance(jid, "0x7a0f");
        if(!onOffState.isOn()){
            applyThemeColor();
        }

        dismissConfirmPopups();
        dismissWaitingPopup();
        dismissErrorPopup();
        NeoOtaManager.getInstance().unsubscribeAll();
    }

    /**
     * Called when the fragment is no longer attached to its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // After this the listeners that use the delegates must not run.
        scheduleDelegate = null;
        uiDelegate = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        LegacyManager.getInstance().removeListener(legacyListener);
    }

    /**
     * Called when the Fragment is visible to the user.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Listeners are added before the cache request so its reply is caught; a reply whose uri
        // contains "cache" triggers refreshAll in legacyListener.
        uiDelegate.showLoading();

        LegacyManager.getInstance().addListener(legacyListener);
        NeoOtaManager.getInstance().setListener(otaListener);
        // A waiting popup left from before is closed, because the update state is checked again
        // from here.
        dismissWaitingPopup();

        if(LegacyManager.getInstance().isConnected()) {
            LegacyManager.getInstance().requestCache(jid);
        }

        refreshAll();
        // Tells the host that any schedule edit was cancelled when this screen comes back.
        scheduleDelegate.onScheduleCancelled();
    }

    /**
     * Called when the Fragment is no longer started.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

}
