/*
 * Wires WaterSoftenerChartActivity's annotated fields. The constructor looks up the toolbar and
 * chart by id under the source view and reads the colors, dimensions and strings from that view's
 * context; unbind later clears only the two view fields. The one-argument constructor uses the
 * activity window's decor view as the source, so the content view must already be set.
 */
package com.ge.comfort.applianceUi.watersoftener;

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

public class WaterSoftenerChartActivity_ViewBinding implements Unbinder {
  private WaterSoftenerChartActivity target;

  @UiThread
  public WaterSoftenerChartActivity_ViewBinding(WaterSoftenerChartActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WaterSoftenerChartActivity_ViewBinding(WaterSoftenerChartActivity target, View source) {
    this.target = target;

    // Required lookups throw if an id is missing or its view has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.barChartView = Utils.findRequiredViewAsType(source, R.id.bar_chart_view, "field 'barChartView'", BarChart.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    target.color = ContextCompat.getColor(context, R.color.primaryText);
    target.accentColor = ContextCompat.getColor(context, R.color.accentText);
    target.dimmedColor = ContextCompat.getColor(context, R.color.secondaryText);
    target.labelSize = res.getDimensionPixelSize(R.dimen.water_filter_category_text_size);
    target.valueSize = res.getDimensionPixelSize(R.dimen.water_filter_value_text_size);
    target.title = res.getString(R.string.water_filter_gallon_usage_title);
    target.unitDescription = res.getString(R.string.water_filter_gallon_usage_unit_description);
  }

  @Override
  public void unbind() {
    WaterSoftenerChartActivity target = this.target;
    // A second unbind throws rather than passing silently; resource fields are left set.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.barChartView = null;
  }
}
