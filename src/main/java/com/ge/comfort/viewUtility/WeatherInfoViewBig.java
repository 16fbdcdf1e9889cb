/*
 * Weather panel showing the current temperature, an icon, a condition text, a feels-like line and
 * the day's high and low, inflated from view_weather_info_big at construction. ButterKnife binds
 * six child fields before the layout is added, and the three public methods write to those fields.
 * showPlaceholder fills in dashes, updateCurrentWeather fills the current-condition fields from a
 * WeatherInfo, and updateForecast fills the high and low from a DailyForecast. Temperatures are
 * formatted through Weather.formatTemperature using the appliance's MAC address and a units
 * string.
 */
package com.ge.comfort.viewUtility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ge.comfort.R;
import com.ge.comfort.utility.Weather;
import com.ge.commonframework.https.jsonstructure.weather.DailyForecast;
import com.ge.commonframework.https.jsonstructure.weather.WeatherInfo;

public class WeatherInfoViewBig extends LinearLayout {

    private Unbinder unbinder;
    /**
     * Type last parsed from the current-weather icon; each updateCurrentWeather call overwrites
     * it.
     */
    private Weather.WeatherType weatherType;

    @BindView(R.id.txtCurrentTemp)
    TextView txtCurrentTemp;

    @BindView(R.id.temperatureHighTxt)
    TextView temperatureHighTxt;

    @BindView(R.id.temperatureLowTxt)
    TextView temperatureLowTxt;

    @BindView(R.id.currentWeatherImg)
    ImageView currentWeatherImg;

    @BindView(R.id.currentWeatherTxt)
    TextView currentWeatherTxt;

    @BindView(R.id.currentWeatherApparent)
    TextView currentWeatherApparent;

    private void inflateView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, then added as the single child once the bindings are done.
        View view = inflater.inflate(R.layout.view_weather_info_big, this, false);
        unbinder = ButterKnife.bind(this, view);
        addView(view);
    }

    public WeatherInfoViewBig(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Resets all six bound fields, so it can stand in until both update methods have data.
     */
    public void showPlaceholder(){
        txtCurrentTemp.setText("--°");
        currentWeatherImg.setImageResource(R.drawable.icon_weather_day_not_available_34x34);
        currentWeatherTxt.setText("--");
        currentWeatherApparent.setText("--");
        temperatureHighTxt.setText("--°");
        temperatureLowTxt.setText("--°");
    }

    public void updateCurrentWeather(String macAddress, WeatherInfo weatherInfo){
        // The parsed type selects both the icon drawable and the condition string resource.
        weatherType = Weather.parseWeatherType(weatherInfo.mIcon);
        txtCurrentTemp.setText(String.format("%s°", Weather.formatTemperature(macAddress, weatherInfo.mTemperatureUnits, weatherInfo.mTemperature)));
        currentWeatherImg.setImageResource(Weather.getWeatherIconRes(weatherType));
        currentWeatherTxt.setText(Weather.getWeatherStringRes(weatherType));

        // No ° is appended here. Instead, the string resource serves as a format pattern, with
        // this value as its argument.
        String strApparentTemperature = Weather.formatTemperature(macAddress, weatherInfo.mTemperatureUnits, weatherInfo.mApparentTemperature);
        String feelsLike = getContext().getString(R.string.main_weather_feels_like_temp);
        currentWeatherApparent.setText(String.format(feelsLike, strApparentTemperature));
    }

    /**
     * The units come from the caller rather than from the forecast object, and each result gets a
     * ° suffix.
     */
    public void updateForecast(String macAddress, String temperatureUnits, DailyForecast forecast){
        temperatureHighTxt.setText(String.format("%s°", Weather.formatTemperature(macAddress, temperatureUnits, forecast.mTemperatureHigh)));
        temperatureLowTxt.setText(String.format("%s°", Weather.formatTemperature(macAddress, temperatureUnits, forecast.mTemperatureLow)));
    }
}
