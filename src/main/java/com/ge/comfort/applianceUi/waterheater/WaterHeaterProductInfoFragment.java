package com.ge.comfort.applianceUi.waterheater;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ge.comfort.R;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.systemUtility.ModelUtilities;

/**
 * Drawer page 7 of the water heater: the appliance's name, model and serial numbers and its
 * software (ERD 0x0103) and Wi-Fi (ERD 0x0100) versions, read from the appliance manager.
 */
public class WaterHeaterProductInfoFragment extends AnalyticsFragmentV4 {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_water_heater_product_info, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        String jid = getActivity().getIntent().getStringExtra("SelectedJid");
        ApplianceMangerKt manager = ApplianceMangerKt.Companion.getInstance();
        setText(R.id.nick_name, manager.getNickName(jid));
        setText(R.id.model_number, manager.getModelNumber(jid));
        setText(R.id.serial_number, manager.getSerialNumber(jid));
        setText(R.id.software_version, ModelUtilities.hexToDecimalString(manager.getErd(jid, "0x0103"), "."));
        setText(R.id.wifi_number, ModelUtilities.hexToDecimalString(manager.getErd(jid, "0x0100"), "."));
    }

    /**
     * Shows the value, without the trailing separator of a version; empty shows the undefined
     * label.
     */
    private void setText(int viewId, String value) {
        if (value == null || value.isEmpty()) {
            value = getString(R.string.water_undefined);
        } else if (value.endsWith(".")) {
            value = value.substring(0, value.length() - 1);
        }
        ((TextView) rootView.findViewById(viewId)).setText(value);
    }
}
