/*
 * Holds average daily water usage as an integer parsed from the hex slice 0 to 8 of the given
 * string.
 */
package com.ge.comfort.erdStrip.householdWaterSoftener;

import com.ge.comfort.erdStrip.ErdSingleInteger;
import com.ge.comfort.erdStrip.ErdStrip;

public class ErdAverageDailyWaterUsage extends ErdSingleInteger {
    public ErdAverageDailyWaterUsage(String bytes) {
        super(ErdStrip.parseHexSlice(bytes, 0, 8));
    }
}
