package com.ge.comfort.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ge.comfort.R;

/**
 * View binding of layout/view_commissioning_progress.xml: one field per view with an id, found once in bind. (generated: commissioning)
 */
public final class ViewCommissioningProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar commissioningProgressStep1;

  @NonNull
  public final ProgressBar commissioningProgressStep2;

  @NonNull
  public final ProgressBar commissioningProgressStep3;

  @NonNull
  public final FrameLayout commissioningCheckStep1;

  @NonNull
  public final FrameLayout commissioningCheckStep2;

  @NonNull
  public final FrameLayout commissioningCheckStep3;

  private ViewCommissioningProgressBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar commissioningProgressStep1, @NonNull ProgressBar commissioningProgressStep2, @NonNull ProgressBar commissioningProgressStep3, @NonNull FrameLayout commissioningCheckStep1, @NonNull FrameLayout commissioningCheckStep2, @NonNull FrameLayout commissioningCheckStep3) {
    this.rootView = rootView;
    this.commissioningProgressStep1 = commissioningProgressStep1;
    this.commissioningProgressStep2 = commissioningProgressStep2;
    this.commissioningProgressStep3 = commissioningProgressStep3;
    this.commissioningCheckStep1 = commissioningCheckStep1;
    this.commissioningCheckStep2 = commissioningCheckStep2;
    this.commissioningCheckStep3 = commissioningCheckStep3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCommissioningProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCommissioningProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_commissioning_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first id the view lacks. */
  @NonNull
  public static ViewCommissioningProgressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.commissioning_progress_step_1;
      ProgressBar commissioningProgressStep1 = ViewBindings.findChildViewById(rootView, id);
      if (commissioningProgressStep1 == null) {
        break missingId;
      }

      id = R.id.commissioning_progress_step_2;
      ProgressBar commissioningProgressStep2 = ViewBindings.findChildViewById(rootView, id);
      if (commissioningProgressStep2 == null) {
        break missingId;
      }

      id = R.id.commissioning_progress_step_3;
      ProgressBar commissioningProgressStep3 = ViewBindings.findChildViewById(rootView, id);
      if (commissioningProgressStep3 == null) {
        break missingId;
      }

      id = R.id.commissioning_check_step_1;
      FrameLayout commissioningCheckStep1 = ViewBindings.findChildViewById(rootView, id);
      if (commissioningCheckStep1 == null) {
        break missingId;
      }

      id = R.id.commissioning_check_step_2;
      FrameLayout commissioningCheckStep2 = ViewBindings.findChildViewById(rootView, id);
      if (commissioningCheckStep2 == null) {
        break missingId;
      }

      id = R.id.commissioning_check_step_3;
      FrameLayout commissioningCheckStep3 = ViewBindings.findChildViewById(rootView, id);
      if (commissioningCheckStep3 == null) {
        break missingId;
      }

      return new ViewCommissioningProgressBinding((LinearLayout) rootView, commissioningProgressStep1, commissioningProgressStep2, commissioningProgressStep3, commissioningCheckStep1, commissioningCheckStep2, commissioningCheckStep3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
