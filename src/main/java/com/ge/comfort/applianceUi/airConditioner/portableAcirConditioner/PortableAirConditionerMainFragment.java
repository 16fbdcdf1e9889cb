/*
 * Drives the main control screen for one portable air conditioner, chosen by the "SelectedJid"
 * intent extra. Data from LegacyManager for that appliance triggers refreshUi, which reads ERD
 * values through ErdStrip and updates the power panels, the current and target temperature, the
 * mode and the fan. User actions write ERDs back through ApplianceMangerKt. Tapping either
 * temperature text swaps between the display panel and the editing panel, using animators that
 * both transitions share and reuse. An OtaListener routes update events to showOtaPopup, whose
 * static popup fields stop a second popup of the same kind from opening and decide when a new
 * update check may start.
 */
package com.ge.comfort.applianceUi.airConditioner.portableAcirConditioner;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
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
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.R;
import com.ge.comfort.applianceUi.airConditioner.UserInterfaceDelegate;
import com.ge.comfort.erdStrip.ErdStrip;
import com.ge.comfort.erdStrip.airConditioner.ErdAmbientTemperature;
import com.ge.comfort.erdStrip.airConditioner.ErdFanSetting;
import com.ge.comfort.erdStrip.airConditioner.ErdOnOffState;
import com.ge.comfort.erdStrip.airConditioner.ErdOperationMode;
import com.ge.comfort.erdStrip.airConditioner.ErdTargetTemperature;
import com.ge.comfort.erdStrip.common.ErdTemperatureUnit;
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
 * Fragment whose host must implement UserInterfaceDelegate; showOtaPopup also casts the host to
 * PortableAirConditionerMainActivity.
 */
public class PortableAirConditionerMainFragment extends AnalyticsFragmentV4 {

    /**
     * Popup fields are static, so every instance of this fragment shares them. A non-null value
     * means that popup was shown and not yet dismissed, and the matching showOtaPopup branch
     * returns early when it sees one.
     */
    private static PopupForWaiting waitingPopup = null;
    private static PopupWithTwoButton startPopup = null;
    private static PopupWithOneButton errorPopup = null;
    private static PopupWithOneButton applyOnlyPopup = null;
    private static PopupWithOneButton mandatoryPopup = null;
    /**
     * Set true when an ACM or app update reports it is running, and reset by finishOtaAction; it
     * is public and static, so code outside this class can read it.
     */
    public static boolean updateInProgress = false;

    private TextView temperatureView;
    private TextView fanText;
    private TextView modeText;
    private View fanChooserView;
    private TextView increaseText;
    private TextView decreaseText;
    private Button confirmButton;
    private ViewGroup mainPanel;
    private ViewGroup setPanel;
    private TextView statusText;
    private TextView targetTempText;
    private Button powerOnButton;
    private Button powerOffButton;
    private Button optionButton;
    private ViewGroup onPanel;
    private View offView;
    private Switch powerSwitch;
    private View loadingView;
    private View spacerView;
    private View rootView;
    private TextView labelText;
    private TextView subLabelText;

    /**
     * onOffState is parsed again wherever power is checked. The three temperature fields are set
     * only in updateControlVisibility, and the display builders, the +/- handlers and the click
     * span all read them.
     */
    private ErdOnOffState onOffState;
    private ErdTargetTemperature targetTemperature;
    private ErdAmbientTemperature ambientTemperature;
    private ErdTemperatureUnit temperatureUnit;

    /**
     * Inflated once in loadAnimators and reused by both panel transitions, which change their
     * targets and replace their listeners on each run.
     */
    private ObjectAnimator slideInAnimator;
    private ObjectAnimator fadeOutAnimator;
    private ObjectAnimator downAnimator;
    private ObjectAnimator upAnimator;
    private ObjectAnimator leftAnimator;
    private ObjectAnimator rightAnimator;
    private ObjectAnimator fadeAnimator;

    /**
     * One builder serves both the ambient text and the target text; each builder method clears it
     * before appending, so its contents only last until the next build.
     */
    private SpannableStringBuilder temperatureText;

    private UserInterfaceDelegate uiDelegate;

    /**
     * Appliance id taken from the intent in onCreateView; it stays empty until then.
     */
    private String applianceJid = "";
    /**
     * ERD keys this screen reads, filled once in onCreate and matched against each incoming
     * response's ERD key.
     */
    private HashSet<String> erdKeys = new HashSet<>();

