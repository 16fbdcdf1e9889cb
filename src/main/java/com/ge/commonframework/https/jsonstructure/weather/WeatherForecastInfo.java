package com.ge.commonframework.https.jsonstructure.weather;

import java.util.ArrayList;
import java.util.List;

public class WeatherForecastInfo {
    public String mCity;
    public String mTemperatureUnits;
    public List<DailyForecast> mDailyForecast = new ArrayList<>();
}
