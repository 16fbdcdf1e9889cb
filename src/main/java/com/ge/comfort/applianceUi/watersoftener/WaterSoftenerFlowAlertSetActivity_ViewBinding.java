/*
 * Wires WaterSoftenerFlowAlertSetActivity's fields. The constructor finds the toolbar, three text
 * views and the WaterFilterFlowAlertCheckView by id. It also attaches a click listener to the save
 * button that calls onClickSave, and reads the color and nine strings from the source view's
 * resources. The one-argument constructor binds against the activity window's decor view, so
 * setContentView must come first. unbind nulls the view fields, detaches the save listener and
 * throws if already called.
 */
package com.ge.comfort.applianceUi.watersoftener;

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

import com.ge.comfort.R;
import com.ge.comfort.applianceUi.waterfilter.WaterFilterFlowAlertCheckView;

public class WaterSoftenerFlowAlertSetActivity_ViewBinding implements Unbinder {
  private WaterSoftenerFlowAlertSetActivity target;

  private View saveButton;

  @UiThread
  public WaterSoftenerFlowAlertSetActivity_ViewBinding(WaterSoftenerFlowAlertSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WaterSoftenerFlowAlertSetActivity_ViewBinding(
      final WaterSoftenerFlowAlertSetActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.topDescription = Utils.findRequiredViewAsType(source, R.id.top_description, "field 'topDescription'", TextView.class);
    target.radioGroupLabel = Utils.findRequiredViewAsType(source, R.id.radio_group_label, "field 'radioGroupLabel'", TextView.class);
    target.radioGroupValueDescription = Utils.findRequiredViewAsType(source, R.id.radio_group_value_description, "field 'radioGroupValueDescription'", TextView.class);
    target.checkView = Utils.findRequiredViewAsType(source, R.id.flow_alert_check_view, "field 'checkView'", WaterFilterFlowAlertCheckView.class);
    // The save button is not a field of the activity; it is kept here only so unbind can remove
    // its listener.
    view = Utils.findRequiredView(source, R.id.save_button, "method 'onClickSave'");
    saveButton = view;
    // Debounced, so rapid repeat taps on save call onClickSave once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSave();
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    target.color = ContextCompat.getColor(context, R.color.primaryText);
    target.lowFlow = res.getString(R.string.flow_alert_low);
    target.medFlow = res.getString(R.string.flow_alert_med);
    target.highFlow = res.getString(R.string.flow_alert_high);
    target.labelFormat = res.getString(R.string.flow_alert_label_format);
    target.low = res.getString(R.string.flow_alert_low_uc);
    target.med = res.getString(R.string.flow_alert_med_uc);
    target.high = res.getString(R.string.flow_alert_high_uc);
    target.descriptionFormat = res.getString(R.string.flow_alert_explanation_format);
    // The mins string comes from the same gpm value format resource the flow alert fragment uses
    // for its values.
    target.mins = res.getString(R.string.water_filter_gpm_value_format);
  }

  @Override
  public void unbind() {
    WaterSoftenerFlowAlertSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.topDescription = null;
    target.radioGroupLabel = null;
    target.radioGroupValueDescription = null;
    target.checkView = null;

    // Clearing the listener drops the button's reference to the activity.
    saveButton.setOnClickListener(null);
    saveButton = null;
  }
}
