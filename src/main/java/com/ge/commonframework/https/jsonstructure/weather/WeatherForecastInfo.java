/*
 * Reply of getWeatherForecastInfo: a city, temperature units and DailyForecast days.
 */
package com.ge.commonframework.https.jsonstructure.weather;

import java.util.ArrayList;

public class WeatherForecastInfo {
    public String mCity;
    public String mTemperatureUnits;
    public ArrayList<DailyForecast> mDailyForecast = new ArrayList<>();
}
