/*
 * Drives the water heater monitor screen. It reads appliance ERD values through ErdStrip and shows
 * the set point, mode, timed-mode end date and capacity, and it lets the user step a new set point
 * and send it with setErd. Redraws start from onCreateView, onResume and the LegacyManager
 * listener, and each goes through refreshView, which reloads ERDs before drawing. A shared
 * SpannableStringBuilder and a reused set of animators are cleared or retargeted on each use. OTA
 * progress from NeoOtaManager is shown in popups held in static fields, and those fields also gate
 * new update checks.
 */
package com.ge.comfort.applianceUi.waterheater;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.R;
import com.ge.comfort.applianceUi.ApplianceMainActivity;
import com.ge.comfort.erdStrip.ErdStrip;
import com.ge.comfort.erdStrip.common.ErdTemperatureUnit;
import com.ge.comfort.erdStrip.waterheater.ErdAvailableMode;
import com.ge.comfort.erdStrip.waterheater.ErdMaxMinEditTemperature;
import com.ge.comfort.erdStrip.waterheater.ErdModelFeature;
import com.ge.comfort.erdStrip.waterheater.ErdSetPointTemperature;
import com.ge.comfort.erdStrip.waterheater.ErdTankCapacity;
import com.ge.comfort.erdStrip.waterheater.ErdTimedModeRemainingHours;
import com.ge.comfort.erdStrip.waterheater.ErdUserSelectedCapacity;
import com.ge.comfort.erdStrip.waterheater.ErdUserSelectedMode;
import com.ge.comfort.erdStrip.waterheater.ErdVacationSetPointTemperature;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.utility.CommonUtility;
import com.ge.comfort.viewUtility.CustomTitleDialogFragment;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

/**
 * The host activity is cast to ApplianceMainActivity in onResume and to WaterHeaterMainActivity in
 * showOtaPopup, so it must be both.
 */
public class WaterHeaterMonitorControlFragment extends AnalyticsFragmentV4 {

    /**
     * Popup handles are static, so they are shared by every instance of this fragment. A non-null
     * field means that popup is on screen and blocks a second popup of its kind; the dismiss
     * methods set the field back to null.
     */
    private static PopupWithTwoButton twoButtonPopup;
    private static PopupWithOneButton errorPopup;
    private static PopupWithOneButton mandatoryPopup;
    private static PopupForWaiting waitingPopup;
    private static PopupWithOneButton applyOnlyPopup;
    /**
     * Set true when an appliance or app update starts and reset through resetOtaAndApply. It is
     * public and static, so it can be read without an instance.
     */
    public static boolean otaInProgress = false;
    private View rootView;
    private TextView timedModeText;
    private TextView setPointText;
    private ImageView infoIcon;
    private ImageView warningIcon;
    private TextView modeText;
    private View modeIconContainer;
    private ViewGroup primaryPanel;
    private ViewGroup secondaryPanel;
    private TextView currentTempText;
    private TextView increaseButton;
    private TextView decreaseButton;
    private Button applyButton;
    private View modeEditButton;
    private View capacityRow;
    private TextView capacityText;
    private ObjectAnimator upSlideOutAnimator;
    private ObjectAnimator downSlideOutAnimator;
    private ObjectAnimator upSlideInAnimator;
    private ObjectAnimator downSlideInAnimator;
    private ObjectAnimator buttonFadeAnimator;
    /**
     * One builder serves both the set point text and the editable temperature text; each render
     * method clears its text and spans before appending.
     */
    private SpannableStringBuilder displayText;
    private ObjectAnimator fadeOutViewAnimator;
    private ObjectAnimator fadeInViewAnimator;
    /**
     * Read from the intent extra SelectedJid in onCreateView; every ERD read and write in this
     * class uses it.
     */
    private String applianceJid = "";
    /**
     * Filled in onCreate with the unit, set point, user mode, timed hours and tank capacity ERD
     * keys, as those keys are parsed elsewhere in this class.
     */
    private HashSet cacheKeys = new HashSet();
    /**
     * The tank capacity, user-selected capacity and available mode ERDs are parsed only in
     * onCreateView, so refreshView uses their values from when the view was built. The fields
     * below them are parsed again in loadErdValues on each refresh.
     */
    private ErdTankCapacity tankCapacity;
    private ErdUserSelectedCapacity userSelectedCapacity;
    private ErdAvailableMode availableMode;
    private ErdTemperatureUnit temperatureUnit;
    private ErdSetPointTemperature setPointTemperature;
    private ErdVacationSetPointTemperature vacationSetPointTemperature;
    private ErdTimedModeRemainingHours timedModeRemainingHours;
    private ErdUserSelectedMode userSelectedMode;
    private ErdMaxMinEditTemperature maxMinEditTemperature;
    private ErdModelFeature modelFeature;

