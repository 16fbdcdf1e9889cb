/*
 * Assigns the day-of-week, day-of-month and usage TextViews and the usage ProgressBar found in a
 * day row to a DailyEnergyConsumptionRecyclerAdapter.DailyEnergyConsumptionViewHolder, and nulls
 * them again on unbind.
 */
package com.ge.comfort.applianceUi.wac2019.energy;

import com.ge.comfort.R;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DailyEnergyConsumptionRecyclerAdapter$DailyEnergyConsumptionViewHolder_ViewBinding implements Unbinder {
  private DailyEnergyConsumptionRecyclerAdapter.DailyEnergyConsumptionViewHolder target;

  @UiThread
  public DailyEnergyConsumptionRecyclerAdapter$DailyEnergyConsumptionViewHolder_ViewBinding(DailyEnergyConsumptionRecyclerAdapter.DailyEnergyConsumptionViewHolder target,
      View source) {
    this.target = target;

    target.txtDayOfWeek = Utils.findRequiredViewAsType(source, R.id.txt_dayOfWeek, "field 'txtDayOfWeek'", TextView.class);
    target.txtDayOfMonth = Utils.findRequiredViewAsType(source, R.id.txt_dayOfMonth, "field 'txtDayOfMonth'", TextView.class);
    target.txtUsage = Utils.findRequiredViewAsType(source, R.id.txt_usage, "field 'txtUsage'", TextView.class);
    // These lookups run inside the base holder's constructor, before
    // DailyEnergyConsumptionViewHolder sets the bar's max, so progressUsage is already non-null
    // there; a missing or mistyped id fails here.
    target.progressUsage = Utils.findRequiredViewAsType(source, R.id.progress_usage, "field 'progressUsage'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    DailyEnergyConsumptionRecyclerAdapter.DailyEnergyConsumptionViewHolder target = this.target;
    // Only one unbind is allowed; the target is cleared before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtDayOfWeek = null;
    target.txtDayOfMonth = null;
    target.txtUsage = null;
    target.progressUsage = null;
  }
}
