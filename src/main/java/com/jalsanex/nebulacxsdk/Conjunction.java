/*
 * Ways a criteria group combines its children's results; the text is matched case-insensitively
 * when parsing.
 */
package com.jalsanex.nebulacxsdk;

enum Conjunction {
    AND("AND"),
    OR("OR");

    private final String text;

    private Conjunction(final String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
