/*
 * Binds the edit fragment's three picker fields to views in the inflated layout and routes
 * debounced set_button clicks to onClickSetButton. unbind reverses both and throws if called a
 * second time.
 */
package com.ge.comfort.applianceUi.wac2019;

import com.ge.comfort.R;
import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.fancycover.FancyCoverFlow;

public class Wac2019MainEditText_ViewBinding implements Unbinder {
  private Wac2019MainEditText target;

  private View setButtonView;

  @UiThread
  public Wac2019MainEditText_ViewBinding(final Wac2019MainEditText target, View source) {
    this.target = target;

    target.modePicker = Utils.findRequiredViewAsType(source, R.id.mode_picker, "field 'modePicker'", FancyCoverFlow.class);
    target.targetTempPicker = Utils.findRequiredViewAsType(source, R.id.target_temp_picker, "field 'targetTempPicker'", FancyCoverFlow.class);
    target.fanSpeedPicker = Utils.findRequiredViewAsType(source, R.id.fan_speed_picker, "field 'fanSpeedPicker'", FancyCoverFlow.class);
    // set_button is bound only to a method, not to a field, so this object's reference is the only
    // one unbind can use to remove the listener.
    View temp = Utils.findRequiredView(source, R.id.set_button, "method 'onClickSetButton'");
    setButtonView = temp;
    temp.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickSetButton();
      }
    });
  }

  @Override
  public void unbind() {
    Wac2019MainEditText target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any repeated unbind throw.
    this.target = null;

    target.modePicker = null;
    target.targetTempPicker = null;
    target.fanSpeedPicker = null;

    setButtonView.setOnClickListener(null);
    setButtonView = null;
  }
}
