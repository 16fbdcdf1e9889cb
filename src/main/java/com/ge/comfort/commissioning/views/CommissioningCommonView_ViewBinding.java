/*
 * Connects CommissioningCommonView's fields to the children of its inflated layout and routes
 * clicks on the next and show-me-how views to its next and showMeHow methods. The constructor does
 * every lookup at once and keeps the two clickable views. This lets unbind detach their listeners,
 * null the target's fields, and refuse a second call.
 */
package com.ge.comfort.commissioning.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;

/**
 * Common View view binding.
 */
public class CommissioningCommonView_ViewBinding implements Unbinder {

    private CommissioningCommonView target;

    private View nextButtonView;
    private View showMeHowButtonView;

    @UiThread
    public CommissioningCommonView_ViewBinding(CommissioningCommonView target) {
        // Uses the view itself as the search root, because its own children hold every bound id.
        this(target, target);
    }

    @UiThread
    public CommissioningCommonView_ViewBinding(final CommissioningCommonView target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws an exception naming the field if the id is absent or has a
        // different type, so the layout and the field types must stay in step.
        target.mainImageView = Utils.findRequiredViewAsType(source, R.id.main_image_view, "field 'mainImageView'", ImageView.class);
        target.animationImageView = Utils.findRequiredViewAsType(source, R.id.animation_image_view,
                "field 'animationImageView'", ImageView.class);
        target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description_view, "field 'descriptionView'", TextView.class);

        view = Utils.findRequiredView(source, R.id.next_button, "field 'nextButton' and method 'next'");
        target.nextButton = Utils.castView(view, R.id.next_button, "field 'nextButton'", Button.class);
        nextButtonView = view;
        // DebouncingOnClickListener drops taps that arrive in quick succession, so a double tap
        // does not call next twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.next();
            }
        });

        view = Utils.findRequiredView(source, R.id.show_me_how_button, "field 'showMeHowButton' and method 'showMeHow'");
        target.showMeHowButton = Utils.castView(view, R.id.show_me_how_button, "field 'showMeHowButton'", TextView.class);
        showMeHowButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showMeHow();
            }
        });
    }

    @Override
    public void unbind() {
        CommissioningCommonView target = this.target;
        // A null target means unbind already ran; a second call throws instead of touching views
        // that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainImageView = null;
        target.animationImageView = null;
        target.descriptionView = null;
        target.nextButton = null;
        target.showMeHowButton = null;

        // Removing the click listeners drops the anonymous listeners' reference to the target, so
        // the views no longer call back into it.
        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
        showMeHowButtonView.setOnClickListener(null);
        showMeHowButtonView = null;
    }
}
