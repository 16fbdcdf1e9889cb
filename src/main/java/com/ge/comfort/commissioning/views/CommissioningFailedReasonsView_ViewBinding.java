/*
 * Binds CommissioningFailedReasonsView's next button and call-center text to its layout. Next
 * button clicks are forwarded to the view's next method, with quick repeated taps dropped. unbind
 * clears both fields and the click listener, and fails if called twice.
 */
package com.ge.comfort.commissioning.views;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;

/**
 * Class for commissioning Failed Reason View.
 *
 */
public class CommissioningFailedReasonsView_ViewBinding implements Unbinder {

    private CommissioningFailedReasonsView target;

    private View nextButtonView;

    @UiThread
    public CommissioningFailedReasonsView_ViewBinding(CommissioningFailedReasonsView target) {
        this(target, target);
    }

    @UiThread
    public CommissioningFailedReasonsView_ViewBinding(final CommissioningFailedReasonsView target, View source) {
        this.target = target;

        View view;
        // The button is kept both in the target's field and in nextButtonView, so unbind can still
        // remove the listener after the target's field is nulled.
        view = Utils.findRequiredView(source, R.id.next_button, "field 'nextButton' and method 'next'");
        target.nextButton = Utils.castView(view, R.id.next_button, "field 'nextButton'", Button.class);
        nextButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.next();
            }
        });

        // Like the button lookup, this throws with the field name if call_center_guide_view is
        // missing or is not a TextView.
        target.callCenterGuide = Utils.findRequiredViewAsType(source, R.id.call_center_guide_view, "field 'callCenterGuide'", TextView.class);

    }

    @Override
    public void unbind() {
        CommissioningFailedReasonsView target = this.target;
        // Throws on a repeat call, since the first call already nulled the target and its views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nextButton = null;
        target.callCenterGuide = null;

        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
    }
}
