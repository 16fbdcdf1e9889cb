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
 * View binding of layout/new_commissioning_failed_fragment.xml: one field per view with an id, found once in bind. (generated: commissioning)
 */
public final class NewCommissioningFailedFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView flashingDot;

  @NonNull
  public final ImageView flashingBackgroundMessage;

  @NonNull
  public final ImageView solidDot;

  @NonNull
  public final TextView flashingMessage;

  @NonNull
  public final TextView solidMessage;

  private NewCommissioningFailedFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView titleView, @NonNull TextView description, @NonNull ImageView flashingDot, @NonNull ImageView flashingBackgroundMessage, @NonNull ImageView solidDot, @NonNull TextView flashingMessage, @NonNull TextView solidMessage) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.description = description;
    this.flashingDot = flashingDot;
    this.flashingBackgroundMessage = flashingBackgroundMessage;
    this.solidDot = solidDot;
    this.flashingMessage = flashingMessage;
    this.solidMessage = solidMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewCommissioningFailedFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewCommissioningFailedFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.new_commissioning_failed_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first id the view lacks. */
  @NonNull
  public static NewCommissioningFailedFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.flashing_dot;
      ImageView flashingDot = ViewBindings.findChildViewById(rootView, id);
      if (flashingDot == null) {
        break missingId;
      }

      id = R.id.flashingBackgroundMessage;
      ImageView flashingBackgroundMessage = ViewBindings.findChildViewById(rootView, id);
      if (flashingBackgroundMessage == null) {
        break missingId;
      }

      id = R.id.solid_dot;
      ImageView solidDot = ViewBindings.findChildViewById(rootView, id);
      if (solidDot == null) {
        break missingId;
      }

      id = R.id.flashingMessage;
      TextView flashingMessage = ViewBindings.findChildViewById(rootView, id);
      if (flashingMessage == null) {
        break missingId;
      }

      id = R.id.solidMessage;
      TextView solidMessage = ViewBindings.findChildViewById(rootView, id);
      if (solidMessage == null) {
        break missingId;
      }

      return new NewCommissioningFailedFragmentBinding((LinearLayout) rootView, titleView, description, flashingDot, flashingBackgroundMessage, solidDot, flashingMessage, solidMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
