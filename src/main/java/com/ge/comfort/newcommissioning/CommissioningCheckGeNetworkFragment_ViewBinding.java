/*
 * Connects CommissioningCheckGeNetworkFragment to its inflated layout. The constructor lets the
 * base binding run first, then looks up each required view by id, stores it in the fragment's
 * fields, and attaches debounced click listeners that call onClickNextButtonA and showMeHow.
 * unbind reverses this: it nulls the fields and detaches both listeners before calling the base
 * unbind.
 */
package com.ge.comfort.newcommissioning;

import com.ge.comfort.R;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CommissioningCheckGeNetworkFragment_ViewBinding extends CommissioningCommonFragment_ViewBinding {
    /**
     * Non-null only while bound; unbind uses it to detect a second call.
     */
    private CommissioningCheckGeNetworkFragment target3;
    /**
     * The two clickable views are kept so that unbind can remove their listeners.
     */
    private View nextButtonAView;
    private View showMeHowView;

    @Override
    public void unbind()  {
        CommissioningCheckGeNetworkFragment target3 = this.target3;
        // A second unbind throws instead of clearing twice.
        if (target3 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target3 = null;
            target3.mainImageView = null;
            target3.animationImageView = null;
            target3.descriptionView = null;
            target3.nextButtonA = null;
            target3.nextButtonB = null;
            target3.showMeHowButton = null;
            this.nextButtonAView.setOnClickListener(null);
            this.nextButtonAView = null;
            this.showMeHowView.setOnClickListener(null);
            this.showMeHowView = null;
            // The base binding is released last, after this class's own fields.
            super.unbind();
        }
    }

    @UiThread
    public CommissioningCheckGeNetworkFragment_ViewBinding(final CommissioningCheckGeNetworkFragment target, View source) {
        super(target, source);
        this.target3 = target;
        target.mainImageView = (ImageView) Utils.findRequiredViewAsType(source, R.id.general_ClientID_mainImage, "field 'mainImageView'", ImageView.class);
        target.animationImageView = (ImageView) Utils.findRequiredViewAsType(source, R.id.general_ClientID_animationImageView, "field 'animationImageView'", ImageView.class);
        target.descriptionView = (TextView) Utils.findRequiredViewAsType(source, R.id.general_ClientID_description_view, "field 'descriptionView'", TextView.class);
        // findRequiredView throws if the layout lacks this id; the string names the field and
        // method for that message.
        View view = Utils.findRequiredView(source, R.id.general_ClientID_nextButtonA, "field 'nextButtonA' and method 'onClickNextButtonA'");
        target.nextButtonA = (Button) Utils.castView(view, R.id.general_ClientID_nextButtonA, "field 'nextButtonA'", Button.class);
        this.nextButtonAView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // calls onClickNextButtonA once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNextButtonA();
            }
        });
        target.nextButtonB = (Button) Utils.findRequiredViewAsType(source, R.id.general_ClientID_nextButtonB, "field 'nextButtonB'", Button.class);
        view = Utils.findRequiredView(source, R.id.getClientID_showMeHow_button, "field 'showMeHowButton' and method 'showMeHow'");
        target.showMeHowButton = (TextView) Utils.castView(view, R.id.getClientID_showMeHow_button, "field 'showMeHowButton'", TextView.class);
        this.showMeHowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showMeHow();
            }
        });
    }
}
