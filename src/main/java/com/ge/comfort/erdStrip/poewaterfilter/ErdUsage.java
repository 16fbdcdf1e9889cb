/*
 * Holds the usage value from entry "0x116d" as one integer taken unchanged from the constructor.
 */
package com.ge.comfort.erdStrip.poewaterfilter;

import com.ge.comfort.erdStrip.ErdSingleInteger;
import com.ge.comfort.erdStrip.ErdStrip;

public class ErdUsage extends ErdSingleInteger {
    public static ErdUsage parse(String resultErdStrip) {
        return (ErdUsage) ErdStrip.parseFromAppliance(resultErdStrip, "0x116d");
    }
    public ErdUsage(int bytes) {
        super(bytes);
    }

}
