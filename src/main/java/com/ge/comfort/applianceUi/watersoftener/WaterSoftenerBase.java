/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.ge.comfort.applianceUi.watersoftener;

public abstract class WaterSoftenerBase {
}
