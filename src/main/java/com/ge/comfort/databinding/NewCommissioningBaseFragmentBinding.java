package com.ge.comfort.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ge.comfort.R;

/**
 * View binding of layout/new_commissioning_base_fragment.xml: one field per view with an id, found once in bind. (generated: commissioning)
 */
public final class NewCommissioningBaseFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView animationImageView;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final TextView subDescription;

  @NonNull
  public final EditText wifiPassword;

  @NonNull
  public final RelativeLayout commissioningImageViewArea;

  @NonNull
  public final LinearLayout topBase;

  @NonNull
  public final LinearLayout descriptionLayout;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final Button nextButtonA;

  @NonNull
  public final Button nextButtonB;

  @NonNull
  public final TextView showMeHow;

  private NewCommissioningBaseFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView titleView, @NonNull ImageView imageView, @NonNull ImageView animationImageView, @NonNull TextView descriptionView, @NonNull TextView subDescription, @NonNull EditText wifiPassword, @NonNull RelativeLayout commissioningImageViewArea, @NonNull LinearLayout topBase, @NonNull LinearLayout descriptionLayout, @NonNull LinearLayout buttonLayout, @NonNull Button nextButtonA, @NonNull Button nextButtonB, @NonNull TextView showMeHow) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.imageView = imageView;
    this.animationImageView = animationImageView;
    this.descriptionView = descriptionView;
    this.subDescription = subDescription;
    this.wifiPassword = wifiPassword;
    this.commissioningImageViewArea = commissioningImageViewArea;
    this.topBase = topBase;
    this.descriptionLayout = descriptionLayout;
    this.buttonLayout = buttonLayout;
    this.nextButtonA = nextButtonA;
    this.nextButtonB = nextButtonB;
    this.showMeHow = showMeHow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewCommissioningBaseFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewCommissioningBaseFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.new_commissioning_base_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first id the view lacks. */
  @NonNull
  public static NewCommissioningBaseFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.animationImageView;
      ImageView animationImageView = ViewBindings.findChildViewById(rootView, id);
      if (animationImageView == null) {
        break missingId;
      }

      id = R.id.description_view;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.sub_description;
      TextView subDescription = ViewBindings.findChildViewById(rootView, id);
      if (subDescription == null) {
        break missingId;
      }

      id = R.id.wifi_password;
      EditText wifiPassword = ViewBindings.findChildViewById(rootView, id);
      if (wifiPassword == null) {
        break missingId;
      }

      id = R.id.commissioningImageViewArea;
      RelativeLayout commissioningImageViewArea = ViewBindings.findChildViewById(rootView, id);
      if (commissioningImageViewArea == null) {
        break missingId;
      }

      id = R.id.topBase;
      LinearLayout topBase = ViewBindings.findChildViewById(rootView, id);
      if (topBase == null) {
        break missingId;
      }

      id = R.id.description_layout;
      LinearLayout descriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLayout == null) {
        break missingId;
      }

      id = R.id.button_layout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.nextButtonA;
      Button nextButtonA = ViewBindings.findChildViewById(rootView, id);
      if (nextButtonA == null) {
        break missingId;
      }

      id = R.id.nextButtonB;
      Button nextButtonB = ViewBindings.findChildViewById(rootView, id);
      if (nextButtonB == null) {
        break missingId;
      }

      id = R.id.show_me_how;
      TextView showMeHow = ViewBindings.findChildViewById(rootView, id);
      if (showMeHow == null) {
        break missingId;
      }

      return new NewCommissioningBaseFragmentBinding((LinearLayout) rootView, titleView, imageView, animationImageView, descriptionView, subDescription, wifiPassword, commissioningImageViewArea, topBase, descriptionLayout, buttonLayout, nextButtonA, nextButtonB, showMeHow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
