package com.ge.comfort.erdStrip.waterheater;

import com.ge.comfort.ComfortApplication;
import com.ge.comfort.R;
import com.ge.comfort.erdStrip.ErdSingleInteger;
import com.ge.comfort.erdStrip.ErdStrip;

// 0x402a – the tank capacity setting: one byte, the index into CAPACITY_NAMES (written back as %02X)
public class ErdUserSelectedCapacity extends ErdSingleInteger {
    /**
     * Auto, the user's own pick, the full tank; bit n of 0x402b offers setting n.
     */
    static final int[] CAPACITY_NAMES = {R.string.wh_capacity_auto, R.string.wh_capacity_user_selected,
            R.string.wh_capacity_full};

    public final String autoValue;
    public final String userSelectedValue;

    static String nameOf(int code) {
        return code < 0 || code >= CAPACITY_NAMES.length ? ErdStrip.label
                : ComfortApplication.getInstance().getString(CAPACITY_NAMES[code]);
    }

    public String getCapacity() {
        return nameOf(value);
    }

    public String getCapacityName() {
        return getCapacity();
    }

    /**
     * The code of the named setting; an unknown name keeps the current one.
     */
    public int getCapacityCode(String capacity) {
        for (int code = 0; code < CAPACITY_NAMES.length; code++) {
            if (nameOf(code).equalsIgnoreCase(capacity)) {
                return code;
            }
        }
        return value;
    }

    public ErdUserSelectedCapacity(int value) {
        super(value);
        autoValue = nameOf(0);
        userSelectedValue = nameOf(1);
    }
}
