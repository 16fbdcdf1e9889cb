/*
 * Final failure page that shows a title, a call-center line and one button, which leaves the flow
 * for the dashboard. initResource runs once the views are bound in onCreateView. It sets the title
 * only when one was given, relabels the button with the cancel string, clears the host value and
 * builds the call-center text.
 */
package com.ge.comfort.newcommissioning;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ge.comfort.R;
import com.ge.comfort.utility.CommonUtility;

public class CommissioningFailedReasonsFragment extends CommissioningCommonFragment {

    @BindView(R.id.nextButtonA)
    Button nextButtonA;
    /**
     * This field hides the one declared in CommissioningCommonFragment. initResource writes to
     * this one, which this class's binding fills.
     */
    @BindView(R.id.title_view)
    TextView title_view;
    @BindView(R.id.call_center_guide)
    TextView callCenterGuide;

    private void updateCallCenterGuide() {
        Context context = getContext();
        String callCenterName = context.getString(R.string.jea);
        // The call-center name depends on region: North American countries get R.string.jea and
        // all others get R.string.callcenter1.
        if ( CommonUtility.isNorthAmericaCountry(getContext()) ) {
            callCenterName = getContext().getString(R.string.jea);
        } else {
            callCenterName = getContext().getString(R.string.callcenter1);
        }
        // The text is the number string followed directly by the chosen name, with no separator
        // added.
        String phoneNumber = getContext().getString(R.string.wifi_failed_call_number) + callCenterName;
        callCenterGuide.setText(phoneNumber);
    }

    protected void initResource() {
        if ( this.title != null ) {
            this.title_view.setText(this.title);
        }

        this.nextButtonA.setVisibility(View.VISIBLE);
        this.nextButtonA.setText(getString(R.string.commissioning_password_cancel));
        iCommissioningActivity.setHost("");

        updateCallCenterGuide();
    }

    @OnClick(R.id.nextButtonA)
    public void onClickButtonA() {
        this.iCommissioningActivity.openDashboard();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle onSaveInsanceState) {

        View view = inflater.inflate(R.layout.fragment_commonering_failed_reasons, container, false);


        this.unbinder = ButterKnife.bind(this, view);
        initResource();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        iCommissioningActivity.onPageResumed();
    }

}
