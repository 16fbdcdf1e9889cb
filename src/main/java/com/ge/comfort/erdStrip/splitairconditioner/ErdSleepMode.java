/*
 * Holds the sleep setting as one integer, and ErdSwingMode builds on it.
 */
package com.ge.comfort.erdStrip.splitairconditioner;

import com.ge.comfort.erdStrip.ErdSingleInteger;

public class ErdSleepMode extends ErdSingleInteger {
    public ErdSleepMode(int bytes) {
        super(bytes);
    }
}
