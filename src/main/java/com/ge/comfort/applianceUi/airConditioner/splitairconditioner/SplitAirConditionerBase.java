/*
 * Declares an empty abstract base type in the split air conditioner package.
 */
package com.ge.comfort.applianceUi.airConditioner.splitairconditioner;

abstract public class SplitAirConditionerBase {
}
