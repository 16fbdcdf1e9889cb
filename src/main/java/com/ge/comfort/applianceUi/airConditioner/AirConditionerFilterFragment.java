/*
 * Shows the value of the appliance's 0x7a04 ERD in a text view and keeps it current. The view is
 * filled once when it is created. While the fragment is resumed, a listener registered with
 * LegacyManager re-reads the value whenever matching data arrives.
 */
package com.ge.comfort.applianceUi.airConditioner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ge.comfort.R;
import com.ge.comfort.erdStrip.ErdStrip;
import com.ge.comfort.erdStrip.airConditioner.ErdFilterNotification;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.commonframework.xmpp.LegacyDataResponse;
import com.ge.commonframework.xmpp.LegacyListener;
import com.ge.commonframework.xmpp.LegacyManager;

public class AirConditionerFilterFragment extends AnalyticsFragmentV4 {

    private TextView filterText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Activity activity = getActivity();
        activity.setTitle(getString(R.string.filter_ac));

        View rootView = inflater.inflate(R.layout.fragment_air_conditioner_filter, container, false);
        filterText = rootView.findViewById(R.id.filterTxtView);

        refreshFilterText();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Added here and removed in onPause, so refreshes happen only while the fragment is in the
        // foreground, and the listener is not left behind on the shared manager.
        LegacyManager.getInstance().addListener(legacyListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        LegacyManager.getInstance().removeListener(legacyListener);
    }

    private void refreshFilterText() {

        Activity activity = getActivity();
        Intent i = activity.getIntent();
        String selectedJid = i.getStringExtra("SelectedJid");
        // The appliance is the one named by the SelectedJid extra of the host activity's intent.
        // The parsed strip is cast to ErdFilterNotification, and its value string is shown as it
        // is.
        ErdFilterNotification filterNotification = (ErdFilterNotification) ErdStrip.parseFromAppliance(
                selectedJid, "0x7a04");
        filterText.setText(filterNotification.value);
    }

    private LegacyListener legacyListener = new LegacyListener() {
        @Override
        public void onReceivedData(LegacyDataResponse data) {
            // Refreshes when the URI contains "cache" or the method is "publish" in any letter
            // case; only messages that match neither are skipped.
            if (!data.getUri().contains("cache") && !data.getMethod().toLowerCase().equals("publish")) {
                return;
            }
            refreshFilterText();
        }
    };
}
