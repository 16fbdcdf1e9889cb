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
 * View binding of layout/weather_info_view_big.xml: one field per view with an id, found once in bind. (generated: commissioning)
 */
public final class WeatherInfoViewBigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtCurrentTemp;

  @NonNull
  public final TextView temperatureHighTxt;

  @NonNull
  public final TextView temperatureLowTxt;

  @NonNull
  public final ImageView currentWeatherImg;

  @NonNull
  public final TextView currentWeatherTxt;

  @NonNull
  public final TextView currentWeatherApparent;

  private WeatherInfoViewBigBinding(@NonNull LinearLayout rootView, @NonNull TextView txtCurrentTemp, @NonNull TextView temperatureHighTxt, @NonNull TextView temperatureLowTxt, @NonNull ImageView currentWeatherImg, @NonNull TextView currentWeatherTxt, @NonNull TextView currentWeatherApparent) {
    this.rootView = rootView;
    this.txtCurrentTemp = txtCurrentTemp;
    this.temperatureHighTxt = temperatureHighTxt;
    this.temperatureLowTxt = temperatureLowTxt;
    this.currentWeatherImg = currentWeatherImg;
    this.currentWeatherTxt = currentWeatherTxt;
    this.currentWeatherApparent = currentWeatherApparent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherInfoViewBigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherInfoViewBigBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.weather_info_view_big, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first id the view lacks. */
  @NonNull
  public static WeatherInfoViewBigBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.txtCurrentTemp;
      TextView txtCurrentTemp = ViewBindings.findChildViewById(rootView, id);
      if (txtCurrentTemp == null) {
        break missingId;
      }

      id = R.id.temperatureHighTxt;
      TextView temperatureHighTxt = ViewBindings.findChildViewById(rootView, id);
      if (temperatureHighTxt == null) {
        break missingId;
      }

      id = R.id.temperatureLowTxt;
      TextView temperatureLowTxt = ViewBindings.findChildViewById(rootView, id);
      if (temperatureLowTxt == null) {
        break missingId;
      }

      id = R.id.currentWeatherImg;
      ImageView currentWeatherImg = ViewBindings.findChildViewById(rootView, id);
      if (currentWeatherImg == null) {
        break missingId;
      }

      id = R.id.currentWeatherTxt;
      TextView currentWeatherTxt = ViewBindings.findChildViewById(rootView, id);
      if (currentWeatherTxt == null) {
        break missingId;
      }

      id = R.id.currentWeatherApparent;
      TextView currentWeatherApparent = ViewBindings.findChildViewById(rootView, id);
      if (currentWeatherApparent == null) {
        break missingId;
      }

      return new WeatherInfoViewBigBinding((LinearLayout) rootView, txtCurrentTemp, temperatureHighTxt, temperatureLowTxt, currentWeatherImg, currentWeatherTxt, currentWeatherApparent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
