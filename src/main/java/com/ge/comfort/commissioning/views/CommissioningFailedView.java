/*
 * Shows a failed commissioning state with two indicator images, a message for each, and an
 * optional description. One indicator image flashes over a background and the other stays solid.
 * setup inflates view_commissioning_failed, binds the fields and tags the view "failed", and the
 * flashing image fades in and out whenever the view is attached. Images can be set directly by
 * resource id or loaded through Glide. The description setters hide the description view when
 * given no text, and the button and show-me-how setters do nothing here.
 */
package com.ge.comfort.commissioning.views;

import android.content.Context;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ge.comfort.R;

/**
 * Failed View.
 */
public class CommissioningFailedView extends CommissioningView {

    @BindView(R.id.flashing_message_view)
    TextView flashingMessageView;

    @BindView(R.id.solid_message_view)
    TextView solidMessageView;

    @BindView(R.id.flashing_imageview)
    ImageView flashingImageView;

    @BindView(R.id.solid_iamgeview)
    ImageView solidImageView;

    @BindView(R.id.flashing_background_imageview)
    ImageView flashingBackgroundImageView;

    @BindView(R.id.description_view)
    TextView descriptionView;

    public CommissioningFailedView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    void setup() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_commissioning_failed, this);
        ButterKnife.bind(this);
        setTag("failed");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animation starts on every attach with no visibility check, and detach always clears
        // it so it does not keep running after the view leaves the window.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.flash_fade_in_out);
        flashingImageView.startAnimation(animation);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        flashingImageView.clearAnimation();
    }

    public void setFlashErrorMessage(Spanned message) {
        // LinkMovementMethod makes link spans inside the message respond to taps.
        flashingMessageView.setMovementMethod(LinkMovementMethod.getInstance());
        flashingMessageView.setText(message);
    }

    public void setFlashingErrorBackgroundImageId(@DrawableRes int resourceId) {
        // Looks the view up by id on each call; it is the same id that ButterKnife binds to
        // flashingBackgroundImageView.
        ImageView backgroundView = findViewById(R.id.flashing_background_imageview);
        backgroundView.setImageResource(resourceId);
    }

    public void setFlashingErrorImageId(@DrawableRes int resourceId) {
        flashingImageView.setImageResource(resourceId);
    }

    public void setSolidErrorMessage(Spanned message) {
        solidMessageView.setMovementMethod(LinkMovementMethod.getInstance());
        solidMessageView.setText(message);
    }

    public void setSolidErrorImageId(@DrawableRes int resourceId) {
        solidImageView.setImageResource(resourceId);
    }

    public void setFlashingImages(int backgroundResourceId, int imageResourceId){
        // Glide loads both resources asynchronously into the views, so the images can appear after
        // this call returns.
        Glide.with(getContext()).load(backgroundResourceId).into(flashingBackgroundImageView);
        Glide.with(getContext()).load(imageResourceId).into(flashingImageView);
    }

    @Override
    public void setImageResourceId(int resourceId) {
        // Not used in this view
    }

    @Override
    public void setDescriptionWithGravity(int descriptionId, int gravity) {
        // Gravity is applied before the text is set, and it is applied even when descriptionId is
        // 0 and the view ends up hidden.
        descriptionView.setGravity(gravity);
        setDescription(descriptionId);
    }

    @Override
    public void setImageResourceIdSolid(int resourceId) {
        Glide.with(getContext()).load(resourceId).into(solidImageView);
    }

    @Override
    public void setDescription(int descriptionId) {
        // A resource id of 0 means no description. For example, setDescription(0) hides the view,
        // while any nonzero id sets the text and shows it again, so a reused page toggles
        // correctly.
        if (descriptionId == 0){
            descriptionView.setVisibility(GONE);
        } else {
            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
            descriptionView.setLinksClickable(true);
            descriptionView.setText(descriptionId);
            descriptionView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setDescription(Spanned descriptionId) {
        // Null and empty text both hide the view. For example, an empty Spanned gives GONE, while
        // "Check wiring" sets the text and makes the view VISIBLE.
        if (descriptionId == null || descriptionId.length() == 0) {
            descriptionView.setVisibility(GONE);
        } else {
            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
            descriptionView.setLinksClickable(true);
            descriptionView.setText(descriptionId);
            descriptionView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setDescription(String descriptionId) {
        // Same rule as the Spanned overload: null or "" hides the view, and any other string is
        // shown with tappable links.
        if (descriptionId == null || descriptionId.length() == 0) {
            descriptionView.setVisibility(GONE);
        } else {
            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
            descriptionView.setLinksClickable(true);
            descriptionView.setText(descriptionId);
            descriptionView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setVisibleShowMeHow(boolean isVisible) {
        // Not used in this view
    }

    @Override
    public void setNextButtonText(int buttonText) {
        // Not used in this view
    }

    @Override
    public void setNextButtonText(String buttonText) {
        // Not used in this view
    }

    @Override
    public void setNextButtonEnable(boolean isEnabled) {
    }

}
