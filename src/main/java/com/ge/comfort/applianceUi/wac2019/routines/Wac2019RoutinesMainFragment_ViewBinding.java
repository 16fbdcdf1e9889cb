/*
 * Binds a Wac2019RoutinesMainFragment to the views under a source view and routes their events
 * back to it. The constructor finds each required view by resource id, casts it, stores it in a
 * fragment field, and attaches a click listener and a touch listener that forward to fragment
 * methods. unbind undoes all of this. It nulls the fragment fields and removes both listeners. It
 * works once per binding, and a second call throws IllegalStateException.
 */
package com.ge.comfort.applianceUi.wac2019.routines;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;
import com.ge.comfort.viewUtility.ViewWithSwitch;

public class Wac2019RoutinesMainFragment_ViewBinding implements Unbinder {
  /**
   * The fragment receiving views and events; it is set to null by unbind, which marks the binding
   * as cleared.
   */
  private Wac2019RoutinesMainFragment target;

  /**
   * Kept only so unbind can remove the click listener after the fragment reference is dropped.
   */
  private View createEditScheduleAreaView;

  /**
   * The switcher-back view has no fragment field, so this is the only reference unbind can use to
   * remove its touch listener.
   */
  private View geolocationSwitcherBackView;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public Wac2019RoutinesMainFragment_ViewBinding(final Wac2019RoutinesMainFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.create_edit_schedule_area, "field 'createEditScheduleArea' and method 'onClickCreateEditSchedule'");
    target.createEditScheduleArea = Utils.castView(view, R.id.create_edit_schedule_area, "field 'createEditScheduleArea'", LinearLayout.class);
    createEditScheduleAreaView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // fast double tap calls onClickCreateEditSchedule only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCreateEditSchedule();
      }
    });
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", LinearLayout.class);
    target.geolocationModeArea = Utils.findRequiredViewAsType(source, R.id.geolocation_mode_area, "field 'geolocationModeArea'", LinearLayout.class);
    target.geolocationScheudleRecyclerView = Utils.findRequiredViewAsType(source, R.id.geolocation_scheudle_recycler_view, "field 'geolocationScheudleRecyclerView'", RecyclerView.class);
    target.mainScrollView = Utils.findRequiredViewAsType(source, R.id.main_scroll_view, "field 'mainScrollView'", ScrollView.class);
    target.mainSettingsGeolocation = Utils.findRequiredViewAsType(source, R.id.main_settings_geolocation, "field 'mainSettingsGeolocation'", ViewWithSwitch.class);
    target.mainSettingsSchedule = Utils.findRequiredViewAsType(source, R.id.main_settings_schedule, "field 'mainSettingsSchedule'", ViewWithSwitch.class);
    // Only a touch handler is wired here; the fragment gets no field for this view.
    view = Utils.findRequiredView(source, R.id.geolocation_mode_area_switcher_back, "method 'onTouch'");
    geolocationSwitcherBackView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The fragment's return value decides whether the touch is consumed or passed on to other
        // handlers.
        return target.onTouch(v, event);
      }
    });
  }

  @Override
  public void unbind() {
    Wac2019RoutinesMainFragment target = this.target;
    // Guards against a double unbind, which would otherwise fail on the listener views nulled
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.createEditScheduleArea = null;
    target.topLayout = null;
    target.geolocationModeArea = null;
    target.geolocationScheudleRecyclerView = null;
    target.mainScrollView = null;
    target.mainSettingsGeolocation = null;
    target.mainSettingsSchedule = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous
    // listener classes.
    createEditScheduleAreaView.setOnClickListener(null);
    createEditScheduleAreaView = null;
    geolocationSwitcherBackView.setOnTouchListener(null);
    geolocationSwitcherBackView = null;
  }
}
