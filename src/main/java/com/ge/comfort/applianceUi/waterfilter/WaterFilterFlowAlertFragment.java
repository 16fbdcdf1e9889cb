/*
 * Shows the flow alert screen: a description rendered from HTML and three rows with the low,
 * medium and high flow limits. onResume parses the limits from getApplianceJid() with
 * ErdFlowTimeLimit and fills the three value texts. Tapping a row reads the limits again and asks
 * WaterFilterMainActivity to open the setting screen for that row's index and current limit. View
 * fields are bound in onCreateView and released in onDestroyView.
 */
package com.ge.comfort.applianceUi.waterfilter;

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

public class WaterFilterFlowAlertFragment extends AnalyticsFragmentV4 {
    @BindString(R.string.wf_flow_limit_usage)
    String flowValueFormat;

    @BindString(R.string.wf_flow_limit_description)
    String description;

    @BindView(R.id.flowAlertDescriptionText)
    TextView descriptionView;

    @BindView(R.id.wf_flowAlertLowValueText)
    TextView lowFlowValueView;

    @BindView(R.id.wf_flowAlertMedValueText)
    TextView medFlowValueView;

    @BindView(R.id.wf_flowAlertHighValueText)
    TextView highFlowValueView;

    /**
     * Held so onDestroyView can release the bindings; it is null while no view exists.
     */
    private Unbinder unbinder = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to container here; the returned view is attached by the fragment framework.
        View view = inflater.inflate(R.layout.wf_fragment_flow_alert_view, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The fromHtml overload that takes flags exists from API 24; older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            descriptionView.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY));
        } else {
            descriptionView.setText(Html.fromHtml(description));
        }
        
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The null check stops a second onDestroyView from calling unbind again, which would
        // throw.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onResume() {
        // The host must be an ApplianceMainActivity, or this cast throws.
        final ApplianceMainActivity activity = (ApplianceMainActivity) getActivity();
        ErdFlowTimeLimit limits = ErdFlowTimeLimit.parse(activity.getApplianceJid());

        // Each limit is turned into an integer string and put into the same template the check
        // view uses.
        lowFlowValueView.setText(String.format(flowValueFormat, Integer.toString(limits.getLimitFirst())));
        medFlowValueView.setText(String.format(flowValueFormat, Integer.toString(limits.getLimitSecond())));
        highFlowValueView.setText(String.format(flowValueFormat, Integer.toString(limits.getLimitThird())));
        
        super.onResume();
    }

    @OnClick
    void onclickLowFlowButton(View view) {
        // Rows are numbered 1, 2 and 3 for low, medium and high; applyFlowLimit maps each number
        // to the matching limit.
        applyFlowLimit(1);
    }

    @OnClick
    void onclickMedFlowButton(View view) {
        applyFlowLimit(2);
    }

    @OnClick
    void onclickHighFlowButton(View view) {
        applyFlowLimit(3);
    }

    private void applyFlowLimit(int index) {

        // Unlike onResume, this path does nothing when the fragment has no activity.
        final WaterFilterMainActivity activity = (WaterFilterMainActivity) getActivity();
        if (activity != null) {
            ErdFlowTimeLimit limits = ErdFlowTimeLimit.parse(activity.getApplianceJid());

            // An index outside 1 to 3 would pass a limit of 0.
            int limit = 0;
            switch (index) {
                case 1: limit = limits.getLimitFirst(); break;
                case 2: limit = limits.getLimitSecond(); break;
                case 3: limit = limits.getLimitThird(); break;
            }
            
            activity.openFlowAlertSet(index, limit);
        }        
    }
}
