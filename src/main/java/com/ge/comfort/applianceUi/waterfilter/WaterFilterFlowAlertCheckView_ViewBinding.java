/*
 * Wires WaterFilterFlowAlertCheckView to its four limit buttons. Each button gets a checked-change
 * listener that forwards to onLimitCheckedChanged, the same four are collected into buttons in id
 * order, and the label format string is read. Each button is also kept in its own field so unbind
 * can detach its listener after the target's references are cleared.
 */
package com.ge.comfort.applianceUi.waterfilter;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class WaterFilterFlowAlertCheckView_ViewBinding implements Unbinder {
  private WaterFilterFlowAlertCheckView target;

  /**
   * limit05View and the three fields after it keep the buttons for unbind, which runs after target
   * has been nulled.
   */
  private View limit05View;

  private View limit15View;

  private View limit30View;

  private View limit60View;

  @UiThread
  public WaterFilterFlowAlertCheckView_ViewBinding(WaterFilterFlowAlertCheckView target) {
    // The view itself is the root searched for its children.
    this(target, target);
  }

  @UiThread
  public WaterFilterFlowAlertCheckView_ViewBinding(final WaterFilterFlowAlertCheckView target,
      View source) {
    this.target = target;

    View view;
    // The description names the method that needs this view and appears in the exception thrown
    // when the id is missing.
    view = Utils.findRequiredView(source, R.id.wf_flowAlertLimit05, "method 'onLimitCheckedChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onLimitCheckedChanged(button, isChecked);
      }
    });
    limit05View = view;
    view = Utils.findRequiredView(source, R.id.wf_flowAlertLimit15, "method 'onLimitCheckedChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onLimitCheckedChanged(button, isChecked);
      }
    });
    limit15View = view;
    view = Utils.findRequiredView(source, R.id.wf_flowAlertLimit30, "method 'onLimitCheckedChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onLimitCheckedChanged(button, isChecked);
      }
    });
    limit30View = view;
    view = Utils.findRequiredView(source, R.id.wf_flowAlertLimit60, "method 'onLimitCheckedChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onLimitCheckedChanged(button, isChecked);
      }
    });
    limit60View = view;
    // listFilteringNull drops null entries; the ids are listed in the same order as flowLimits,
    // which initView relies on when pairing labels and tags by index.
    target.buttons = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.wf_flowAlertLimit05, "field 'buttons'", CompoundButton.class), Utils.findRequiredViewAsType(source, R.id.wf_flowAlertLimit15, "field 'buttons'", CompoundButton.class), Utils.findRequiredViewAsType(source, R.id.wf_flowAlertLimit30, "field 'buttons'", CompoundButton.class), Utils.findRequiredViewAsType(source, R.id.wf_flowAlertLimit60, "field 'buttons'", CompoundButton.class));

    // The format string takes the limit as text and becomes each button's label.
    target.valueFormat = source.getContext().getResources().getString(R.string.wf_flow_limit_usage);
  }

  @Override
  public void unbind() {
    WaterFilterFlowAlertCheckView target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After the list is dropped, each button's listener is removed, so a later check change no
    // longer calls the target.
    target.buttons = null;

    ((CompoundButton) limit05View).setOnCheckedChangeListener(null);
    limit05View = null;
    ((CompoundButton) limit15View).setOnCheckedChangeListener(null);
    limit15View = null;
    ((CompoundButton) limit30View).setOnCheckedChangeListener(null);
    limit30View = null;
    ((CompoundButton) limit60View).setOnCheckedChangeListener(null);
    limit60View = null;
  }
}
