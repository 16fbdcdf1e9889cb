package com.ge.comfort.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ge.comfort.R;
import com.ge.comfort.viewUtility.CustomSwitch;

/**
 * View binding of layout/view_with_switch_item.xml: one field per view with an id, found once in bind. (generated: commissioning)
 */
public final class ViewWithSwitchItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView switchTitle;

  @NonNull
  public final TextView switchDescription;

  @NonNull
  public final CustomSwitch customSwitch;

  private ViewWithSwitchItemBinding(@NonNull LinearLayout rootView, @NonNull TextView switchTitle, @NonNull TextView switchDescription, @NonNull CustomSwitch customSwitch) {
    this.rootView = rootView;
    this.switchTitle = switchTitle;
    this.switchDescription = switchDescription;
    this.customSwitch = customSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWithSwitchItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWithSwitchItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_with_switch_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first id the view lacks. */
  @NonNull
  public static ViewWithSwitchItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.switch_title;
      TextView switchTitle = ViewBindings.findChildViewById(rootView, id);
      if (switchTitle == null) {
        break missingId;
      }

      id = R.id.switch_description;
      TextView switchDescription = ViewBindings.findChildViewById(rootView, id);
      if (switchDescription == null) {
        break missingId;
      }

      id = R.id.custom_switch;
      CustomSwitch customSwitch = ViewBindings.findChildViewById(rootView, id);
      if (customSwitch == null) {
        break missingId;
      }

      return new ViewWithSwitchItemBinding((LinearLayout) rootView, switchTitle, switchDescription, customSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
