/*
 * Shows one commissioning step with a main picture, an optional flashing overlay picture, a
 * link-enabled description, a next button and a show-me-how link. setup inflates
 * view_commissioning_common and binds the fields through ButterKnife, after which the
 * CommissioningView setters fill the widgets. The overlay only animates if
 * setAnimatedImageResourceId made it visible before the view was attached. Taps on the next button
 * go to the shared listener, and the show-me-how link opens ShowMeHowActivity directly.
 */
package com.ge.comfort.commissioning.views;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ge.comfort.R;
import com.ge.comfort.commissioning.showmehow.ShowMeHowActivity;

/**
 * Common View.
 */
public class CommissioningCommonView extends CommissioningView {

    @BindView(R.id.main_image_view)
    ImageView mainImageView;
    @BindView(R.id.animation_image_view)
    ImageView animationImageView;
    @BindView(R.id.description_view)
    TextView descriptionView;
    @BindView(R.id.next_button)
    Button nextButton;
    @BindView(R.id.show_me_how_button)
    TextView showMeHowButton;

    public CommissioningCommonView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    void setup() {
        // The layout must be inflated into this view before ButterKnife.bind, since binding looks
        // the ids up among the inflated children and fails on a missing one.
        LayoutInflater.from(getContext()).inflate(R.layout.view_commissioning_common, this);
        ButterKnife.bind(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The overlay stays hidden until setAnimatedImageResourceId makes it VISIBLE, so a page
        // without an overlay image never runs the flash animation. If that setter is called after
        // attach, the animation waits for the next attach.
        if (animationImageView.getVisibility() == VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.flash_fade_in_out);
            animationImageView.startAnimation(animation);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Mirrors the attach check, so only an animation that may have been started is cleared.
        if (animationImageView.getVisibility() == VISIBLE) {
            animationImageView.clearAnimation();
        }
    }

    @Override
    public void setImageResourceId(int resourceId) {
        Glide.with(getContext()).load(resourceId).into(mainImageView);

    }

    @Override
    public void setAnimatedImageResourceId(int resourceId) {
        Glide.with(getContext()).load(resourceId).into(animationImageView);
        animationImageView.setVisibility(VISIBLE);
    }

    @Override
    public void setDescriptionWithGravity(int descriptionId, int gravity){
        descriptionView.setGravity(gravity);
        setDescription(descriptionId);
    }

    @Override
    public void setDescription(int descriptionId) {
        // The movement method makes link spans in the text respond to taps; without it, links
        // would render but ignore touches.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setLinksClickable(true);
        descriptionView.setText(descriptionId);
    }

    @Override
    public void setDescription(Spanned descriptionId) {
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setLinksClickable(true);
        descriptionView.setText(descriptionId);
    }

    @Override
    public void setDescription(String descriptionId) {
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setLinksClickable(true);
        descriptionView.setText(descriptionId);
    }

    @Override
    public void setNextButtonText(int buttonText) {
        nextButton.setText(buttonText);
    }

    @Override
    public void setNextButtonText(String buttonText) {
        nextButton.setText(buttonText);
    }

    /** Labels the page's one button as the way past the introduction. */
    public void setSkipButton(int buttonText, int gravity) {
        nextButton.setText(buttonText);
        nextButton.setGravity(gravity);
    }

    @Override
    public void setNextButtonEnable(boolean isEnabled) {
        // invalidate forces a redraw so the enabled or disabled look shows at once.
        nextButton.setEnabled(isEnabled);
        nextButton.invalidate();
    }

    @Override
    public void setNextButtonVisibility(int visibility) {
        nextButton.setVisibility(visibility);
    }

    @Override
    public void setVisibleShowMeHow(boolean isVisible) {
        showMeHowButton.setVisibility(isVisible? VISIBLE:GONE);
    }

    @OnClick
    public void next() {
        // Copies the listener to a local before the null check, so the call uses the same value
        // that was checked.
        OnCommissioningButtonListener listener = this.listener;
        if (listener != null) {
            listener.onClickNextButton(this);
        }
    }

    @OnClick
    public void showMeHow(){
        // Starts the activity from this view's context with no extras, so ShowMeHowActivity
        // receives nothing about the current step.
        getContext().startActivity(new Intent(getContext(), ShowMeHowActivity.class));
    }
}
