/*
 * Reply of getWeatherInfo: the current and apparent temperature with units, plus the same
 * DailyForecast days as the forecast reply.
 */
package com.ge.commonframework.https.jsonstructure.weather;

import java.util.ArrayList;

public class WeatherInfo {
    public String mCity;
    public double mTemperature;
    public double mApparentTemperature;
    public String mIcon;
    public String mTemperatureUnits;
    public ArrayList<DailyForecast> mDailyForecast = new ArrayList<>();
}
