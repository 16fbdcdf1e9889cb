package com.ge.comfort.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ge.comfort.R;

/**
 * View binding of layout/view_commissioning_common.xml: one field per view with an id, found once in bind. (generated: commissioning)
 */
public final class ViewCommissioningCommonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView mainImageView;

  @NonNull
  public final ImageView animationImageView;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final TextView showMeHowButton;

  private ViewCommissioningCommonBinding(@NonNull LinearLayout rootView, @NonNull ImageView mainImageView, @NonNull ImageView animationImageView, @NonNull TextView descriptionView, @NonNull Button nextButton, @NonNull TextView showMeHowButton) {
    this.rootView = rootView;
    this.mainImageView = mainImageView;
    this.animationImageView = animationImageView;
    this.descriptionView = descriptionView;
    this.nextButton = nextButton;
    this.showMeHowButton = showMeHowButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCommissioningCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCommissioningCommonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_commissioning_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first id the view lacks. */
  @NonNull
  public static ViewCommissioningCommonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.main_image_view;
      ImageView mainImageView = ViewBindings.findChildViewById(rootView, id);
      if (mainImageView == null) {
        break missingId;
      }

      id = R.id.animation_image_view;
      ImageView animationImageView = ViewBindings.findChildViewById(rootView, id);
      if (animationImageView == null) {
        break missingId;
      }

      id = R.id.description_view;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.next_button;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.show_me_how_button;
      TextView showMeHowButton = ViewBindings.findChildViewById(rootView, id);
      if (showMeHowButton == null) {
        break missingId;
      }

      return new ViewCommissioningCommonBinding((LinearLayout) rootView, mainImageView, animationImageView, descriptionView, nextButton, showMeHowButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
