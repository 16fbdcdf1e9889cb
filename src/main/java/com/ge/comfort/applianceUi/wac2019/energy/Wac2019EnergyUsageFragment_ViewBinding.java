/*
 * Connects the fragment's annotated fields to views of its inflated layout and routes clicks on
 * the test view to onClickTest. The constructor looks up each view by id and expected type,
 * failing when one is missing or of another type. unbind releases every field and the click
 * listener. ButterKnife.bind in the fragment's onCreateView produces this object, and
 * onDestroyView calls unbind.
 */
package com.ge.comfort.applianceUi.wac2019.energy;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class Wac2019EnergyUsageFragment_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the fragment's fields; null once unbound.
   */
  private Wac2019EnergyUsageFragment target;

  /**
   * Kept only so its click listener can be removed on unbind.
   */
  private View testView;

  @UiThread
  public Wac2019EnergyUsageFragment_ViewBinding(final Wac2019EnergyUsageFragment target,
      View source) {
    this.target = target;

    View view;
    target.today_panel = Utils.findRequiredViewAsType(source, R.id.today_panel, "field 'today_panel'", ConstraintLayout.class);
    target.no_recorded_data_title = Utils.findRequiredViewAsType(source, R.id.no_recorded_data_title, "field 'no_recorded_data_title'", TextView.class);
    target.recyclerViewFailyConsumption = Utils.findRequiredViewAsType(source, R.id.recyclerViewFailyConsumption, "field 'recyclerViewFailyConsumption'", RecyclerView.class);
    target.no_recorded_data = Utils.findRequiredViewAsType(source, R.id.no_recorded_data, "field 'no_recorded_data'", TextView.class);
    target.txt_today_title = Utils.findRequiredViewAsType(source, R.id.txt_today_title, "field 'txt_today_title'", TextView.class);
    target.txt_usage = Utils.findRequiredViewAsType(source, R.id.txt_usage, "field 'txt_usage'", TextView.class);
    target.txt_current_date = Utils.findRequiredViewAsType(source, R.id.txt_current_date, "field 'txt_current_date'", TextView.class);
    target.progressBar_usage = Utils.findRequiredViewAsType(source, R.id.progressBar_usage, "field 'progressBar_usage'", ProgressBar.class);
    target.title_area = Utils.findRequiredViewAsType(source, R.id.title_area, "field 'title_area'", LinearLayout.class);
    target.history_title_area = Utils.findRequiredViewAsType(source, R.id.history_title_area, "field 'history_title_area'", LinearLayout.class);
    target.swipe_layout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipe_layout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.test, "method 'onClickTest'");
    testView = view;
    // The debouncing listener ignores a click that follows another too quickly, so a double tap
    // doesn't open the chart twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTest();
      }
    });
  }

  @Override
  public void unbind() {
    Wac2019EnergyUsageFragment target = this.target;
    // A second call throws, which is why the fragment nulls its Unbinder after using it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.today_panel = null;
    target.no_recorded_data_title = null;
    target.recyclerViewFailyConsumption = null;
    target.no_recorded_data = null;
    target.txt_today_title = null;
    target.txt_usage = null;
    target.txt_current_date = null;
    target.progressBar_usage = null;
    target.title_area = null;
    target.history_title_area = null;
    target.swipe_layout = null;

    testView.setOnClickListener(null);
    testView = null;
  }
}
