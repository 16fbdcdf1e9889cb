/*
 * Shows the three flow alert levels with their current time limits and, when one is tapped, asks
 * the hosting WaterSoftenerMainActivity to open the setting screen for it. onCreateView inflates
 * and binds the layout and renders the HTML description. onResume refreshes the three values from
 * ErdFlowTimeLimit parsed from the appliance jid, so they show limits changed while the fragment
 * was away, and onDestroyView releases the bindings. Each button handler passes its level (1 low,
 * 2 medium, 3 high) to selectFlowLevel.
 */
package com.ge.comfort.applianceUi.watersoftener;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ge.comfort.R;
import com.ge.comfort.applianceUi.ApplianceMainActivity;
import com.ge.comfort.erdStrip.poewaterfilter.ErdFlowTimeLimit;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;

/**
 * Shows UI for setting alarm flow level
 */
public class WaterSoftenerFlowAlertFragment extends AnalyticsFragmentV4 {

    // Bound views
    @BindView(R.id.description_view) TextView descriptionView;
    @BindView(R.id.low_flow_value_view) TextView lowFlowValueView;
    @BindView(R.id.med_flow_value_view) TextView medFlowValueView;
    @BindView(R.id.high_flow_value_view) TextView highFlowValueView;

    // Bound resources
    @BindString(R.string.water_filter_gpm_value_format) String flowValueFormat;
    @BindString(R.string.flow_alert_description) String description;

    /**
     * Set in onCreateView and cleared in onDestroyView, so a recreated view gets a fresh binding
     * and the old one is never unbound twice.
     */
    private Unbinder unbinder = null;

    private void selectFlowLevel(int flowLevel) {

        // Null once the fragment is detached, in which case the tap does nothing.
        WaterSoftenerMainActivity activity = (WaterSoftenerMainActivity) getActivity();

        if (activity != null) {

            // Parsed on each tap so the time sent matches the appliance's current limits.
            ErdFlowTimeLimit erdFlowTimeLimit = ErdFlowTimeLimit.parse(activity.getApplianceJid());

            int time;

            // Levels outside 1 to 3 send a time of 0.
            switch (flowLevel) {

                case 1:

                    time = erdFlowTimeLimit.getLimitFirst();
                    break;

                case 2:

                    time = erdFlowTimeLimit.getLimitSecond();
                    break;

                case 3:

                    time = erdFlowTimeLimit.getLimitThird();
                    break;

                default:

                    time = 0;
            }

            activity.openFlowAlertSet(flowLevel, time);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View result = inflater.inflate(R.layout.fragment_water_softener_flow_alert, container, false);

        unbinder = ButterKnife.bind(this, result);

        // FROM_HTML_MODE_LEGACY exists from API 24; older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // Use new API

            descriptionView.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY));

        } else { // Use old API

            descriptionView.setText(Html.fromHtml(description));
        }

        return result;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        if (unbinder != null) {

            // Unbinding clears the view fields and the button click listeners held by the binding.
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onResume() {

        ApplianceMainActivity activity = (ApplianceMainActivity) getActivity();
        ErdFlowTimeLimit erdFlowTimeLimit = ErdFlowTimeLimit.parse(activity.getApplianceJid());

        // Each limit fills the shared format as a decimal string; a limit of 5 becomes "5" in the
        // format.
        lowFlowValueView.setText(String.format(flowValueFormat, Integer.toString(erdFlowTimeLimit.getLimitFirst())));
        medFlowValueView.setText(String.format(flowValueFormat, Integer.toString(erdFlowTimeLimit.getLimitSecond())));
        highFlowValueView.setText(String.format(flowValueFormat, Integer.toString(erdFlowTimeLimit.getLimitThird())));

        super.onResume();
    }

    /**
     * Opens the flow alert settings for the high flow level
     * @param view the clicked high flow button
     */
    @OnClick(R.id.high_flow_button)
    void onclickHighFlowButton(View view) {

        selectFlowLevel(3);
    }

    /**
     * Opens the flow alert settings for the low flow level
     * @param view the clicked low flow button
     */
    @OnClick(R.id.low_flow_button)
    void onclickLowFlowButton(View view) {

        selectFlowLevel(1);
    }

    /**
     * Opens the flow alert settings for the medium flow level
     * @param view the clicked medium flow button
     */
    @OnClick(R.id.med_flow_button)
    void onclickMedFlowButton(View view) {

        selectFlowLevel(2);
    }
}
