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
 * View binding of layout/view_commissioning_failed_reason.xml: one field per view with an id, found once in bind. (generated: commissioning)
 */
public final class ViewCommissioningFailedReasonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView callCenterGuideView;

  @NonNull
  public final Button nextButton;

  private ViewCommissioningFailedReasonBinding(@NonNull LinearLayout rootView, @NonNull TextView callCenterGuideView, @NonNull Button nextButton) {
    this.rootView = rootView;
    this.callCenterGuideView = callCenterGuideView;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCommissioningFailedReasonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCommissioningFailedReasonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_commissioning_failed_reason, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first id the view lacks. */
  @NonNull
  public static ViewCommissioningFailedReasonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.call_center_guide_view;
      TextView callCenterGuideView = ViewBindings.findChildViewById(rootView, id);
      if (callCenterGuideView == null) {
        break missingId;
      }

      id = R.id.next_button;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      return new ViewCommissioningFailedReasonBinding((LinearLayout) rootView, callCenterGuideView, nextButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
