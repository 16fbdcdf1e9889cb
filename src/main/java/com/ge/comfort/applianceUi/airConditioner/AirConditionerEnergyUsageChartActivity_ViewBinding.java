/*
 * Binds the energy usage chart activity's toolbar, chart and unit text view, and loads its three
 * colours and two strings from resources. The one-argument constructor binds against the window's
 * decor view. unbind clears only the three view fields, leaving the colour and string values in
 * place, and throws if called twice.
 */
package com.ge.comfort.applianceUi.airConditioner;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ge.comfort.R;
import com.github.mikephil.charting.charts.BarChart;

public class AirConditionerEnergyUsageChartActivity_ViewBinding implements Unbinder {
    private AirConditionerEnergyUsageChartActivity target;

    @UiThread
    public AirConditionerEnergyUsageChartActivity_ViewBinding(AirConditionerEnergyUsageChartActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AirConditionerEnergyUsageChartActivity_ViewBinding(AirConditionerEnergyUsageChartActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.barChartView = Utils.findRequiredViewAsType(source, R.id.energy_usage_chart, "field 'barChartView'", BarChart.class);
        // Looked up by R.id.temp_unit, so a layout without that id makes this constructor throw.
        target.tempUnit = Utils.findRequiredViewAsType(source, R.id.temp_unit, "field 'tempUnit'", TextView.class);
        Resources res = source.getContext().getResources();
        Context context = source.getContext();
        target.primaryColor = ContextCompat.getColor(context, R.color.appliance_air_conditioner);
        target.accentColor = ContextCompat.getColor(context, R.color.ac_accent_color);
        target.dimmedColor = ContextCompat.getColor(context, R.color.ac_dimmed_color);
        target.title = res.getString(R.string.energy_usage_title);
        target.energyUsageNormal = res.getString(R.string.energy_usage_units);
    }

    @Override
    public void unbind() {
        AirConditionerEnergyUsageChartActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Only views are cleared, because the colours and strings are plain values that hold no
        // view references.
        target.toolbar = null;
        target.barChartView = null;
        target.tempUnit = null;

    }
}
