/*
 * Converts and formats temperatures for display: hex strings to formatted text, Fahrenheit and
 * Celsius in either direction rounded to whole degrees, and labelled TextView text back to an
 * integer by cutting at the unit suffix.
 */
package com.ge.comfort.toolbox;

import android.widget.TextView;

import com.ge.comfort.erdStrip.common.ErdTemperatureUnit;
import com.ge.commonframework.systemUtility.ModelUtilities;

public class TemperatureTool {

    public static String formatHexTemperature(String hexTemperature, ErdTemperatureUnit unit) {
        try {
            // The string is read as hexadecimal, e.g. "48" gives 72; text that does not parse
            // falls back to 86.
            return ModelUtilities.formatTemperature(unit.value, Integer.parseInt(hexTemperature, 16));
        } catch (NumberFormatException e) {
            return ModelUtilities.formatTemperature(unit.value, 86);
        }
    }

    public static double fahrenheitToCelsius(double temp) {
        // Math.round yields a whole number, e.g. 70 gives 21.11 and then 21.0.
        return  Math.round((temp - 32.0) / 1.8);
    }

    public static double celsiusToFahrenheit(double temp) {
        return Math.round(temp * 1.8 + 32);
    }

    public static int getTemperatureFromView(TextView textView, ErdTemperatureUnit unit) {
        // The text must contain the suffix, since indexOf returns -1 otherwise and substring
        // throws.
        int len = textView.getText().toString().indexOf(getUnitSuffix(unit));
        return Integer.valueOf(textView.getText().toString().substring(0, len));
    }

    public static String getUnitSuffix(ErdTemperatureUnit unit) {
        // Unit value "01" gets the Celsius suffix and "00" the Fahrenheit one; any other value
        // gets none.
        if ("01".equals(unit.value)) {
            return " \u00B0C";
        } else if ("00".equals(unit.value)) {
            return " \u00B0F";
        } else {
            return "";
        }
    }
}
