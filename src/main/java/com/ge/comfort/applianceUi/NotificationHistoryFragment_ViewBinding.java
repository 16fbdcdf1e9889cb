/*
 * Looks up the history fragment's list, progress bar and empty view by ID and loads its divider
 * drawable from the source view's context. unbind clears the view references.
 */
package com.ge.comfort.applianceUi;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class NotificationHistoryFragment_ViewBinding implements Unbinder {
  private NotificationHistoryFragment target;

  @UiThread
  public NotificationHistoryFragment_ViewBinding(NotificationHistoryFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if the ID is missing from the fragment layout; the first two also throw
    // if the view has the wrong type.
    target.listView = (RecyclerView) Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", RecyclerView.class);
    target.progressBar = (ProgressBar) Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");

    Context context = source.getContext();
    // The drawable is resolved through ContextCompat from the inflated view's context, so it comes
    // from that context's resources and theme.
    target.divider = ContextCompat.getDrawable(context, R.drawable.divider);
  }

  @Override
  public void unbind() {
    NotificationHistoryFragment target = this.target;
    // A second unbind throws. The first sets the three view fields to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.progressBar = null;
    target.emptyView = null;
  }
}
