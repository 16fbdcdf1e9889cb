/*
 * Holds a target temperature range. The no-argument constructor keeps the defaults 60 and 86, and
 * the other constructor sets both bounds without checking that min is at most max.
 */
package com.ge.comfort.erdStrip.splitairconditioner;

import com.ge.comfort.erdStrip.ErdSingleString;

public class ErdTargetTemperatureRange extends ErdSingleString {
    public int minTemperature = 60;
    public int maxTemperature = 86;

    public ErdTargetTemperatureRange(int min, int max) {
        this.minTemperature = min;
        this.maxTemperature = max;
    }

    public ErdTargetTemperatureRange() {

    }
}
