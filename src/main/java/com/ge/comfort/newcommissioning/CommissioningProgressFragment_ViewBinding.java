/*
 * Binds the progress fragment's views: the constructor looks up the description text view and the
 * three progress and three check views in source and stores them on the fragment; unbind clears
 * them.
 */
package com.ge.comfort.newcommissioning;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.ge.comfort.R;

public class CommissioningProgressFragment_ViewBinding extends CommissioningCommonFragment_ViewBinding {
  private CommissioningProgressFragment target;

  @UiThread
  public CommissioningProgressFragment_ViewBinding(CommissioningProgressFragment target,
      View source) {
    super(target, source);

    this.target = target;

    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.textview_description, "field 'descriptionView'", TextView.class);
    // Both lists are built in step1, step2, step3 order, which the fragment's STEP indexes rely
    // on; findRequiredView throws if an id is absent.
    target.progressViews = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.view_progress_step1, "field 'progressViews'"),
        Utils.findRequiredView(source, R.id.view_progress_step2, "field 'progressViews'"),
        Utils.findRequiredView(source, R.id.view_progress_step3, "field 'progressViews'"));
    target.checkViews = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.img_check_step1, "field 'checkViews'"),
        Utils.findRequiredView(source, R.id.img_check_step2, "field 'checkViews'"),
        Utils.findRequiredView(source, R.id.img_check_step3, "field 'checkViews'"));
  }

  @Override
  public void unbind() {
    CommissioningProgressFragment target = this.target;
    // A second unbind throws, since target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionView = null;
    target.progressViews = null;
    target.checkViews = null;

    super.unbind();
  }
}
