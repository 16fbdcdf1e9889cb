/*
 * ButterKnife-style binding for SettingTimezoneFragment. The constructor looks up the required
 * views, writes them into the fragment's fields and sends submit clicks to onClickSave. unbind
 * undoes this once; after that, a second call throws IllegalStateException.
 */
package com.ge.comfort.settings.etc;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class SettingTimezoneFragment_ViewBinding implements Unbinder {
  private SettingTimezoneFragment target;

  private View viewSubmit;

  @UiThread
  public SettingTimezoneFragment_ViewBinding(final SettingTimezoneFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or the view has the wrong type; the
    // description string names the field in that error.
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txtDescription, "field 'txtDescription'", TextView.class);
    target.timezonePicker = Utils.findRequiredViewAsType(source, R.id.timezonePicker, "field 'timezonePicker'", NumberPicker.class);
    view = Utils.findRequiredView(source, R.id.btnSubmit, "method 'onClickSave'");
    viewSubmit = view;
    // DebouncingOnClickListener filters rapid repeated taps, so one quick double tap triggers
    // onClickSave only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSave();
      }
    });
  }

  @Override
  public void unbind() {
    SettingTimezoneFragment target = this.target;
    // target is cleared before the fields are reset, so a repeated unbind fails here rather than
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtDescription = null;
    target.timezonePicker = null;

    // Removing the click listener drops its reference to the fragment.
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
