package com.ge.comfort.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ge.comfort.R;

/**
 * View binding of layout/new_commissioning_other_network_fragment.xml: one field per view with an id, found once in bind. (generated: commissioning)
 */
public final class NewCommissioningOtherNetworkFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final Button commissioningButtonA;

  @NonNull
  public final EditText commissioningSsidName;

  @NonNull
  public final TextView commissioningSecurity;

  @NonNull
  public final EditText commissioningPassword;

  private NewCommissioningOtherNetworkFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView titleView, @NonNull Button commissioningButtonA, @NonNull EditText commissioningSsidName, @NonNull TextView commissioningSecurity, @NonNull EditText commissioningPassword) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.commissioningButtonA = commissioningButtonA;
    this.commissioningSsidName = commissioningSsidName;
    this.commissioningSecurity = commissioningSecurity;
    this.commissioningPassword = commissioningPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewCommissioningOtherNetworkFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewCommissioningOtherNetworkFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.new_commissioning_other_network_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first id the view lacks. */
  @NonNull
  public static NewCommissioningOtherNetworkFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.commissioning_button_a;
      Button commissioningButtonA = ViewBindings.findChildViewById(rootView, id);
      if (commissioningButtonA == null) {
        break missingId;
      }

      id = R.id.commissioning_ssid_name;
      EditText commissioningSsidName = ViewBindings.findChildViewById(rootView, id);
      if (commissioningSsidName == null) {
        break missingId;
      }

      id = R.id.commissioning_security;
      TextView commissioningSecurity = ViewBindings.findChildViewById(rootView, id);
      if (commissioningSecurity == null) {
        break missingId;
      }

      id = R.id.commissioning_password;
      EditText commissioningPassword = ViewBindings.findChildViewById(rootView, id);
      if (commissioningPassword == null) {
        break missingId;
      }

      return new NewCommissioningOtherNetworkFragmentBinding((LinearLayout) rootView, titleView, commissioningButtonA, commissioningSsidName, commissioningSecurity, commissioningPassword);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
