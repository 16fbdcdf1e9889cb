package com.ge.comfort.erdStrip.waterheater;

import com.ge.comfort.erdStrip.ErdSingleInteger;

// 0x4028 – hours left in the timed (or vacation) mode; 65535 means no end date, -1 no data
public class ErdTimedModeRemainingHours extends ErdSingleInteger {
    public ErdTimedModeRemainingHours(int hours) {
        super(hours);
    }
}
