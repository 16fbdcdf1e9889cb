package com.ge.comfort.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ge.comfort.R;

/**
 * View binding of layout/view_commissioning_network_list.xml: one field per view with an id, found once in bind. (generated: commissioning)
 */
public final class ViewCommissioningNetworkListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView commissioningNetworkList;

  @NonNull
  public final TextView commissioningDescription;

  @NonNull
  public final Button commissioningRefreshButton;

  private ViewCommissioningNetworkListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView commissioningNetworkList, @NonNull TextView commissioningDescription, @NonNull Button commissioningRefreshButton) {
    this.rootView = rootView;
    this.commissioningNetworkList = commissioningNetworkList;
    this.commissioningDescription = commissioningDescription;
    this.commissioningRefreshButton = commissioningRefreshButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCommissioningNetworkListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCommissioningNetworkListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_commissioning_network_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first id the view lacks. */
  @NonNull
  public static ViewCommissioningNetworkListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.commissioning_network_list;
      RecyclerView commissioningNetworkList = ViewBindings.findChildViewById(rootView, id);
      if (commissioningNetworkList == null) {
        break missingId;
      }

      id = R.id.commissioning_description;
      TextView commissioningDescription = ViewBindings.findChildViewById(rootView, id);
      if (commissioningDescription == null) {
        break missingId;
      }

      id = R.id.commissioning_refresh_button;
      Button commissioningRefreshButton = ViewBindings.findChildViewById(rootView, id);
      if (commissioningRefreshButton == null) {
        break missingId;
      }

      return new ViewCommissioningNetworkListBinding((LinearLayout) rootView, commissioningNetworkList, commissioningDescription, commissioningRefreshButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
