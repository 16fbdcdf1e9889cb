/*
 * Three-step progress page. setup() inflates the progress layout, binds three progress indicators
 * and three check marks in step order, and tags the page "commissioning". resetSteps shows only
 * the first indicator. Each showStep call hides that step's indicator and shows its check mark,
 * enabled according to checked; steps one and two also reveal the next indicator. The description,
 * button-text, image and enable setters have no effect on this page.
 */
package com.ge.comfort.commissioning.views;

import com.ge.comfort.R;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindViews;
import butterknife.ButterKnife;

import java.util.List;

public class CommissioningProgressView extends CommissioningView {


    /**
     * List indices 0, 1 and 2 correspond to steps 1, 2 and 3 in the order of these ids, and the
     * showStep methods depend on that order.
     */
    @BindViews({R.id.commissioning_progress_step_1, R.id.commissioning_progress_step_2, R.id.commissioning_progress_step_3})
    List<View> progressViews;
    @BindViews({R.id.commissioning_check_step_1, R.id.commissioning_check_step_2, R.id.commissioning_check_step_3 })
    List<View> checkViews;

    @Override
    void setup() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_upload_moduleapp_progress, this);
        ButterKnife.bind(this);
        setTag("commissioning");
    }

    public CommissioningProgressView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void setDescriptionWithGravity(int strId, int gravity) {

    }


    @Override
    public void setDescription(int strId) {

    }


    @Override
    public void setNextButtonText(int strId) {

    }

    @Override
    public void setDescription(Spanned sp) {

    }


    @Override
    public void setNextButtonText(String str) {

    }

    @Override
    public void setDescription(String str) {

    }


    public void showStepTwo(boolean checked) {
        // Example: resetSteps, then showStepOne(true), then showStepTwo(false) leaves indicators 1
        // and 2 hidden, check 1 visible and enabled, check 2 visible but disabled, and indicator 3
        // visible.
        progressViews.get(1).setVisibility(View.INVISIBLE);
        checkViews.get(1).setEnabled(checked);
        checkViews.get(1).setVisibility(View.VISIBLE);
        progressViews.get(2).setVisibility(View.VISIBLE);
    }

    public void showStepThree(boolean checked) {
        // The last step has no following indicator to reveal.
        progressViews.get(2).setVisibility(View.INVISIBLE);
        checkViews.get(2).setEnabled(checked);
        checkViews.get(2).setVisibility(View.VISIBLE);
    }

    /**
     * Restores visibility only; each check mark keeps the enabled state set by the last showStep
     * call.
     */
    public void resetSteps() {
        progressViews.get(0).setVisibility(View.VISIBLE);
        checkViews.get(0).setVisibility(View.INVISIBLE);
        progressViews.get(1).setVisibility(View.INVISIBLE);
        checkViews.get(1).setVisibility(View.INVISIBLE);
        progressViews.get(2).setVisibility(View.INVISIBLE);
        checkViews.get(2).setVisibility(View.INVISIBLE);
    }

    public void showStepOne(boolean checked) {
        progressViews.get(0).setVisibility(View.INVISIBLE);
        checkViews.get(0).setEnabled(checked);
        checkViews.get(0).setVisibility(View.VISIBLE);
        progressViews.get(1).setVisibility(View.VISIBLE);
    }

    @Override
    public void setVisibleShowMeHow(boolean bVisible) {
        /* ignore */
    }


    @Override
    public void setImageResourceId(int imageResourceId) {
        /* ignore */
    }

    @Override
    public void setNextButtonEnable(boolean bEnable) {
        /* ignore */
    }

}
