/*
 * Decodes the continuous-flow alert from entry "0x1169" into three flags, taken from the low three
 * bits at construction. anyBitSet looks only at those bits: value 8 leaves all flags false and
 * returns false, while value 5 sets bit0Set and bit2Set.
 */
package com.ge.comfort.erdStrip.poewaterfilter;

import com.ge.comfort.erdStrip.ErdSingleInteger;
import com.ge.comfort.erdStrip.ErdStrip;

// 0x1169 – Continuous Flow Notification; each of bits 0 – 2 flags an alert
public class ErdContinuousFlowAlert extends ErdSingleInteger {
    public final boolean bit0Set;
    public final boolean bit1Set;
    public final boolean bit2Set;

    public static ErdContinuousFlowAlert parse(String resultErdStrip) {
        return (ErdContinuousFlowAlert) ErdStrip.parseFromAppliance(resultErdStrip, "0x1169");
    }

    public boolean anyBitSet() {
        return bit0Set || bit1Set || bit2Set;
    }

    public ErdContinuousFlowAlert(int bytes) {
        super(bytes);

        bit0Set = (bytes & 0x01) > 0;
        bit1Set = (bytes & 0x02) > 0;
        bit2Set = (bytes & 0x04) > 0;
    }
}
