package com.ge.comfort.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ge.comfort.R;

/**
 * View binding of layout/new_commissioning_progress.xml: one field per view with an id, found once in bind. (generated: commissioning)
 */
public final class NewCommissioningProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView textviewDescription;

  @NonNull
  public final ProgressBar viewProgressStep1;

  @NonNull
  public final ProgressBar viewProgressStep2;

  @NonNull
  public final ProgressBar viewProgressStep3;

  @NonNull
  public final ImageView imgCheckStep1;

  @NonNull
  public final ImageView imgCheckStep2;

  @NonNull
  public final ImageView imgCheckStep3;

  private NewCommissioningProgressBinding(@NonNull LinearLayout rootView, @NonNull TextView titleView, @NonNull TextView textviewDescription, @NonNull ProgressBar viewProgressStep1, @NonNull ProgressBar viewProgressStep2, @NonNull ProgressBar viewProgressStep3, @NonNull ImageView imgCheckStep1, @NonNull ImageView imgCheckStep2, @NonNull ImageView imgCheckStep3) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.textviewDescription = textviewDescription;
    this.viewProgressStep1 = viewProgressStep1;
    this.viewProgressStep2 = viewProgressStep2;
    this.viewProgressStep3 = viewProgressStep3;
    this.imgCheckStep1 = imgCheckStep1;
    this.imgCheckStep2 = imgCheckStep2;
    this.imgCheckStep3 = imgCheckStep3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewCommissioningProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewCommissioningProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.new_commissioning_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first id the view lacks. */
  @NonNull
  public static NewCommissioningProgressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.textview_description;
      TextView textviewDescription = ViewBindings.findChildViewById(rootView, id);
      if (textviewDescription == null) {
        break missingId;
      }

      id = R.id.view_progress_step1;
      ProgressBar viewProgressStep1 = ViewBindings.findChildViewById(rootView, id);
      if (viewProgressStep1 == null) {
        break missingId;
      }

      id = R.id.view_progress_step2;
      ProgressBar viewProgressStep2 = ViewBindings.findChildViewById(rootView, id);
      if (viewProgressStep2 == null) {
        break missingId;
      }

      id = R.id.view_progress_step3;
      ProgressBar viewProgressStep3 = ViewBindings.findChildViewById(rootView, id);
      if (viewProgressStep3 == null) {
        break missingId;
      }

      id = R.id.img_check_step1;
      ImageView imgCheckStep1 = ViewBindings.findChildViewById(rootView, id);
      if (imgCheckStep1 == null) {
        break missingId;
      }

      id = R.id.img_check_step2;
      ImageView imgCheckStep2 = ViewBindings.findChildViewById(rootView, id);
      if (imgCheckStep2 == null) {
        break missingId;
      }

      id = R.id.img_check_step3;
      ImageView imgCheckStep3 = ViewBindings.findChildViewById(rootView, id);
      if (imgCheckStep3 == null) {
        break missingId;
      }

      return new NewCommissioningProgressBinding((LinearLayout) rootView, titleView, textviewDescription, viewProgressStep1, viewProgressStep2, viewProgressStep3, imgCheckStep1, imgCheckStep2, imgCheckStep3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
