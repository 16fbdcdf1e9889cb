/*
 * Butter Knife binding for TroubleShootingFragment. The constructor fills six view fields and
 * wires four reinstall rows and two section headers to the fragment's handlers through debouncing
 * listeners. unbind nulls those fields, detaches all six listeners and throws if called a second
 * time.
 */
package com.ge.comfort.applianceUi.watersoftener;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class TroubleShootingFragment_ViewBinding implements Unbinder {
    /**
     * Kept until unbind. Null means the bindings are already cleared.
     */
    private TroubleShootingFragment target;

    /**
     * The clickable views are kept only so unbind can detach their listeners.
     */
    private View reinstallView2;
    private View reinstallView3;
    private View reinstallView4;
    private View reinstallView1;
    private View headerFlashingView;
    private View headerOffView;

    @UiThread
    public TroubleShootingFragment_ViewBinding(final TroubleShootingFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup fails with the quoted name if the id is missing or has the wrong type, so
        // the layout must contain every view looked up here.
        target.flash = Utils.findRequiredViewAsType(source, R.id.flash, "field 'flash'", TextView.class);
        target.solid = Utils.findRequiredViewAsType(source, R.id.solid, "field 'solid'", TextView.class);
        // The layout sections need only the View type, so no cast check is made.
        target.layoutLedFlashing = Utils.findRequiredView(source, R.id.layoutLedFlashing, "field 'layoutLedFlashing'");
        target.layoutLedOff = Utils.findRequiredView(source, R.id.layoutLedOff, "field 'layoutLedOff'");
        target.imageExpandFlashing = Utils.findRequiredViewAsType(source, R.id.imageExpandFlashing, "field 'imageExpandFlashing'", ImageView.class);
        target.imageExpandOff = Utils.findRequiredViewAsType(source, R.id.imageExpandOff, "field 'imageExpandOff'", ImageView.class);
        // All four reinstall rows call startRemoveAppliance, which opens the reinstall screen for
        // the current appliance.
        view = Utils.findRequiredView(source, R.id.reinstallLayout1, "method 'startRemoveAppliance'");
        reinstallView1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.startRemoveAppliance();
            }
        });
        view = Utils.findRequiredView(source, R.id.reinstallLayout2, "method 'startRemoveAppliance'");
        reinstallView2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.startRemoveAppliance();
            }
        });
        view = Utils.findRequiredView(source, R.id.reinstallLayout3, "method 'startRemoveAppliance'");
        reinstallView3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.startRemoveAppliance();
            }
        });
        view = Utils.findRequiredView(source, R.id.reinstallLayout4, "method 'startRemoveAppliance'");
        reinstallView4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.startRemoveAppliance();
            }
        });
        // The headers call the toggle methods, which show or hide the matching section and switch
        // its arrow.
        view = Utils.findRequiredView(source, R.id.layoutHeaderFlashing, "method 'onClickHeaderFlashing'");
        headerFlashingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickHeaderFlashing();
            }
        });
        view = Utils.findRequiredView(source, R.id.layoutHeaderOff, "method 'onClickHeaderOff'");
        headerOffView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickHeaderOff();
            }
        });
    }

    @Override
    public void unbind() {
        TroubleShootingFragment target = this.target;
        // A second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // The fragment's view fields are nulled; unitTextView is not managed here and keeps its
        // reference.
        target.flash = null;
        target.solid = null;
        target.layoutLedFlashing = null;
        target.layoutLedOff = null;
        target.imageExpandFlashing = null;
        target.imageExpandOff = null;

        // Each listener is removed before the reference is dropped, so the views no longer call
        // into the fragment.
        reinstallView1.setOnClickListener(null);
        reinstallView1 = null;
        reinstallView2.setOnClickListener(null);
        reinstallView2 = null;
        reinstallView3.setOnClickListener(null);
        reinstallView3 = null;
        reinstallView4.setOnClickListener(null);
        reinstallView4 = null;
        headerFlashingView.setOnClickListener(null);
        headerFlashingView = null;
        headerOffView.setOnClickListener(null);
        headerOffView = null;
    }
}
