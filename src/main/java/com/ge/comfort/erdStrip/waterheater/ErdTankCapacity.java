package com.ge.comfort.erdStrip.waterheater;

import com.ge.comfort.erdStrip.ErdSingleInteger;

import java.util.ArrayList;

// 0x402b – the capacity settings the tank offers: bit n set offers setting n of 0x402a; -1 (no data) offers all
public class ErdTankCapacity extends ErdSingleInteger {
    public ArrayList<String> getCapacityList() {
        ArrayList<String> names = new ArrayList<>();
        for (int code = 0; code < ErdUserSelectedCapacity.CAPACITY_NAMES.length; code++) {
            if ((value & (1 << code)) != 0) {
                names.add(ErdUserSelectedCapacity.nameOf(code));
            }
        }
        return names;
    }

    public ErdTankCapacity(int value) {
        super(value);
    }
}
