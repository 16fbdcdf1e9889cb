/*
 * Holds the low-salt alert as an integer: parse asks ErdStrip.parseFromAppliance for the "0x8007"
 * entry and casts the result to this type.
 */
package com.ge.comfort.erdStrip.householdWaterSoftener;

import com.ge.comfort.erdStrip.ErdSingleInteger;
import com.ge.comfort.erdStrip.ErdStrip;

public class ErdLowSaltAlert extends ErdSingleInteger {

    public static ErdLowSaltAlert parse(String resultErdStrip) {
        return (ErdLowSaltAlert) ErdStrip.parseFromAppliance(resultErdStrip, "0x8007");
    }

    public ErdLowSaltAlert(int bytes) {
        super(bytes);
    }

}
