/*
 * Attaches the main fragment to its inflated layout. The constructor fetches thirty required views
 * by id into the fragment's fields and puts debounced click listeners on seven views that call the
 * fragment's handlers. Four of those clickable views are also stored in fields.
 * demand_response_override_button, circle_view_area and set_button are bound only to methods, so
 * this object holds the sole reference to them. unbind nulls the fragment's fields, then removes
 * the seven listeners, and may run only once.
 */
package com.ge.comfort.applianceUi.wac2019;

import com.ge.comfort.R;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.fancycover.FancyCoverFlow;

public class Wac2019MainFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; the null set by unbind guards against a second unbind.
   */
  private Wac2019MainFragment target;

  /**
   * One entry for each view that received a listener, kept so unbind can detach listeners after
   * the fragment fields are gone. Declaration order differs from wiring order, but nothing depends
   * on it.
   */
  private View demandResponseOverrideView;
  private View circleAreaView;
  private View scheduleButtonView;
  private View onOffButtonView;
  private View energyButtonView;
  private View weatherAreaView;
  private View setButtonView;

  @UiThread
  public Wac2019MainFragment_ViewBinding(final Wac2019MainFragment target, View source) {
    this.target = target;

    // The fragment gets both centerCircleArea and centerCircleAreaOff, so the layout must contain
    // both ids. Each lookup throws with the quoted description if an id is missing or the view is
    // of another class.
    target.centerCircleArea = Utils.findRequiredViewAsType(source, R.id.center_circle_area, "field 'centerCircleArea'", RelativeLayout.class);
    target.centerCircleAreaOff = Utils.findRequiredViewAsType(source, R.id.center_circle_area_off, "field 'centerCircleAreaOff'", RelativeLayout.class);
    target.screenBackground = Utils.findRequiredViewAsType(source, R.id.wac_2019_main_screen_background, "field 'screenBackground'", LinearLayout.class);
    target.textMode = Utils.findRequiredViewAsType(source, R.id.text_mode, "field 'textMode'", TextView.class);
    target.textCurrentTemp = Utils.findRequiredViewAsType(source, R.id.text_current_temp, "field 'textCurrentTemp'", TextView.class);
    target.textCurrentTempUnit = Utils.findRequiredViewAsType(source, R.id.text_current_temp_unit, "field 'textCurrentTempUnit'", TextView.class);
    target.targetTempArea = Utils.findRequiredViewAsType(source, R.id.target_temp_area, "field 'targetTempArea'", LinearLayout.class);
    target.textTargetTemp = Utils.findRequiredViewAsType(source, R.id.text_target_temp, "field 'textTargetTemp'", TextView.class);
    target.textTargetTempUnit = Utils.findRequiredViewAsType(source, R.id.text_target_temp_unit, "field 'textTargetTempUnit'", TextView.class);
    target.textFanMode = Utils.findRequiredViewAsType(source, R.id.text_fan_mode, "field 'textFanMode'", TextView.class);
    target.dimendResponseArea = Utils.findRequiredViewAsType(source, R.id.dimand_response_area, "field 'dimendResponseArea'", LinearLayout.class);
    target.dimend_response_background = Utils.findRequiredViewAsType(source, R.id.dimend_response_background, "field 'dimend_response_background'", ImageView.class);
    target.textPower = Utils.findRequiredViewAsType(source, R.id.text_power, "field 'textPower'", TextView.class);
    target.textDemendresponseStatus = Utils.findRequiredViewAsType(source, R.id.text_demendresponse_status, "field 'textDemendresponseStatus'", TextView.class);
    target.dimendResponseOverrideArea = Utils.findRequiredViewAsType(source, R.id.demand_response_override_area, "field 'dimendResponseOverrideArea'", RelativeLayout.class);
    // Bottom buttons are fetched untyped, cast to ImageButton for the field, and kept in a
    // listener-view field; temp is reused for each clickable view in turn.
    View temp = Utils.findRequiredView(source, R.id.bottom_button_schedule, "field 'bottomButtonSchedule' and method 'onClickBottomButtonSchedule'");
    target.bottomButtonSchedule = Utils.castView(temp, R.id.bottom_button_schedule, "field 'bottomButtonSchedule'", ImageButton.class);
    scheduleButtonView = temp;
    // Debounced: a tap that arrives before the previous debounced click has been processed is
    // dropped, so a fast double tap calls onClickBottomButtonSchedule once.
    temp.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickBottomButtonSchedule();
      }
    });
    temp = Utils.findRequiredView(source, R.id.bottom_button_onoff, "field 'bottomButtonOnOff' and method 'onClickBottomButtonOnOff'");
    target.bottomButtonOnOff = Utils.castView(temp, R.id.bottom_button_onoff, "field 'bottomButtonOnOff'", ImageButton.class);
    onOffButtonView = temp;
    temp.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickBottomButtonOnOff();
      }
    });
    temp = Utils.findRequiredView(source, R.id.bottom_button_energy, "field 'bottomButtonEnergy' and method 'onClickBottomButtonEnergy'");
    target.bottomButtonEnergy = Utils.castView(temp, R.id.bottom_button_energy, "field 'bottomButtonEnergy'", ImageButton.class);
    energyButtonView = temp;
    temp.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickBottomButtonEnergy();
      }
    });
    // Wac2019DataSetView needs no import because it is in this package; the cast fails at bind
    // time if the layout holds a different view at that id.
    target.customSetView = Utils.findRequiredViewAsType(source, R.id.main_custom_set_layout, "field 'customSetView'", Wac2019DataSetView.class);
    target.targetTempEditArea = Utils.findRequiredViewAsType(source, R.id.target_temp_edit_area, "field 'targetTempEditArea'", LinearLayout.class);
    target.targetTempEditAreaFanOnly = Utils.findRequiredViewAsType(source,
        R.id.target_temp_edit_area_fan_only, "field 'targetTempEditAreaFanOnly'", LinearLayout.class);
    // weatherArea is a field and a click target at once, so the same LinearLayout instance both
    // serves the fragment's fields and routes taps to onClickWeatherArea.
    temp = Utils.findRequiredView(source, R.id.weather_area, "field 'weatherArea' and method 'onClickWeatherArea'");
    target.weatherArea = Utils.castView(temp, R.id.weather_area, "field 'weatherArea'", LinearLayout.class);
    weatherAreaView = temp;
    temp.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickWeatherArea();
      }
    });
    target.weatherIcon = Utils.findRequiredViewAsType(source, R.id.weather_icon, "field 'weatherIcon'", ImageView.class);
    target.weatherTemperature = Utils.findRequiredViewAsType(source, R.id.weather_temperaure, "field 'weatherTemperature'", TextView.class);
    target.weatherCity = Utils.findRequiredViewAsType(source, R.id.weather_city, "field 'weatherCity'", TextView.class);
    target.layoutEnergyUsageBtnArea = Utils.findRequiredViewAsType(source, R.id.layout_energy_usage_btn_area, "field 'layoutEnergyUsageBtnArea'", LinearLayout.class);
    // The binding only locates the three pickers; it sets no adapter or listener on them.
    target.modePicker = Utils.findRequiredViewAsType(source, R.id.mode_picker, "field 'modePicker'", FancyCoverFlow.class);
    target.targetTempPicker =
        Utils.findRequiredViewAsType(source, R.id.target_temp_picker, "field 'targetTempPicker'", FancyCoverFlow.class);
    target.fanSpeedPicker =
        Utils.findRequiredViewAsType(source, R.id.fan_speed_picker, "field 'fanSpeedPicker'", FancyCoverFlow.class);
    // The field editViewTextCurrentTempUnit receives the view with id label_target_temp_unit, so
    // the layout must keep that id for the lookup to succeed.
    target.editViewTextCurrentTempUnit = Utils.findRequiredViewAsType(source, R.id.label_target_temp_unit, "field 'editViewTextCurrentTempUnit'", TextView.class);
    // Method-only bindings start here. These three views are never stored in the fragment, so
    // demandResponseOverrideView, circleAreaView and setButtonView are the only references through
    // which their listeners can be removed.
    temp = Utils.findRequiredView(source, R.id.demand_response_override_button, "method 'onClickDemandResponseOverride'");
    demandResponseOverrideView = temp;
    temp.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickDemandResponseOverride();
      }
    });
    temp = Utils.findRequiredView(source, R.id.circle_view_area, "method 'onClickCircleViewArea'");
    circleAreaView = temp;
    temp.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickCircleViewArea();
      }
    });
    temp = Utils.findRequiredView(source, R.id.set_button, "method 'onClickSetButton'");
    setButtonView = temp;
    temp.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickSetButton();
      }
    });
  }

  /**
   * Clears the target reference, nulls all thirty fields the constructor set, then detaches the
   * seven listeners, so the views stop holding anonymous listeners that reference the fragment.
   */
  @Override
  public void unbind() {
    Wac2019MainFragment target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated call throws rather than running against a released
    // fragment.
    this.target = null;

    target.centerCircleArea = null;
    target.centerCircleAreaOff = null;
    target.screenBackground = null;
    target.textMode = null;
    target.textCurrentTemp = null;
    target.textCurrentTempUnit = null;
    target.targetTempArea = null;
    target.textTargetTemp = null;
    target.textTargetTempUnit = null;
    target.textFanMode = null;
    target.dimendResponseArea = null;
    target.dimend_response_background = null;
    target.textPower = null;
    target.textDemendresponseStatus = null;
    target.dimendResponseOverrideArea = null;
    target.bottomButtonSchedule = null;
    target.bottomButtonOnOff = null;
    target.bottomButtonEnergy = null;
    target.customSetView = null;
    target.targetTempEditArea = null;
    target.targetTempEditAreaFanOnly = null;
    target.weatherArea = null;
    target.weatherIcon = null;
    target.weatherTemperature = null;
    target.weatherCity = null;
    target.layoutEnergyUsageBtnArea = null;
    target.modePicker = null;
    target.targetTempPicker = null;
    target.fanSpeedPicker = null;
    target.editViewTextCurrentTempUnit = null;

    // Listeners come off through this binding's saved views. For the four views that were also
    // fragment fields, those fields are already null by this point.
    scheduleButtonView.setOnClickListener(null);
    scheduleButtonView = null;
    onOffButtonView.setOnClickListener(null);
    onOffButtonView = null;
    energyButtonView.setOnClickListener(null);
    energyButtonView = null;
    weatherAreaView.setOnClickListener(null);
    weatherAreaView = null;
    demandResponseOverrideView.setOnClickListener(null);
    demandResponseOverrideView = null;
    circleAreaView.setOnClickListener(null);
    circleAreaView = null;
    setButtonView.setOnClickListener(null);
    setButtonView = null;
  }
}
