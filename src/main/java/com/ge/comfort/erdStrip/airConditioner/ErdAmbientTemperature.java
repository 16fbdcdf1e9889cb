/*
 * Turns a raw ambient temperature into display text: -1 gives the placeholder label, and other
 * values pass through ModelUtilities.toCelsiusIfUnit with the given unit.
 */
package com.ge.comfort.erdStrip.airConditioner;

import com.ge.comfort.erdStrip.ErdSingleInteger;
import com.ge.comfort.erdStrip.ErdStrip;
import com.ge.commonframework.systemUtility.ModelUtilities;

public class ErdAmbientTemperature extends ErdSingleInteger {

    public String toDisplayString(String unit) {
        return value == -1
                ? ErdStrip.label
                : String.valueOf(ModelUtilities.toCelsiusIfUnit(unit, value));
    }

    public ErdAmbientTemperature(int value) {
        super(value);
    }
}
