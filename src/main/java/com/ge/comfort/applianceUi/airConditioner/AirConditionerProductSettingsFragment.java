/*
 * Shows the product-settings screen for one appliance and lets the user switch its temperature
 * unit between °F and °C. The appliance id comes from the host activity's "SelectedJid" intent
 * extra. Each tap on the unit row first reads the appliance's on/off state. When it is off only an
 * alert appears; otherwise a single-choice dialog writes the chosen unit through the appliance
 * manager. The unit label is refreshed on resume, and also whenever the legacy listener,
 * registered only between onResume and onPause, receives a cache or publish message.
 */
package com.ge.comfort.applianceUi.airConditioner;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.R;
import com.ge.comfort.erdStrip.ErdStrip;
import com.ge.comfort.erdStrip.airConditioner.ErdOnOffState;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.comfort.viewUtility.PopupWithSingleChoice;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.xmpp.LegacyDataResponse;
import com.ge.commonframework.xmpp.LegacyListener;
import com.ge.commonframework.xmpp.LegacyManager;

public class AirConditionerProductSettingsFragment extends AnalyticsFragmentV4 {

    private String applianceJid = "";
    private TextView temperatureUnitText;
    private ErdOnOffState onOffState;
    private PopupWithOneButton popup = null;
    /**
     * Runs only while the fragment is registered. Any response whose URI contains "cache", or
     * whose method is "publish" in any letter case, re-reads the unit, so a change made elsewhere
     * reaches the label.
     */
    private LegacyListener legacyListener = new LegacyListener() {
        @Override
        public void onReceivedData(LegacyDataResponse response) {
            if(response.getUri().contains("cache") || response.getMethod().toLowerCase().equals("publish")) {
                updateUnitText();
            }
        }
    };
    /**
     * The null check keeps at most one power-off alert open. The confirm button dismisses it and
     * clears the field, so the next tap while the unit is off can show it again.
     */
    private void showPowerOffPopup() {
        if(popup == null) {
            String message = getString(R.string.power_off_modify_temperature_alert_message);
            String jid = getActivity().getIntent().getStringExtra("SelectedJid");
            // When the appliance type reported for the jid is "16", the alternate message resource
            // replaces the default; a missing extra keeps the default.
            if(jid != null && "16".equals(ApplianceMangerKt.Companion.getInstance().getType(jid))) {
                message = getString(R.string.power_off_modify_temperature_alert_message_ca);
            }
            popup = new PopupWithOneButton(getActivity(), "", message, getString(R.string.confirm),
                    new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            popup.dismiss();
                            popup = null;
                        }
                    });
            popup.show();
        }
    }

    private void showUnitChoice() {
        // check current unit of measure
        String erdTemperatureUnit = ApplianceMangerKt.Companion.getInstance().getErd(applianceJid, "0x0007");
        // A stored "00" preselects index 0 (°F). Any other value preselects index 1 (°C), which is
        // the same index order the selection callback below uses.
        int currentChoiceIndex = erdTemperatureUnit.equals("00") ? 0 : 1;
        // Setup single choice dialog
        PopupWithSingleChoice popup = new PopupWithSingleChoice(getActivity(),
                R.string.set_unit,
                R.array.units_of_measurement,
                currentChoiceIndex,
                R.string.confirm,
                new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        ApplianceMangerKt applianceManager = ApplianceMangerKt.Companion.getInstance();
                        // Index 0 writes "00" and any other index writes "01". The label is
                        // updated at once instead of waiting for the appliance to report the new
                        // value.
                        if(which == 0) {
                            applianceManager.setErd(applianceJid, "0x0007", "00");
                            temperatureUnitText.setText(" \u00B0F");;
                        }else {
                            applianceManager.setErd(applianceJid, "0x0007", "01");
                            temperatureUnitText.setText(" \u00B0C");
                        }
                        return true;
                    }
                });
        popup.show();
    }

    /**
     * While the unit value is still empty the label is left unchanged. Otherwise "00" shows °F and
     * every other value shows °C.
     */
    private void updateUnitText() {
        String erdTemperatureUnit = ApplianceMangerKt.Companion.getInstance().getErd(applianceJid, "0x0007");
        if(!erdTemperatureUnit.equals("")) {
            if(erdTemperatureUnit.equals("00")) {
                temperatureUnitText.setText(" \u00B0F");
            }else {
                temperatureUnitText.setText(" \u00B0C");
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set the screen title
        getActivity().setTitle(R.string.product_setting);

        // Inflate the layout
        View viewChildAirCleaner = inflater.inflate(R.layout.fragment_air_conditioner_product_settings, container, false);
        Typeface modelFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/poppins_medium.ttf");
        // Get applianceJid
        applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");

        RelativeLayout selectUnitLayout = viewChildAirCleaner.findViewById(R.id.select_unit_layout);
        temperatureUnitText = viewChildAirCleaner.findViewById(R.id.temperature_unit_text);
        selectUnitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is parsed again on every tap, so the choice between alert and dialog
                // follows the appliance's current power state.
                onOffState = (ErdOnOffState) ErdStrip.parseFromAppliance(applianceJid, "0x7a0f");
                // if condition is off
                if (!onOffState.isOn()) {
                    showPowerOffPopup();
                } else {
                    showUnitChoice();
                }
            }
        });
        return viewChildAirCleaner;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the add in onResume, so no message updates the label while the fragment is
        // paused.
        LegacyManager.getInstance().removeListener(legacyListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing before registering shows the current unit immediately instead of waiting for
        // the next message.
        updateUnitText();
        LegacyManager.getInstance().addListener(legacyListener);
    }
}
