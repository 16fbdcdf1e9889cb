/*
 * Connects TroubleShootingFragment to its layout. It assigns the two text views, two collapsible
 * layouts and two arrow images, and wires six clickable views to the fragment's handlers. Four
 * views, the title and the three remove_appliance entries, all call startRemoveAppliance, while
 * the two section headers call their own toggle methods. Every view and listener reference is kept
 * so unbind can clear the fragment's fields and detach each listener; unbind throws if called a
 * second time.
 */
package com.ge.comfort.applianceUi.waterfilter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class TroubleShootingFragment_ViewBinding implements Unbinder {
  private TroubleShootingFragment target;

  /**
   * The four removal triggers are kept separately because each has its own listener to detach.
   */
  private View removeApplianceButton1;
  private View removeApplianceButton2;
  private View removeApplianceButton3;
  private View removeApplianceButton4;
  private View headerFlashing;
  private View headerOff;

  @UiThread
  public TroubleShootingFragment_ViewBinding(final TroubleShootingFragment fragment, View source) {
    // Missing ids fail here rather than later, because each required lookup raises an error naming
    // the field or method it was looking up for.
    this.target = fragment;
    fragment.flash = Utils.findRequiredViewAsType(source, R.id.flash, "field 'flash'", TextView.class);
    fragment.solid = Utils.findRequiredViewAsType(source, R.id.solid, "field 'solid'", TextView.class);
    fragment.layoutLedFlashing = Utils.findRequiredView(source, R.id.led_flashing_layout, "field 'layoutLedFlashing'");
    fragment.layoutLedOff = Utils.findRequiredView(source, R.id.led_off_layout, "field 'layoutLedOff'");
    fragment.imageExpandFlashing = Utils
        .findRequiredViewAsType(source, R.id.expand_image_flashing, "field 'imageExpandFlashing'", ImageView.class);
    fragment.imageExpandOff = Utils.findRequiredViewAsType(source, R.id.expand_image_off, "field 'imageExpandOff'", ImageView.class);
    View removeApplianceButton = Utils.findRequiredView(source, R.id.remove_appliance_title, "method 'startRemoveAppliance'");
    // The field numbering is offset from the ids: removeApplianceButton1 holds
    // remove_appliance_title, 2 holds remove_appliance_1, 3 holds remove_appliance_0 and 4 holds
    // remove_appliance_2.
    this.removeApplianceButton1 = removeApplianceButton;

    // Each listener is debounced, so a quick second tap before it re-enables does not start a
    // second ReInstallConnectPlus activity.
    removeApplianceButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        fragment.startRemoveAppliance();
      }
    });
    View removeApplianceButton2 = Utils.findRequiredView(source, R.id.remove_appliance_1, "method 'startRemoveAppliance'");
    this.removeApplianceButton2 = removeApplianceButton2;

    removeApplianceButton2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        fragment.startRemoveAppliance();
      }
    });
    View removeApplianceButton3 = Utils.findRequiredView(source, R.id.remove_appliance_0, "method 'startRemoveAppliance'");
    this.removeApplianceButton3 = removeApplianceButton3;

    removeApplianceButton3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        fragment.startRemoveAppliance();
      }
    });
    View removeApplianceButton4 = Utils.findRequiredView(source, R.id.remove_appliance_2, "method 'startRemoveAppliance'");
    this.removeApplianceButton4 = removeApplianceButton4;

    removeApplianceButton4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        fragment.startRemoveAppliance();
      }
    });
    View headerFlashing = Utils.findRequiredView(source, R.id.led_flashing_title, "method 'onClickHeaderFlashing'");
    this.headerFlashing = headerFlashing;

    // Header clicks are debounced too, which stops a double tap from expanding and then
    // immediately collapsing the section.
    headerFlashing.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        fragment.onClickHeaderFlashing();
      }
    });
    View headerOff = Utils.findRequiredView(source, R.id.led_off_title, "method 'onClickHeaderOff'");
    this.headerOff = headerOff;

    headerOff.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        fragment.onClickHeaderOff();
      }
    });
  }

  @Override
  public void unbind() {
      TroubleShootingFragment fragment = target;
      // target doubles as the bound flag: null means the bindings were already released.
      if (fragment == null) {
          throw new IllegalStateException("Bindings already cleared.");
      } else {
          target = null;
          fragment.flash = null;
          fragment.solid = null;
          fragment.layoutLedFlashing = null;
          fragment.layoutLedOff = null;
          fragment.imageExpandFlashing = null;
          fragment.imageExpandOff = null;
          // Listeners are removed before the references are dropped, since they capture the
          // fragment and would otherwise keep it reachable through the views.
          removeApplianceButton1.setOnClickListener(null);
          removeApplianceButton1 = null;
          removeApplianceButton2.setOnClickListener(null);
          removeApplianceButton2 = null;
          removeApplianceButton3.setOnClickListener(null);
          removeApplianceButton3 = null;
          removeApplianceButton4.setOnClickListener(null);
          removeApplianceButton4 = null;
          headerFlashing.setOnClickListener(null);
          headerFlashing = null;
          headerOff.setOnClickListener(null);
          headerOff = null;
      }
  }
}
