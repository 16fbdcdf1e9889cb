/*
 * Copies the month title TextView from a header row's view into
 * DailyEnergyAdapter.HeaderViewholder.txtTitleMonth, and nulls that field on unbind so the holder
 * no longer refers to the view.
 */
package com.ge.comfort.applianceUi.wac2019.energy;

import com.ge.comfort.R;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DailyEnergyAdapter$HeaderViewholder_ViewBinding implements Unbinder {
  private DailyEnergyAdapter.HeaderViewholder target;

  @UiThread
  public DailyEnergyAdapter$HeaderViewholder_ViewBinding(DailyEnergyAdapter.HeaderViewholder target, View source) {
    this.target = target;

    target.txtTitleMonth = Utils.findRequiredViewAsType(source, R.id.txt_title_month, "field 'txtTitleMonth'", TextView.class);
  }

  @Override
  public void unbind() {
    DailyEnergyAdapter.HeaderViewholder target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitleMonth = null;
  }
}
