/*
 * Fragment that inflates an edit layout, lets Butter Knife fill its three cover-flow picker
 * fields, and then fills those pickers with fixed label lists: modes, temperatures 69 to 91, and
 * fan speeds. Picker setup runs in onCreateView only after binding, because the fields are null
 * until then. onDestroyView releases the bindings.
 */
package com.ge.comfort.applianceUi.wac2019;

import com.ge.comfort.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ge.comfort.fancycover.FancyCoverFlow;
import com.ge.comfort.fancycover.FancyCustomViewAdapter;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;

import java.util.ArrayList;
import java.util.List;

public class Wac2019MainEditText extends AnalyticsFragmentV4 {

  @BindView(R.id.mode_picker)
  FancyCoverFlow modePicker;

  @BindView(R.id.target_temp_picker)
  FancyCoverFlow targetTempPicker;

  @BindView(R.id.fan_speed_picker)
  FancyCoverFlow fanSpeedPicker;

  /**
   * Set by ButterKnife.bind in onCreateView; onDestroyView dereferences it, so it relies on
   * onCreateView having run first.
   */
  private Unbinder unbinder;

  /**
   * Gives each picker a FancyCustomViewAdapter over a copy of its label list and a shared
   * cover-flow look: maximum rotation 0, with unselected items desaturated and scaled to half
   * size. Only the temperature picker dims unselected items, to alpha 0.3, and it uses spacing 20
   * instead of 10.
   */
  private void initPickers() {
    /// mode picker
    {
      List<String> items = new ArrayList<String>();
      items.add("Eco");
      items.add("Cool");
      items.add("Fan Only");

      modePicker.setAdapter(new FancyCustomViewAdapter(new ArrayList<>(items), 1, R.color.color_picker_no_saturate_color));
      modePicker.setUnselectedAlpha(1.0f);
      modePicker.setUnselectedSaturation(0.0f);
      modePicker.setUnselectedScale(0.5f);
      modePicker.setSpacing(10);
      modePicker.setMaxRotation(0);
      modePicker.setScaleDownGravity(0.2f);
      modePicker.setActionDistance(Integer.MAX_VALUE);
    }

    /// target temp picker
    {
      // Twenty-three entries, 69 through 91 in steps of one, stored as strings; position i holds
      // 69 + i, so position 3 is "72".
      List<String> targetTempItems = new ArrayList<String>();
      targetTempItems.add("69");
      targetTempItems.add("70");
      targetTempItems.add("71");
      targetTempItems.add("72");
      targetTempItems.add("73");
      targetTempItems.add("74");
      targetTempItems.add("75");
      targetTempItems.add("76");
      targetTempItems.add("77");
      targetTempItems.add("78");
      targetTempItems.add("79");
      targetTempItems.add("80");
      targetTempItems.add("81");
      targetTempItems.add("82");
      targetTempItems.add("83");
      targetTempItems.add("84");
      targetTempItems.add("85");
      targetTempItems.add("86");
      targetTempItems.add("87");
      targetTempItems.add("88");
      targetTempItems.add("89");
      targetTempItems.add("90");
      targetTempItems.add("91");
      targetTempPicker.setAdapter(new FancyCustomViewAdapter(new ArrayList<>(targetTempItems), 2, R.color.color_picker_text_unselected_color));
      targetTempPicker.setUnselectedAlpha(0.3f);
      targetTempPicker.setUnselectedSaturation(0.0f);
      targetTempPicker.setUnselectedScale(0.5f);
      targetTempPicker.setSpacing(20);
      targetTempPicker.setMaxRotation(0);
      targetTempPicker.setScaleDownGravity(0f);
      targetTempPicker.setActionDistance(Integer.MAX_VALUE);
    }


    /// fan speed picker
    {
      List<String> items = new ArrayList<String>();
      items.add("Auto");
      items.add("Medium");
      items.add("Height");
      items.add("Dehumidity");

      fanSpeedPicker.setAdapter(new FancyCustomViewAdapter(new ArrayList<>(items), 1, R.color.color_picker_no_saturate_color));
      fanSpeedPicker.setUnselectedAlpha(1.0f);
      fanSpeedPicker.setUnselectedSaturation(0.0f);
      fanSpeedPicker.setUnselectedScale(0.5f);
      fanSpeedPicker.setSpacing(10);
      fanSpeedPicker.setMaxRotation(0);
      fanSpeedPicker.setScaleDownGravity(0.2f);
      fanSpeedPicker.setActionDistance(Integer.MAX_VALUE);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_wac2019_main_edit_text, container, false);
    // Binding must happen before initPickers, which dereferences the picker fields.
    unbinder = ButterKnife.bind(this, view);

    initPickers();

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the picker fields and removes the set_button listener; the pickers must not be used
    // after this.
    unbinder.unbind();
  }

  /**
   * Target of the set_button click wired by the binding class; the body is empty, so a click
   * changes no state.
   */
  @OnClick(R.id.set_button)
  public void onClickSetButton() {

  }
}
