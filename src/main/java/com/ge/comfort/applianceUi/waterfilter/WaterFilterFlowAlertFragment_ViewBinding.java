/*
 * Binds WaterFilterFlowAlertFragment: it finds the description and three value TextViews and loads
 * the two strings. It also puts debounced click listeners on the low, medium and high buttons,
 * each calling the matching onclick method. unbind clears the views and removes the three
 * listeners, leaving the strings in place.
 */
package com.ge.comfort.applianceUi.waterfilter;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class WaterFilterFlowAlertFragment_ViewBinding implements Unbinder {
  private WaterFilterFlowAlertFragment target;

  private View lowFlowButton;

  private View medFlowButton;

  private View highFlowButton;

  /**
   * Only this form exists, because a fragment has no window; the inflated fragment view is passed
   * as source.
   */
  @UiThread
  public WaterFilterFlowAlertFragment_ViewBinding(final WaterFilterFlowAlertFragment target,
      View source) {
    this.target = target;

    View view;
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.flowAlertDescriptionText, "field 'descriptionView'", TextView.class);
    target.lowFlowValueView = Utils.findRequiredViewAsType(source, R.id.wf_flowAlertLowValueText, "field 'lowFlowValueView'", TextView.class);
    target.medFlowValueView = Utils.findRequiredViewAsType(source, R.id.wf_flowAlertMedValueText, "field 'medFlowValueView'", TextView.class);
    target.highFlowValueView = Utils.findRequiredViewAsType(source, R.id.wf_flowAlertHighValueText, "field 'highFlowValueView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.wf_btnLowFlowAlert, "method 'onclickLowFlowButton'");
    lowFlowButton = view;
    // DebouncingOnClickListener ignores clicks on any debounced view until a re-enable posted
    // after the first click has run, so a fast double tap reaches onclickLowFlowButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onclickLowFlowButton(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.wf_btnMedFlowAlert, "method 'onclickMedFlowButton'");
    medFlowButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onclickMedFlowButton(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.wf_btnHighFlowAlert, "method 'onclickHighFlowButton'");
    highFlowButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onclickHighFlowButton(clicked);
      }
    });

    // Both strings are read once here; the fragment formats and renders them later.
    Resources res = source.getContext().getResources();
    target.flowValueFormat = res.getString(R.string.wf_flow_limit_usage);
    target.description = res.getString(R.string.wf_flow_limit_description);
  }

  @Override
  public void unbind() {
    WaterFilterFlowAlertFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionView = null;
    target.lowFlowValueView = null;
    target.medFlowValueView = null;
    target.highFlowValueView = null;

    // Each listener is removed so taps after the view is torn down can no longer call the
    // fragment.
    lowFlowButton.setOnClickListener(null);
    lowFlowButton = null;
    medFlowButton.setOnClickListener(null);
    medFlowButton = null;
    highFlowButton.setOnClickListener(null);
    highFlowButton = null;
  }
}
