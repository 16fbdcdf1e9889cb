/*
 * Declares an empty abstract base type with no members and no behavior.
 */
package com.ge.comfort.commissioning;

public abstract class CommissioningBase {
}
