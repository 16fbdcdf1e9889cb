/*
 * Connects a CommissioningNetworkListView to the widgets in its layout. The constructor looks up
 * the network list and the description view, sends refresh-button clicks to onClickRefreshButton
 * through a debouncing listener, and loads the divider drawable from the source view's context.
 * unbind() clears the view fields and removes the click listener, and it can run only once for
 * each binding.
 */
package com.ge.comfort.commissioning.views;

import com.ge.comfort.R;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CommissioningNetworkListView_ViewBinding implements Unbinder {
  private CommissioningNetworkListView boundView;

  private View refreshButtonView;

  @UiThread
  public CommissioningNetworkListView_ViewBinding(CommissioningNetworkListView boundView) {
    // The one-argument form searches the bound view's own children, so it fits a view that has
    // already inflated its layout into itself.
    this(boundView, boundView);
  }

  @UiThread
  public CommissioningNetworkListView_ViewBinding(CommissioningNetworkListView boundView, View sourceView) {
    this.boundView = boundView;

    boundView.networkListView = Utils.findRequiredViewAsType(sourceView, R.id.commissioning_network_list, "field 'networkListView'", RecyclerView.class);
    boundView.descriptionView = Utils.findRequiredViewAsType(sourceView, R.id.commissioning_description, "field 'descriptionView'", TextView.class);
    View view;
    // The button itself is not stored on the bound view; it is kept here only so unbind() can
    // detach the listener set below.
    view = Utils.findRequiredView(sourceView, R.id.commissioning_refresh_button, "method 'onClickRefreshButton'");
    refreshButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        boundView.onClickRefreshButton(p0);
      }
    });
    Context context = sourceView.getContext();
        // The divider is resolved once, here, and unlike the two view fields it is left in place
        // by unbind().
        boundView.divider = ContextCompat.getDrawable(context, R.color.network_list_divider);
  }

  @Override
  public void unbind() {
    CommissioningNetworkListView boundView = this.boundView;
    if (boundView == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the reference first means a second unbind() fails with IllegalStateException at the
    // check above instead of touching stale widgets.
    this.boundView = null;

    boundView.networkListView = null;
    boundView.descriptionView = null;

    refreshButtonView.setOnClickListener(null);
    refreshButtonView = null;
  }
}
