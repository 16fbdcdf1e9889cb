/*
 * Assigns the month title TextView of a title row to
 * DailyEnergyConsumptionRecyclerAdapter.TitleEnergyConsumptionViewHolder and sets it back to null
 * on unbind.
 */
package com.ge.comfort.applianceUi.wac2019.energy;

import com.ge.comfort.R;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DailyEnergyConsumptionRecyclerAdapter$TitleEnergyConsumptionViewHolder_ViewBinding implements Unbinder {
  private DailyEnergyConsumptionRecyclerAdapter.TitleEnergyConsumptionViewHolder target;

  @UiThread
  public DailyEnergyConsumptionRecyclerAdapter$TitleEnergyConsumptionViewHolder_ViewBinding(DailyEnergyConsumptionRecyclerAdapter.TitleEnergyConsumptionViewHolder target,
      View source) {
    this.target = target;

    // Fails if the source view holds no TextView with this id.
    target.txtTitleMonth = Utils.findRequiredViewAsType(source, R.id.txt_title_month, "field 'txtTitleMonth'", TextView.class);
  }

  @Override
  public void unbind() {
    DailyEnergyConsumptionRecyclerAdapter.TitleEnergyConsumptionViewHolder target = this.target;
    // A repeated unbind throws because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitleMonth = null;
  }
}
