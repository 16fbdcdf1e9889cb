/*
 * Text view whose typeface is loaded at construction from an asset path chosen by the first
 * StyledTextView XML attribute.
 */
package com.ge.comfort.viewUtility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ge.comfort.R;

public class StyledTextView extends AppCompatTextView {
    private void loadFontAttributes(Context context, AttributeSet attrs) {
        TypedArray textViewAttrs = context.obtainStyledAttributes(attrs, R.styleable.StyledTextView);
        String typefaceAssetPath = textViewAttrs.getString(0);

        // A null value falls back to fonts/poppins_regular.ttf. A bare name such as medium becomes
        // fonts/poppins_medium.ttf. A value that already starts with fonts/ is used as written.
        if (typefaceAssetPath == null) {
            typefaceAssetPath = String.format("fonts/%s_%s.ttf", "poppins", "regular");
        } else if (!typefaceAssetPath.startsWith("fonts/")) {
            typefaceAssetPath = String.format("fonts/%s_%s.ttf", "poppins", typefaceAssetPath);
        }

        textViewAttrs.recycle();

        // The TypedArray is recycled first because only the path string is needed. A failed asset
        // load is not caught here, so it propagates out of the constructor.
        setTypeface(Typeface.createFromAsset(context.getAssets(), typefaceAssetPath));

    }

    public StyledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFontAttributes(context, attrs);
    }

}
