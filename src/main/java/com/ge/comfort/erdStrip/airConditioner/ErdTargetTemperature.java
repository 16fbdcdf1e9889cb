/*
 * Holds a target temperature forced into the ModelUtilities range at construction, and formats it
 * for a unit. It uses 86 whenever the value is out of range or when formatting throws
 * NumberFormatException.
 */
package com.ge.comfort.erdStrip.airConditioner;

import com.ge.comfort.erdStrip.ErdSingleInteger;
import com.ge.comfort.erdStrip.ErdStrip;
import com.ge.commonframework.systemUtility.ModelUtilities;

/**
 * Target temperature; values outside the supported range fall back to 86.
 */
public class ErdTargetTemperature extends ErdSingleInteger {
    public String formatTemperature(String unit) {
        if ( value == -1 ) return ErdStrip.label;

        String input = ErdStrip.label;

        try {
            input = String.valueOf( ModelUtilities.formatTemperature( unit, value ) );
        } catch ( NumberFormatException e ) {
            input = String.valueOf( ModelUtilities.formatTemperature( unit, 86 ) );
        }

         return input;
    }

    public ErdTargetTemperature(int value) {
        super(value);
        // A value above getMaxValue or below getMinValue is replaced by 86 before any formatting.
        if ( ( this.value > ModelUtilities.getMaxValue() ) ||
                ( this.value < ModelUtilities.getMinValue() ) ) {
            this.value = 86;
        }
    }
}
