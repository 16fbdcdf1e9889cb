/*
 * Connects a schedule-edit fragment to its inflated layout. The constructor looks up each required
 * view by id, casts it to the field's widget type and stores it in the fragment. It also wires
 * click and checked-change listeners that call the fragment's handler methods. Views that receive
 * listeners are also kept in this object, because unbind first nulls the fragment's fields and
 * still needs those views afterwards to detach the listeners. The binding must be built after the
 * layout exists, on the UI thread, and unbound exactly once; a second unbind throws.
 */
package com.ge.comfort.applianceUi.wac2019;

import com.ge.comfort.R;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.fancycover.FancyCoverFlow;
import com.ge.comfort.viewUtility.CustomSwitch;

public class Wac2019GeolocationScheduleEditFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views; unbind sets this to null, and that null is how a repeated
   * unbind is detected.
   */
  private Wac2019GeolocationScheduleEditFragment target;

  /**
   * Views with listeners attached, held apart from the fragment's fields so unbind can still reach
   * them after those fields are cleared.
   */
  private View goDashboardAreaView;
  private View setButtonView;
  private View scheduleSwitchView;
  private View turnOnButtonView;
  private View turnOffButtonView;

  @UiThread
  public Wac2019GeolocationScheduleEditFragment_ViewBinding(
      final Wac2019GeolocationScheduleEditFragment target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws an exception quoting the description string when the
    // id is not in the layout or the view is not of the given class. A layout change that breaks a
    // lookup therefore fails here at bind time.
    target.mainScrollView = Utils.findRequiredViewAsType(source, R.id.wac_2019_main_edit_screen_scroll_view, "field 'mainScrollView'", ScrollView.class);
    target.statusOffLayout = Utils.findRequiredViewAsType(source, R.id.geolocation_schedule_detail_status_off, "field 'statusOffLayout'", LinearLayout.class);
    target.statusOnLayout = Utils.findRequiredViewAsType(source, R.id.geolocation_schedule_detail_status_on, "field 'statusOnLayout'", LinearLayout.class);
    target.statusDisableLayout = Utils.findRequiredViewAsType(source, R.id.geolocation_schedule_detail_status_disable, "field 'statusDisableLayout'", LinearLayout.class);
    target.txtTurnOffTitle = Utils.findRequiredViewAsType(source, R.id.txt_turn_off_title, "field 'txtTurnOffTitle'", TextView.class);
    target.txtTurnOffDescription = Utils.findRequiredViewAsType(source, R.id.txt_turn_off_description, "field 'txtTurnOffDescription'", TextView.class);
    target.modeTitleBackground = Utils.findRequiredViewAsType(source,
        R.id.mode_title_background, "field 'modeTitleBackground'", LinearLayout.class);
    target.modeTitleIcon = Utils.findRequiredViewAsType(source, R.id.mode_title_icon, "field 'modeTitleIcon'", ImageView.class);
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txt_description, "field 'txtDescription'", TextView.class);
    target.modeEnableSwitchArea = Utils.findRequiredViewAsType(source, R.id.mode_enable_switch_area, "field 'modeEnableSwitchArea'", LinearLayout.class);
    // Views that need both a field and a listener are fetched untyped first, so the same reference
    // can be cast into the field and also kept for listener removal; temp is reused for each such
    // view in turn.
    View temp = Utils.findRequiredView(source,
        R.id.mode_vacation_goDashboard_area, "field 'modeVacationGoDashboardArea' and method 'onClickGoToDashboard'");
    target.modeVacationGoDashboardArea = Utils.castView(temp,
        R.id.mode_vacation_goDashboard_area, "field 'modeVacationGoDashboardArea'", LinearLayout.class);
    goDashboardAreaView = temp;
    // Debounced listener: Butter Knife drops a click that arrives while a previous debounced click
    // is still pending, so a fast double tap calls onClickGoToDashboard once.
    temp.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickGoToDashboard();
      }
    });
    target.targetTempEditArea = Utils.findRequiredViewAsType(source, R.id.target_temp_edit_area, "field 'targetTempEditArea'", LinearLayout.class);
    target.targetTempEditAreaFanOnly = Utils.findRequiredViewAsType(source,
        R.id.target_temp_edit_area_fan_only, "field 'targetTempEditAreaFanOnly'", LinearLayout.class);
    target.fanOnlyImage = Utils.findRequiredViewAsType(source, R.id.fan_only_image, "field 'fanOnlyImage'", ImageView.class);
    target.fanOnlyText = Utils.findRequiredViewAsType(source, R.id.fan_only_text, "field 'fanOnlyText'", TextView.class);
    target.modePicker = Utils.findRequiredViewAsType(source, R.id.mode_picker, "field 'modePicker'", FancyCoverFlow.class);
    target.targetTempPicker =
        Utils.findRequiredViewAsType(source, R.id.target_temp_picker, "field 'targetTempPicker'", FancyCoverFlow.class);
    target.fanSpeedPicker =
        Utils.findRequiredViewAsType(source, R.id.fan_speed_picker, "field 'fanSpeedPicker'", FancyCoverFlow.class);
    target.labelTargetTemp =
        Utils.findRequiredViewAsType(source, R.id.label_target_temp, "field 'labelTargetTemp'", TextView.class);
    target.labelCurrentTempUnit = Utils.findRequiredViewAsType(source,
        R.id.text_current_temp_unit, "field 'labelCurrentTempUnit'", TextView.class);
    temp = Utils.findRequiredView(source, R.id.save_button, "field 'setButton' and method 'onClickSaveButton'");
    target.setButton = Utils.castView(temp, R.id.save_button, "field 'setButton'", Button.class);
    setButtonView = temp;
    temp.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickSaveButton();
      }
    });
    target.imgPowerOnIc =
        Utils.findRequiredViewAsType(source, R.id.img_power_on_ic, "field 'imgPowerOnIc'", ImageView.class);
    target.imgPowerOffIc =
        Utils.findRequiredViewAsType(source, R.id.img_power_off_ic, "field 'imgPowerOffIc'", ImageView.class);
    // The switch gets a checked-change listener rather than a click listener. The checked state is
    // not passed on, so onOnCheckedChangedEnableSwitch takes no argument and has to read
    // switchSchduleEnable itself. The listener also fires when setChecked is called from code, not
    // only on a tap.
    temp = Utils.findRequiredView(source,
        R.id.switch_schdule_enable, "field 'switchSchduleEnable' and method 'onOnCheckedChangedEnableSwitch'");
    target.switchSchduleEnable = Utils.castView(temp,
        R.id.switch_schdule_enable, "field 'switchSchduleEnable'", CustomSwitch.class);
    scheduleSwitchView = temp;
    ((CompoundButton) temp).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onOnCheckedChangedEnableSwitch();
      }
    });
    // Both turn buttons call the same onClickTurnOff(view). The clicked view argument is the only
    // thing that tells the handler whether buttonTurnOn or buttonTurnOff was pressed.
    temp = Utils.findRequiredView(source, R.id.buttonTurnOn, "field 'buttonTurnOn' and method 'onClickTurnOff'");
    target.buttonTurnOn = Utils.castView(temp, R.id.buttonTurnOn, "field 'buttonTurnOn'", LinearLayout.class);
    turnOnButtonView = temp;
    temp.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickTurnOff(view);
      }
    });
    temp = Utils.findRequiredView(source, R.id.buttonTurnOff, "field 'buttonTurnOff' and method 'onClickTurnOff'");
    target.buttonTurnOff = Utils.castView(temp, R.id.buttonTurnOff, "field 'buttonTurnOff'", LinearLayout.class);
    turnOffButtonView = temp;
    temp.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickTurnOff(view);
      }
    });
  }

  /**
   * Reverses the constructor: clears the target reference, nulls every bound fragment field, then
   * detaches the five listeners. After that, the views no longer reach the fragment through the
   * anonymous listener classes.
   */
  @Override
  public void unbind() {
    Wac2019GeolocationScheduleEditFragment target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so any later call hits the exception above.
    this.target = null;

    target.mainScrollView = null;
    target.statusOffLayout = null;
    target.statusOnLayout = null;
    target.statusDisableLayout = null;
    target.txtTurnOffTitle = null;
    target.txtTurnOffDescription = null;
    target.modeTitleBackground = null;
    target.modeTitleIcon = null;
    target.txtDescription = null;
    target.modeEnableSwitchArea = null;
    target.modeVacationGoDashboardArea = null;
    target.targetTempEditArea = null;
    target.targetTempEditAreaFanOnly = null;
    target.fanOnlyImage = null;
    target.fanOnlyText = null;
    target.modePicker = null;
    target.targetTempPicker = null;
    target.fanSpeedPicker = null;
    target.labelTargetTemp = null;
    target.labelCurrentTempUnit = null;
    target.setButton = null;
    target.imgPowerOnIc = null;
    target.imgPowerOffIc = null;
    target.switchSchduleEnable = null;
    target.buttonTurnOn = null;
    target.buttonTurnOff = null;

    // Listeners are removed through the views saved in this binding, since the matching fragment
    // fields were nulled just above.
    goDashboardAreaView.setOnClickListener(null);
    goDashboardAreaView = null;
    setButtonView.setOnClickListener(null);
    setButtonView = null;
    ((CompoundButton) scheduleSwitchView).setOnCheckedChangeListener(null);
    scheduleSwitchView = null;
    turnOnButtonView.setOnClickListener(null);
    turnOnButtonView = null;
    turnOffButtonView.setOnClickListener(null);
    turnOffButtonView = null;
  }
}