    //OTA
    private OtaListener otaListener = new OtaListener() {
        // Each OTA event maps to a showOtaPopup flag; both success callbacks pass "done", which
        // reaches that method's final branch.
        @Override
        public void onAcmUpdateAvailable() {
            showOtaPopup("start");
        }

        @Override
        public void onAcmSuccess() {
            showOtaPopup("done");

        }

        @Override
        public void onAppImageFail() {
            showOtaPopup("imageError");
        }

        @Override
        public void onAppWritingFail() {
            showOtaPopup("writingError");
        }

        @Override
        public void onAppUpdateReady() {
            showOtaPopup("startApp");
        }

        @Override
        public void onAppSuccess() {
            showOtaPopup("done");

        }

        @Override
        public void onAcmUpdating() {
            showOtaPopup("acmDoing");
            // Marks the update as running; finishOtaAction sets the flag back when the user closes
            // the result popup.
            updateInProgress = true;
        }

        @Override
        public void onAppUpdating() {
            showOtaPopup("appDoing");
            updateInProgress = true;
        }

        @Override
        public void onAcmFail() {
            // An ACM failure shows a popup only while the app is in the foreground; a failure that
            // arrives in the background shows nothing.
            if (AppForegroundDetector.getInstance().isAppForeground()) {
                showOtaPopup("acmError");
            }
        }

        @Override
        public void onNoUpdateAvailable() {
        }

        @Override
        public void onAcmUpdateRequired() {
            showOtaPopup("startApplyOnly");
        }
    };


    private void startOta() {
        // Uses the intent extra directly, not the field; the result comes back through
        // otaListener, which onResume registers.
        String applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
        NeoOtaManager.getInstance().checkForUpdate(applianceJid);
    }

    private void startOtaIfIdle() {
        // Starts a check only when none of the start, error, waiting or apply-only popups is
        // stored, so data arriving during an OTA flow does not start the flow again;
        // mandatoryPopup is not part of this test.
        if (startPopup == null && errorPopup == null && waitingPopup == null && applyOnlyPopup == null) {
            startOta();
        }
    }

    private LegacyListener legacyListener = new LegacyListener() {
        @Override
        public void onRosterUpdated(ArrayList devices) {
        }

        @Override
        public void onReceivedData(LegacyDataResponse response) {
            // Responses for any other appliance are ignored.
            if (!response.getJid().equals(applianceJid)) return;
            // Only cache responses or publish messages get through; a response whose URI lacks
            // "cache" and whose method is not publish, in any letter case, is dropped.
            if (!response.getUri().contains("cache") && !response.getMethod().toLowerCase().equals("publish"))
                return;

            boolean isSingleErd = response.getUri().contains("cache");
            if (erdKeys.contains(response.getErdKey())) {
                isSingleErd = response.getMethod().toLowerCase().equals("publish");
            }

            // Every accepted response redraws the whole screen and may then start an OTA check.
            refreshUi();
            startOtaIfIdle();
        }
    };
    /**
     * Copy of mainPanel's visibility, taken at each refreshUi before the temperature views are
     * rebuilt.
     */
    private boolean panelVisible = false;

