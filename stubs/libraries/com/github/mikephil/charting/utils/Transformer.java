// Stand-in for MPAndroidChart, a library no registry serves: only the members this app calls,
// written from the app's callers (not the library's code).
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** Maps chart values (x index, y value) to pixels inside the view port. */
public class Transformer {
    private final ViewPortHandler mViewPortHandler;
    private float mMinX;
    private float mRangeX = 1f;
    private float mMaxY = 1f;

    public Transformer(ViewPortHandler viewPortHandler) { mViewPortHandler = viewPortHandler; }

    /** Shows x values from minX over rangeX slots and y values from 0 to maxY. */
    public void prepare(float minX, float rangeX, float maxY) {
        mMinX = minX;
        mRangeX = Math.max(rangeX, 1f);
        mMaxY = maxY > 0 ? maxY : 1f;
    }

    public float pixelX(float x) {
        RectF r = mViewPortHandler.getContentRect();
        return r.left + (x - mMinX + 0.5f) * r.width() / mRangeX;
    }

    public float pixelY(float y) {
        RectF r = mViewPortHandler.getContentRect();
        return r.bottom - y * r.height() / mMaxY;
    }

    public float pixelsPerX() {
        return mViewPortHandler.getContentRect().width() / mRangeX;
    }
}
