/*
 * Connects DashboardActivity's toolbar, appliance list, geolocation mode image and add-appliance
 * button to views found under a root view, and routes clicks on the image and the button to the
 * activity's handlers. ButterKnife's debouncing listeners ignore further clicks until a re-enable
 * step posted to the main thread has run. The clicked views are kept in fields so that unbind can
 * remove their listeners as well as clear the activity's fields.
 */
package com.ge.comfort.applianceUi.dashboard;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class DashboardActivity_ViewBinding implements Unbinder {
  private DashboardActivity target;

  private View viewImgGeolocationMode;

  private View viewAddAppliance;

  @UiThread
  public DashboardActivity_ViewBinding(DashboardActivity target) {
    // Uses the window's decor view as the root, so the ids are looked up across the activity's
    // whole layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DashboardActivity_ViewBinding(final DashboardActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, (int) R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.applianceCardListView = Utils.findRequiredViewAsType(source, (int) R.id.appliance_grid_view, "field 'applianceCardListView'", RecyclerView.class);
    // Each required lookup throws if the id is missing, with a message naming the field and the
    // method that depend on it.
    view = Utils.findRequiredView(source, (int) R.id.img_geolocation_mode, "field 'imgGeolocationMode' and method 'onClickImageGeolocationMode'");
    target.imgGeolocationMode = (ImageView) Utils.castView(view, (int) R.id.img_geolocation_mode, "field 'imgGeolocationMode'", ImageView.class);
    viewImgGeolocationMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickImageGeolocationMode();
      }
    });
    view = Utils.findRequiredView(source, (int) R.id.btn_add_appliance, "method 'onClickAddAppliance'");
    viewAddAppliance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddAppliance();
      }
    });
  }

  @Override
  public void unbind() {
    // A second call finds target null and throws, so each binding can be unbound only once.
    DashboardActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.toolbar = null;
    target.applianceCardListView = null;
    target.imgGeolocationMode = null;
    viewImgGeolocationMode.setOnClickListener(null);
    viewImgGeolocationMode = null;
    viewAddAppliance.setOnClickListener(null);
    viewAddAppliance = null;
  }
}
