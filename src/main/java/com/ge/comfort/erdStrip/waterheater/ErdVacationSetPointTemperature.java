package com.ge.comfort.erdStrip.waterheater;

import com.ge.comfort.erdStrip.ErdSingleInteger;
import com.ge.comfort.erdStrip.ErdStrip;
import com.ge.commonframework.systemUtility.ModelUtilities;

// 0x4025 – set point kept in vacation mode, in tenths of °F like 0x4024; -1 when unknown
public class ErdVacationSetPointTemperature extends ErdSingleInteger {
    /**
     * In whole °F, -1 when unknown.
     */
    public int getTemperature() {
        return value == -1 ? -1 : value / 10;
    }

    public String getDisplayTemperature(String unit) {
        return value == -1 ? ErdStrip.label
                : String.valueOf(ModelUtilities.toCelsiusIfUnit(unit, getTemperature()));
    }

    public ErdVacationSetPointTemperature(int value) {
        super(value);
    }
}
