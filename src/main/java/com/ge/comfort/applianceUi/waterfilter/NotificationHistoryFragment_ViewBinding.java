/*
 * Binds NotificationHistoryFragment's list, progress bar and empty view from an inflated layout,
 * and releases them again. The constructor must run before the fragment touches these fields.
 * unbind clears them along with the target, so a second unbind throws IllegalStateException.
 */
package com.ge.comfort.applianceUi.waterfilter;

import com.ge.comfort.R;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NotificationHistoryFragment_ViewBinding implements Unbinder {
  private NotificationHistoryFragment target;

  @UiThread
  public NotificationHistoryFragment_ViewBinding(NotificationHistoryFragment fragment,
      View source) {
    this.target = fragment;
    fragment.listView = Utils.findRequiredViewAsType(source, R.id.notification_history_list, "field 'listView'", RecyclerView.class);
    fragment.progressBar = Utils.findRequiredViewAsType(source, R.id.notification_history_progress, "field 'progressBar'", ProgressBar.class);
    fragment.emptyView = Utils.findRequiredView(source, R.id.notification_history_empty, "field 'emptyView'");
  }

  @Override
  public void unbind() {
    NotificationHistoryFragment fragment = this.target;
    // A null target means unbind already ran, so a double unbind fails loudly instead of passing
    // silently.
    if (fragment == null) {
        throw new IllegalStateException("Bindings already cleared.");
    } else {
        this.target = null;
        fragment.listView = null;
        fragment.progressBar = null;
        fragment.emptyView = null;
    }
  }
}
