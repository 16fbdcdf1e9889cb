package com.ge.comfort.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ge.comfort.R;

/**
 * View binding of layout/include_anim_welcome.xml: one field per view with an id, found once in bind. (generated: commissioning)
 */
public final class IncludeAnimWelcomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView applianceIcon;

  @NonNull
  public final ImageView waveCircleFirst;

  @NonNull
  public final ImageView waveCircleSecond;

  @NonNull
  public final ImageView waveCircleThird;

  @NonNull
  public final ImageView dotCircleFirst;

  @NonNull
  public final ImageView dotCircleSecond;

  @NonNull
  public final ImageView dotCircleThird;

  private IncludeAnimWelcomeBinding(@NonNull LinearLayout rootView, @NonNull ImageView applianceIcon, @NonNull ImageView waveCircleFirst, @NonNull ImageView waveCircleSecond, @NonNull ImageView waveCircleThird, @NonNull ImageView dotCircleFirst, @NonNull ImageView dotCircleSecond, @NonNull ImageView dotCircleThird) {
    this.rootView = rootView;
    this.applianceIcon = applianceIcon;
    this.waveCircleFirst = waveCircleFirst;
    this.waveCircleSecond = waveCircleSecond;
    this.waveCircleThird = waveCircleThird;
    this.dotCircleFirst = dotCircleFirst;
    this.dotCircleSecond = dotCircleSecond;
    this.dotCircleThird = dotCircleThird;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeAnimWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeAnimWelcomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_anim_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first id the view lacks. */
  @NonNull
  public static IncludeAnimWelcomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appliance_icon;
      ImageView applianceIcon = ViewBindings.findChildViewById(rootView, id);
      if (applianceIcon == null) {
        break missingId;
      }

      id = R.id.wave_circle_first;
      ImageView waveCircleFirst = ViewBindings.findChildViewById(rootView, id);
      if (waveCircleFirst == null) {
        break missingId;
      }

      id = R.id.wave_circle_second;
      ImageView waveCircleSecond = ViewBindings.findChildViewById(rootView, id);
      if (waveCircleSecond == null) {
        break missingId;
      }

      id = R.id.wave_circle_third;
      ImageView waveCircleThird = ViewBindings.findChildViewById(rootView, id);
      if (waveCircleThird == null) {
        break missingId;
      }

      id = R.id.dot_circle_first;
      ImageView dotCircleFirst = ViewBindings.findChildViewById(rootView, id);
      if (dotCircleFirst == null) {
        break missingId;
      }

      id = R.id.dot_circle_second;
      ImageView dotCircleSecond = ViewBindings.findChildViewById(rootView, id);
      if (dotCircleSecond == null) {
        break missingId;
      }

      id = R.id.dot_circle_third;
      ImageView dotCircleThird = ViewBindings.findChildViewById(rootView, id);
      if (dotCircleThird == null) {
        break missingId;
      }

      return new IncludeAnimWelcomeBinding((LinearLayout) rootView, applianceIcon, waveCircleFirst, waveCircleSecond, waveCircleThird, dotCircleFirst, dotCircleSecond, dotCircleThird);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
