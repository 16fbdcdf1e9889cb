/*
 * An ErdStrip subtype holding one public, mutable int, set by its constructor.
 */
package com.ge.comfort.erdStrip;

public class ErdSingleInteger extends ErdStrip {

    public int value;

    public ErdSingleInteger(int value) {
        this.value = value;
    }
}
