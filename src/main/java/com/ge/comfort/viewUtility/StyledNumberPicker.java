/*
 * Number picker that draws its input field in a bundled medium font and can show ranges that start
 * below zero. NumberPicker rejects a negative minimum, so setRange keeps the negative minimum as
 * an offset and moves the internal range to start at zero. The overridden getValue and setValue
 * add and subtract that offset, so callers always work in real values. Each addView overload
 * styles the child as it is added.
 */
package com.ge.comfort.viewUtility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

public class StyledNumberPicker extends NumberPicker {
    /**
     * Added to the internal value to give the caller's value. It is negative when the range starts
     * below zero and 0 otherwise.
     */
    private int offset = 0;

    /**
     * Only EditText children are styled. If the font asset fails to load, the exception is
     * swallowed and tf stays null.
     */
    private void applyFont(View view) {
        if (view instanceof EditText) {
            Typeface tf = null;
            try {
                tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/poppins_medium.ttf");
            } catch (Exception e) {
            }
            EditText text = (EditText) view;
            text.setTypeface(tf);
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }
    }

    /**
     * Example: setRange(-10, 30) stores offset -10 and sets the internal range to 0..40, so
     * internal 0 reads back as -10. Call this before setValue so that later values are shifted by
     * the new offset.
     */
    public void setRange(int minDegree, int maxDegree) {
        if (minDegree < 0) {
            this.offset = minDegree;

            setMinValue(0);
            setMaxValue(maxDegree - offset);

            // Wrapping is turned off only on the shifted path; the non-negative path leaves the
            // wrap setting as it was.
            setWrapSelectorWheel(false);
        } else {
            this.offset = 0;
            setMinValue(minDegree);
            setMaxValue(maxDegree);
        }
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        applyFont(child);
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        applyFont(child);
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
        applyFont(child);
    }

    /**
     * The two overloads that take LayoutParams also block focus for all descendants, which keeps
     * the child input field from taking focus.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        applyFont(child);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        applyFont(child);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public StyledNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getValue() {
        // With offset -10, an internal value of 15 is returned as 5.
        return super.getValue() + offset;
    }

    @Override
    public void setValue(int value) {
        // With offset -10, setValue(5) stores 15 internally, which must lie inside the shifted
        // range.
        super.setValue(value - offset);
    }
}
