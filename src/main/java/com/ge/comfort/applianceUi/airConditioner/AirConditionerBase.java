/*
 * Declares an empty abstract base type with no members or behaviour.
 */
package com.ge.comfort.applianceUi.airConditioner;

public abstract class AirConditionerBase {
}
