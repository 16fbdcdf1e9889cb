/*
 * Names three possible outcomes of a comparison: equals, greaterThan and smallerThan.
 */
package com.jalsanex.nebulacxsdk;

enum ComparisonResult {
        equals,
        greaterThan,
        smallerThan;

    }
