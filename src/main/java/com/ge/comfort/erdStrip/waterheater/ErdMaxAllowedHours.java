package com.ge.comfort.erdStrip.waterheater;

import com.ge.comfort.erdStrip.ErdSingleInteger;

// 0x4049 (vacation) / 0x404a (limited mode) – the most hours a mode may run
public class ErdMaxAllowedHours extends ErdSingleInteger {
    public ErdMaxAllowedHours(int hours) {
        super(hours);
    }
}
