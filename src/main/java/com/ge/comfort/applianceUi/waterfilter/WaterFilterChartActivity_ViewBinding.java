/*
 * Fills WaterFilterChartActivity's annotated fields: it looks up the toolbar and bar chart under a
 * root view and reads three colors, two dimensions and two strings from resources. unbind later
 * clears only the two view references.
 */
package com.ge.comfort.applianceUi.waterfilter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ge.comfort.R;
import com.github.mikephil.charting.charts.BarChart;

public class WaterFilterChartActivity_ViewBinding implements Unbinder {
  private WaterFilterChartActivity target;

  @UiThread
  public WaterFilterChartActivity_ViewBinding(WaterFilterChartActivity target) {
    // With no root given, the activity window's decor view is searched, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WaterFilterChartActivity_ViewBinding(WaterFilterChartActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing or the
    // view has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.barChartView = Utils.findRequiredViewAsType(source, R.id.wfBarChart, "field 'barChartView'", BarChart.class);

    Context context = source.getContext();
    Resources res = context.getResources();

    target.color = ContextCompat.getColor(context, R.color.wf_primary);
    target.accentColor = ContextCompat.getColor(context, R.color.gray_96);
    target.dimmedColor = ContextCompat.getColor(context, R.color.gray_48);
    // Dimensions are converted to whole pixel sizes.
    target.labelSize = res.getDimensionPixelSize(R.dimen.font_14);
    target.valueSize = res.getDimensionPixelSize(R.dimen.font_16);
    target.title = res.getString(R.string.wf_monthly_usage);
    target.unitDescription = res.getString(R.string.wf_pint);
  }

  @Override
  public void unbind() {
    WaterFilterChartActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.barChartView = null;
  }
}
