/*
 * Displays one page of the commissioning flow from values held in CommissioningCommonFragment: a
 * title, a description with clickable links, an optional sub-description, up to two buttons, and
 * either an animation or a static image. onCreateView inflates the layout, binds the views with
 * ButterKnife and then calls initResource, so the page values must be set before the view is
 * created. Button clicks go to iCommissioningActivity, which performs the navigation.
 */
package com.ge.comfort.newcommissioning;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ge.comfort.R;
import com.ge.comfort.commissioning.showmehow.ShowMeHowActivity;

public class CommissioningBasicFragment extends CommissioningCommonFragment {
    /**
     * Uses the runtime class's simple name, so a subclass gets its own name.
     */
    protected String tag = getClass().getSimpleName();

    @BindView(R.id.image_view)
    ImageView mainImageView;
    @BindView(R.id.animationImageView)
    ImageView animationImageView;
    @BindView(R.id.description_view)
    TextView descriptionView;
    @BindView(R.id.sub_description)
    TextView subDescriptionView;
    @BindView(R.id.nextButtonA)
    Button nextButtonA;
    @BindView(R.id.nextButtonB)
    Button nextButtonB;
    @BindView(R.id.wifi_password)
    EditText passwordView;
    @BindView(R.id.show_me_how)
    TextView showMeHowButton;
    @BindView(R.id.commissioningImageViewArea)
    RelativeLayout commissioningImageViewArea;
    @BindView(R.id.topBase)
    LinearLayout topBase;
    @BindView(R.id.description_layout)
    LinearLayout descriptionArea;
    @BindView(R.id.button_layout)
    LinearLayout buttonArea;

    /**
     * Shown only when a click listener was supplied; otherwise the view keeps its layout
     * visibility.
     */
    private void showSubDescription() {
        if (connectPlusClickLister != null) {
            subDescriptionView.setText(setSubDescriptionResource);
            subDescriptionView.setVisibility(View.VISIBLE);
            subDescriptionView.setOnClickListener(connectPlusClickLister);
        }
    }

    private void setDescription() {
        // The link movement method lets links inside the description text respond to taps.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setLinksClickable(true);
        descriptionView.setText(description);
    }

    protected void initResource() {
        setDescription();
        showSubDescription();
        // hide Show Me How button
        showMeHowButton.setVisibility(View.INVISIBLE);
        title_view.setText(title);

        // A null button text hides the button with GONE so it takes no space; the text is then set
        // to empty.
        nextButtonA.setVisibility(buttonAText == null ? View.GONE : View.VISIBLE);
        nextButtonB.setVisibility(buttonBText == null ? View.GONE : View.VISIBLE);

        nextButtonA.setText(buttonAText == null ? "" : buttonAText);
        nextButtonB.setText(buttonBText == null ? "" : buttonBText);
        // With animation, resourceDrawable must be an AnimationDrawable or the cast fails; it
        // plays in mainImageView, not animationImageView.
        if (needAnimation) {
            Drawable drawable = getActivity().getDrawable(resourceDrawable);
            if (drawable != null) {
                mainImageView.setImageDrawable(drawable);
                ((AnimationDrawable) mainImageView.getDrawable()).start();
            }
        } else {
            // Without animation, Glide loads resourceId into the main image.
            Glide.with(getContext()).load(resourceId).into(mainImageView);
        }
    }

    @OnClick
    public void onClickNextButtonA() {
        // Checked in order: final page opens the dashboard, then goFirstPage resets to the first
        // page, then isTopNext navigates to nextA with true, otherwise nextA is pushed.
        if (isFinalePage) {
            iCommissioningActivity.openDashboard();
        }
        else if(goFirstPage){
            iCommissioningActivity.resetToFirstFragment();
        }
        else if (isTopNext) {
            iCommissioningActivity.navigateTo(nextA, true);
        } else {
            iCommissioningActivity.pushFragment(nextA);
        }
    }

    @OnClick
    public void onClickNextButtonB() {
        // Button B always pushes nextB and checks no flags.
        iCommissioningActivity.pushFragment(nextB);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_commissioning_basic, container, false);
        // Keeps the unbinder so the views can be released later; binding must come before
        // initResource, which reads the bound views.
        unbinder = ButterKnife.bind(this, view);
        initResource();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Tells the hosting activity each time this page resumes.
        iCommissioningActivity.onPageResumed();
    }

    @OnClick
    public void showMeHow(){
        // Opens ShowMeHowActivity, though initResource keeps this button invisible.
        getActivity().startActivity(new Intent(getActivity(), ShowMeHowActivity.class));
    }

}
