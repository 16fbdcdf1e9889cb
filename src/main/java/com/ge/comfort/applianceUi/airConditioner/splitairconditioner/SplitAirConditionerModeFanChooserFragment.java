/*
 * Lets the user pick a split air conditioner's operation mode and fan setting on two wheels and
 * send them to the appliance. The three appliance values are parsed once per view creation from
 * the appliance id. setupPickers then fills both wheels, and the mode wheel's listener keeps the
 * fan wheel's labels, visibility and selection in step with the chosen mode. Two modes hide the
 * fan wheel and show an apply row that opens a confirmation dialog through the host activity's
 * delegate. Saving sends the mode, then the fan setting 700 ms later when the fan wheel is shown,
 * and closes the screen.
 */
package com.ge.comfort.applianceUi.airConditioner.splitairconditioner;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.appcompat.app.ActionBarDrawerToggle;

import com.ge.comfort.ComfortApplication;
import com.ge.comfort.MainQueue;
import com.ge.comfort.R;
import com.ge.comfort.applianceUi.ApplianceMainActivity;
import com.ge.comfort.applianceUi.airConditioner.UserInterfaceDelegate;
import com.ge.comfort.erdStrip.ErdStrip;
import com.ge.comfort.erdStrip.airConditioner.ErdFanSetting;
import com.ge.comfort.erdStrip.airConditioner.ErdOperationMode;
import com.ge.comfort.erdStrip.splitairconditioner.ErdSplitAvailableMode;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.viewUtility.StyledNumberPicker;
import com.ge.commonframework.xmpp.LegacyManager;

import java.util.ArrayList;
import java.util.Collections;

public class SplitAirConditionerModeFanChooserFragment extends AnalyticsFragmentV4 {
    /**
     * Passed to toArray only to set the array type; toArray allocates a new array whenever the
     * list is not empty.
     */
    private static final String[] EMPTY_STRINGS = {};
    ErdOperationMode operationModeErd;
    ErdFanSetting fanSettingErd;
    ErdSplitAvailableMode availableModeErd;

    private StyledNumberPicker modePicker;
    private StyledNumberPicker fanPicker;
    private Button confirmButton;

    /**
     * This row is visible only for the fifth and sixth modes; the fan placeholder row follows the
     * same rule.
     */
    private View applyRow;
    private View placeholderRow;

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is not
     * attached.
     */
    private UserInterfaceDelegate delegate;

    /**
     * Scratch list that refreshFanDisplayValues reuses; it is cleared before each use.
     */
    private final ArrayList selectedValues = new ArrayList();

    /**
     * Maps the mode under the wheel to a dialog title: the sixth mode gives the cool label, the
     * fifth gives the clean label, and any other mode gives an empty string. The apply row is
     * shown only for those two modes, so its click always gets a real title.
     */
    private String getModeLabel() {
        int selectedIndex = this.modePicker.getValue();
        String selectedMode = this.availableModeErd.getModeAt(selectedIndex);
        return selectedMode.equals(ErdSplitAvailableMode.sixthModeLabel) ? this.getString(R.string.ptac_cool_mode) : (selectedMode.equals(ErdSplitAvailableMode.fifthModeLabel) ? this.getString(R.string.ptac_clean_mode) : "");
    }

    /**
     * Uses the same mapping as getModeLabel but returns the confirmation message for the dialog
     * body.
     */
    private String getModeDescription() {
        int selectedIndex = this.modePicker.getValue();
        String selectedMode = this.availableModeErd.getModeAt(selectedIndex);
        return selectedMode.equals(ErdSplitAvailableMode.sixthModeLabel) ? this.getString(R.string.ptac_cool_confirm_dialog_message) : (selectedMode.equals(ErdSplitAvailableMode.fifthModeLabel) ? this.getString(R.string.ptac_clean_confirm_dialog_message) : "");
    }

