/*
 * Wraps a temperature-unit string by passing it unchanged to the ErdSingleString constructor.
 */
package com.ge.comfort.erdStrip.common;

import com.ge.comfort.erdStrip.ErdSingleString;

public class ErdTemperatureUnit extends ErdSingleString {
    @SuppressWarnings("WeakerAccess")
    public ErdTemperatureUnit(String value) {
        super(value);
    }
}
