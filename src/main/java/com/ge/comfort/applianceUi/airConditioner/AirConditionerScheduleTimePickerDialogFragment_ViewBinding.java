/*
 * Wires the dialog fragment's four view fields to views in its inflated layout, and clears them
 * again on unbind.
 */
package com.ge.comfort.applianceUi.airConditioner;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TimePicker;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class AirConditionerScheduleTimePickerDialogFragment_ViewBinding implements Unbinder {
  private AirConditionerScheduleTimePickerDialogFragment target;

  @UiThread
  public AirConditionerScheduleTimePickerDialogFragment_ViewBinding(AirConditionerScheduleTimePickerDialogFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // quoted field name goes into its message.
    target.onTimePicker = (TimePicker) Utils.findRequiredViewAsType(source, R.id.ac_scheduled_check_turn_on_time, "field 'onTimePicker'", TimePicker.class);
    target.offTimePicker = (TimePicker) Utils.findRequiredViewAsType(source, R.id.ac_scheduled_check_turn_off_time, "field 'offTimePicker'", TimePicker.class);
    target.onCheckBox = (CheckBox) Utils.findRequiredViewAsType(source, R.id.ac_scheduled_turn_on_time_checkbox, "field 'onCheckBox'", CheckBox.class);
    target.offCheckBox = (CheckBox) Utils.findRequiredViewAsType(source, R.id.ac_scheduled_turn_off_time_checkbox, "field 'offCheckBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    AirConditionerScheduleTimePickerDialogFragment target = this.target;
    // Unbinding works only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.onTimePicker = null;
    target.offTimePicker = null;
    target.onCheckBox = null;
    target.offCheckBox = null;
  }
}
