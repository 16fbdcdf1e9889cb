/*
 * Holds one integer value that the protected constructor fixes at 0.
 */
package com.ge.comfort.erdStrip.poewaterfilter;

import com.ge.comfort.erdStrip.ErdSingleInteger;

public class ErdValveStatePosition extends ErdSingleInteger {
    protected ErdValveStatePosition() {
        super(0);
    }
}
