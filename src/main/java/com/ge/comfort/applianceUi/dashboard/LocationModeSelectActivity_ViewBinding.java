/*
 * Wires LocationModeSelectActivity's annotated fields and click methods to its layout views, as
 * ButterKnife.bind expects. The constructor looks up each required view by id, casts it into the
 * matching field, and attaches a DebouncingOnClickListener that calls the target's handler. It
 * keeps its own reference to each clicked view so unbind can detach the listeners later. unbind
 * clears the target's fields and those listeners and works only once.
 */
package com.ge.comfort.applianceUi.dashboard;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class LocationModeSelectActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind finds null and throws IllegalStateException.
   */
  private LocationModeSelectActivity target;

  private View homeView;
  private View awayView;
  private View vacationView;
  private View sleepView;
  private View editSleepTimeView;

  @UiThread
  public LocationModeSelectActivity_ViewBinding(LocationModeSelectActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationModeSelectActivity_ViewBinding(final LocationModeSelectActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout; the text names the field and
    // method for that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.img_btn_home, "field 'imgButtonHome' and method 'onClickButtonHome'");
    target.imgButtonHome = Utils.castView(view, R.id.img_btn_home, "field 'imgButtonHome'", ImageButton.class);
    homeView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not start two
    // saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonHome();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_btn_away, "field 'imgButtonAway' and method 'onClickButtonAway'");
    target.imgButtonAway = Utils.castView(view, R.id.img_btn_away, "field 'imgButtonAway'", ImageButton.class);
    awayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonAway();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_btn_vacation, "field 'imgButtonVacation' and method 'onClickButtonVacation'");
    target.imgButtonVacation = Utils.castView(view, R.id.img_btn_vacation, "field 'imgButtonVacation'", ImageButton.class);
    vacationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonVacation();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_btn_sleep, "field 'imgButtonSleep' and method 'onClickButtonSleep'");
    target.imgButtonSleep = Utils.castView(view, R.id.img_btn_sleep, "field 'imgButtonSleep'", ImageButton.class);
    sleepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonSleep();
      }
    });
    // The edit-sleep-time button has a click handler but no field, so only this binding keeps a
    // reference to its view.
    view = Utils.findRequiredView(source, R.id.img_btn_edit_sleep_time, "method 'onClickEditSleepTime'");
    editSleepTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditSleepTime();
      }
    });
  }

  @Override
  public void unbind() {
    LocationModeSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.imgButtonHome = null;
    target.imgButtonAway = null;
    target.imgButtonVacation = null;
    target.imgButtonSleep = null;

    // Removing each listener drops that listener's reference to the target, so the views no longer
    // hold the activity after unbind.
    homeView.setOnClickListener(null);
    homeView = null;
    awayView.setOnClickListener(null);
    awayView = null;
    vacationView.setOnClickListener(null);
    vacationView = null;
    sleepView.setOnClickListener(null);
    sleepView = null;
    editSleepTimeView.setOnClickListener(null);
    editSleepTimeView = null;
  }
}
