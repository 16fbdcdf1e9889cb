/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.ge.comfort.applianceUi.airConditioner.portableAcirConditioner;

public abstract class PortableAirConditionerBase {

}
