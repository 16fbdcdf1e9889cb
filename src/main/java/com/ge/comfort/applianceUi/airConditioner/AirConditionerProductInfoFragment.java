package com.ge.comfort.applianceUi.airConditioner;

import android.app.Activity;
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
 * Product info page (drawer menu 7) of every air conditioner: nickname, model and serial number,
 * and the software and Wi-Fi versions (ERDs 0x0103 and 0x0100) of the appliance named by the
 * host's "SelectedJid" extra. An empty value shows the undefined text.
 */
public class AirConditionerProductInfoFragment extends AnalyticsFragmentV4 {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        activity.setTitle(getString(R.string.ac_product_info_title));

        View rootView = inflater.inflate(R.layout.fragment_air_conditioner_product_info, container, false);
        String jid = activity.getIntent().getStringExtra("SelectedJid");
        ApplianceMangerKt manager = ApplianceMangerKt.Companion.getInstance();

        showValue(rootView, R.id.nick_name, manager.getNickName(jid));
        showValue(rootView, R.id.model_number, manager.getModelNumber(jid));
        showValue(rootView, R.id.serial_number, manager.getSerialNumber(jid));
        showValue(rootView, R.id.software_version, version(manager.getErd(jid, "0x0103")));
        showValue(rootView, R.id.wifi_number, version(manager.getErd(jid, "0x0100")));
        return rootView;
    }

    /** "01020304" reads as "1.2.3.4"; an empty ERD gives "". */
    private static String version(String erd) {
        String text = ModelUtilities.hexToDecimalString(erd, ".");
        return text == null || text.isEmpty() ? "" : text.substring(0, text.length() - 1);
    }

    private void showValue(View rootView, int id, String value) {
        TextView view = rootView.findViewById(id);
        view.setText(value == null || value.isEmpty() ? getString(R.string.ac_product_info_undefined) : value);
    }
}
