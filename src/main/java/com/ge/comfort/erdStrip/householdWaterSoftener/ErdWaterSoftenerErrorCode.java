/*
 * Holds the water-softener error code from entry "0x8004". hasError treats zero as no error and
 * any other value, for example 3, as an error.
 */
package com.ge.comfort.erdStrip.householdWaterSoftener;

import com.ge.comfort.erdStrip.ErdSingleInteger;
import com.ge.comfort.erdStrip.ErdStrip;

public class ErdWaterSoftenerErrorCode extends ErdSingleInteger {

    public static ErdWaterSoftenerErrorCode parse(String resultErdStrip) {
        return (ErdWaterSoftenerErrorCode) ErdStrip.parseFromAppliance(resultErdStrip, "0x8004");
    }

    public boolean hasError() {
        return value != 0;
    }

    public ErdWaterSoftenerErrorCode(int bytes) {
        super(bytes);
    }

}