    /**
     * Maps each NeoOtaManager callback to a showOtaPopup type string; onNoUpdateAvailable shows
     * nothing.
     */
    private OtaListener otaListener = new OtaListener() {
        @Override
        public void onAppUpdateReady() {
            showOtaPopup("startApp");
        }

        @Override
        public void onAcmUpdateAvailable() {
            showOtaPopup("start");
        }

        @Override
        public void onNoUpdateAvailable() {

        }

        @Override
        public void onAcmUpdateRequired() {

            showOtaPopup("startApplyOnly");
        }

        @Override
        public void onAcmUpdating() {
            showOtaPopup("acmDoing");
            // The flag is set even if showOtaPopup returned early because a popup was already
            // showing.
            otaInProgress = true;
        }

        @Override
        public void onAcmSuccess() {
            showOtaPopup("done");
        }

        @Override
        public void onAcmFail() {

            // The failure popup is skipped while the app is in the background.
            if (AppForegroundDetector.getInstance().isAppForeground())
                showOtaPopup("acmError");
        }

        @Override
        public void onAppUpdating() {
            showOtaPopup("appDoing");
            otaInProgress = true;
        }

        @Override
        public void onAppWritingFail() {

            showOtaPopup("writingError");
        }

        @Override
        public void onAppSuccess() {
            showOtaPopup("done");
        }

        @Override
        public void onAppImageFail() {
            showOtaPopup("imageError");
        }

    };

    /**
     * Registered in onResume and removed in onPause, so it only redraws while the fragment is
     * resumed.
     */
    private LegacyListener legacyListener = new LegacyListener() {
        @Override
        public void onReceivedData(LegacyDataResponse response) {
            // Only cache replies (URI containing cache) and publish pushes cause a redraw; any
            // other response is ignored. After each redraw, an update check runs only if no OTA
            // popup is tracked.
            if (response.getUri().contains("cache") || response.getMethod().toLowerCase().equals("publish")) {
                boolean isCache = response.getUri().contains("cache");
                if (cacheKeys.contains(response.getErdKey())) {
                    boolean isPublish = response.getMethod().toLowerCase().equals("publish");
                }
                refreshView();
                requestOtaIfIdle();
            }
        }

        @Override
        public void onRosterUpdated(ArrayList userList) {

        }
    };

    /**
     * Takes the JID from the intent again; the result arrives through otaListener, which onResume
     * installs.
     */
    private void requestOtaUpdate() {
        String jid = getActivity().getIntent().getStringExtra("SelectedJid");
        NeoOtaManager.getInstance().checkForUpdate(jid);
    }

    private void requestOtaIfIdle() {
        // A tracked prompt, error, waiting or apply-only popup means an update flow is already on
        // screen, so no new check starts.
        if (twoButtonPopup == null && errorPopup == null && waitingPopup == null && applyOnlyPopup == null) {
            requestOtaUpdate();
        }
    }

