/*
 * Maps the shut-off valve state, read from the "0x8033" entry by parse, to localized text. The
 * integer value picks one of three private codes: 0 is closed, 1 is open and 2 is partially
 * opened. Every other value falls to the invalid-value string. Both text methods need an Android
 * Context only to resolve string resources.
 */
package com.ge.comfort.erdStrip.householdWaterSoftener;

import android.content.Context;

import com.ge.comfort.R;
import com.ge.comfort.erdStrip.ErdSingleInteger;
import com.ge.comfort.erdStrip.ErdStrip;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ErdShutOffValveState extends ErdSingleInteger {

    public static ErdShutOffValveState parse(String resultErdStrip) {
        return (ErdShutOffValveState) ErdStrip.parseFromAppliance(resultErdStrip, "0x8033");
    }

    /**
     * Example: value 2 returns the valve_state_partially_opened string, and value 7 returns
     * invalid_value.
     */
    public String getDisplayName(Context context) {
        switch (this.value) {
            case CLOSED:
                return context.getString(R.string.closed);
            case OPENED:
                return context.getString(R.string.open);
            case PARTIALLY_OPENED:
                return context.getString(R.string.valve_state_partially_opened);
            default:
                return context.getString(R.string.invalid_value);
        }
    }

    /**
     * Returns the same resource as getDisplayName for each value, so changing one switch without
     * the other makes the two disagree.
     */
    public String getDescription(Context context) {
        switch (this.value) {
            case CLOSED:
                return context.getString(R.string.closed);
            case OPENED:
                return context.getString(R.string.open);
            case PARTIALLY_OPENED:
                return context.getString(R.string.valve_state_partially_opened);
            default:
                return context.getString(R.string.invalid_value);
        }
    }

    public ErdShutOffValveState(int bytes) {
        super(bytes);
    }


    @Retention(RetentionPolicy.CLASS)
    public @interface Mode {
    }

    /**
     * These must stay compile-time constants for the switch case labels above to compile.
     */
    private static final int CLOSED = 0;
    private static final int OPENED = 1;
    private static final int PARTIALLY_OPENED = 2;

}
