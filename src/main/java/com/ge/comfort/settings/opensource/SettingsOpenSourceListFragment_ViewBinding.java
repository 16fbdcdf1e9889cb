/*
 * Implements ButterKnife's Unbinder for SettingsOpenSourceListFragment: the constructor finds the
 * RecyclerView by id and assigns it to the fragment, and unbind clears that field.
 */
package com.ge.comfort.settings.opensource;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class SettingsOpenSourceListFragment_ViewBinding implements Unbinder {
  private SettingsOpenSourceListFragment target;

  @UiThread
  public SettingsOpenSourceListFragment_ViewBinding(SettingsOpenSourceListFragment target,
      View source) {
    this.target = target;

    // Throws if the id is missing from the view tree or the view is not a RecyclerView.
    target.openSourceRecyclerView = Utils.findRequiredViewAsType(source, R.id.opensource_recycler_view, "field 'openSourceRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SettingsOpenSourceListFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.openSourceRecyclerView = null;
  }
}
