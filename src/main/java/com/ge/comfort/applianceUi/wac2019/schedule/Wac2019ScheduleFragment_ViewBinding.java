/*
 * Connects the fragment's seven view fields to views in the inflated layout by id, and Utils fails
 * when a required view is missing or has the wrong type. It also wires the add-schedule and
 * timezone-setting views to the fragment's click methods through debouncing listeners. unbind
 * reverses all of this and may run only once.
 */
package com.ge.comfort.applianceUi.wac2019.schedule;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class Wac2019ScheduleFragment_ViewBinding implements Unbinder {
  private Wac2019ScheduleFragment target;

  private View addScheduleView;

  private View timeZoneView;

  @UiThread
  public Wac2019ScheduleFragment_ViewBinding(final Wac2019ScheduleFragment target, View source) {
    this.target = target;

    View view;
    target.listSchedule = Utils.findRequiredViewAsType(source, R.id.list_schedule, "field 'listSchedule'", RecyclerView.class);
    target.listViewProgress = Utils.findRequiredViewAsType(source, R.id.list_view_progress, "field 'listViewProgress'", ProgressBar.class);
    target.timezoneProgress = Utils.findRequiredViewAsType(source, R.id.progress_timezone, "field 'timezoneProgress'", ProgressBar.class);
    target.tutorialGuide = Utils.findRequiredViewAsType(source, R.id.item_tutorial_guide, "field 'tutorialGuide'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_add_schedule, "field 'addScheduleButton' and method 'onAddScheduleButtonClicked'");
    target.addScheduleButton = Utils.castView(view, R.id.button_add_schedule, "field 'addScheduleButton'", ImageButton.class);
    addScheduleView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before calling the fragment method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddScheduleButtonClicked();
      }
    });
    target.currentTimeZone = Utils.findRequiredViewAsType(source, R.id.current_timezone, "field 'currentTimeZone'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    // This view is only a click target, so no fragment field holds it.
    view = Utils.findRequiredView(source, R.id.tap_timezone_setting_item, "method 'onTimeZoneItemClicked'");
    timeZoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeZoneItemClicked();
      }
    });
  }

  @Override
  public void unbind() {
    Wac2019ScheduleFragment target = this.target;
    // A second unbind throws because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listSchedule = null;
    target.listViewProgress = null;
    target.timezoneProgress = null;
    target.tutorialGuide = null;
    target.addScheduleButton = null;
    target.currentTimeZone = null;
    target.refreshLayout = null;

    // Listeners are removed before the view references are dropped, so these views no longer call
    // into the fragment.
    addScheduleView.setOnClickListener(null);
    addScheduleView = null;
    timeZoneView.setOnClickListener(null);
    timeZoneView = null;
  }
}
