/*
 * Holds a single integer value that the protected no-argument constructor always sets to 0.
 */
package com.ge.comfort.erdStrip.poewaterfilter;

import com.ge.comfort.erdStrip.ErdSingleInteger;

public class ErdLeakValidityConfirmation extends ErdSingleInteger {
    protected ErdLeakValidityConfirmation() {
        super(0);
    }
}
