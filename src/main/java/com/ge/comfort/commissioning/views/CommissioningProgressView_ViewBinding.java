/*
 * Fills a CommissioningProgressView's progressViews and checkViews lists with the three step views
 * each, found by required id in step order. unbind() sets both lists to null, and it throws if
 * called a second time.
 */
package com.ge.comfort.commissioning.views;

import com.ge.comfort.R;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CommissioningProgressView_ViewBinding implements Unbinder {
  private CommissioningProgressView target;

  @UiThread
  public CommissioningProgressView_ViewBinding(CommissioningProgressView target) {
    this(target, target);
  }

  @UiThread
  public CommissioningProgressView_ViewBinding(CommissioningProgressView target, View source) {
    this.target = target;

    // Each element comes from findRequiredView, which throws rather than returning null, so the
    // filtering keeps all three views in step 1, 2, 3 order, matching the indices used by the
    // progress view.
    target.progressViews = Utils.listFilteringNull(
      Utils.findRequiredView(source, R.id.commissioning_progress_step_1, "field 'progressViews'"),
      Utils.findRequiredView(source, R.id.commissioning_progress_step_2, "field 'progressViews'"),
      Utils.findRequiredView(source, R.id.commissioning_progress_step_3, "field 'progressViews'"));
    target.checkViews = Utils.listFilteringNull(
      Utils.findRequiredView(source, R.id.commissioning_check_step_1, "field 'checkViews'"),
      Utils.findRequiredView(source, R.id.commissioning_check_step_2, "field 'checkViews'"),
      Utils.findRequiredView(source, R.id.commissioning_check_step_3, "field 'checkViews'"));
  }

  @Override
  public void unbind() {
    CommissioningProgressView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the target first makes a repeated unbind() throw at the check above.
    this.target = null;

    target.progressViews = null;
    target.checkViews = null;
  }
}
