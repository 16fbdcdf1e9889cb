/*
 * Holds filter life as three integers read from the consecutive hex slices 0–8, 8–16 and 16–24 of
 * the input, so it extends ErdStrip directly and not a single-value type. parse reads entry
 * "0x1164".
 */
package com.ge.comfort.erdStrip.poewaterfilter;

import com.ge.comfort.erdStrip.ErdStrip;

public class ErdFilterLife extends ErdStrip {

    public final int valueByte0;
    public final int valueByte1;
    public final int valueByte2;

    public static ErdFilterLife parse(String resultErdStrip) {
        return (ErdFilterLife) ErdStrip.parseFromAppliance(resultErdStrip, "0x1164");
    }

    public ErdFilterLife(String bytes) {
        valueByte0 = ErdStrip.parseHexSlice(bytes, 0, 8);
        valueByte1 = ErdStrip.parseHexSlice(bytes, 8, 16);
        valueByte2 = ErdStrip.parseHexSlice(bytes, 16, 24);
    }

}
