/*
 * Formats a power reading as kilowatts for display, showing -1 as the shared placeholder label.
 */
package com.ge.comfort.erdStrip.airConditioner;

import com.ge.comfort.ComfortApplication;
import com.ge.comfort.R;
import com.ge.comfort.erdStrip.ErdSingleInteger;
import com.ge.comfort.erdStrip.ErdStrip;

import java.text.DecimalFormat;

public class ErdInstantaneousPower extends ErdSingleInteger {

    public String formatPower() {
        if ( value == -1 ) return ErdStrip.label;

        DecimalFormat dfFour = new DecimalFormat( ComfortApplication.getInstance().
                getResources().getString( R.string.instantaneous_power_format_string ) );

        // Dividing by 1000 turns 1500 into 1.5 before the pattern from resources shapes the text.
        double kilowatts = ( ((double) value) / 1000.0);

        return dfFour.format( kilowatts );

    }

    public ErdInstantaneousPower(int value) {
        super(value);
    }
}
