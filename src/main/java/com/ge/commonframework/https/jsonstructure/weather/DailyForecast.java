/*
 * One day of a forecast; temperatures are doubles and the date parts are strings.
 */
package com.ge.commonframework.https.jsonstructure.weather;

public class DailyForecast {
    public String mDayOfMonth;
    public String mIcon;
    public String mMonthName;
    public String mSummary;
    public double mTemperatureHigh;
    public double mTemperatureLow;
    public String mWeekdayName;
}
