/*
 * Binds a Wac2019ScheduleCreateFragment to its schedule editing views: the three cover-flow
 * pickers, the status and target-temperature layouts, the fan-only indicators, the two time
 * pickers, the seven weekday check boxes, the two turn on/off check boxes and the cancel and save
 * buttons. The constructor looks each view up by resource id, casts it into the fragment's fields,
 * and wires three callbacks: a checked-change on trunOnCheckBtn and debounced clicks on cancel and
 * save. unbind nulls every field and removes those three listeners. It may run only once, and
 * later calls throw IllegalStateException.
 */
package com.ge.comfort.applianceUi.wac2019.schedule;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;
import com.ge.comfort.fancycover.FancyCoverFlow;

public class Wac2019ScheduleCreateFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null means the bindings were already cleared.
   */
  private Wac2019ScheduleCreateFragment target;

  /**
   * This field and the two below keep the listener-bearing views so unbind can detach their
   * listeners without going through the fragment.
   */
  private View trunOnCheckBtnView;

  private View buttonCancelView;

  private View buttonSaveView;

  @UiThread
  public Wac2019ScheduleCreateFragment_ViewBinding(final Wac2019ScheduleCreateFragment target,
      View source) {
    this.target = target;

    View view;
    // The three pickers are FancyCoverFlow views; a layout that uses another type under these ids
    // fails the cast with an exception.
    target.modePicker = Utils.findRequiredViewAsType(source, R.id.modePicker, "field 'modePicker'", FancyCoverFlow.class);
    target.targetTempPicker = Utils.findRequiredViewAsType(source, R.id.targetTempPicker, "field 'targetTempPicker'", FancyCoverFlow.class);
    target.fanSpeedPicker = Utils.findRequiredViewAsType(source, R.id.fanSpeedPicker, "field 'fanSpeedPicker'", FancyCoverFlow.class);
    target.statusCoverOnLayout = Utils.findRequiredViewAsType(source, R.id.statusCoverOnLayout, "field 'statusCoverOnLayout'", LinearLayout.class);
    target.statusOnLayout = Utils.findRequiredViewAsType(source, R.id.statusOnLayout, "field 'statusOnLayout'", LinearLayout.class);
    target.targetTempEditArea = Utils.findRequiredViewAsType(source, R.id.wac_target_temp_edit_area, "field 'targetTempEditArea'", LinearLayout.class);
    target.targetTempEditAreaFanOnly = Utils.findRequiredViewAsType(source, R.id.wac_target_temp_edit_area_fan_only, "field 'targetTempEditAreaFanOnly'", LinearLayout.class);
    target.fanOnlyImage = Utils.findRequiredViewAsType(source, R.id.imgFanOnly, "field 'fanOnlyImage'", ImageView.class);
    target.fanOnlyText = Utils.findRequiredViewAsType(source, R.id.txtFanOnly, "field 'fanOnlyText'", TextView.class);
    target.labelCurrentTempUnit = Utils.findRequiredViewAsType(source, R.id.label_current_temp_unit, "field 'labelCurrentTempUnit'", TextView.class);
    target.timePickerTurnOn = Utils.findRequiredViewAsType(source, R.id.time_picker_turn_on, "field 'timePickerTurnOn'", TimePicker.class);
    target.timePickerTurnOff = Utils.findRequiredViewAsType(source, R.id.time_picker_turn_off, "field 'timePickerTurnOff'", TimePicker.class);
    // The seven weekday boxes are bound only as fields with no listeners, so the fragment must
    // read their checked state itself.
    target.monday = Utils.findRequiredViewAsType(source, R.id.monday, "field 'monday'", CheckBox.class);
    target.tuesday = Utils.findRequiredViewAsType(source, R.id.tuesday, "field 'tuesday'", CheckBox.class);
    target.wednesday = Utils.findRequiredViewAsType(source, R.id.wednesday, "field 'wednesday'", CheckBox.class);
    target.thursday = Utils.findRequiredViewAsType(source, R.id.thursday, "field 'thursday'", CheckBox.class);
    target.friday = Utils.findRequiredViewAsType(source, R.id.friday, "field 'friday'", CheckBox.class);
    target.saturday = Utils.findRequiredViewAsType(source, R.id.saturday, "field 'saturday'", CheckBox.class);
    target.sunday = Utils.findRequiredViewAsType(source, R.id.sunday, "field 'sunday'", CheckBox.class);
    // This view serves as both a field and a callback source, so it is fetched once with
    // findRequiredView and then cast, instead of using findRequiredViewAsType.
    view = Utils.findRequiredView(source, R.id.trunOnCheckBtn, "field 'trunOnCheckBtn' and method 'onCheckedChangedTrunOnCheckBtn'");
    target.trunOnCheckBtn = Utils.castView(view, R.id.trunOnCheckBtn, "field 'trunOnCheckBtn'", CheckBox.class);
    trunOnCheckBtnView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The button and the new checked value are dropped; onCheckedChangedTrunOnCheckBtn must
        // query trunOnCheckBtn for its state.
        target.onCheckedChangedTrunOnCheckBtn();
      }
    });
    // Unlike trunOnCheckBtn, this box gets no listener here, so its changes reach the fragment
    // only when the fragment reads it.
    target.trunOffCheckBtn = Utils.findRequiredViewAsType(source, R.id.trunOffCheckBtn, "field 'trunOffCheckBtn'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.buttonCancel, "field 'buttonCancel' and method 'onClickCancel'");
    target.buttonCancel = Utils.castView(view, R.id.buttonCancel, "field 'buttonCancel'", Button.class);
    buttonCancelView = view;
    // Debounced so that a rapid double tap on cancel calls onClickCancel only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonSave, "field 'buttonSave' and method 'onClickSave'");
    target.buttonSave = Utils.castView(view, R.id.buttonSave, "field 'buttonSave'", Button.class);
    buttonSaveView = view;
    // Debounced like cancel, so one quick double tap cannot call onClickSave twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSave();
      }
    });
  }

  @Override
  public void unbind() {
    Wac2019ScheduleCreateFragment target = this.target;
    // The check must come before any nulling, because the listener views below are already null
    // after a first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.modePicker = null;
    target.targetTempPicker = null;
    target.fanSpeedPicker = null;
    target.statusCoverOnLayout = null;
    target.statusOnLayout = null;
    target.targetTempEditArea = null;
    target.targetTempEditAreaFanOnly = null;
    target.fanOnlyImage = null;
    target.fanOnlyText = null;
    target.labelCurrentTempUnit = null;
    target.timePickerTurnOn = null;
    target.timePickerTurnOff = null;
    target.monday = null;
    target.tuesday = null;
    target.wednesday = null;
    target.thursday = null;
    target.friday = null;
    target.saturday = null;
    target.sunday = null;
    target.trunOnCheckBtn = null;
    target.trunOffCheckBtn = null;
    target.buttonCancel = null;
    target.buttonSave = null;

    ((CompoundButton) trunOnCheckBtnView).setOnCheckedChangeListener(null);
    trunOnCheckBtnView = null;
    // Clearing the listeners drops the anonymous classes that capture the fragment, so the views
    // no longer keep it reachable.
    buttonCancelView.setOnClickListener(null);
    buttonCancelView = null;
    buttonSaveView.setOnClickListener(null);
    buttonSaveView = null;
  }
}
