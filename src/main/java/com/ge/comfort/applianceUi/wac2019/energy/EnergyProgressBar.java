/*
 * Declares an empty public class with no fields or methods.
 */
package com.ge.comfort.applianceUi.wac2019.energy;

public class EnergyProgressBar {
}
