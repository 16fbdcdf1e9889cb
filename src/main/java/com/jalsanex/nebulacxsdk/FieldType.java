/*
 * Value kinds a rule can compare; rule JSON is matched case-insensitively against each constant's
 * text, not its name.
 */
package com.jalsanex.nebulacxsdk;

enum FieldType {
    ruleText("Text"),
    ruleBoolean("Boolean"),
    ruleDatetime("Datetime"),
    ruleNumber("Number"
    );

    private final String text;

    private FieldType(final String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
