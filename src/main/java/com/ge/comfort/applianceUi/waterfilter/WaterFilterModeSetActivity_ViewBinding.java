/*
 * Binds WaterFilterModeSetActivity to its layout. The constructors find the toolbar, mode picker
 * and description views, send debounced clicks on the set button to onClickSetButton, and copy the
 * bar color and three mode labels into the activity. unbind releases the views and the listener,
 * and it throws if called again.
 */
package com.ge.comfort.applianceUi.waterfilter;

import com.ge.comfort.R;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.viewUtility.StyledNumberPicker;

public class WaterFilterModeSetActivity_ViewBinding implements Unbinder {
    private WaterFilterModeSetActivity target;

    /**
     * Held so unbind can detach its click listener.
     */
    private View setButton;

    @UiThread
    public WaterFilterModeSetActivity_ViewBinding(WaterFilterModeSetActivity target) {
        // Uses the activity window's decor view as the search root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WaterFilterModeSetActivity_ViewBinding(final WaterFilterModeSetActivity target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // Fails with IllegalStateException if the view under mode_picker is missing or is not a
        // StyledNumberPicker.
        target.modePicker = Utils.findRequiredViewAsType(source, R.id.mode_picker, "field 'modePicker'", StyledNumberPicker.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
        view = Utils.findRequiredView(source, R.id.button_set, "method 'onClickSetButton'");
        setButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSetButton();
            }
        });

        Context context = source.getContext();
        Resources res = context.getResources();
        // Resource values are copied at bind time, and unbind leaves them in place.
        target.primaryColor = ContextCompat.getColor(context, R.color.barColor);
        target.off = res.getString(R.string.washer_cycle_off);
        target.filtered = res.getString(R.string.water_filter_filtered);
        target.bypass = res.getString(R.string.water_filter_bypass);
    }

    @Override
    public void unbind() {
        WaterFilterModeSetActivity target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.modePicker = null;
        target.description = null;

        setButton.setOnClickListener(null);
        setButton = null;
    }
}
