/*
 * Looks up the fragment's item container and progress bar by id and stores them in its fields,
 * failing at once if either view is missing or has the wrong type. unbind nulls both fields and
 * throws if it is called a second time.
 */
package com.ge.comfort.applianceUi.waterfilter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class NotificationFragment_ViewBinding implements Unbinder {
  private NotificationFragment target;

  @UiThread
  public NotificationFragment_ViewBinding(NotificationFragment target, View source) {
    this.target = target;

    target.notificationItemContainer = Utils.findRequiredViewAsType(source, R.id.notification_item_container, "field 'notificationItemContainer'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    NotificationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call hit the exception above.
    this.target = null;

    target.notificationItemContainer = null;
    target.progressBar = null;
  }
}
