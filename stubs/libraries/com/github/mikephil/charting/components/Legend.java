// Stand-in for MPAndroidChart, a library no registry serves: only the members this app calls,
// written from the app's callers (not the library's code).
package com.github.mikephil.charting.components;

/** The chart's legend (the app only switches it off). */
public class Legend extends ComponentBase {
}
