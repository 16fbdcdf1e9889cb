/*
 * Sets the button's typeface from the font asset named by the first attribute of its styleable.
 * When that attribute is absent it falls back to the default Poppins file. loadFont returns false
 * and leaves the typeface unchanged when the asset cannot be loaded.
 */
package com.ge.comfort.viewUtility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.ge.comfort.R;

public class StyledButton extends Button {

    private void applyCustomFont(Context context,AttributeSet attrs){
        TypedArray array=context.obtainStyledAttributes(attrs,R.styleable.StyledButton);
        String font_name=array.getString(0);
        // A missing attribute gives null, and string concatenation turns it into "null.ttf", the
        // value loadFont checks for.
        font_name=font_name+".ttf";

        loadFont(context,font_name);
        array.recycle();
    }
    public StyledButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context,attrs);
    }

    public boolean loadFont(Context context, String customFont)
    {
        Typeface tf = null;
        try {
            // No font attribute set: fall back to the default font
            if (customFont.equalsIgnoreCase("null.ttf"))
                customFont = "fonts/poppins_regular.ttf";
            tf = Typeface.createFromAsset(context.getAssets(), customFont);

        } catch (Exception e) {
            return false;
        }

        this.setTypeface(tf);
        return true;
    }
}
