/*
 * Node kinds a rule's "type" field can name; CriteriaGroup builds a CriteriaRule only for
 * criteria.
 */
package com.jalsanex.nebulacxsdk;

enum CriteriaType {
    criteriaGroup("criteriaGroup"),
    criteria("criteria");

    private final String text;

    private CriteriaType(final String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
