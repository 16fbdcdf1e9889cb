/*
 * Fills ImprovedViewHolder's title, its three key text views and its three line containers from a
 * card's view, and fails with a message naming the field when an id is absent. unbind clears those
 * seven fields and the stored holder, and a second call throws because the holder reference is
 * already null. The holder's constructor runs this binding through ButterKnife.bind on each newly
 * inflated water filter or water softener card.
 */
package com.ge.comfort.applianceUi.dashboard;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class DashboardAdapter$ImprovedViewHolder_ViewBinding implements Unbinder {
  private DashboardAdapter.ImprovedViewHolder target;

  @UiThread
  public DashboardAdapter$ImprovedViewHolder_ViewBinding(final DashboardAdapter.ImprovedViewHolder target, View source) {
    this.target = target;

    // The line fields stay plain Views because the adapter only changes their visibility.
    target.firstLine = Utils.findRequiredView(source, (int) R.id.first_line, "field 'firstLine'");
    target.secondLine = Utils.findRequiredView(source, (int) R.id.second_line, "field 'secondLine'");
    target.thirdLine = Utils.findRequiredView(source, (int) R.id.third_line, "field 'thirdLine'");
    target.cardTitleView = Utils.findRequiredViewAsType(source, (int) R.id.card_title, "field 'cardTitleView'", TextView.class);
    target.firstKeyView = Utils.findRequiredViewAsType(source, (int) R.id.first_key, "field 'firstKeyView'", TextView.class);
    target.secondKeyView = Utils.findRequiredViewAsType(source, (int) R.id.second_key, "field 'secondKeyView'", TextView.class);
    target.thirdKeyView = Utils.findRequiredViewAsType(source, (int) R.id.third_key, "field 'thirdKeyView'", TextView.class);
  }

  @Override
  public void unbind() {
    DashboardAdapter.ImprovedViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.firstLine = null;
    target.secondLine = null;
    target.thirdLine = null;
    target.cardTitleView = null;
    target.firstKeyView = null;
    target.secondKeyView = null;
    target.thirdKeyView = null;
  }
}
