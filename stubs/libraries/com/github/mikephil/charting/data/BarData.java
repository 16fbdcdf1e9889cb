// Stand-in for MPAndroidChart, a library no registry serves: only the members this app calls,
// written from the app's callers (not the library's code).
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

/** One data set with bar width and the style of the values written above the bars. */
public class BarData {
    private final BarDataSet mDataSet;
    private float mBarWidth = 0.85f;
    private int mValueTextColor = Color.BLACK;
    private float mValueTextSize = 9f;
    private Typeface mValueTypeface;
    private boolean mDrawValues = true;

    public BarData(BarDataSet dataSet) { mDataSet = dataSet; }

    public BarDataSet getDataSet() { return mDataSet; }
    public void setBarWidth(float width) { mBarWidth = width; }
    public float getBarWidth() { return mBarWidth; }
    public void setValueTextColor(int color) { mValueTextColor = color; }
    public int getValueTextColor() { return mValueTextColor; }
    public void setValueTextSize(float size) { mValueTextSize = size; }
    public float getValueTextSize() { return mValueTextSize; }
    public void setValueTypeface(Typeface typeface) { mValueTypeface = typeface; }
    public Typeface getValueTypeface() { return mValueTypeface; }
    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }
    public boolean isDrawValuesEnabled() { return mDrawValues; }
}
