package com.ge.comfort.erdStrip.waterheater;

import com.ge.comfort.erdStrip.ErdStrip;

// 0x404b – model features; value is true for the touch-screen model (bit 0x02 of the fourth byte)
public class ErdModelFeature extends ErdStrip {
    public boolean value;

    public ErdModelFeature(boolean isTypeTouchScreen) {
        this.value = isTypeTouchScreen;
    }
}
