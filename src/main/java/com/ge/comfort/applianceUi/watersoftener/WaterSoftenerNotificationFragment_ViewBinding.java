/*
 * Connects the fragment's two bound fields to views in the inflated layout, and later clears them.
 * The constructor looks up each view by id and requires it to exist with the expected type. unbind
 * nulls the fields and the target and may run only once.
 */
package com.ge.comfort.applianceUi.watersoftener;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class WaterSoftenerNotificationFragment_ViewBinding implements Unbinder {
  private WaterSoftenerNotificationFragment target;

  @UiThread
  public WaterSoftenerNotificationFragment_ViewBinding(WaterSoftenerNotificationFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type.
    target.notificationItemContainer = Utils.findRequiredViewAsType(source, R.id.notification_item_container, "field 'notificationItemContainer'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    WaterSoftenerNotificationFragment target = this.target;
    // A second call throws, because target is cleared on the first.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.notificationItemContainer = null;
    target.progressBar = null;
  }
}