    private View.OnClickListener warningClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showTempWarningDialog();
        }
    };

    /**
     * Builds the large set point text. The number is bold, and yellow when not in vacation mode
     * and the set point reports a hot warning. It is followed by the unit as a bold superscript at
     * a quarter size and the touch-to-edit prompt at a fifth size.
     */
    private void updateTemperatureDisplay() {
        displayText.clear();
        displayText.clearSpans();
        SpannableString setPointSpannable = new SpannableString(getSetPointString());
        setPointSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, setPointSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (!userSelectedMode.isVacationMode() && setPointTemperature.isHotWarning()) {
            setPointSpannable.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, setPointSpannable.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        displayText.append(setPointSpannable);

        SpannableString unitSpannable = new SpannableString(getUnitSuffix());
        unitSpannable.setSpan(new SuperscriptSpan(), 0, unitSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        unitSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, unitSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        unitSpannable.setSpan(new RelativeSizeSpan(0.25f), 0, unitSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        displayText.append(unitSpannable);

        SpannableString touchPromptSpannable = new SpannableString(getString(R.string.water_heater_touch_to_edit));
        touchPromptSpannable.setSpan(new RelativeSizeSpan(0.2f), 0, getString(R.string.water_heater_touch_to_edit).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        displayText.append(touchPromptSpannable);
        // One clickable span covers the whole text, so a tap anywhere reaches
        // ClickableSpanWithoutUnderline.onClick; LinkMovementMethod is what lets the TextView
        // deliver span clicks.
        displayText.setSpan(new ClickableSpanWithoutUnderline(displayText.toString()), 0, displayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setPointText.setText(displayText);
        setPointText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Handles click on the down arrow/button once.
     */
    private void decreaseTemperature() {
        // Works in the displayed unit and clamps at that unit's minimum. For example, 101 with a
        // minimum of 100 gives 100, and holding the button then stays at 100.
        displayTemperature(Math.max(getDisplayedTemperature() - 1,
                maxMinEditTemperature.getMinTemperature(temperatureUnit.value)), false);
    }

    /**
     * Shared OK handler for the OTA result popups. It drops all OTA subscriptions and sets
     * otaInProgress. It can empty the stored ACM or app OTA data for this appliance and snooze. It
     * updates the roster when connected and closes the error popup. acmError clears ACM data;
     * imageError and writingError clear app data and snooze; the success popup clears both.
     */
    private void resetOtaAndApply(boolean ota, boolean clearAcm, boolean clearApp, boolean setSnooze) {
        NeoOtaManager.getInstance().unsubscribeAll();
        otaInProgress = ota;
        if (clearAcm) {
            ApplianceMangerKt.Companion.getInstance().setAcmOtaData(applianceJid, "");
        }
        if (clearApp) {
            ApplianceMangerKt.Companion.getInstance().setAppOtaData(applianceJid, "");
        }
        if (setSnooze) {
            NeoOtaManager.getInstance().snoozeUpdate();
        }
        if (LegacyManager.getInstance().isConnected()) {
            LegacyManager.getInstance().updateRoster();
        }
        dismissErrorPopup();
    }

    /**
     * Gets the value being edited from currentTempText by cutting before the unit suffix. For
     * example, "120 °F" followed by the tail finds the suffix at index 3 and yields 120. This
     * depends on displayTemperature putting the number first and the same suffix after it.
     */
    private int getDisplayedTemperature() {
        String tempString = currentTempText.getText().toString();
        return Integer.valueOf(tempString.substring(0, tempString.indexOf(getUnitSuffix())));
    }

    /**
     * Sent values use code 00, which getUnitSuffix maps to Fahrenheit. With code 01 (Celsius) the
     * edited value is converted to Fahrenheit first.
     */
    private int getTemperatureForCommand() {
        int displayedTemperature = getDisplayedTemperature();
        if ("01".equals(temperatureUnit.value)) {
            displayedTemperature = ModelUtilities.celsiusToFahrenheit(displayedTemperature);
        }
        return displayedTemperature;
    }

    /**
     * In vacation mode the vacation ERD is shown directly. Otherwise the set point is bounded by
     * limits that are always read with code 00, while the shown text follows the user's unit.
     */
    private String getSetPointString() {
        String setPointString;
        if (userSelectedMode.isVacationMode()) {
            setPointString = vacationSetPointTemperature.getDisplayTemperature(temperatureUnit.value);
        } else {
            int upperLimit = maxMinEditTemperature.getMaxTemperature("00");
            int lowerLimit = maxMinEditTemperature.getMinTemperature("00");
            setPointString = setPointTemperature.getDisplayTemperature(temperatureUnit.value,
                    lowerLimit, upperLimit);
        }
        return setPointString;
    }

    /**
     * Same branching as getSetPointString, but returns the raw number that seeds the editor;
     * onClick opens the editor only when this is not -1.
     */
    private int getSetPointValue() {
        int value;
        if (userSelectedMode.isVacationMode()) {
            value = vacationSetPointTemperature.getTemperature();
        } else {
            int upperLimit = maxMinEditTemperature.getMaxTemperature("00");
            int lowerLimit = maxMinEditTemperature.getMinTemperature("00");
            value = setPointTemperature.getTemperature(lowerLimit, upperLimit);
        }
        return value;
    }

    /**
     * Code 01 gives Celsius and 00 gives Fahrenheit; any other code gives an empty suffix. The
     * leading space is part of what getDisplayedTemperature searches for.
     */
    private String getUnitSuffix() {
        String unitSuffix;
        if ("01".equals(temperatureUnit.value)) {
            unitSuffix = " °C";
        } else if ("00".equals(temperatureUnit.value)) {
            unitSuffix = " °F";
        } else {
            unitSuffix = "";
        }
        return unitSuffix;
    }

    /**
     * Handles click on the up arrow/button once.
     */
    private void increaseTemperature() {
        // Steps up one and clamps at the maximum for the displayed unit. For example, 139 with a
        // maximum of 140 gives 140, and further repeats stay at 140.
        displayTemperature(Math.min(getDisplayedTemperature() + 1,
                maxMinEditTemperature.getMaxTemperature(temperatureUnit.value)), false);
    }

    /**
     * Runs once in onCreate. The slide distance is half the temp-change dimension. For example, 80
     * px gives 40: up slide-out runs 0 to -40 and up slide-in -40 to 0, and the down pair mirrors
     * these with +40.
     */
    private void loadAnimators() {
        int translationIncrementPx = getResources().getDimensionPixelSize(R.dimen.aircon_temp_change_height) / 2;
        fadeOutViewAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(),
                R.animator.aircon_slide_in_panel);
        fadeInViewAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(),
                R.animator.aircon_fade_out_panel);
        upSlideOutAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(),
                R.animator.aircon_value_up);
        float endValue = -translationIncrementPx;
        upSlideOutAnimator.setFloatValues(0, endValue);
        upSlideInAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(),
                R.animator.aircon_value_slide_in);
        upSlideInAnimator.setFloatValues(endValue, 0);
        downSlideOutAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(),
                R.animator.aircon_value_down);
        endValue = translationIncrementPx;
        downSlideOutAnimator.setFloatValues(0, endValue);
        downSlideInAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(),
                R.animator.aircon_value_slide_out);
        downSlideInAnimator.setFloatValues(endValue, 0);
        buttonFadeAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(),
                R.animator.aircon_fade_button);
    }

    /**
     * Wires the controls once per created view; the continuous-touch listeners repeat the one-step
     * change while a button is held.
     */
    private void setUpListeners() {
        infoIcon.setOnClickListener(warningClickListener);
        warningIcon.setOnClickListener(warningClickListener);

        modeEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(new WaterHeaterModeEditFragment());
            }
        });

        capacityRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(new WaterHeaterCapacityEditFragment());
            }
        });

        increaseButton.setOnTouchListener(new OnTouchContinuousListener() {
            @Override
            public void onRepeat(View view) {
                increaseTemperature();
            }
        });

        decreaseButton.setOnTouchListener(new OnTouchContinuousListener() {
            @Override
            public void onRepeat(View view) {
                decreaseTemperature();
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the button row before sending. The command is the Fahrenheit value
                // times ten in hex, padded on the left to four characters: 120 becomes 1200, which
                // is hex 4b0, then padded to four.
                showEditPanel();
                String commandString = ModelUtilities.padLeft(
                        Integer.toHexString(getTemperatureForCommand() * 10), 4, null);
                // No local redraw follows; the set point text changes only when refreshView runs
                // again.
                ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, "0x4024", commandString);
            }
        });
    }

    /**
     * Transition from the temp select row back to the button row.
     */
    private void showEditPanel() {
        // These animators are shared with hideEditPanel. Clearing listeners first stops an earlier
        // transition's handlers, such as hiding primaryPanel at the end, from firing during this
        // one.
        fadeInViewAnimator.removeAllListeners();
        fadeOutViewAnimator.removeAllListeners();

        // hideEditPanel left this panel GONE, so it has to be made visible before it fades in.
        primaryPanel.setVisibility(View.VISIBLE);
        fadeOutViewAnimator.setTarget(secondaryPanel);
        fadeInViewAnimator.setTarget(primaryPanel);
        fadeInViewAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                applyButton.setVisibility(View.GONE);
            }


            @Override
            public void onAnimationEnd(Animator animation) {
                secondaryPanel.setVisibility(View.GONE);
            }
        });

        // The slide-in animators bring the arrows back from their offsets to 0. Up pairs with
        // decrease and down with increase, matching the pairing in hideEditPanel.
        upSlideInAnimator.setTarget(decreaseButton);
        downSlideInAnimator.setTarget(increaseButton);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fadeInViewAnimator, fadeOutViewAnimator, upSlideInAnimator,
                downSlideInAnimator);
        animatorSet.start();
    }

    /**
     * Transition from the button row to the temp select row and apply button.
     */
    private void hideEditPanel() {
        // Listeners are cleared for the same reason as in showEditPanel. The secondary panel and
        // apply button appear when the fade starts, and the primary panel goes GONE when it ends.
        fadeInViewAnimator.removeAllListeners();
        fadeOutViewAnimator.removeAllListeners();
        fadeOutViewAnimator.setTarget(primaryPanel);
        fadeOutViewAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                secondaryPanel.setVisibility(View.VISIBLE);
                applyButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                primaryPanel.setVisibility(View.GONE);
            }
        });
        fadeInViewAnimator.setTarget(secondaryPanel);
        upSlideOutAnimator.setTarget(decreaseButton);
        downSlideOutAnimator.setTarget(increaseButton);
        // Only this direction animates the apply button; showEditPanel simply hides it when its
        // fade starts.
        buttonFadeAnimator.setTarget(applyButton);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fadeOutViewAnimator, fadeInViewAnimator, upSlideOutAnimator, downSlideOutAnimator, buttonFadeAnimator);
        animatorSet.start();
    }

    /**
     * A value of 65535 hides the line. Otherwise the shown date is now plus the remaining hours,
     * formatted MM/dd/yyyy in the default locale; for example, 48 hours moves the shown date two
     * days ahead.
     */
    private void updateTimedModeText() {
        if (timedModeRemainingHours.value == 65535) {
            timedModeText.setVisibility(View.GONE);
        } else {
            timedModeText.setVisibility(View.VISIBLE);
            Calendar calendar = Calendar.getInstance();
            DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
            calendar.add(Calendar.HOUR_OF_DAY, timedModeRemainingHours.value);
            String formattedDateStr = dateFormat.format(calendar.getTime());
            timedModeText.setText(getString(R.string.water_heater_timed_until) + formattedDateStr);
        }
    }

    /**
     * Does nothing if a dialog with this tag is already in the fragment manager, so repeated taps
     * show one dialog. The unit ERD is read directly: 00 picks the Fahrenheit scald-limit string
     * and any other value the Celsius one, and the choice is formatted into the warning message.
     */
    private void showTempWarningDialog() {
        FragmentManager fm = getFragmentManager();
        if (fm != null && fm.findFragmentByTag("tag_temp_warning_dialog") != null) {
            return;
        }
        String unitString;
        String applianceTempUnit = ApplianceMangerKt.Companion.getInstance().getErd(applianceJid, "0x0007");
        if (applianceTempUnit.equals("00")) {
            unitString = getString(R.string.water_heater_scald_limit_f);
        } else {
            unitString = getString(R.string.water_heater_scald_limit_c);
        }
        String message = String.format(getString(R.string.water_heater_scald_warning),
                unitString);
        CustomTitleDialogFragment customTitleDialogFragment = CustomTitleDialogFragment.newInstance(R.layout.water_heater_temp_warning_title,
                message, getString(R.string.popup_ok_button), null,
                R.style.WaterDialogTheme);
        customTitleDialogFragment.show(fm, "tag_temp_warning_dialog");
    }

    /**
     * Renders the editable temperature into currentTempText. With convert true, the Fahrenheit set
     * point goes through toCelsiusIfUnit with the user's unit code. The arrow steps pass false
     * because their values are already in that unit.
     */
    private void displayTemperature(int temperatureInF, boolean convert) {
        displayText.clearSpans();
        displayText.clear();

        int temperature = temperatureInF;

        if (convert) {
            temperature = ModelUtilities.toCelsiusIfUnit(temperatureUnit.value, temperatureInF);
        }

        String temperatureString = String.valueOf(temperature);

        SpannableString temperatureSpannable = new SpannableString(temperatureString);

        temperatureSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, temperatureSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The number turns yellow when isHotTemperature holds for the value in its current unit.
        if (setPointTemperature.isHotTemperature(temperature, temperatureUnit.value)) {
            temperatureSpannable.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, temperatureSpannable.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        displayText.append(temperatureSpannable);

        SpannableString unitSpannable = new SpannableString(getUnitSuffix());
        unitSpannable.setSpan(new SuperscriptSpan(), 0, unitSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        unitSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, unitSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        unitSpannable.setSpan(new RelativeSizeSpan(0.25f), 0, unitSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        displayText.append(unitSpannable);

        // A newline-and-space tail of length 2, which the 0 to 2 span range covers exactly, keeps
        // this text laid out like the set point text with its prompt.
        SpannableString touchPromptSpannable = new SpannableString("\n ");
        touchPromptSpannable.setSpan(new RelativeSizeSpan(0.2f), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        displayText.append(touchPromptSpannable);
        // The whole text is clickable, so tapping it returns to the button row through the span's
        // onClick.
        displayText.setSpan(new ClickableSpanWithoutUnderline(displayText.toString()), 0,
                displayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        currentTempText.setText(displayText);
        currentTempText.setMovementMethod(LinkMovementMethod.getInstance());

        // The warning icon uses the same hot check as the yellow colour above.
        if (setPointTemperature.isHotTemperature(temperature, temperatureUnit.value)) {
            warningIcon.setVisibility(View.VISIBLE);
        } else {
            warningIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the mode ERD itself instead of using userSelectedMode. An icon id of -1 hides the
     * icon container; any other id becomes its background. The mode name is shown either way.
     */
    private void updateModeDisplay() {
        ErdUserSelectedMode modeObjectErd = (ErdUserSelectedMode) ErdStrip.parseFromAppliance(applianceJid,
                "0x4020");
        int modeIconId = modeObjectErd.getModeIconId(modeObjectErd.getModeName());

        if (modeIconId == -1) {
            modeIconContainer.setVisibility(View.GONE);
        } else {
            modeIconContainer.setVisibility(View.VISIBLE);
            modeIconContainer.setBackground(ResourcesCompat.getDrawable(getResources(), modeIconId, null));
        }
        modeText.setText(modeObjectErd.getModeName());
    }

    /**
     * Parses the unit, set point, vacation set point, timed hours, user mode, edit limits and
     * model feature ERDs again on every refresh.
     */
    private void loadErdValues() {
        temperatureUnit = (ErdTemperatureUnit) ErdStrip.parseFromAppliance(applianceJid, "0x0007");
        setPointTemperature = (ErdSetPointTemperature) ErdStrip.parseFromAppliance(applianceJid, "0x4024");
        vacationSetPointTemperature = (ErdVacationSetPointTemperature) ErdStrip.parseFromAppliance(applianceJid, "0x4025");
        timedModeRemainingHours = (ErdTimedModeRemainingHours) ErdStrip.parseFromAppliance(applianceJid, "0x4028");
        userSelectedMode = (ErdUserSelectedMode) ErdStrip.parseFromAppliance(applianceJid, "0x4020");
        maxMinEditTemperature = (ErdMaxMinEditTemperature) ErdStrip.parseFromAppliance(applianceJid, "0x4047");
        modelFeature = (ErdModelFeature) ErdStrip.parseFromAppliance(applianceJid, "0x404b");

        // This must come after the parsing above, since it reads userSelectedMode,
        // setPointTemperature and the limits.
        updateTemperatureDisplay();

        // Timed text shows in vacation mode, or in timed mode when the model feature flag is true,
        // and only if the hours are not -1. updateTimedModeText still hides it for 65535.
        if ((userSelectedMode.isVacationMode() && timedModeRemainingHours.value != -1)
                || (userSelectedMode.isTimedMode() && modelFeature.value && timedModeRemainingHours.value != -1)) {
            updateTimedModeText();
        } else {
            timedModeText.setVisibility(View.GONE);
        }

        // The info icon uses the same condition as the yellow set point colour.
        infoIcon.setVisibility(!userSelectedMode.isVacationMode() && setPointTemperature.isHotWarning() ?
                View.VISIBLE : View.GONE);
    }

    /**
     * Shows one popup per OTA event type. A popup already showing in the host activity takes
     * priority, and any exception while building a dialog is swallowed. Each branch returns early
     * if its static field already holds a popup. Types that match no branch, including done, fall
     * through to the success popup.
     */
    public void showOtaPopup(String type) {

        if (((WaterHeaterMainActivity) getActivity()).isPopupShowing()) {
            return;
        } else {
            try {

                if (type.equalsIgnoreCase("start")) {
                    if (twoButtonPopup != null)
                        return;

                    // Later snoozes and Now starts the ACM update; both first close the prompt
                    // dialogs so their fields are cleared.
                    twoButtonPopup = new PopupWithTwoButton(getActivity(), R.string.ota_update_available_title,
                            R.string.ota_update_available_message, R.string.ota_update_now, R.string.ota_update_later, new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dismissOtaDialogs();
                            NeoOtaManager.getInstance().snoozeUpdate();
                        }

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dismissOtaDialogs();
                            NeoOtaManager.getInstance().startAcmUpdate();
                        }
                    });
                    twoButtonPopup.show();
                } else if (type.equalsIgnoreCase("startApplyOnly")) {

                    if (applyOnlyPopup != null)
                        return;
                    // Single-button prompt used when the ACM update is required, so there is no
                    // Later choice.
                    applyOnlyPopup = new PopupWithOneButton(getActivity(), R.string.ota_update_available_title, R.string.ota_update_available_message, R.string.ota_update_now, new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dismissOtaDialogs();
                            NeoOtaManager.getInstance().startAcmUpdate();
                        }

                    });
                    applyOnlyPopup.show();
                } else if (type.equalsIgnoreCase("mandatory")) {

                    if (mandatoryPopup != null)
                        return;

                    mandatoryPopup = new PopupWithOneButton(getActivity(), R.string.ota_update_available_title, R.string.ota_update_available_message, R.string.ota_update_now, null);
                    mandatoryPopup.show();
                } else if (type.equalsIgnoreCase("startApp")) {

                    if (twoButtonPopup != null)
                        return;

                    // App update prompt using the required-message text; Now starts the app
                    // update.
                    twoButtonPopup = new PopupWithTwoButton(getActivity(), R.string.ota_update_available_title, R.string.ota_update_required_message, R.string.ota_update_now, R.string.ota_update_later, new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dismissOtaDialogs();
                            NeoOtaManager.getInstance().snoozeUpdate();
                        }

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dismissOtaDialogs();
                            NeoOtaManager.getInstance().startAppUpdate();
                        }
                    });
                    twoButtonPopup.show();
                } else if (type.equalsIgnoreCase("acmError")) {

                    if (errorPopup != null)
                        return;
                    // The error replaces any waiting popup; OK clears the stored ACM OTA data
                    // without snoozing.
                    dismissWaitingPopup();
                    errorPopup = new PopupWithOneButton(getActivity(), R.string.ac_error_title, R.string.ac_apply_setting_failed, R.string.popup_ok_button, new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            resetOtaAndApply(false, true, false, false);
                        }
                    });
                    errorPopup.show();
                } else if (type.equalsIgnoreCase("imageError")) {

                    if (errorPopup != null)
                        return;

                    dismissWaitingPopup();
                    errorPopup = new PopupWithOneButton(getActivity(), R.string.ac_error_title, R.string.ota_start_failed_message, R.string.popup_ok_button, new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            resetOtaAndApply(false, false, true, true);
                        }
                    });
                    errorPopup.show();
                } else if (type.equalsIgnoreCase("writingError")) {

                    if (errorPopup != null)
                        return;

                    dismissWaitingPopup();
                    // The message variant depends on the region check.
                    int msgId = CommonUtility.isNorthAmericaCountry(getActivity()) ? R.string.ac_connection_error_message_na : R.string.ac_connection_error_message;
                    errorPopup = new PopupWithOneButton(getActivity(), R.string.ac_error_title, msgId, R.string.popup_ok_button, new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            resetOtaAndApply(false, false, true, true);
                        }
                    });
                    errorPopup.show();
                } else if (type.equalsIgnoreCase("acmDoing")) {

                    if (waitingPopup != null) {
                        return;
                    }

                    // Waiting popups have no button. They close when a result popup replaces them,
                    // in onResume, or in onDestroy.
                    waitingPopup = new PopupForWaiting(getActivity(), getActivity().getString(R.string.ota_software_update_title), getActivity().getString(R.string.ota_updating_appliance));
                    waitingPopup.show();
                } else if (type.equalsIgnoreCase("appDoing")) {

                    if (waitingPopup != null) {
                        return;
                    }

                    waitingPopup = new PopupForWaiting(getActivity(), getActivity().getString(R.string.ota_software_update_title), getActivity().getString(R.string.ota_updating_app));
                    waitingPopup.show();
                } else {

                    if (errorPopup != null)
                        return;

                    dismissWaitingPopup();
                    // The success popup is stored in errorPopup, so the errorPopup guard and
                    // dismissErrorPopup cover it too. OK clears both the ACM and the app OTA data.
                    errorPopup = new PopupWithOneButton(getActivity(), R.string.ota_update_done_title, R.string.ota_apply_success_body, R.string.popup_ok_button, new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            resetOtaAndApply(false, true, true, false);
                        }
                    });
                    errorPopup.show();
                }
            } catch (Exception e) {
            }

        }

    }

    /**
     * Closes the prompt popups and nulls their fields so the next matching event can show again;
     * waiting and error popups have their own methods.
     */
    public void dismissOtaDialogs() {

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
     * Replaces the main content and adds the change to the back stack, so Back returns to this
     * screen; any exception from the transaction is swallowed.
     */
    public void openFragment(Fragment newFragment) {
        try {
            getFragmentManager().beginTransaction()
                    .replace(R.id.main_content, newFragment)
                    .addToBackStack(null).commit();
        } catch (Exception e) {
        }
    }


    /**
     * loadErdValues runs before the capacity check because that check reads userSelectedMode. The
     * capacity row shows only when the tank capacity value is 7, the available mode value is 18,
     * and the mode name equals capacityMode ignoring case; only tankCapacity is null-checked.
     */
    public void refreshView() {
        loadErdValues();
        updateModeDisplay();

        if (tankCapacity != null && tankCapacity.value == 7 &&
                availableMode.value == 18 && userSelectedMode.getModeName().equalsIgnoreCase(userSelectedMode.capacityMode)) {
            capacityRow.setVisibility(View.VISIBLE);
            capacityText.setText(userSelectedCapacity.getCapacityName());
        } else {
            capacityRow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * The builder and animators are created here, before onCreateView uses them; the isEmpty check
     * keeps the key set from being filled twice.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        displayText = new SpannableStringBuilder();
        loadAnimators();

        if (cacheKeys.isEmpty()) {
            cacheKeys.add("0x0007");
            cacheKeys.add("0x4024");
            cacheKeys.add("0x4020");
            cacheKeys.add("0x4028");
            cacheKeys.add("0x402b");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
        // The title is the appliance nickname for this JID.
        getActivity().setTitle(ApplianceMangerKt.Companion.getInstance().getNickName2(applianceJid));

        rootView = inflater.inflate(R.layout.fragment_water_heater_monitor_control, container, false);

        SpinningCircleView spinningCircleView = (SpinningCircleView) rootView.findViewById(R.id.track);
        timedModeText = (TextView) rootView.findViewById(R.id.hotText);
        setPointText = (TextView) rootView.findViewById(R.id.largeTempText);
        infoIcon = (ImageView) rootView.findViewById(R.id.hotIcon);
        warningIcon = (ImageView) rootView.findViewById(R.id.redIcon);
        modeText = (TextView) rootView.findViewById(R.id.currentSelection);
        modeIconContainer = rootView.findViewById(R.id.modeIconContainer);
        primaryPanel = (ViewGroup) rootView.findViewById(R.id.buttonRow);
        secondaryPanel = (ViewGroup) rootView.findViewById(R.id.tempSelectRow);
        currentTempText = (TextView) rootView.findViewById(R.id.bigTimeText);
        increaseButton = (TextView) rootView.findViewById(R.id.updateButton);
        decreaseButton = (TextView) rootView.findViewById(R.id.cancelButton);
        applyButton = (Button) rootView.findViewById(R.id.popupTitle);
        modeEditButton = rootView.findViewById(R.id.silverButton);
        capacityRow = rootView.findViewById(R.id.capacityRow);
        capacityText = (TextView) rootView.findViewById(R.id.capacityText);

        // Text colours follow the colour of the spinning circle view.
        setPointText.setTextColor(spinningCircleView.getCircleColor());
        timedModeText.setTextColor(spinningCircleView.getCircleColor());
        currentTempText.setTextColor(spinningCircleView.getCircleColor());
        increaseButton.setTextColor(spinningCircleView.getCircleColor());
        decreaseButton.setTextColor(spinningCircleView.getCircleColor());
        applyButton.setTextColor(spinningCircleView.getCircleColor());

        tankCapacity = (ErdTankCapacity) ErdStrip.parseFromAppliance(applianceJid, "0x402b");
        userSelectedCapacity = (ErdUserSelectedCapacity) ErdStrip.parseFromAppliance(applianceJid, "0x402a");
        availableMode = (ErdAvailableMode) ErdStrip.parseFromAppliance(applianceJid, "0x4040");

        // Listeners need the views found above, and refreshView needs the capacity ERDs parsed
        // above.
        setUpListeners();

        refreshView();
        return rootView;
    }

    /**
     * Static popups are dismissed and nulled here so they do not carry over to a later instance;
     * OTA subscriptions are dropped too.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        NeoOtaManager.getInstance().unsubscribeAll();
        dismissOtaDialogs();
        dismissWaitingPopup();
        dismissErrorPopup();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with addListener in onResume, so no redraws happen while paused.
        LegacyManager.getInstance().removeListener(legacyListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the data and OTA listeners and closes any leftover waiting popup. It then
        // requests the appliance cache when connected, whose reply returns through legacyListener,
        // and redraws from the stored values.
        ApplianceMainActivity myActivity = ((ApplianceMainActivity) getActivity());

        myActivity.getDrawerToggle().setDrawerIndicatorEnabled(true);
        myActivity.toolbar.setNavigationIcon(R.drawable.ic_water_heater_drawer);

        LegacyManager.getInstance().addListener(legacyListener);

        //OTA
        NeoOtaManager.getInstance().setListener(otaListener);

        dismissWaitingPopup();
        if (LegacyManager.getInstance().isConnected()) {
            LegacyManager.getInstance().requestCache(applianceJid);
        }

        refreshView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Span used by both temperature texts; its action depends on which TextView was tapped, and
     * the string argument is not kept.
     */
    class ClickableSpanWithoutUnderline extends ClickableSpan {

        public ClickableSpanWithoutUnderline(String stringText) {
            super();
        }

        @Override
        public void onClick(View widget) {
            // Tapping the value being edited goes back to the button row.
            if (widget.getId() == R.id.bigTimeText) {
                showEditPanel();
            } else if (widget.getId() == R.id.largeTempText) {
                // Vacation set points cannot be edited, so a notice popup with an OK that does
                // nothing is shown instead.
                if (userSelectedMode.isVacationMode()) {
                    PopupWithOneButton cantEdit = new PopupWithOneButton(getActivity(),
                            R.string.water_notice, R.string.water_heater_vacation_locked,
                            R.string.popup_ok_button, new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                        }
                    });
                    cantEdit.show();
                } else {
                    // The editor opens only for a set point other than -1. The value is still
                    // rendered, converted from Fahrenheit to the user's unit, so the arrow steps
                    // start from it.
                    int setPoint = getSetPointValue();
                    if (setPoint != -1) {
                        hideEditPanel();
                    }
                    displayTemperature(setPoint, true);
                }
            }
        }

        /**
         * super is not called, so neither the default underline nor the link colour is applied.
         */
        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.setUnderlineText(false);
        }
    }
}
