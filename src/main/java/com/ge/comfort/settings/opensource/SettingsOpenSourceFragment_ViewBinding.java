/*
 * Implements ButterKnife's Unbinder for SettingsOpenSourceFragment. The constructor looks up the
 * twelve license title views in the given view tree and stores them in the fragment's
 * licenseLinkViews list; unbind sets that list back to null. The fragment is held only until
 * unbind, so the binding can be released exactly once.
 */
package com.ge.comfort.settings.opensource;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class SettingsOpenSourceFragment_ViewBinding implements Unbinder {
  private SettingsOpenSourceFragment target;

  @UiThread
  public SettingsOpenSourceFragment_ViewBinding(SettingsOpenSourceFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is not a TextView, using the field name
    // in the message; listFilteringNull then builds the list from the views in the order of the
    // ids, leaving out nulls.
    target.licenseLinkViews = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.opensource_apache_license_title, "field 'licenseLinkViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.opensource_bcprov_license_title, "field 'licenseLinkViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.opensource_json_license_title, "field 'licenseLinkViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.opensource_MPAndroidChart_license_title, "field 'licenseLinkViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.opensource_OkHttp_license_title, "field 'licenseLinkViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.opensource_RxAndroid_license_title, "field 'licenseLinkViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.opensource_bignerdranch_expandable_recyclerview_title, "field 'licenseLinkViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.opensource_gifview_title, "field 'licenseLinkViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.opensource_exifinterface_title, "field 'licenseLinkViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.opensource_butterknife_title, "field 'licenseLinkViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.opensource_leakcanary_title, "field 'licenseLinkViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.opensource_polaris_excel_title, "field 'licenseLinkViews'", TextView.class));
  }

  @Override
  public void unbind() {
    SettingsOpenSourceFragment target = this.target;
    // A null target means unbind has already run, so a repeat call throws rather than passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the list means the fragment no longer refers to views from the destroyed layout.
    target.licenseLinkViews = null;
  }
}
