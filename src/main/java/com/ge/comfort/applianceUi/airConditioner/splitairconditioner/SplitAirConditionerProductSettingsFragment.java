/*
 * Lets the user pick the temperature unit for one split air conditioner from a settings row whose
 * text reads °F or °C. onCreateView takes the appliance id from the hosting activity's intent,
 * wires the row to open a single-choice dialog, and fills the label from the stored unit. The
 * dialog callback stores the new unit through SplitAirConditionerMainActivity and updates the
 * label at once, so the label and the stored value stay in step without reopening the screen.
 */
package com.ge.comfort.applianceUi.airConditioner.splitairconditioner;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.R;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.comfort.viewUtility.PopupWithSingleChoice;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;

public class SplitAirConditionerProductSettingsFragment extends AnalyticsFragmentV4 {
    private SharedPreferences preferences;
    /**
     * Appliance id from the intent extra "SelectedJid"; it keys the unit reads and writes.
     */
    private String selectedJid = "";
    private TextView unitTextView;
    private PopupWithOneButton popup = null;

    // Stored unit "00" is Fahrenheit, "01" is Celsius.
    private void showTemperatureUnitDialog() {
        String currentUnit = SplitAirConditionerMainActivity.getTargetTemperature(getContext(), selectedJid);
        // Any stored value other than "00", an empty one included, preselects the second choice,
        // so the choice array must list Fahrenheit first.
        int unitIndex = !currentUnit.equals("00") ? 1 : 0;
        PopupWithSingleChoice popupWithSingleChoice = new PopupWithSingleChoice(getActivity(), R.string.temperature_unit_title, R.array.temperature_unit_choices, unitIndex, R.string.popup_ok_button, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                // Index 0 maps to "00" and the label " °F", index 1 to "01" and " °C"; returning
                // true accepts the selection.
                boolean isFahrenheit = (i == 0);

                String unit = isFahrenheit? "00" : "01";
                String unitText = isFahrenheit? " °F" : " °C";
                ApplianceMangerKt.Companion.getInstance().getErd(selectedJid, "0x0007");
                SplitAirConditionerMainActivity.setTemperature(getContext(),selectedJid, unit);
                unitTextView.setText(unitText);
                return true;
            }
        });

        popupWithSingleChoice.show();
    }

    private void updateUnitText() {
        // The unit is read only once preferences is set; before that the unit is empty and the
        // label keeps its layout text.
        String unit = preferences != null? SplitAirConditionerMainActivity.getTargetTemperature(getContext(), selectedJid) : "";
        if (!unit.equals("")) {
            unitTextView.setText(unit.equals("00") ? " °F" : " °C");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        getActivity().setTitle(R.string.navigation_menu_settings);
        View inflate = layoutInflater.inflate(R.layout.fragment_appliance_product_settings, viewGroup, false);
        this.selectedJid = getActivity().getIntent().getStringExtra("SelectedJid");
        RelativeLayout layout = (RelativeLayout) inflate.findViewById(R.id.tempUnitSettingsButton);
        unitTextView = (TextView) inflate.findViewById(R.id.tempUnit);
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showTemperatureUnitDialog();
            }
        });
        // Assigned before updateUnitText, which treats a null preferences as no stored unit and
        // would leave the label unset.
        preferences = getActivity().getSharedPreferences("split_ac_temp_unit_shared_preference_name", 0);
        updateUnitText();
        return inflate;
    }
}
