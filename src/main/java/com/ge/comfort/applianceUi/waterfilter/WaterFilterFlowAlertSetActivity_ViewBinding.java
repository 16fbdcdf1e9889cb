/*
 * Wires WaterFilterFlowAlertSetActivity to its layout and resources. The constructors look up each
 * required view and assign it to the activity's fields, send the save button's clicks to
 * onClickSave, and copy the bar color and nine strings into the activity. unbind later clears the
 * view fields and the save listener, and it refuses to run twice.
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

public class WaterFilterFlowAlertSetActivity_ViewBinding implements Unbinder {
    private WaterFilterFlowAlertSetActivity target;

    /**
     * Kept only so unbind can detach the click listener from the save button.
     */
    private View saveButton;

    @UiThread
    public WaterFilterFlowAlertSetActivity_ViewBinding(WaterFilterFlowAlertSetActivity target) {
        // The activity form searches the whole window, starting at its decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WaterFilterFlowAlertSetActivity_ViewBinding(final WaterFilterFlowAlertSetActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws IllegalStateException, naming the quoted field, when the id
        // is missing or the view has another type.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.topDescription = Utils.findRequiredViewAsType(source, R.id.top_description, "field 'topDescription'", TextView.class);
        target.radioGroupLabel = Utils.findRequiredViewAsType(source, R.id.radio_group_label, "field 'radioGroupLabel'", TextView.class);
        target.radioGroupValueDescription = Utils.findRequiredViewAsType(source, R.id.radio_group_value_description, "field 'radioGroupValueDescription'", TextView.class);
        target.checkView = Utils.findRequiredViewAsType(source, R.id.check_view, "field 'checkView'", WaterFilterFlowAlertCheckView.class);
        view = Utils.findRequiredView(source, R.id.button_save, "method 'onClickSave'");
        saveButton = view;
        // The debouncing listener drops repeat clicks that arrive before the first one is handled,
        // so one quick double tap saves once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSave();
            }
        });

        Context context = source.getContext();
        Resources res = context.getResources();
        // Color and strings are read once here; unbind does not clear them.
        target.color = ContextCompat.getColor(context, R.color.barColor);
        target.lowFlow = res.getString(R.string.water_filter_flow_low);
        target.medFlow = res.getString(R.string.water_filter_flow_medium);
        target.highFlow = res.getString(R.string.water_filter_flow_high);
        target.labelFormat = res.getString(R.string.water_filter_flow_label_format);
        target.low = res.getString(R.string.water_flow_low);
        target.med = res.getString(R.string.water_filter_flow_med);
        target.high = res.getString(R.string.water_flow_high);
        target.descriptionFormat = res.getString(R.string.water_filter_flow_description_format);
        target.mins = res.getString(R.string.water_filter_flow_days);
    }

    @Override
    public void unbind() {
        WaterFilterFlowAlertSetActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.topDescription = null;
        target.radioGroupLabel = null;
        target.radioGroupValueDescription = null;
        target.checkView = null;

        // The listener holds the activity through the captured target, so removing it drops that
        // reference from the button.
        saveButton.setOnClickListener(null);
        saveButton = null;
    }
}
