/*
 * Holds the manual-override setting as an integer passed unchanged to ErdSingleInteger. parse
 * reads entry "0x1168" and casts the result.
 */
package com.ge.comfort.erdStrip.poewaterfilter;

import com.ge.comfort.erdStrip.ErdSingleInteger;
import com.ge.comfort.erdStrip.ErdStrip;

// 0x1168 – Manual Override
public class ErdManualOverride extends ErdSingleInteger {

    public static ErdManualOverride parse(String resultErdStrip) {
        return (ErdManualOverride) ErdStrip.parseFromAppliance(resultErdStrip, "0x1168");
    }

    public ErdManualOverride(int bytes) {
        super(bytes);
    }
}
