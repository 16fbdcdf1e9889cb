package com.ge.comfort.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ge.comfort.R;

/**
 * View binding of layout/new_commissioning_failed_reason_fragment.xml: one field per view with an id, found once in bind. (generated: commissioning)
 */
public final class NewCommissioningFailedReasonFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView callCenterGuide;

  @NonNull
  public final Button nextButtonA;

  private NewCommissioningFailedReasonFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView titleView, @NonNull TextView callCenterGuide, @NonNull Button nextButtonA) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.callCenterGuide = callCenterGuide;
    this.nextButtonA = nextButtonA;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewCommissioningFailedReasonFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewCommissioningFailedReasonFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.new_commissioning_failed_reason_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first id the view lacks. */
  @NonNull
  public static NewCommissioningFailedReasonFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.call_center_guide;
      TextView callCenterGuide = ViewBindings.findChildViewById(rootView, id);
      if (callCenterGuide == null) {
        break missingId;
      }

      id = R.id.nextButtonA;
      Button nextButtonA = ViewBindings.findChildViewById(rootView, id);
      if (nextButtonA == null) {
        break missingId;
      }

      return new NewCommissioningFailedReasonFragmentBinding((LinearLayout) rootView, titleView, callCenterGuide, nextButtonA);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
