/*
 * Looks up the day-of-week, day-of-month and usage TextViews and the usage ProgressBar in a day
 * row and assigns them to a DailyEnergyAdapter.ItemViewHolder; unbind nulls all four and drops the
 * target.
 */
package com.ge.comfort.applianceUi.wac2019.energy;

import com.ge.comfort.R;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DailyEnergyAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private DailyEnergyAdapter.ItemViewHolder target;

  @UiThread
  public DailyEnergyAdapter$ItemViewHolder_ViewBinding(DailyEnergyAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.txtDayOfWeek = Utils.findRequiredViewAsType(source, R.id.txt_dayOfWeek, "field 'txtDayOfWeek'", TextView.class);
    target.txtDayOfMonth = Utils.findRequiredViewAsType(source, R.id.txt_dayOfMonth, "field 'txtDayOfMonth'", TextView.class);
    target.txtUsage = Utils.findRequiredViewAsType(source, R.id.txt_usage, "field 'txtUsage'", TextView.class);
    // Each lookup fails if the source view has no view with that id or it is of another type, so
    // the row layout must hold all four.
    target.progressUsage = Utils.findRequiredViewAsType(source, R.id.progress_usage, "field 'progressUsage'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    DailyEnergyAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated unbind throw at the check above.
    this.target = null;

    target.txtDayOfWeek = null;
    target.txtDayOfMonth = null;
    target.txtUsage = null;
    target.progressUsage = null;
  }
}