    /**
     * The fan wheel and its placeholder are always in opposite states: the placeholder replaces
     * the wheel for the fifth and sixth modes.
     */
    private void updateFanPickerVisibility(int selectedIndex) {
        String selectedMode = this.availableModeErd.getModeAt(selectedIndex);
        if (!selectedMode.equals(ErdSplitAvailableMode.fifthModeLabel) && !selectedMode.equals(ErdSplitAvailableMode.sixthModeLabel)) {
            this.fanPicker.setVisibility(View.VISIBLE);
            this.placeholderRow.setVisibility(View.GONE);
        } else {
            this.fanPicker.setVisibility(View.GONE);
            this.placeholderRow.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Works on the labels currently on the fan wheel, not on the full list from fanSettingErd, so
     * callers must restore the full list before calling this again. For example, labels [L0, L1,
     * L2, L3] become [L1, L2, L3] with range 1..3, so the remaining entries keep their original
     * indexes as values. Returns true only when it trims the list; the listener uses false as its
     * cue to restore the full list.
     */
    private boolean refreshFanDisplayValues() {
        boolean changed = false;
        int selectedIndex = this.modePicker.getValue();
        String selectedMode = this.availableModeErd.getModeAt(selectedIndex);
        if (selectedMode.equals(ErdSplitAvailableMode.secondaryModeLabel)) {
            // This mode does not offer the first fan option
            String[] labels = this.fanPicker.getDisplayedValues();
            this.selectedValues.clear();
            Collections.addAll(this.selectedValues, labels);
            this.selectedValues.remove(0);
            String[] newLabels = (String[]) this.selectedValues.toArray(EMPTY_STRINGS);
            // Labels are cleared before the range changes, so the picker never holds a label array
            // sized for the old range.
            this.fanPicker.setDisplayedValues((String[]) null);
            this.fanPicker.setRange(1, newLabels.length);
            this.fanPicker.setDisplayedValues(newLabels);
            changed = true;
        }

        return changed;
    }

    private void updateApplyRowVisibility(int selectedIndex) {
        String selectedMode = this.availableModeErd.getModeAt(selectedIndex);
        if (!selectedMode.equals(ErdSplitAvailableMode.sixthModeLabel) && !selectedMode.equals(ErdSplitAvailableMode.fifthModeLabel)) {
            this.applyRow.setVisibility(View.GONE);
        } else {
            this.applyRow.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Order matters here. Both wheels must have their full labels before the visibility updates
     * and the trim, because refreshFanDisplayValues reads the fan wheel's current labels. For
     * example, with 4 modes, the mode wheel's range is 0..3.
     */
    private void setupPickers() {
        String[] availableModes = new String[this.availableModeErd.getAvailableModes().size()];
        this.availableModeErd.getAvailableModes().toArray(availableModes);
        this.modePicker.setRange(0, this.availableModeErd.getAvailableModes().size() - 1);
        this.modePicker.setWrapSelectorWheel(false);
        this.modePicker.setDisplayedValues(availableModes);
        int selectedValue = this.availableModeErd.indexOfMode(this.availableModeErd.selectedModeLabel);
        // A saved mode that is not in the available list falls back to the first entry.
        if (selectedValue == -1) {
            selectedValue = 0;
        }

        this.modePicker.setValue(selectedValue);
        String[] fanLabels = this.fanSettingErd.getLabelOptions();
        this.fanPicker.setRange(0, fanLabels.length - 1);
        this.fanPicker.setWrapSelectorWheel(false);
        this.fanPicker.setDisplayedValues(fanLabels);
        this.fanPicker.setValue(this.fanSettingErd.indexOfSelected());
        this.updateFanPickerVisibility(selectedValue);
        this.updateApplyRowVisibility(selectedValue);
        this.refreshFanDisplayValues();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the delegate; any other host fails here with an
        // IllegalStateException.
        if (!(context instanceof UserInterfaceDelegate)) {
            throw new IllegalStateException("Activity must implement UserInterfaceDelegate !");
        } else {
            this.delegate = (UserInterfaceDelegate) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title joins the cool label and the fan mode label with " & ".
        this.getActivity().setTitle(String.format("%s & %s", this.getString(R.string.multi_mode_picker_cool_label), this.getString(R.string.multi_mode_picker_fan_mode_label)));
        View rootView = inflater.inflate(R.layout.fragment_offline_thing_split_modes_picker, container, false);
        this.modePicker = rootView.findViewById(R.id.mode_wheel);
        this.fanPicker = rootView.findViewById(R.id.fan_wheel);
        this.confirmButton = rootView.findViewById(R.id.btn_save);
        this.placeholderRow = rootView.findViewById(R.id.fan_placeholder);
        this.applyRow = rootView.findViewById(R.id.row_mode_apply);

        String applianceJid = this.getActivity().getIntent().getStringExtra("SelectedJid");
        // The three values are parsed from the selected appliance by their ERD codes. They must be
        // assigned before setupPickers, which reads the available modes and fan settings.
        this.operationModeErd = (ErdOperationMode) ErdStrip.parseFromAppliance(applianceJid, "0x7a01");
        this.fanSettingErd = (ErdFanSetting) ErdStrip.parseFromAppliance(applianceJid, "0x7a00");
        this.availableModeErd = (ErdSplitAvailableMode) ErdStrip.parseFromAppliance(applianceJid, "0x7b00");
        this.setupPickers();
        this.modePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // If the new mode is not the one that trims, the full fan label list is put back,
                // clearing the labels before the range changes. This undoes any earlier trim.
                if (!SplitAirConditionerModeFanChooserFragment.this.refreshFanDisplayValues()) {
                    String[] fanLabels = SplitAirConditionerModeFanChooserFragment.this.fanSettingErd.getLabelOptions();
                    SplitAirConditionerModeFanChooserFragment.this.fanPicker.setDisplayedValues((String[]) null);
                    SplitAirConditionerModeFanChooserFragment.this.fanPicker.setRange(0, fanLabels.length - 1);
                    SplitAirConditionerModeFanChooserFragment.this.fanPicker.setDisplayedValues(fanLabels);
                }

                SplitAirConditionerModeFanChooserFragment.this.updateFanPickerVisibility(newVal);
                SplitAirConditionerModeFanChooserFragment.this.updateApplyRowVisibility(newVal);
                // The fan wheel jumps to the fan entry whose label matches the new mode's display
                // name.
                String modeLabel = SplitAirConditionerModeFanChooserFragment.this.availableModeErd.getModeDisplayName(SplitAirConditionerModeFanChooserFragment.this.availableModeErd.getModeAt(newVal));
                int fanValue = SplitAirConditionerModeFanChooserFragment.this.fanSettingErd.indexOfLabel(modeLabel);
                SplitAirConditionerModeFanChooserFragment.this.fanPicker.setValue(fanValue);
            }
        });
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String applianceJid = SplitAirConditionerModeFanChooserFragment.this.getActivity().getIntent().getStringExtra("SelectedJid");
                // Data is sent only while the connection is up. The screen closes either way, so a
                // save made while disconnected is dropped without notice.
                if (LegacyManager.getInstance().isConnected()) {
                    LegacyManager.getInstance().sendData(ComfortApplication.getInstance().getResources().getString(R.string.operation_mode_value_erd), "UUID/erd/0x7a01", "0x7a01", SplitAirConditionerModeFanChooserFragment.this.availableModeErd.getCode(SplitAirConditionerModeFanChooserFragment.this.modePicker.getValue()), applianceJid);
                    if (SplitAirConditionerModeFanChooserFragment.this.fanPicker.getVisibility() == View.VISIBLE) {
                        // The fan setting is sent 700 ms after the mode. The fan wheel's value is
                        // read when the Runnable runs, not when the button is tapped. A hidden fan
                        // wheel means the fifth or sixth mode, and for those no fan value is sent.
                        MainQueue.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LegacyManager.getInstance().sendData(ComfortApplication.getInstance().getResources().getString(R.string.fan_mode_value_erd), "UUID/erd/0x7a00", "0x7a00", SplitAirConditionerModeFanChooserFragment.this.fanSettingErd.getCode(SplitAirConditionerModeFanChooserFragment.this.fanPicker.getValue()), applianceJid);
                            }
                        }, 700L);
                    }
                }

                SplitAirConditionerModeFanChooserFragment.this.getFragmentManager().popBackStack();
            }
        });
        // Shows the delegate's confirmation dialog with the mode title and message. No callback is
        // passed, so nothing is sent from this dialog.
        this.applyRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = SplitAirConditionerModeFanChooserFragment.this.getModeDescription();
                String mode = SplitAirConditionerModeFanChooserFragment.this.getModeLabel();
                SplitAirConditionerModeFanChooserFragment.this.delegate.showConfirmDialog(mode, message, null);
            }
        });
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.delegate = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes the host is an ApplianceMainActivity. The drawer indicator is swapped for an up
        // button that shows a clear icon while this screen is showing.
        ApplianceMainActivity activity = (ApplianceMainActivity) this.getActivity();
        ActionBarDrawerToggle drawerToggle = activity.getDrawerToggle();
        drawerToggle.setDrawerIndicatorEnabled(false);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle.setHomeAsUpIndicator(R.drawable.ic_clear);
    }
}
