/*
 * Reuses ErdSleepMode's integer. isSwingOn is true only for exactly 1, so value 3 counts as off.
 */
package com.ge.comfort.erdStrip.splitairconditioner;

public class ErdSwingMode extends ErdSleepMode {

    public ErdSwingMode(int bytes) {
        super(bytes);
    }

    public boolean isSwingOn() {
        return (value==0x01);
    }
}
