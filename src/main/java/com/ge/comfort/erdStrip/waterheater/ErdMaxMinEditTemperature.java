package com.ge.comfort.erdStrip.waterheater;

import com.ge.comfort.erdStrip.ErdStrip;
import com.ge.commonframework.systemUtility.ModelUtilities;

// 0x4047 – the highest and lowest set point the user may pick, in °F; -1 when unknown
public class ErdMaxMinEditTemperature extends ErdStrip {
    public int maxTemperature;
    public int minTemperature;

    /**
     * The bound in the unit given by the 0x0007 value ("01" gives °C, otherwise °F).
     */
    public int getMaxTemperature(String unit) {
        return maxTemperature == -1 ? -1 : ModelUtilities.toCelsiusIfUnit(unit, maxTemperature);
    }

    public int getMinTemperature(String unit) {
        return minTemperature == -1 ? -1 : ModelUtilities.toCelsiusIfUnit(unit, minTemperature);
    }

    public ErdMaxMinEditTemperature(int maxTemperature, int minTemperature) {
        this.maxTemperature = maxTemperature;
        this.minTemperature = minTemperature;
    }
}
