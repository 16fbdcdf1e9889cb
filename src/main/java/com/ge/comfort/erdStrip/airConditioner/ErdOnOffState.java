/*
 * Parses a two-character on/off code into state: "01" gives 0, which isOn reports as on; "00"
 * gives 1; anything else gives -1, which is not on.
 */
package com.ge.comfort.erdStrip.airConditioner;

import com.ge.comfort.erdStrip.ErdStrip;

/**
 * <ul>
 * <li>00 = Off</li>
 * <li>01 = On</li>
 * </ul>
 */
public class ErdOnOffState extends ErdStrip {
    public int state;

    public boolean isOn() {
        return state == 0;
    }

    public ErdOnOffState(String rawValue) {
        // A null rawValue makes this string switch throw NullPointerException.
        switch ( rawValue ) {
            case "00":
                state = 1;
                break;
            case "01":
                state = 0;
                break;
            default:
                state = -1;
                break;
        }
    }
}
