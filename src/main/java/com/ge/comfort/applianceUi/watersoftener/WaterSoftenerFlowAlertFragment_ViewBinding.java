/*
 * Wires WaterSoftenerFlowAlertFragment's fields against the inflated fragment view. The four text
 * views are looked up by id, each of the three buttons gets a click listener that calls the
 * matching handler, and the two strings come from the view's resources. The button views are kept
 * in fields only so unbind can detach their listeners. unbind also nulls the fragment's view
 * fields and throws if called a second time.
 */
package com.ge.comfort.applianceUi.watersoftener;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class WaterSoftenerFlowAlertFragment_ViewBinding implements Unbinder {
  private WaterSoftenerFlowAlertFragment target;

  private View lowFlowButton;

  private View medFlowButton;

  private View highFlowButton;

  @UiThread
  public WaterSoftenerFlowAlertFragment_ViewBinding(final WaterSoftenerFlowAlertFragment target,
      View source) {
    this.target = target;

    View view;
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description_view, "field 'descriptionView'", TextView.class);
    target.lowFlowValueView = Utils.findRequiredViewAsType(source, R.id.low_flow_value_view, "field 'lowFlowValueView'", TextView.class);
    target.medFlowValueView = Utils.findRequiredViewAsType(source, R.id.med_flow_value_view, "field 'medFlowValueView'", TextView.class);
    target.highFlowValueView = Utils.findRequiredViewAsType(source, R.id.high_flow_value_view, "field 'highFlowValueView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.low_flow_button, "method 'onclickLowFlowButton'");
    lowFlowButton = view;
    // DebouncingOnClickListener ignores further clicks that arrive in quick succession after one
    // is handled, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickLowFlowButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.med_flow_button, "method 'onclickMedFlowButton'");
    medFlowButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickMedFlowButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.high_flow_button, "method 'onclickHighFlowButton'");
    highFlowButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickHighFlowButton(p0);
      }
    });
    // Strings are read once here; onResume reuses the format for all three values.
    Resources res = source.getContext().getResources();
    target.flowValueFormat = res.getString(R.string.water_filter_gpm_value_format);
    target.description = res.getString(R.string.flow_alert_description);
  }

  @Override
  public void unbind() {
    WaterSoftenerFlowAlertFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionView = null;
    target.lowFlowValueView = null;
    target.medFlowValueView = null;
    target.highFlowValueView = null;

    // Removing the listeners ends the buttons' references back to the fragment.
    lowFlowButton.setOnClickListener(null);
    lowFlowButton = null;
    medFlowButton.setOnClickListener(null);
    medFlowButton = null;
    highFlowButton.setOnClickListener(null);
    highFlowButton = null;
  }
}
