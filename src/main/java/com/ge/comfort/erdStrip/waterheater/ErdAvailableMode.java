package com.ge.comfort.erdStrip.waterheater;

import com.ge.comfort.erdStrip.ErdSingleInteger;

import java.util.ArrayList;

// 0x4040 – the modes this water heater offers: bit n set offers mode code n of 0x4020; -1 (no data) offers all
public class ErdAvailableMode extends ErdSingleInteger {
    /**
     * Names of the offered modes, in code order.
     */
    public ArrayList<String> getModeNames() {
        ArrayList<String> names = new ArrayList<>();
        for (int code = 0; code < ErdUserSelectedMode.MODE_NAMES.length; code++) {
            if ((value & (1 << code)) != 0) {
                names.add(ErdUserSelectedMode.nameOf(code));
            }
        }
        return names;
    }

    public ErdAvailableMode(int value) {
        super(value);
    }
}
