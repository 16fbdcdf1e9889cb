package com.ge.comfort.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ge.comfort.R;

/**
 * View binding of layout/view_commissioning_password.xml: one field per view with an id, found once in bind. (generated: commissioning)
 */
public final class ViewCommissioningPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView commissioningMainImage;

  @NonNull
  public final TextView commissioningDescription;

  @NonNull
  public final EditText uploadPasswordInput;

  @NonNull
  public final Button commissioningNextButton;

  private ViewCommissioningPasswordBinding(@NonNull LinearLayout rootView, @NonNull ImageView commissioningMainImage, @NonNull TextView commissioningDescription, @NonNull EditText uploadPasswordInput, @NonNull Button commissioningNextButton) {
    this.rootView = rootView;
    this.commissioningMainImage = commissioningMainImage;
    this.commissioningDescription = commissioningDescription;
    this.uploadPasswordInput = uploadPasswordInput;
    this.commissioningNextButton = commissioningNextButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCommissioningPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCommissioningPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_commissioning_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first id the view lacks. */
  @NonNull
  public static ViewCommissioningPasswordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.commissioning_main_image;
      ImageView commissioningMainImage = ViewBindings.findChildViewById(rootView, id);
      if (commissioningMainImage == null) {
        break missingId;
      }

      id = R.id.commissioning_description;
      TextView commissioningDescription = ViewBindings.findChildViewById(rootView, id);
      if (commissioningDescription == null) {
        break missingId;
      }

      id = R.id.upload_password_input;
      EditText uploadPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (uploadPasswordInput == null) {
        break missingId;
      }

      id = R.id.commissioning_next_button;
      Button commissioningNextButton = ViewBindings.findChildViewById(rootView, id);
      if (commissioningNextButton == null) {
        break missingId;
      }

      return new ViewCommissioningPasswordBinding((LinearLayout) rootView, commissioningMainImage, commissioningDescription, uploadPasswordInput, commissioningNextButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
