/*
 * Holds days of salt remaining: parse looks the value up under id "0x8005", and the constructor
 * reads the narrower slice 0 to 4.
 */
package com.ge.comfort.erdStrip.householdWaterSoftener;

import com.ge.comfort.erdStrip.ErdSingleInteger;
import com.ge.comfort.erdStrip.ErdStrip;

public class ErdDaysOfSaltRemaining extends ErdSingleInteger {

    public static ErdDaysOfSaltRemaining parse(String resultErdStrip) {
        return (ErdDaysOfSaltRemaining) ErdStrip.parseFromAppliance(resultErdStrip, "0x8005");
    }

    public ErdDaysOfSaltRemaining(String bytes) {
        super(ErdStrip.parseHexSlice(bytes, 0, 4));
    }

}
