/*
 * Connects a network row's holder fields to its views. The constructor looks up the name text and
 * the arrow in the row and fails if either is absent. unbind nulls both fields, and it throws if
 * it is called a second time.
 */
package com.ge.comfort.commissioning.selectList;

import com.ge.comfort.R;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NetworkListAdapter$NetworkItemViewHolder_ViewBinding implements Unbinder {
  private NetworkListAdapter.NetworkItemViewHolder target;

  @UiThread
  public NetworkListAdapter$NetworkItemViewHolder_ViewBinding(NetworkListAdapter.NetworkItemViewHolder target,
      View source) {
    this.target = target;

    target.wifiName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'wifiName'", TextView.class);
    target.arrow = Utils.findRequiredView(source, R.id.arrow, "field 'arrow'");
  }

  @Override
  public void unbind() {
    NetworkListAdapter.NetworkItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeat call hits the check above.
    this.target = null;

    target.wifiName = null;
    target.arrow = null;
  }
}
