/*
 * Static helpers that turn weather data into display values. parseWeatherType maps an icon name
 * string to a WeatherType, and getWeatherStringRes and getWeatherIconRes map that type to a string
 * and a drawable resource id. formatTemperature converts a reading into the unit the appliance is
 * set to and rounds it. stripLastSegment drops the last comma-separated part of an address. The
 * methods share no state, so they can be called in any order.
 */
package com.ge.comfort.utility;

import com.ge.comfort.R;
import com.ge.comfort.toolbox.TemperatureTool;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;

public class Weather {
    ;

    public enum WeatherType {
        CLEAR_DAY, CLEAR_NIGHT, RAIN, SNOW, SLEET, WIND, FOG, CLOUDY, PARTLY_CLOUDY_DAY, PARTLY_CLOUDY_NIGHT;
    }

    /**
     * temperature is the unit letter of temperatureValue, matched ignoring case. The value is
     * converted only when that unit differs from the appliance's unit. A unit value other than
     * "00" counts as Celsius. Math.round rounds half up, so 21.5 gives "22", 21.4 gives "21" and
     * -0.5 gives "0".
     */
    public static String formatTemperature(String applianceId, String temperature, double temperatureValue) {
        String tempUnitStr = ApplianceMangerKt.Companion.getInstance().getErd(applianceId, "0x0007");
        if (tempUnitStr.equals("00")) { // Fahrenheit
            if (temperature.equalsIgnoreCase("c")) {
                temperatureValue = TemperatureTool.celsiusToFahrenheit(temperatureValue);
            }
        } else { // Centigrade
            if (temperature.equalsIgnoreCase("f")) {
                temperatureValue = TemperatureTool.fahrenheitToCelsius(temperatureValue);
            }
        }
        return String.valueOf(Math.round(temperatureValue));
    }

    /**
     * Cuts at the last comma, so "Main St, Springfield, IL" becomes "Main St, Springfield". With
     * no comma, or a comma only at index 0 (",abc"), the whole string is returned. Null or empty
     * input returns "".
     */
    public static String stripLastSegment(String address) {
        String result = "";
        try {
            if (address != null && !address.isEmpty()) {
                int lastComma = address.lastIndexOf(",");
                if (lastComma > 0) {
                    result = address.substring(0, lastComma);
                } else {
                    result = address;
                }
            }
        } catch (Exception ex) {
        }

        return result;
    }

    /**
     * PARTLY_CLOUDY_DAY has no case of its own and is reached through default. A null weatherType
     * throws NullPointerException, as any switch on an enum does. Keep the cases in step with
     * getWeatherIconRes.
     */
    public static int getWeatherStringRes(WeatherType weatherType) {
        switch (weatherType) {
            case CLEAR_DAY:
                return R.string.text_clear_day;
            case CLEAR_NIGHT:
                return R.string.text_clear_night;
            case RAIN:
                return R.string.text_rain;
            case SNOW:
                return R.string.text_snow;
            case SLEET:
                return R.string.text_sleet;
            case WIND:
                return R.string.text_wind;
            case FOG:
                return R.string.text_fog;
            case CLOUDY:
                return R.string.text_cloudy;
            case PARTLY_CLOUDY_NIGHT:
                return R.string.text_partly_cloudy_night;
            default:
                return R.string.text_partly_cloudy_day;
        }
    }

    public static int getWeatherIconRes(WeatherType weatherType) {
        switch (weatherType) {
            case CLEAR_DAY:
                return R.drawable.ic_clear_day;
            case CLEAR_NIGHT:
                return R.drawable.ic_clear_night;
            case RAIN:
                return R.drawable.ic_rain;
            case SNOW:
                return R.drawable.ic_snow;
            case SLEET:
                return R.drawable.ic_sleet;
            case WIND:
                return R.drawable.ic_wind;
            case FOG:
                return R.drawable.ic_fog;
            case CLOUDY:
                return R.drawable.ic_cloudy;
            case PARTLY_CLOUDY_NIGHT:
                return R.drawable.ic_partly_cloudy_night;
            default:
                return R.drawable.ic_partly_cloudy_day;
        }
    }

    /**
     * Matching is exact and case-sensitive, so "Rain" or an unknown name falls to the
     * PARTLY_CLOUDY_DAY default. A null iconName throws NullPointerException from the string
     * switch.
     */
    public static WeatherType parseWeatherType(String iconName) {
        switch (iconName) {
            case "clear-day":
                return WeatherType.CLEAR_DAY;
            case "clear-night":
                return WeatherType.CLEAR_NIGHT;
            case "rain":
                return WeatherType.RAIN;
            case "snow":
                return WeatherType.SNOW;
            case "sleet":
                return WeatherType.SLEET;
            case "wind":
                return WeatherType.WIND;
            case "fog":
                return WeatherType.FOG;
            case "cloudy":
                return WeatherType.CLOUDY;
            case "partly-cloudy-day":
                return WeatherType.PARTLY_CLOUDY_DAY;
            case "partly-cloudy-night":
                return WeatherType.PARTLY_CLOUDY_NIGHT;
            default:
                return WeatherType.PARTLY_CLOUDY_DAY;
        }
    }
}
