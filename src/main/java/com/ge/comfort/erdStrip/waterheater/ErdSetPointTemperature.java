package com.ge.comfort.erdStrip.waterheater;

import com.ge.comfort.erdStrip.ErdSingleInteger;
import com.ge.comfort.erdStrip.ErdStrip;
import com.ge.commonframework.systemUtility.ModelUtilities;

// 0x4024 – set point in tenths of °F, the form the control screen writes (120 °F is 1200)
public class ErdSetPointTemperature extends ErdSingleInteger {
    /**
     * Above this (°F) hot water scalds; the control screen warns.
     */
    public static final int HOT_TEMPERATURE = 120;

    /**
     * The set point in whole °F, or -1 when it lies outside lower..upper.
     */
    public int getTemperature(int lower, int upper) {
        int temperature = value / 10;
        return temperature < lower || temperature > upper ? -1 : temperature;
    }

    public int getSetPointInRange(int maxTemperature, int minTemperature) {
        return getTemperature(minTemperature, maxTemperature);
    }

    /**
     * The set point as a number in the display unit, or ErdStrip.label when out of range.
     */
    public String getDisplayTemperature(String unit, int lower, int upper) {
        int temperature = getTemperature(lower, upper);
        return temperature == -1 ? ErdStrip.label
                : String.valueOf(ModelUtilities.toCelsiusIfUnit(unit, temperature));
    }

    public boolean isHotWarning() {
        return value / 10 > HOT_TEMPERATURE;
    }

    /**
     * temperature is in the display unit given by unit.
     */
    public boolean isHotTemperature(int temperature, String unit) {
        return temperature > ModelUtilities.toCelsiusIfUnit(unit, HOT_TEMPERATURE);
    }

    public ErdSetPointTemperature(int value) {
        super(value);
    }
}
