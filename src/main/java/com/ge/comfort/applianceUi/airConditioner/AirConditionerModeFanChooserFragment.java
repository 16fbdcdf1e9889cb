/*
 * Lets the user pick an operation mode and a fan setting for the selected appliance on two
 * pickers, then writes both back. The current values come from ERDs 0x7a01 and 0x7a00, and
 * setupPickers fills the pickers from them. The mode picker's listener reshapes and repositions
 * the fan picker. On confirm a wait popup appears, the mode is written after 100 ms and the fan
 * setting 1000 ms after that, and then the popup closes and the fragment pops off the back stack.
 */
package com.ge.comfort.applianceUi.airConditioner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.appcompat.app.ActionBarDrawerToggle;

import com.ge.comfort.MainQueue;
import com.ge.comfort.R;
import com.ge.comfort.applianceUi.ApplianceMainActivity;
import com.ge.comfort.erdStrip.ErdStrip;
import com.ge.comfort.erdStrip.airConditioner.ErdFanSetting;
import com.ge.comfort.erdStrip.airConditioner.ErdOperationMode;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.viewUtility.PopupForWaiting;
import com.ge.comfort.viewUtility.StyledNumberPicker;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;

import java.util.ArrayList;
import java.util.Collections;

public class AirConditionerModeFanChooserFragment extends AnalyticsFragmentV4 {

    /**
     * Passed to toArray as a type hint; because it is empty, toArray allocates a new array sized
     * to the list.
     */
    private static final String[] EMPTY_STRINGS = new String[0];

    ErdOperationMode operationMode;
    ErdFanSetting fanSetting;
    private final ArrayList<String> displayedFanValues = new ArrayList<String>();
    private StyledNumberPicker modePicker;
    private StyledNumberPicker fanPicker;
    private Button confirmButton;

    /**
     * Drops the first fan option while the selected mode is ErdOperationMode.modeTwo; returns true if it did.
     */
    private boolean syncFanValues() {

        if (operationMode.getModeLabels()[modePicker.getValue()].equals(ErdOperationMode.modeTwo)) {

            // This reads what the fan picker shows now, not getLabelOptions, so each call drops
            // one more label; callers rely on the full list being shown beforehand.
            String[] strings = fanPicker.getDisplayedValues();
            displayedFanValues.clear();
            Collections.addAll(displayedFanValues, strings);
            displayedFanValues.remove(0);

            strings = displayedFanValues.toArray(EMPTY_STRINGS);

            // Clearing the labels before changing the range keeps the picker from pairing the old
            // array with the new bounds; the labels are set back once the range matches their
            // count.
            fanPicker.setDisplayedValues(null);
            // Starting at 1 keeps each picker value equal to its index in getLabelOptions. With
            // four labels A, B, C and D, the picker shows B, C and D as values 1 to 3, so getCode
            // and indexOfLabel still line up.
            fanPicker.setRange(1, strings.length);
            fanPicker.setDisplayedValues(strings);
            return true;
        }

        return false;
    }

    /**
     * Rebuilt by initSaveTasks on each confirm. modeSaveTask schedules fanSaveTask, so the mode
     * write always comes before the fan write.
     */
    Runnable fanSaveTask;
    Runnable modeSaveTask;
    String jid;

    private void initSaveTasks() {

        Intent i = getActivity().getIntent();
        jid = i.getStringExtra("SelectedJid");

        fanSaveTask = new Runnable() {
            @Override
            public void run() {

                String selected = fanSetting.getCode(fanPicker.getValue());
                ApplianceMangerKt.Companion.getInstance().setErd(

                        jid,
                        "0x7a00",
                        selected);

                // Any exception from closing the popup or popping the back stack is swallowed; the
                // fan value has already been sent by then.
                try {
                    dismissWaitPopup();
                    getFragmentManager().popBackStack();
                } catch (Exception ignored) {
                }
            }
        };

        modeSaveTask = new Runnable() {
            @Override
            public void run() {

                String modeCode = operationMode.getCodeForIndex(modePicker.getValue());

                ApplianceMangerKt.Companion.getInstance().setErd(jid, "0x7a01", modeCode);
                MainQueue.postDelayed(fanSaveTask, 1000);
            }
        };
    }

