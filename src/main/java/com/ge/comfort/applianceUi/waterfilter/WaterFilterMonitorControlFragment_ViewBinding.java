/*
 * Binds WaterFilterMonitorControlFragment to its inflated view. The constructor assigns eleven
 * view fields, sends debounced clicks from five views to four handler methods, and copies seven
 * strings into the fragment. Only a target-plus-source constructor exists, which matches the
 * ButterKnife.bind(this, view) call in onCreateView, and the fragment keeps the result as the
 * unbinder it calls from onDestroyView. unbind nulls the view fields and detaches all five
 * listeners; a second call throws.
 */
package com.ge.comfort.applianceUi.waterfilter;

import com.ge.comfort.R;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WaterFilterMonitorControlFragment_ViewBinding implements Unbinder {
    private WaterFilterMonitorControlFragment target;

    /**
     * Each of these five fields holds a view that was given a click listener, kept so unbind can
     * remove it; statusLayout and manualOverride mirror fragment fields because unbind nulls those
     * first.
     */
    private View statusLayout;
    private View manualOverride;
    private View statusButton;
    private View filterBackground;
    private View waterUsageBackground;

    @UiThread
    public WaterFilterMonitorControlFragment_ViewBinding(final WaterFilterMonitorControlFragment target, View source) {
        this.target = target;

        View view;
        target.mainLayout = Utils.findRequiredView(source, R.id.main_layout, "field 'mainLayout'");
        // status_layout is both a field and a click source, so one lookup serves both and the
        // description names each for the error message.
        view = Utils.findRequiredView(source, R.id.status_layout, "field 'statusLayout' and method 'onClickStatus'");
        target.statusLayout = view;
        statusLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // status_layout and button_status both call onClickStatus with the tapped view.
                target.onClickStatus(v);
            }
        });
        target.normalStatusLayout = Utils.findRequiredView(source, R.id.status_normal_view, "field 'normalStatusLayout'");
        target.currentStatusView = Utils.findRequiredViewAsType(source, R.id.current_status_view, "field 'currentStatusView'", TextView.class);
        target.flowRateView = Utils.findRequiredViewAsType(source, R.id.flow_rate, "field 'flowRateView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.manual_override_view, "field 'manualOverrideView' and method 'onClickManualOverrideHelp'");
        // castView checks that the view already found is a TextView and throws
        // IllegalStateException otherwise, while the untyped local keeps the listener.
        target.manualOverrideView = Utils.castView(view, R.id.manual_override_view, "field 'manualOverrideView'", TextView.class);
        manualOverride = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickManualOverrideHelp();
            }
        });
        target.waterUsageValueView = Utils.findRequiredViewAsType(source, R.id.water_usage_value_view, "field 'waterUsageValueView'", TextView.class);
        target.filterRemainingValueView = Utils.findRequiredViewAsType(source, R.id.filter_remaining_value_view, "field 'filterRemainingValueView'", TextView.class);
        target.alarmLayout = Utils.findRequiredView(source, R.id.alarm_layout, "field 'alarmLayout'");
        target.alarmModeView = Utils.findRequiredViewAsType(source, R.id.alarm_mode, "field 'alarmModeView'", TextView.class);
        target.alarmMessageView = Utils.findRequiredViewAsType(source, R.id.alarm_message, "field 'alarmMessageView'", TextView.class);
        // button_status has no field; it is looked up only for its click.
        view = Utils.findRequiredView(source, R.id.button_status, "method 'onClickStatus'");
        statusButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickStatus(v);
            }
        });
        // filter_background and water_usage_background likewise exist here only as click sources.
        view = Utils.findRequiredView(source, R.id.filter_background, "method 'onClickFilterLife'");
        filterBackground = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickFilterLife();
            }
        });
        view = Utils.findRequiredView(source, R.id.water_usage_background, "method 'onClickWaterUsage'");
        waterUsageBackground = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickWaterUsage();
            }
        });

        // The strings are read once at bind time, and unbind leaves them set.
        Resources res = source.getContext().getResources();
        target.manualOverrideString = res.getString(R.string.manual_override_detail_format);
        target.leakString = res.getString(R.string.leak_detail);
        target.flowRateFormat = res.getString(R.string.water_filter_flow_rate);
        target.flowRateValueFormat = res.getString(R.string.water_filter_flow_rate_value_format);
        target.dash = res.getString(R.string.dash);
        target.usageFormat = res.getString(R.string.water_filter_usage_value);
        target.filterLifeFormat = res.getString(R.string.water_filter_filter_life);
    }

    @Override
    public void unbind() {
        WaterFilterMonitorControlFragment target = this.target;
        // Throws on a second call because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainLayout = null;
        target.statusLayout = null;
        target.normalStatusLayout = null;
        target.currentStatusView = null;
        target.flowRateView = null;
        target.manualOverrideView = null;
        target.waterUsageValueView = null;
        target.filterRemainingValueView = null;
        target.alarmLayout = null;
        target.alarmModeView = null;
        target.alarmMessageView = null;

        // Listeners are removed after the fields are nulled; the local copies here still point at
        // the views.
        statusLayout.setOnClickListener(null);
        statusLayout = null;
        manualOverride.setOnClickListener(null);
        manualOverride = null;
        statusButton.setOnClickListener(null);
        statusButton = null;
        filterBackground.setOnClickListener(null);
        filterBackground = null;
        waterUsageBackground.setOnClickListener(null);
        waterUsageBackground = null;
    }
}
