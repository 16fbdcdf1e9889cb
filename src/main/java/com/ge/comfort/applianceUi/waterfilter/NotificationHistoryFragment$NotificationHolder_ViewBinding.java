/*
 * Fills a history row holder's time and message fields from its row view, failing if either id is
 * missing or is not a TextView. unbind clears both fields and may run only once.
 */
package com.ge.comfort.applianceUi.waterfilter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class NotificationHistoryFragment$NotificationHolder_ViewBinding implements Unbinder {
  private NotificationHistoryFragment.NotificationHolder target;

  @UiThread
  public NotificationHistoryFragment$NotificationHolder_ViewBinding(
      NotificationHistoryFragment.NotificationHolder target, View source) {
    this.target = target;

    target.timeView = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeView'", TextView.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageView'", TextView.class);
  }

  @Override
  public void unbind() {
    NotificationHistoryFragment.NotificationHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so a repeated unbind throws instead of touching a
    // released holder.
    this.target = null;

    target.timeView = null;
    target.messageView = null;
  }
}
