/*
 * Time picker that gives every TextView added directly to it a bundled medium font at 24 sp,
 * applied as each addView overload runs. Only children passed to this picker's own addView are
 * styled; views added inside nested groups never pass through these overrides. The two overloads
 * that take LayoutParams also block focus for all descendants.
 */
package com.ge.comfort.viewUtility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

public class StyledTimePicker extends TimePicker
{
    private String tag;

    {
        // The instance initializer sets the tag to the simple class name.
        tag = StyledTimePicker.class.getSimpleName();
    }

    private void applyFont(View view) {
        // EditText is also a TextView, so editable fields are covered too. If the font fails to
        // load, tf stays null and is still applied.
        if (view instanceof TextView) {
            Typeface tf = null;
            try {
                tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/poppins_medium.ttf");
            }catch(Exception e){
            }
            TextView text = (TextView) view;
            text.setTypeface(tf);
            // The float overload of setTextSize works in scaled pixels, unlike the dip unit that
            // StyledNumberPicker passes explicitly.
            text.setTextSize(24.0f);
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

    public StyledTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
