/*
 * Binds the forecast fragment's annotated view fields to views in its inflated layout and wires
 * the change-location text to onClickChangingLocation; unbind reverses both steps. A binding
 * serves a single target: unbind clears the reference, and a second call throws
 * IllegalStateException.
 */
package com.ge.comfort.applianceUi.wac2019.weather;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;
import com.ge.comfort.viewUtility.WeatherInfoViewBig;

public class Wac2019WeatherForecastFragment_ViewBinding implements Unbinder {
    private Wac2019WeatherForecastFragment target;

    private View changeLocationView;

    @UiThread
    public Wac2019WeatherForecastFragment_ViewBinding(final Wac2019WeatherForecastFragment target, View source) {
        this.target = target;

        // Each lookup throws with the quoted field description if the layout lacks the id or the
        // view has a different type, so the layout ids and the field types must stay in step.
        target.currentWeather = Utils.findRequiredViewAsType(source, R.id.currentWeather, "field 'currentWeather'", WeatherInfoViewBig.class);
        target.weatherForecastRecyclerView =
                Utils.findRequiredViewAsType(source, R.id.weather_forecast_recycler_view, "field 'weatherForecastRecyclerView'", RecyclerView.class);
        target.backgroundArea = Utils.findRequiredViewAsType(source, R.id.lyAddressBackground, "field 'backgroundArea'",
                LinearLayout.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'",
                SwipeRefreshLayout.class);
        target.txtWeatherLocation = Utils.findRequiredViewAsType(source, R.id.weather_location_textview, "field 'txtWeatherLocation'",TextView.class);

        // The view is kept in a field so that unbind can remove its listener later.
        changeLocationView = Utils.findRequiredView(source, R.id.change_location_text, "method 'onClickChangingLocation'");
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not
        // open the location page twice.
        changeLocationView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View result) {
                target.onClickChangingLocation();
            }
        });
    }

    @Override
    public void unbind() {
        Wac2019WeatherForecastFragment target = this.target;
        // The target is read once and nulled before the fields are cleared, so a repeated unbind
        // fails here instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.currentWeather = null;
        target.weatherForecastRecyclerView = null;
        target.backgroundArea = null;
        target.swipeRefreshLayout = null;
        target.txtWeatherLocation = null;

        // Removing the listener drops the view's reference to the fragment, so the view can no
        // longer call into it.
        changeLocationView.setOnClickListener(null);
        changeLocationView = null;
    }
}
