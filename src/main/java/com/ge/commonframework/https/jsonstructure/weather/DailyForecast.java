package com.ge.commonframework.https.jsonstructure.weather;

public class DailyForecast {
    public String mDayOfMonth;
    public String mIcon;
    public String mMonthName;
    public String mSummary;
    public String mTemperatureHigh;
    public String mTemperatureLow;
    public String mWeekdayName;
}
