// Stand-in for MPAndroidChart, a library no registry serves: only the members this app calls,
// written from the app's callers (not the library's code).
package com.github.mikephil.charting.components;

/** The horizontal axis; the renderer writes the measured label sizes into the public fields. */
public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    public int mLabelWidth = 1;
    public int mLabelHeight = 1;
    public int mLabelRotatedWidth = 1;
    public int mLabelRotatedHeight = 1;
    protected float mLabelRotationAngle = 0f;
    private XAxisPosition mPosition = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) { mPosition = position; }
    public XAxisPosition getPosition() { return mPosition; }
    public float getLabelRotationAngle() { return mLabelRotationAngle; }
}
