package com.ge.comfort.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ge.comfort.R;

/**
 * View binding of layout/new_commissioning_activity.xml: one field per view with an id, found once in bind. (generated: commissioning)
 */
public final class NewCommissioningActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout commissioningFlowFragment;

  private NewCommissioningActivityBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout commissioningFlowFragment) {
    this.rootView = rootView;
    this.commissioningFlowFragment = commissioningFlowFragment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewCommissioningActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewCommissioningActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.new_commissioning_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first id the view lacks. */
  @NonNull
  public static NewCommissioningActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.commissioning_flow_fragment;
      FrameLayout commissioningFlowFragment = ViewBindings.findChildViewById(rootView, id);
      if (commissioningFlowFragment == null) {
        break missingId;
      }

      return new NewCommissioningActivityBinding((LinearLayout) rootView, commissioningFlowFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
