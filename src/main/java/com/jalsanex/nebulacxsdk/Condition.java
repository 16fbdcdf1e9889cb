/*
 * Comparison operators a rule can apply; each carries the text that a rule's condition field is
 * matched against.
 */
package com.jalsanex.nebulacxsdk;

enum Condition {
    equals("equals"),
    doesNotEqual("doesNotEqual"),
    contains("contains"),
    doesNotContain("doesNotContain"),
    notContains("notContains"),
    startsWith("startsWith"),
    endsWith("endsWith"),
    greaterThan("greaterThan"),
    smallerThan("smallerThan"),
    earlierThan("earlierThan"),
    laterThan("laterThan"),
    hasValue("hasValue"
    );

    /**
     * CriteriaRule compares this text case-insensitively; for every constant here it equals the
     * constant's name.
     */
    private final String text;

    private Condition(final String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
