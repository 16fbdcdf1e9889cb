/*
 * Radio button that, at construction, swaps its typeface for one loaded by FontHelper while
 * keeping the bold and italic traits it already had.
 */
package com.ge.comfort.viewUtility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class StyledRadioButton extends AppCompatRadioButton {
    private void applyFont(Context context, AttributeSet attrs){
        // Bold maps to weight 2 and anything else to 0. The existing typeface is kept when
        // FontHelper returns null.
        int weight = getTypeface().isBold() ? 2 : 0 ;
        boolean italic = getTypeface().isItalic();
        Typeface typeface = FontHelper.loadPoppinsTypeface(context, weight, italic);

        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    public StyledRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context, attrs);
    }
}
