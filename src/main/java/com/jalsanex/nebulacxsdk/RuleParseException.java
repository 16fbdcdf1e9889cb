/*
 * Checked exception signalling rule JSON with missing keys or with unknown or disallowed values.
 */
package com.jalsanex.nebulacxsdk;

class RuleParseException extends Exception {
    public RuleParseException(String errorMessage) {
        super(errorMessage);
    }
}
