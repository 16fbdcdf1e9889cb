/*
 * Reads the mode from entry "0x115f" and turns its integer into localized text through a Context.
 * Codes 0, 1 and 2 are private constants that each select a string resource. Any other value, such
 * as 3, selects invalid_value.
 */
package com.ge.comfort.erdStrip.poewaterfilter;

import android.content.Context;

import com.ge.comfort.R;
import com.ge.comfort.erdStrip.ErdSingleInteger;
import com.ge.comfort.erdStrip.ErdStrip;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// 0x115F – Mode
public class ErdMode extends ErdSingleInteger {

    public static ErdMode parse(String resultErdStrip) {
        return (ErdMode) ErdStrip.parseFromAppliance(resultErdStrip, "0x115f");
    }

    /**
     * Example: value 2 returns R.string.on, and a negative value falls to the default branch.
     */
    public String getDisplayName(Context context) {
        switch (this.value) {
            case OFF:
                return context.getString(R.string.off);
            case STANDBY:
                return context.getString(R.string.open);
            case ON:
                return context.getString(R.string.on);
            default:
                return context.getString(R.string.invalid_value);
        }
    }

    public ErdMode(int bytes) {
        super(bytes);
    }


    @Retention(RetentionPolicy.CLASS)
    public @interface Mode {
    }

    private static final int OFF = 0;
    private static final int STANDBY = 1;
    private static final int ON = 2;
}
