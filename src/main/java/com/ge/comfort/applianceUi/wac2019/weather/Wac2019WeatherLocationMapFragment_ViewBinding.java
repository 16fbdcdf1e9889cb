/*
 * Connects three views in the fragment's layout to the fragment: the continue button is stored in
 * the fragment's btnContinue field, and all three views get click listeners that call the matching
 * fragment handler. The constructor does every lookup at once and fails if an id is missing from
 * the layout or the button has the wrong type; unbind reverses the work and may run only once per
 * binding.
 */
package com.ge.comfort.applianceUi.wac2019.weather;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class Wac2019WeatherLocationMapFragment_ViewBinding implements Unbinder {
  private Wac2019WeatherLocationMapFragment target;

  /**
   * Kept only so unbind can detach the listeners; the address and current-location views are not
   * stored on the fragment, so these fields are the only references to them.
   */
  private View btnContinueView;

  private View txtHomeAddressView;

  private View useCurrentLocationView;

  @UiThread
  public Wac2019WeatherLocationMapFragment_ViewBinding(
      final Wac2019WeatherLocationMapFragment fragment, View source) {
    this.target = fragment;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'btnContinue' and method 'onClickButtonContinue'");
    fragment.btnContinue = Utils.castView(view, R.id.btn_continue, "field 'btnContinue'", Button.class);
    btnContinueView = view;
    // The debouncing listener ignores clicks that arrive before the first one has finished on the
    // main thread, so a quick double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickButtonContinue();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_home_address, "method 'onClickTxtHomeAddress'");
    txtHomeAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickTxtHomeAddress();
      }
    });
    view = Utils.findRequiredView(source, R.id.use_current_location, "method 'onClickUseCurrentLocation'");
    useCurrentLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickUseCurrentLocation();
      }
    });
  }

  @Override
  public void unbind() {
    Wac2019WeatherLocationMapFragment target = this.target;
    // Clearing target first means a second unbind call throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnContinue = null;

    // With the listeners removed, a click after unbind no longer reaches the fragment.
    btnContinueView.setOnClickListener(null);
    btnContinueView = null;
    txtHomeAddressView.setOnClickListener(null);
    txtHomeAddressView = null;
    useCurrentLocationView.setOnClickListener(null);
    useCurrentLocationView = null;
  }
}
