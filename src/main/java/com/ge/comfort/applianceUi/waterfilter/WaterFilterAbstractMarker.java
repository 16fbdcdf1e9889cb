/*
 * Declares an empty abstract class with no members, usable only as a supertype.
 */
package com.ge.comfort.applianceUi.waterfilter;

public abstract class WaterFilterAbstractMarker {
}
