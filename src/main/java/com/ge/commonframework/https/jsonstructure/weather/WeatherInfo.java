package com.ge.commonframework.https.jsonstructure.weather;

import java.util.ArrayList;
import java.util.List;

public class WeatherInfo {
    public String mCity;
    public String mTemperature;
    public String mApparentTemperature;
    public String mIcon;
    public String mTemperatureUnits;
    public List<DailyForecast> mDailyForecast = new ArrayList<>();
}
