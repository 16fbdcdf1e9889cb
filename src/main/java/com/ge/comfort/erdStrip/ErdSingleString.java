/*
 * An ErdStrip subtype holding one public String; the no-argument constructor leaves it null.
 */
package com.ge.comfort.erdStrip;

public class ErdSingleString extends ErdStrip {

    public String value;

    public ErdSingleString(String value) {
        this.value = value;
    }

    public ErdSingleString() {
    }
}
