/*
 * Looks up a notification row holder's time and message text views by ID and clears them again on
 * unbind.
 */
package com.ge.comfort.applianceUi;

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

    // Utils.findRequiredViewAsType throws if the ID is absent from the row layout or if the view
    // is not a TextView.
    target.timeView = (TextView) Utils.findRequiredViewAsType(source, R.id.timeView, "field 'timeView'", TextView.class);
    target.messageView = (TextView) Utils.findRequiredViewAsType(source, R.id.messageView, "field 'messageView'", TextView.class);
  }

  @Override
  public void unbind() {
    NotificationHistoryFragment.NotificationHolder target = this.target;
    // A second unbind throws instead of passing silently. After the first, the holder's view
    // fields are set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeView = null;
    target.messageView = null;
  }
}
