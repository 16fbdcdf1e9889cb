/*
 * Holds the flow rate from entry "0x1160" as a single integer taken unchanged from the
 * constructor.
 */
package com.ge.comfort.erdStrip.poewaterfilter;

import com.ge.comfort.erdStrip.ErdSingleInteger;
import com.ge.comfort.erdStrip.ErdStrip;

public class ErdFlowRate extends ErdSingleInteger {

    public static ErdFlowRate parse(String resultErdStrip) {
        return (ErdFlowRate) ErdStrip.parseFromAppliance(resultErdStrip, "0x1160");
    }

    public ErdFlowRate(int bytes) {
        super(bytes);
    }

}