    /**
     * Builds the ambient text as a bold value, a superscript bold unit at a quarter size and a
     * caption at a fifth size. One clickable span covers all of it, so a tap reaches
     * ClickableSpanWithoutUnderline.onClick. It needs ambientTemperature, targetTemperature and
     * temperatureUnit from updateControlVisibility.
     */
    private void updateTemperatureDisplay() {
        temperatureText.clear();
        temperatureText.clearSpans();

        SpannableString temp = new SpannableString(ambientTemperature.toDisplayString(temperatureUnit.value));
        temp.setSpan(new StyleSpan(Typeface.BOLD), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        temperatureText.append(temp);

        temp = new SpannableString(getUnitSuffix());
        temp.setSpan(new SuperscriptSpan(), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        temp.setSpan(new StyleSpan(Typeface.BOLD), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        temp.setSpan(new RelativeSizeSpan(0.25f), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        temperatureText.append(temp);

        temp = new SpannableString(getString(R.string.ac_current_temp_caption));
        temp.setSpan(new RelativeSizeSpan(0.2f), 0, getString(R.string.ac_current_temp_caption).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        temperatureText.append(temp);


        temperatureText.setSpan(new ClickableSpanWithoutUnderline(temperatureText.toString()),
                0, temperatureText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        temperatureView.setText(temperatureText);
        // LinkMovementMethod is what lets the clickable span receive taps.
        temperatureView.setMovementMethod(LinkMovementMethod.getInstance());

        // The status line shows the reported target even while the editor is open.
        statusText.setText(getString(R.string.ac_set_to) + " " + targetTemperature.formatTemperature(temperatureUnit.value));

        if (panelVisible) {
            //dont show if panel is visible.
            return;
        }
        // true sends the ERD value through toCelsiusIfUnit before it is clamped.
        showTargetTemperature(targetTemperature.value, true);
    }

    /**
     * Ends an OTA flow. It unsubscribes from NeoOtaManager and sets updateInProgress, then, as the
     * flags ask, clears the stored ACM or app OTA data or snoozes. It refreshes the roster when
     * connected and closes the error popup. Every call shown passes false for isApplyNow, so
     * updateInProgress is cleared. Example: the success popup passes (false, true, true, false),
     * which clears both OTA data entries without snoozing.
     */
    private void finishOtaAction(boolean isApplyNow, boolean isRebootToAcm,
                                 boolean isRebootToApp, boolean resetStorage) {
        NeoOtaManager.getInstance().unsubscribeAll();
        updateInProgress = isApplyNow;
        if (isRebootToAcm) {
            ApplianceMangerKt.Companion.getInstance().setAcmOtaData(applianceJid, "");
        }
        if (isRebootToApp) {
            ApplianceMangerKt.Companion.getInstance().setAppOtaData(applianceJid, "");
        }
        if (resetStorage) {
            NeoOtaManager.getInstance().snoozeUpdate();
        }
        if (LegacyManager.getInstance().isConnected()) {
            LegacyManager.getInstance().updateRoster();
        }
        dismissErrorPopup();
    }

    private int parseTargetText() {
        // Strips every non-digit, so "72 °F" followed by the newline gives "72". A minus sign is
        // stripped too, so the result is never negative.
        String currentTargetText = targetTempText.getText().toString().replaceAll("[^0-9]", "");
        int targetTemp = 0;

        // With no digits left, Integer.valueOf throws and the method returns 0.
        try {
            targetTemp = Integer.valueOf(currentTargetText);
        } catch (Exception ignored) {
        }

        return targetTemp;
    }

    private int getTargetTempForErd() {
        int targetTemp = parseTargetText();

        // In Celsius mode ("01") the shown value goes through ModelUtilities.celsiusToFahrenheit
        // before it is written; any other unit value is sent as shown.
        if ("01".equals(temperatureUnit.value)) {
            targetTemp = ModelUtilities.celsiusToFahrenheit(targetTemp);
        }
        return targetTemp;
    }

    private void loadDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
    }

    private String getUnitSuffix() {

        // "01" selects Celsius; any other value, an unknown one included, gets the Fahrenheit
        // suffix. The leading space separates the unit from the number.
        if ("01".equals(temperatureUnit.value)) {
            return " \u00B0C";
        } else {
            return " \u00B0F";
        }
    }

    private void loadAnimators() {
        // changeBy is half the aircon_temp_change_height dimension; for example 40 px gives 20.
        // The up and down animators move from 0 out to that offset, and the left and right
        // animators start at it and return to 0. This inflates through getActivity(), so it must
        // run while the fragment is attached.
        int changeBy = getResources().getDimensionPixelSize(R.dimen.aircon_temp_change_height) / 2;
        slideInAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(), R.animator.aircon_slide_in_panel);
        fadeOutAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(), R.animator.aircon_fade_out_panel);

        upAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(), R.animator.aircon_value_up);
        upAnimator.setFloatValues(0, -changeBy);
        leftAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(), R.animator.aircon_value_slide_in);
        leftAnimator.setFloatValues(-changeBy, 0);

        downAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(), R.animator.aircon_value_down);
        downAnimator.setFloatValues(0, changeBy);
        rightAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(), R.animator.aircon_value_slide_out);
        rightAnimator.setFloatValues(changeBy, 0);

        fadeAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(), R.animator.aircon_fade_button);
    }


    /**
     * Span that covers a whole temperature text. It routes a tap by the id of the TextView holding
     * it and turns off the link underline.
     */
    class ClickableSpanWithoutUnderline extends ClickableSpan {
        public ClickableSpanWithoutUnderline(String string) {
            super();
        }

        @Override
        public void onClick(View textView) {

            // A tap on the target text closes the editor and redraws the reported target. A tap on
            // the current temperature opens the editor only when the target value is not -1.
            if (textView.getId() == R.id.target_tempview) {
                animatePanelsIn();
                showTargetTemperature(targetTemperature.value, true);
            } else if (textView.getId() == R.id.current_tempview && targetTemperature.value != -1) {
                animatePanelsOut();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    private void setupClickListeners() {

        // Opens the mode and fan chooser as a child fragment, passing "16" as ApplianceTypeHex.
        fanChooserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("ApplianceTypeHex", "16");
                Fragment fanModeChooser = new PortableAirConditionerModeFanChooserFragment();
                fanModeChooser.setArguments(bundle);
                openChildFragment(fanModeChooser);
            }
        });


        // Each repeat adds 1 to the shown value and caps it at 30 in Celsius or 86 otherwise; for
        // example 86 becomes 87 and is capped back to 86. Passing false skips unit conversion, and
        // nothing is sent until the confirm button is pressed.
        increaseText.setOnTouchListener(new OnTouchContinuousListener() {
            @Override
            public void onRepeat(View view) {
                int targetTemp = parseTargetText();
                int maxTemperature = "01".equals(temperatureUnit.value) ? 30 : 86;
                targetTemp += 1;
                targetTemp = Math.min(targetTemp, maxTemperature);
                showTargetTemperature(targetTemp, false);
            }
        });

        // Counterpart of the increase handler, with floors of 18 in Celsius and 64 otherwise; 64
        // minus 1 gives 63, which is raised back to 64.
        decreaseText.setOnTouchListener(new OnTouchContinuousListener() {
            @Override
            public void onRepeat(View view) {
                int targetTemp = parseTargetText();
                int minTemperature = "01".equals(temperatureUnit.value) ? 18 : 64;
                targetTemp -= 1;
                targetTemp = Math.max(targetTemp, minTemperature);
                showTargetTemperature(targetTemp, false);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTargetTemperature();
            }
        });

        powerOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes "01" to the key that updatePowerState parses as ErdOnOffState; the screen
                // is not refreshed here.
                ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, "0x7a0f", "01");
            }
        });

        powerOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes "00" to the same on/off key.
                ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, "0x7a0f", "00");
            }
        });

        optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes "00" to key 0xd006, with no UI change here.
                ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, "0xd006", "00");
            }
        });
    }


    private void updatePowerState() {
        // Parsed again on every call, so the panels follow the latest cached value.
        onOffState = (ErdOnOffState) ErdStrip.parseFromAppliance(applianceJid, "0x7a0f");

        // When on, onPanel and the selected colour are shown; when off, the off view and the error
        // colour go through uiDelegate. offView is null-checked on both branches; onPanel is not.
        if (onOffState.isOn()) {
            if (offView != null) offView.setVisibility(View.GONE);

            onPanel.setVisibility(View.VISIBLE);

            applyPowerColor();
        } else {
            if (offView != null) offView.setVisibility(View.VISIBLE);

            onPanel.setVisibility(View.GONE);

            uiDelegate.showErrorMessage(R.color.ac_error_message_color);
        }
    }

    private void animatePanelsIn() {
        // Listeners are removed first because animatePanelsOut reuses these animators with
        // listeners of its own; without this, both sets would run on the next transition.
        fadeOutAnimator.removeAllListeners();
        slideInAnimator.removeAllListeners();

        // setPanel becomes visible at once, and mainPanel is hidden only when the fade ends.
        setPanel.setVisibility(View.VISIBLE);
        slideInAnimator.setTarget(mainPanel);
        fadeOutAnimator.setTarget(setPanel);

        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mainPanel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                confirmButton.setVisibility(View.GONE);
                powerOffButton.setVisibility(View.GONE);
            }
        });

        // The arrows slide back from their offsets, undoing the up and down moves made by
        // animatePanelsOut.
        leftAnimator.setTarget(decreaseText);
        rightAnimator.setTarget(increaseText);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(fadeOutAnimator, slideInAnimator, leftAnimator, rightAnimator);

        animSet.start();
    }

    /**
     * Reverse transition: slide-in now targets setPanel and fade-out targets mainPanel. mainPanel
     * is shown when the animation starts and setPanel is hidden when it ends.
     */
    private void animatePanelsOut() {
        fadeOutAnimator.removeAllListeners();
        slideInAnimator.removeAllListeners();
        slideInAnimator.setTarget(setPanel);

        slideInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setPanel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                mainPanel.setVisibility(View.VISIBLE);
                ErdOperationMode currentMode = (ErdOperationMode) ErdStrip.parseFromAppliance(applianceJid, "0x7a01");
                // Modes modeTwo and modeFive hide the arrows and the confirm button, the same rule
                // updateControlVisibility applies; power-off shows in every mode.
                if (currentMode.currentLabel.equals(ErdOperationMode.modeTwo) || currentMode.currentLabel.equals(ErdOperationMode.modeFive)) {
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
        fadeOutAnimator.setTarget(mainPanel);

        upAnimator.setTarget(decreaseText);
        downAnimator.setTarget(increaseText);

        // The clone is taken before fadeAnimator is given a new target, so it has its own target.
        // Its duration is 1.5 times the original, so 300 ms becomes 450 ms, and power-off's fade
        // runs longer than confirm's.
        ObjectAnimator slowFade = fadeAnimator.clone();
        slowFade.setDuration((long) (fadeAnimator.getDuration() * 1.5));
        fadeAnimator.setTarget(confirmButton);
        slowFade.setTarget(powerOffButton);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(slideInAnimator, fadeOutAnimator, upAnimator, downAnimator, fadeAnimator, slowFade);
        animSet.start();

    }

    private void layoutStatusText() {
        // Puts the status text at the bottom centre of its RelativeLayout parent with a 70 px
        // bottom margin; setMargins takes pixels, so the visible gap depends on screen density.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.setMargins(0, 0, 0, 70);
        statusText.setLayoutParams(lp);

    }

    private void sendTargetTemperature() {
        // The editor starts closing before the write is sent.
        animatePanelsIn();
        // Writes the target as hex padded to four characters; for example 72 gives "48", which
        // padLeft widens to four characters.
        String setTemp = ModelUtilities.padLeft(Integer.toHexString(getTargetTempForErd()), 4, null);
        ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, "0x7003", setTemp);
    }

    private void applyPowerColor() {
        // Colour from the "SelectedColor" extra, or the air conditioner colour resource when the
        // extra is missing, passed to uiDelegate.showErrorMessage.
        int color = getActivity().getIntent().getIntExtra("SelectedColor", R.color.appliance_air_conditioner);
        uiDelegate.showErrorMessage(color);

    }

    /**
     * Builds the editor's target text; it also redraws the reported target. With unitChanged, the
     * value first goes through toCelsiusIfUnit. Either way it is clamped to 18–30 in Celsius or
     * 64–86 otherwise, so 90 in Fahrenheit shows as 86 and 10 in Celsius shows as 18.
     */
    private void showTargetTemperature(int targetTemp, boolean unitChanged) {
        temperatureText.clearSpans();
        temperatureText.clear();
        if (unitChanged) {
            targetTemp = ModelUtilities.toCelsiusIfUnit(temperatureUnit.value, targetTemp);
        }

        if ("01".equals(temperatureUnit.value)) {
            targetTemp = targetTemp < 18 ? 18
                    : ((targetTemp > 30 ? 30 : targetTemp));
        } else {
            targetTemp = targetTemp < 64 ? 64
                    : ((targetTemp > 86 ? 86 : targetTemp));
        }

        SpannableString temp;

        temp = new SpannableString(String.valueOf(targetTemp));
        temp.setSpan(new StyleSpan(Typeface.BOLD), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        temperatureText.append(temp);

        temp = new SpannableString(getUnitSuffix());
        temp.setSpan(new SuperscriptSpan(), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        temp.setSpan(new StyleSpan(Typeface.BOLD), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        temp.setSpan(new RelativeSizeSpan(0.25f), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        temperatureText.append(temp);

        temp = new SpannableString("\n ");
        // The span covers both characters of the newline-plus-space line, shrinking it to a fifth.
        temp.setSpan(new RelativeSizeSpan(0.2f), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        temperatureText.append(temp);

        // Gives the target text a whole-text clickable span, so a tap on it closes the editor.
        temperatureText.setSpan(new ClickableSpanWithoutUnderline(temperatureText.toString()),
                0, temperatureText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        targetTempText.setText(temperatureText);
        targetTempText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void updateModeAndFan() {

        // Mode and fan are read on every refresh, whether the appliance is on or off.
        ErdOperationMode opMode = (ErdOperationMode) ErdStrip.parseFromAppliance(applianceJid, "0x7a01");
        ErdFanSetting fanSetting = (ErdFanSetting) ErdStrip.parseFromAppliance(applianceJid, "0x7a00");

        if (opMode.currentLabel.equals(getString(R.string.portable_mode_label_reported))) {
            // show this mode under another mode's label
            opMode.currentLabel = getString(R.string.portable_mode_label_shown);
        }

        // The relabelling changes only this parsed object's label before it is shown.
        modeText.setText(opMode.currentLabel);
        fanText.setText(fanSetting.selectedLabel);
    }

    private void refreshPowerState() {
        // Skips the power update while no value is cached for the on/off key, leaving the panels
        // as they were inflated.
        String cachedData = ApplianceMangerKt.Companion.getInstance().getErd(applianceJid, "0x7a0f");
        if (!cachedData.equals("")) {
            updatePowerState();
        }


    }

    private void updateControlVisibility() {
        // The three temperature ERDs are parsed again only while onPanel is visible, and they must
        // be set before updateTemperatureDisplay reads them. While the appliance is off, the
        // fields keep their last values.
        if (onPanel.getVisibility() == View.VISIBLE) {
            temperatureUnit = (ErdTemperatureUnit) ErdStrip.parseFromAppliance(applianceJid, "0x0007");
            targetTemperature = (ErdTargetTemperature) ErdStrip.parseFromAppliance(applianceJid, "0x7003");
            ambientTemperature = (ErdAmbientTemperature) ErdStrip.parseFromAppliance(applianceJid, "0x7a02");
            updateTemperatureDisplay();
            ErdOperationMode currentMode = (ErdOperationMode) ErdStrip.parseFromAppliance(applianceJid, "0x7a01");
            // In modeTwo and modeFive the status line is hidden as well as the arrows and the
            // confirm button.
            if (currentMode.currentLabel.equals(ErdOperationMode.modeTwo) || currentMode.currentLabel.equals(ErdOperationMode.modeFive)) {
                statusText.setVisibility(View.GONE);
                increaseText.setVisibility(View.GONE);
                decreaseText.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
            } else {
                statusText.setVisibility(View.VISIBLE);
                increaseText.setVisibility(View.VISIBLE);
                decreaseText.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showOtaPopup(String flag) {
        // Shows no popup while the host activity reports one already showing.
        if (((PortableAirConditionerMainActivity) getActivity()).isPopupShowing())
            return;
        int errorBodyResId;

        // Each branch returns when its static field is already set, so repeated events do not
        // stack popups. start and startApp share startPopup, and the error and success popups
        // share errorPopup. Any flag not listed, "done" included, reaches the success branch, and
        // any exception while building a popup is caught and ignored.
        try {
            if (flag.equalsIgnoreCase("start")) {
                if (startPopup != null) {
                    return;
                }

                startPopup = new PopupWithTwoButton(getActivity(),
                        R.string.ota_update_available_title,
                        R.string.ota_update_available_message,
                        R.string.ota_update_now,
                        R.string.ota_update_later,
                        new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // Clears the confirm fields before starting the ACM update, so a
                                // later start event can show a popup again.
                                dismissConfirmPopups();
                                NeoOtaManager.getInstance().startAcmUpdate();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                dismissConfirmPopups();
                                // Later snoozes the update instead of applying it.
                                NeoOtaManager.getInstance().snoozeUpdate();
                            }
                        });
                startPopup.show();
            } else if (flag.equalsIgnoreCase("startApplyOnly")) {
                if (applyOnlyPopup != null) {
                    return;
                }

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
                        });
                applyOnlyPopup.show();
            } else if (flag.equalsIgnoreCase("mandatory")) {
                if (mandatoryPopup != null) {
                    return;
                }

                // The mandatory popup is built with no button callback.
                mandatoryPopup = new PopupWithOneButton(getActivity(),
                        R.string.ota_update_available_title,
                        R.string.ota_update_available_message,
                        R.string.ota_update_now,
                        null);
                mandatoryPopup.show();
            } else if (flag.equalsIgnoreCase("startApp")) {
                if (startPopup != null) {
                    return;
                }

                startPopup = new PopupWithTwoButton(getActivity(),
                        R.string.ota_update_available_title,
                        R.string.ota_update_required_message,
                        R.string.ota_update_now,
                        R.string.ota_update_later,
                        new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dismissConfirmPopups();
                                NeoOtaManager.getInstance().startAppUpdate();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                dismissConfirmPopups();
                                NeoOtaManager.getInstance().snoozeUpdate();
                            }
                        });
                startPopup.show();
            } else if (flag.equalsIgnoreCase("acmError")) {
                if (errorPopup != null) {
                    return;
                }
                // Any waiting popup is closed first, because the update it tracked has ended.
                dismissWaitingPopup();
                errorPopup = new PopupWithOneButton(getActivity(),
                        R.string.ac_error_title,
                        R.string.ac_apply_setting_failed,
                        R.string.popup_ok_button,
                        new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                finishOtaAction(false, true, false, false);
                            }
                        });
                errorPopup.show();
            } else if (flag.equalsIgnoreCase("imageError")) {
                if (errorPopup != null) {
                    return;
                }
                dismissWaitingPopup();
                errorPopup = new PopupWithOneButton(getActivity(),
                        R.string.ac_error_title,
                        R.string.ota_start_failed_message,
                        R.string.popup_ok_button,
                        new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                finishOtaAction(false, false, true, true);
                            }
                        });
                errorPopup.show();
            } else if (flag.equalsIgnoreCase("writingError")) {
                if (errorPopup != null) {
                    return;
                }

                dismissWaitingPopup();
                // The body text depends on whether CommonUtility reports a North American country.
                errorBodyResId = CommonUtility.isNorthAmericaCountry(getActivity()) ?
                        R.string.ac_connection_error_message_na :
                        R.string.ac_connection_error_message;
                errorPopup = new PopupWithOneButton(getActivity(),
                        R.string.ac_error_title,
                        errorBodyResId,
                        R.string.popup_ok_button,
                        new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                finishOtaAction(false, false, true, true);
                            }
                        });
                errorPopup.show();
            } else if (flag.equalsIgnoreCase("acmDoing")) {
                if (waitingPopup != null) {
                    return;
                }

                // Waiting popups are closed by the error and success branches and again in
                // onResume.
                waitingPopup = new PopupForWaiting(getActivity(),
                        getActivity().getString(R.string.ota_software_update_title),
                        getActivity().getString(R.string.ota_updating_appliance));
                waitingPopup.show();
            } else if (flag.equalsIgnoreCase("appDoing")) {
                if (waitingPopup != null) {
                    return;
                }

                waitingPopup = new PopupForWaiting(getActivity(),
                        getActivity().getString(R.string.ota_software_update_title),
                        getActivity().getString(R.string.ota_updating_app));
                waitingPopup.show();
            } else {
                if (errorPopup != null) {
                    return;
                }
                // Success takes the place of any waiting popup; its OK button clears both stored
                // OTA data entries.
                dismissWaitingPopup();
                errorPopup = new PopupWithOneButton(getActivity(),
                        R.string.ota_update_done_title,
                        R.string.ota_apply_success_body,
                        R.string.popup_ok_button,
                        new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                finishOtaAction(false, true, true, false);
                            }
                        });
                errorPopup.show();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * The fields are cleared so that the next start, startApp, startApplyOnly or mandatory flag
     * can show a popup again.
     */
    public void dismissConfirmPopups() {
        if (startPopup != null) {
            startPopup.dismiss();
            startPopup = null;
        }
        if (applyOnlyPopup != null) {
            applyOnlyPopup.dismiss();
            applyOnlyPopup = null;
        }
        if (mandatoryPopup != null) {
            mandatoryPopup.dismiss();
            mandatoryPopup = null;
        }
    }

    public void dismissWaitingPopup() {
        // Clearing the field is also part of what startOtaIfIdle needs before it starts a new
        // check.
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

    public void openChildFragment(Fragment fragment) {
        // If the appliance is off, the selected colour is applied again before the chooser opens.
        onOffState = (ErdOnOffState) ErdStrip.parseFromAppliance(applianceJid, "0x7a0f");

        if (!onOffState.isOn()) {
            applyPowerColor();
        }

        try {
            // Replaces this fragment inside fragment_container and adds the change to the back
            // stack, so Back returns here; a failed commit is ignored.
            getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
        } catch (Exception ignored) {

        }
    }


    public void refreshUi() {

        // Order matters. refreshPowerState sets onPanel's visibility, which
        // updateControlVisibility tests, and panelVisible is taken before the temperature views
        // are rebuilt. The loading view is hidden on every call.
        refreshPowerState();
        panelVisible = mainPanel.getVisibility() == View.VISIBLE;
        updateControlVisibility();
        loadingView.setVisibility(View.GONE);
        updateModeAndFan();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws unless the host implements UserInterfaceDelegate, so uiDelegate is non-null from
        // here until onDetach.
        if (context instanceof UserInterfaceDelegate) {
            uiDelegate = (UserInterfaceDelegate) context;
        } else {
            throw new IllegalStateException("Activity must implement UserInterfaceDelegate !");
        }
    }

    @Override
    public void onCreate(Bundle savedInstateState) {
        super.onCreate(savedInstateState);
        loadDisplayMetrics();
        temperatureText = new SpannableStringBuilder();
        // Animators are inflated once per instance; the panel methods later only change their
        // targets and listeners.
        loadAnimators();

        // Keys match those that ErdStrip parses for this screen; the isEmpty test fills the set
        // only once per instance.
        if (erdKeys.isEmpty()) {
            erdKeys.add("0x0007");
            erdKeys.add("0x7a00");
            erdKeys.add("0x7a01");
            erdKeys.add("0x7a02");
            erdKeys.add("0x7a0f");
            erdKeys.add("0x7003");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Must be set before refreshUi, which reads every ERD by this id.
        applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
        getActivity().setTitle(ApplianceMangerKt.Companion.getInstance().getNickName(applianceJid));
        rootView = inflater.inflate(R.layout.fragment_portable_air_conditioner_main, container, false);

        SpinningCircleView spinningCircleView = (SpinningCircleView) rootView.findViewById(R.id.ring_spinner);
        statusText = (TextView) rootView.findViewById(R.id.status_text);
        temperatureView = (TextView) rootView.findViewById(R.id.current_tempview);
        modeText = (TextView) rootView.findViewById(R.id.mode_text);
        fanText = (TextView) rootView.findViewById(R.id.fan_text);
        powerSwitch = (Switch) rootView.findViewById(R.id.powerSwitch);
        onPanel = (ViewGroup) rootView.findViewById(R.id.on_panel);
        setPanel = (ViewGroup) rootView.findViewById(R.id.set_panel);
        mainPanel = (ViewGroup) rootView.findViewById(R.id.mainPanel);
        targetTempText = (TextView) rootView.findViewById(R.id.target_tempview);
        increaseText = (TextView) rootView.findViewById(R.id.up_b);
        decreaseText = (TextView) rootView.findViewById(R.id.down_b);
        loadingView = rootView.findViewById(R.id.loading_indicator);
        labelText = (TextView) rootView.findViewById(R.id.current_temp_label);
        subLabelText = (TextView) rootView.findViewById(R.id.sub_label_text);
        offView = rootView.findViewById(R.id.off_text);
        confirmButton = (Button) rootView.findViewById(R.id.setButton);
        powerOnButton = (Button) rootView.findViewById(R.id.power_on_button);
        powerOffButton = (Button) rootView.findViewById(R.id.power_off_button);
        optionButton = (Button) rootView.findViewById(R.id.inactivity_option_button);

        fanChooserView = rootView.findViewById(R.id.opmode_and_fan_holder);
        spacerView = rootView.findViewById(R.id.spacer);
        spacerView.setVisibility(View.GONE);

        TextView fanTextView = (TextView) rootView.findViewById(R.id.fan_indicator);
        float radius = getResources().getDimension(R.dimen.aircon_circle_radius);
        // Index 2 of getCompoundDrawables is the right-hand drawable, sized here to a square with
        // the circle radius as its side.
        fanTextView.getCompoundDrawables()[2].setBounds(0, 0, (int) radius, (int) radius);
        float padding = getResources().getDimension(R.dimen.aircon_circle_padding);
        fanTextView.setCompoundDrawablePadding((int) padding);

        // All accent text takes the spinner's circle colour.
        temperatureView.setTextColor(spinningCircleView.getCircleColor());
        statusText.setTextColor(spinningCircleView.getCircleColor());
        targetTempText.setTextColor(spinningCircleView.getCircleColor());
        increaseText.setTextColor(spinningCircleView.getCircleColor());
        decreaseText.setTextColor(spinningCircleView.getCircleColor());
        confirmButton.setTextColor(spinningCircleView.getCircleColor());
        powerOnButton.setTextColor(spinningCircleView.getCircleColor());
        powerOffButton.setTextColor(spinningCircleView.getCircleColor());

        Typeface regular = Typeface.createFromAsset(getContext().getAssets(), "fonts/poppins_regular.ttf");
        powerSwitch.setSwitchTypeface(regular);
        // Listeners are attached only after every view above has been found.
        setupClickListeners();

        layoutStatusText();

        // Draws from cached ERD data once all views and listeners exist; onResume refreshes again.
        refreshUi();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Applies the same off-state colour reset as openChildFragment, then closes every popup
        // and unsubscribes from OTA events, so no popup stays on screen after this fragment.
        onOffState = (ErdOnOffState) ErdStrip.parseFromAppliance(applianceJid, "0x7a0f");

        if (!onOffState.isOn()) {
            applyPowerColor();
        }

        dismissConfirmPopups();
        dismissWaitingPopup();
        dismissErrorPopup();
        NeoOtaManager.getInstance().unsubscribeAll();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drops the host reference taken in onAttach.
        uiDelegate = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with addListener in onResume, so data is handled only while the fragment is
        // resumed.
        LegacyManager.getInstance().removeListener(legacyListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listeners are registered before the cache request, so its reply reaches
        // onReceivedData. The final refreshUi draws whatever is already cached, then hides
        // loadingView.
        uiDelegate.showLoading();
        LegacyManager.getInstance().addListener(legacyListener);
        NeoOtaManager.getInstance().setListener(otaListener);
        // A waiting popup left from before the pause is closed.
        dismissWaitingPopup();
        if (LegacyManager.getInstance().isConnected()) {
            LegacyManager.getInstance().requestCache(applianceJid);
        }
        refreshUi();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
