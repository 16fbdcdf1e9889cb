// Stand-in for MPAndroidChart, a library no registry serves: only the members this app calls,
// written from the app's callers (not the library's code).
package com.github.mikephil.charting.utils;

/** A width and height. */
public class FSize {
    public float width;
    public float height;

    public FSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /** Kept for the callers; the stand-in pools nothing. */
    public static void recycleInstance(FSize instance) {
    }
}
