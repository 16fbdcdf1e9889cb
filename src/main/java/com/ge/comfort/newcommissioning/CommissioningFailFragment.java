/*
 * Shows a failure page with a title, an optional description and two choices, each a message with
 * its own indicator image. Setters store three image resource ids before the view exists.
 * onCreateView binds the views, and initResource then copies the stored title, texts and images
 * into them and resets the host value to an empty string. Tapping a message pushes nextA or nextB;
 * onResume starts the flashing-dot animation and onPause stops it.
 */
package com.ge.comfort.newcommissioning;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ge.comfort.R;

public class CommissioningFailFragment extends CommissioningCommonFragment {

    protected String simpleClassName = this.getClass().getSimpleName();

    @BindView(R.id.description)
    TextView descriptionView;
    @BindView(R.id.flashingMessage)
    TextView flashingMessage;
    @BindView(R.id.solidMessage)
    TextView solidMessage;
    @BindView(R.id.flashing_dot)
    ImageView flashingImageView;
    @BindView(R.id.flashingBackgroundMessage)
    ImageView flashingBackgroundImageView;
    @BindView(R.id.solid_dot)
    ImageView solidImageView;


    /**
     * Zero means no image was set, and initResource skips loading any id that is still zero.
     */
    private int flashingBackgroundResource = 0;
    private int flashingImageResource = 0;
    private int solidImageResource = 0;

    public void setFlashingResources(int backgroundResourceId, int flashImageResId) {
        this.flashingBackgroundResource = backgroundResourceId;
        this.flashingImageResource = flashImageResId;
    }

    public void setSolidImageResource(int solidImageResource) {
        this.solidImageResource = solidImageResource;
    }


    private void setDescription() {
        // Any exception from setting up link handling is swallowed, so the description text is
        // still applied below.
        try {
            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
            descriptionView.setLinksClickable(true);

        } catch ( Exception e ) {
        }
        // A null or empty description hides the view with GONE, so it takes no layout space.
        if ( description != null && !description.toString().isEmpty() ) {
            descriptionView.setText(description);
        } else {
            descriptionView.setVisibility(View.GONE);
        }
    }


    protected void initResource() {
        title_view.setText(title);
        setDescription();

        // The first message shows buttonAText and the second shows buttonBText, matching the
        // targets that the two click handlers push.
        flashingMessage.setText(buttonAText);
        solidMessage.setText(buttonBText);
        iCommissioningActivity.setHost("");

        if ( this.flashingBackgroundResource != 0 ) {
            Glide.with(this.getContext()).load(this.flashingBackgroundResource).into(flashingBackgroundImageView);
        }

        if ( this.flashingImageResource != 0 ) {
            Glide.with(this.getContext()).load(this.flashingImageResource).into(flashingImageView);
        }

        if ( this.solidImageResource != 0 ) {
            Glide.with(this.getContext()).load(this.solidImageResource).into(solidImageView);
        }
    }


    @OnClick(R.id.flashingMessage)
    public void onClickFlashingMessage() {
        this.iCommissioningActivity.pushFragment(this.nextA);
    }

    @OnClick(R.id.solidMessage)
    public void onClickSolidMessage() {
        this.iCommissioningActivity.pushFragment(this.nextB);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle onSaveInsanceState) {

        View view = inflater.inflate(R.layout.fragment_commonering_fail, container, false);
        this.unbinder = ButterKnife.bind(this, view);
        // Set before initResource, so the page reports that it cannot go back whatever the caller
        // configured.
        this.isEnableBackward = false;
        initResource();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the flashing started in onResume while the page is not visible.
        flashingImageView.clearAnimation();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The animation is loaded again on each resume because onPause cleared it.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.flash_dot_animation);
        flashingImageView.startAnimation(animation);
        iCommissioningActivity.onPageResumed();
    }

}
