/*
 * Shows and edits the temperature unit of one appliance, identified by the "SelectedJid" extra of
 * the hosting activity's intent. The unit is stored as ERD "0x0007" through the appliance manager:
 * "00" is shown as °F and any other non-empty value as °C. onCreateView reads the id and makes the
 * unit row open a single-choice popup that writes the chosen value. onResume refreshes the label
 * and registers a listener that refreshes it again on cache or publish messages, and onPause
 * removes that listener.
 */
package com.ge.comfort.applianceUi.waterheater;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.R;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.viewUtility.PopupWithSingleChoice;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.xmpp.LegacyDataResponse;
import com.ge.commonframework.xmpp.LegacyListener;
import com.ge.commonframework.xmpp.LegacyManager;

public class WaterHeaterProductSettingFragment extends AnalyticsFragmentV4 {
    /**
     * Starts empty and is replaced in onCreateView; if the intent has no "SelectedJid" extra,
     * getStringExtra returns null and that null is used for every ERD read and write.
     */
    private String applianceJid = "";
    private TextView temperatureUnitTextView;

    /**
     * Refreshes on any response whose URI contains "cache" or whose method is "publish" in any
     * letter case. The appliance is not checked, so a message about any appliance causes this
     * one's ERD to be read again.
     */
    private LegacyListener legacyListener = new LegacyListener() {
        @Override
        public void onReceivedData(LegacyDataResponse dataResponse) {
            if (dataResponse.getUri().contains("cache") || dataResponse.getMethod().toLowerCase().equals("publish")) {
                refreshTemperatureUnit();
            }
        }
    };


    private void showUnitSelector() {
        String temperatureUnitHex = ApplianceMangerKt.Companion.getInstance().getErd(applianceJid, "0x0007");
        // "00" preselects index 0 (°F). Anything else, including an empty string, preselects index
        // 1 (°C).
        int selectedIndex = temperatureUnitHex.equals("00") ? 0 : 1;

        MaterialDialog.ListCallbackSingleChoice unitCallback = new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                ApplianceMangerKt applianceManager=ApplianceMangerKt.Companion.getInstance();

                // Index 0 writes "00" and shows °F; any other index writes "01" and shows °C. The
                // label changes at once instead of waiting for the listener, and returning true
                // accepts the selection.
                if (which == 0) {
                    applianceManager.setErd(applianceJid, "0x0007", "00");
                    temperatureUnitTextView.setText(" \u00B0F");
                } else {
                    applianceManager.setErd(applianceJid, "0x0007", "01");
                    temperatureUnitTextView.setText(" \u00B0C");
                }
                return true;
            }
        };
        PopupWithSingleChoice unitChoice = new PopupWithSingleChoice(getActivity(),
                R.string.temperature_unit_title, R.array.temperature_unit_choices, selectedIndex, R.string.popup_ok_button, unitCallback);
        unitChoice.show();
    }

    /**
     * An empty value leaves the label as it is, so an ERD that has not been read yet does not
     * overwrite it. For example, "01" shows " °C" and "" changes nothing.
     */
    private void refreshTemperatureUnit() {
        String temperatureUnitHex = ApplianceMangerKt.Companion.getInstance().getErd(applianceJid, "0x0007");
        if (!temperatureUnitHex.equals("")) {
            if (temperatureUnitHex.equals("00")) {
                temperatureUnitTextView.setText(" \u00B0F");
            } else {
                temperatureUnitTextView.setText(" \u00B0C");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.navigation_menu_settings);
        View myView = inflater.inflate(R.layout.fragment_appliance_product_settings, container, false);
        final Typeface fontPoppinsMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/poppins_medium.ttf");
        // Must be set before the popup or a refresh reads the ERD. onResume runs after
        // onCreateView, so the first refresh already uses this id.
        applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
        RelativeLayout unitLayout = (RelativeLayout) myView.findViewById(R.id.unitLayout);
        temperatureUnitTextView = (TextView) myView.findViewById(R.id.temperatureUnitTextView);

        unitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUnitSelector();
            }
        });

        return myView;
    }


    @Override
    public void onPause() {
        super.onPause();
        LegacyManager.getInstance().removeListener(legacyListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing before the listener is added shows the cached value right away. Adding here
        // and removing in onPause keeps one registration only while the fragment is resumed.
        refreshTemperatureUnit();
        LegacyManager.getInstance().addListener(legacyListener);
    }

}
