/*
 * Wires an AirConditionerTimezoneFragment to its inflated views: the constructor finds the
 * timezone NumberPicker and the save button by id, stores the picker in the fragment, and sends
 * debounced save clicks to onSaveClicked. unbind undoes this once by clearing the fragment
 * reference, the picker field and the click listener; a second call throws IllegalStateException.
 */
package com.ge.comfort.applianceUi.airConditioner;

import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.UiThread;

import com.ge.comfort.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AirConditionerTimezoneFragment_ViewBinding implements Unbinder {
  private AirConditionerTimezoneFragment target;

  /**
   * Kept only so unbind can detach its click listener.
   */
  private View saveButton;

  @UiThread
  public AirConditionerTimezoneFragment_ViewBinding(final AirConditionerTimezoneFragment target,
      View source) {
    this.target = target;

    View view;
    target.timezonePicker = Utils.findRequiredViewAsType(source, R.id.timezone_picker, "field 'timezonePicker'", NumberPicker.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onSaveClicked'");
    saveButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AirConditionerTimezoneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timezonePicker = null;

    saveButton.setOnClickListener(null);
    saveButton = null;
  }
}
