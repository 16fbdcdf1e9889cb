/*
 * Holds current water usage, parsed like the daily average from the hex slice 0 to 8 of its input.
 */
package com.ge.comfort.erdStrip.householdWaterSoftener;

import com.ge.comfort.erdStrip.ErdSingleInteger;
import com.ge.comfort.erdStrip.ErdStrip;

public class ErdCurrentWaterUsage extends ErdSingleInteger {
    public ErdCurrentWaterUsage(String bytes) {
        super(ErdStrip.parseHexSlice(bytes, 0, 8));
    }
}
