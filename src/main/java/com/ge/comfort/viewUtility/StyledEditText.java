/*
 * Replaces the field's typeface with one loaded through FontHelper. It passes 2 when the current
 * typeface is bold and 0 otherwise, together with the italic flag. A null result leaves the
 * current typeface in place.
 */
package com.ge.comfort.viewUtility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class StyledEditText extends AppCompatEditText {
    private void applyFont(Context context,AttributeSet attrs){

        int style = getTypeface().isBold()?2:0;
        Typeface typeface = FontHelper.loadPoppinsTypeface(context, style, getTypeface().isItalic());
        if(typeface!= null)
        {
            this.setTypeface(typeface);
        }
    }
    public StyledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context,attrs);
    }
}
