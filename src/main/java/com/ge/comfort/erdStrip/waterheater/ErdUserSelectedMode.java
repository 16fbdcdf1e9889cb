package com.ge.comfort.erdStrip.waterheater;

import android.content.Context;

import com.ge.comfort.ComfortApplication;
import com.ge.comfort.R;
import com.ge.comfort.erdStrip.ErdSingleInteger;
import com.ge.comfort.erdStrip.ErdStrip;

// 0x4020 – the mode the user picked: one byte, the index into MODE_NAMES (written back the same way)
public class ErdUserSelectedMode extends ErdSingleInteger {
    static final int UNIT = 0;
    static final int CAPACITY = 1;
    static final int TIMED = 2;
    static final int LIMITED = 3;
    static final int VACATION = 4;

    /**
     * Name, description and icon of each mode code; bit n of 0x4040 offers mode n.
     */
    static final int[] MODE_NAMES = {R.string.wh_mode_unit, R.string.wh_mode_capacity,
            R.string.wh_mode_timed, R.string.wh_mode_limited, R.string.wh_mode_vacation};
    private static final int[] MODE_DESCRIPTIONS = {R.string.wh_mode_unit_description,
            R.string.wh_mode_capacity_description, R.string.wh_mode_timed_description,
            R.string.wh_mode_limited_description, R.string.wh_mode_vacation_description};
    private static final int[] MODE_ICONS = {-1, -1, -1, -1, R.drawable.ic_menu_vacation};

    public final String unitMode;
    public final String capacityMode;
    public final String timedMode;
    public final String limitedMode;

    static String nameOf(int code) {
        return code < 0 || code >= MODE_NAMES.length ? ErdStrip.label
                : ComfortApplication.getInstance().getString(MODE_NAMES[code]);
    }

    /**
     * The code of the mode with this name; an unknown name keeps the current mode.
     */
    public int getModeValue(String modeName) {
        for (int code = 0; code < MODE_NAMES.length; code++) {
            if (nameOf(code).equalsIgnoreCase(modeName)) {
                return code;
            }
        }
        return value;
    }

    public String getModeName() {
        return nameOf(value);
    }

    /**
     * {title, description} string ids of the named mode.
     */
    public int[] getModeTextIds(String modeName) {
        int code = getModeValue(modeName);
        if (code < 0 || code >= MODE_NAMES.length) {
            return new int[]{R.string.wh_mode_unknown, R.string.wh_mode_unknown};
        }
        return new int[]{MODE_NAMES[code], MODE_DESCRIPTIONS[code]};
    }

    /**
     * Drawable id of the named mode's icon, -1 for none.
     */
    public int getModeIconId(String modeName) {
        int code = getModeValue(modeName);
        return code < 0 || code >= MODE_ICONS.length ? -1 : MODE_ICONS[code];
    }

    public boolean isVacationMode() {
        return value == VACATION;
    }

    public boolean isTimedMode() {
        return value == TIMED;
    }

    public ErdUserSelectedMode(int value) {
        super(value);
        Context context = ComfortApplication.getInstance().getApplicationContext();
        unitMode = context.getString(MODE_NAMES[UNIT]);
        capacityMode = context.getString(MODE_NAMES[CAPACITY]);
        timedMode = context.getString(MODE_NAMES[TIMED]);
        limitedMode = context.getString(MODE_NAMES[LIMITED]);
    }
}
