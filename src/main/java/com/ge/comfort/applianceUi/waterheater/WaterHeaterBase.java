/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.ge.comfort.applianceUi.waterheater;

public abstract class WaterHeaterBase {
}
