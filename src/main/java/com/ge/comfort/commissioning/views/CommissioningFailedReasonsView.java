/*
 * Shows the commissioning failure reasons with a call-center hint and one next button. setup
 * inflates view_commissioning_failed_reasons, binds it, tags the view "failed" and fills in the
 * hint text. The description, image and button setters inherited from CommissioningView are left
 * empty, so the layout's own content stays as it is. The next button forwards to the shared
 * listener.
 */
package com.ge.comfort.commissioning.views;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ge.comfort.R;
import com.ge.comfort.utility.CommonUtility;

/**
 * Class for Failed Reason View.
 *
 */
public class CommissioningFailedReasonsView extends CommissioningView {

    @BindView(R.id.next_button)
    Button nextButton;

    @BindView(R.id.call_center_guide_view)
    TextView callCenterGuide;

    @Override
    void setup() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_commissioning_failed_reasons, this);
        ButterKnife.bind(this);
        // The tag "failed" lets code holding the view recognise this page through getTag;
        // CommissioningFailedView sets the same tag.
        setTag("failed");

        // The phone number shown is picked by CommonUtility.isNorthAmericaCountry for the current
        // context and appended directly to the call-center text.
        String callNumber = getContext().getString(R.string.customer_service_phone_usa);
        if (!CommonUtility.isNorthAmericaCountry(getContext())) {
            callNumber = getContext().getString(R.string.customer_service_phone_canada);
        }
        String message = getContext().getString(R.string.failed_figure_out_call_center) + callNumber;
        callCenterGuide.setText(message);
    }

    public CommissioningFailedReasonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void setImageResourceId(int resourceId) {
    }

    @Override
    public void setDescriptionWithGravity(int descriptionId, int gravity) {

    }

    @Override
    public void setDescription(int descriptionId) {
    }


    @Override
    public void setDescription(Spanned decriptionId) {
    }

    @Override
    public void setDescription(String decriptionId) {
    }

    @Override
    public void setVisibleShowMeHow(boolean isVisible) {
    }

    @Override
    public void setNextButtonText(int buttonText) {

    }

    @Override
    public void setNextButtonText(String buttonText) {

    }

    @Override
    public void setNextButtonEnable(boolean isEnabled) {

    }


    @OnClick
    public void next() {
        // Reads the listener once into a local, so the null check and the call use the same value.
        OnCommissioningButtonListener listener = this.listener;
        if (listener != null) {
            listener.onClickNextButton(this);
        }
    }
}