    private void submitSettings() {

        initSaveTasks();
        // initSaveTasks must run first, because it sets jid and both tasks.
        MainQueue.postDelayed(modeSaveTask, 100);
    }


    private PopupForWaiting waitPopup = null;

    private void showWaitPopup() {

        // Created lazily once and then reused; dismissWaitPopup does nothing while it is still
        // null.
        if (waitPopup == null) {
            waitPopup = new PopupForWaiting(getContext(), getString(R.string.saving), getString(R.string.mode_saving_message));
        }

        waitPopup.show();
    }

    private void dismissWaitPopup() {

        if (waitPopup != null) {
            if (waitPopup.isShowing()) {
                waitPopup.dismiss();
            }
        }
    }

    private void setupPickers() {

        String[] labels = operationMode.getModeLabels();

        // A range of 0 to length − 1 gives one picker value per label, so each value is that
        // label's index.
        modePicker.setRange(0, operationMode.getModeLabels().length - 1);
        modePicker.setWrapSelectorWheel(false);
        modePicker.setDisplayedValues(labels);
        modePicker.setValue(operationMode.indexOfCurrent());


        labels = fanSetting.getLabelOptions();
        fanPicker.setRange(0, labels.length - 1);
        fanPicker.setWrapSelectorWheel(false);
        fanPicker.setDisplayedValues(labels);
        fanPicker.setValue(fanSetting.indexOfSelected());

        // Runs last, so the fan value is first set against the full list and then the list is
        // shortened if the mode requires it.
        syncFanValues();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        String headingText = String.format("%s & %s", getString(R.string.mode), getString(R.string.fan));
        getActivity().setTitle(headingText);

        View rootView = inflater.inflate(R.layout.fragment_air_conditioner_fan_mode, container, false);
        modePicker = rootView.findViewById(R.id.modePicker);
        fanPicker = rootView.findViewById(R.id.fanPicker);
        confirmButton = rootView.findViewById(R.id.confirmBtn);

        Activity activity = getActivity();
        Intent i = activity.getIntent();
        String selectedJid = i.getStringExtra("SelectedJid");
        operationMode = (ErdOperationMode) ErdStrip.parseFromAppliance(selectedJid, "0x7a01");
        fanSetting = (ErdFanSetting) ErdStrip.parseFromAppliance(selectedJid, "0x7a00");


        //set initial values
        setupPickers();

        //wire actions
        modePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                // The mode picker already holds newVal, so syncFanValues tests the new mode. For
                // any other mode, a shortened list is replaced by the full one.
                if (!syncFanValues()) {
                    //restore the full fan list
                    String[] labels = fanSetting.getLabelOptions();

                    fanPicker.setDisplayedValues(null);
                    fanPicker.setRange(0, labels.length - 1);
                    fanPicker.setDisplayedValues(labels);
                }

                //select the fan setting matching the chosen mode
                String fanLabel = operationMode.getLabelText(operationMode.getModeLabels()[newVal]);
                // The index returned by indexOfLabel is used directly as the picker value, which
                // works for both list shapes because values equal option indices.
                fanPicker.setValue(fanSetting.indexOfLabel(fanLabel));
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showWaitPopup();
                // Removing the listener before submitting makes further taps do nothing, so the
                // writes are scheduled only once.
                confirmButton.setOnClickListener(null);
                submitSettings();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {

        dismissWaitPopup();
        super.onDestroy();
    }

    @Override
    public void onResume() {

        super.onResume();

        // Assumes the host is ApplianceMainActivity. The drawer icon is replaced by a back arrow
        // while this screen is shown.
        ApplianceMainActivity applianceMainActivity = (ApplianceMainActivity) getActivity();
        ActionBarDrawerToggle toggle = applianceMainActivity.getDrawerToggle();
        toggle.setDrawerIndicatorEnabled(false);
        applianceMainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toggle.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
    }
}
