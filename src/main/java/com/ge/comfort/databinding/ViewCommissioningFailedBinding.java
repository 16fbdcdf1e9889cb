package com.ge.comfort.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ge.comfort.R;

/**
 * View binding of layout/view_commissioning_failed.xml: one field per view with an id, found once in bind. (generated: commissioning)
 */
public final class ViewCommissioningFailedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView flashingMessageView;

  @NonNull
  public final TextView solidMessageView;

  @NonNull
  public final ImageView flashingImageview;

  @NonNull
  public final ImageView solidIamgeview;

  @NonNull
  public final ImageView flashingBackgroundImageview;

  @NonNull
  public final TextView descriptionView;

  private ViewCommissioningFailedBinding(@NonNull LinearLayout rootView, @NonNull TextView flashingMessageView, @NonNull TextView solidMessageView, @NonNull ImageView flashingImageview, @NonNull ImageView solidIamgeview, @NonNull ImageView flashingBackgroundImageview, @NonNull TextView descriptionView) {
    this.rootView = rootView;
    this.flashingMessageView = flashingMessageView;
    this.solidMessageView = solidMessageView;
    this.flashingImageview = flashingImageview;
    this.solidIamgeview = solidIamgeview;
    this.flashingBackgroundImageview = flashingBackgroundImageview;
    this.descriptionView = descriptionView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCommissioningFailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCommissioningFailedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_commissioning_failed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first id the view lacks. */
  @NonNull
  public static ViewCommissioningFailedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.flashing_message_view;
      TextView flashingMessageView = ViewBindings.findChildViewById(rootView, id);
      if (flashingMessageView == null) {
        break missingId;
      }

      id = R.id.solid_message_view;
      TextView solidMessageView = ViewBindings.findChildViewById(rootView, id);
      if (solidMessageView == null) {
        break missingId;
      }

      id = R.id.flashing_imageview;
      ImageView flashingImageview = ViewBindings.findChildViewById(rootView, id);
      if (flashingImageview == null) {
        break missingId;
      }

      id = R.id.solid_iamgeview;
      ImageView solidIamgeview = ViewBindings.findChildViewById(rootView, id);
      if (solidIamgeview == null) {
        break missingId;
      }

      id = R.id.flashing_background_imageview;
      ImageView flashingBackgroundImageview = ViewBindings.findChildViewById(rootView, id);
      if (flashingBackgroundImageview == null) {
        break missingId;
      }

      id = R.id.description_view;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      return new ViewCommissioningFailedBinding((LinearLayout) rootView, flashingMessageView, solidMessageView, flashingImageview, solidIamgeview, flashingBackgroundImageview, descriptionView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
