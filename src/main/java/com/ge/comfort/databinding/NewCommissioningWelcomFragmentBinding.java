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
 * View binding of layout/new_commissioning_welcom_fragment.xml: one field per view with an id, found once in bind. (generated: commissioning)
 */
public final class NewCommissioningWelcomFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ImageView mainImageView;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final Button nextButtonB;

  @NonNull
  public final Button nextButtonA;

  private NewCommissioningWelcomFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView titleView, @NonNull ImageView mainImageView, @NonNull TextView descriptionView, @NonNull Button nextButtonB, @NonNull Button nextButtonA) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.mainImageView = mainImageView;
    this.descriptionView = descriptionView;
    this.nextButtonB = nextButtonB;
    this.nextButtonA = nextButtonA;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewCommissioningWelcomFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewCommissioningWelcomFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.new_commissioning_welcom_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first id the view lacks. */
  @NonNull
  public static NewCommissioningWelcomFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.main_image_view;
      ImageView mainImageView = ViewBindings.findChildViewById(rootView, id);
      if (mainImageView == null) {
        break missingId;
      }

      id = R.id.description_view;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.nextButtonB;
      Button nextButtonB = ViewBindings.findChildViewById(rootView, id);
      if (nextButtonB == null) {
        break missingId;
      }

      id = R.id.nextButtonA;
      Button nextButtonA = ViewBindings.findChildViewById(rootView, id);
      if (nextButtonA == null) {
        break missingId;
      }

      return new NewCommissioningWelcomFragmentBinding((LinearLayout) rootView, titleView, mainImageView, descriptionView, nextButtonB, nextButtonA);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
