/*
 * Builds an asset path for a Poppins font file from a weight constant and an italic flag, and
 * loads it as a Typeface; getRegularTypeface is the non-italic regular case.
 */
package com.ge.comfort.viewUtility;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FontHelper {

    public static Typeface getRegularTypeface(final Context context) {
        return loadPoppinsTypeface(context, Type.REGULAR, false);
    }

    /**
     * The name is put together as prefix, weight, an optional "italic", then ".ttf", so BOLD with
     * italic gives "fonts/poppins_bolditalic.ttf". Any value outside Type falls through to
     * regular. A new Typeface is created from assets on each call.
     */
    public static Typeface loadPoppinsTypeface(@NonNull Context context,
                                               @Type int type,
                                               boolean italic) {
        String typefaceNameToLoad = "fonts/poppins_";

        switch (type) {
            case Type.BOLD:
                typefaceNameToLoad += "bold";
                break;
            case Type.MEDIUM:
                typefaceNameToLoad += "medium";
                break;
            case Type.REGULAR:
            default:
                typefaceNameToLoad += "regular";
                break;
        }

        if (italic) {
            typefaceNameToLoad += "italic";
        }

        typefaceNameToLoad += ".ttf";

        return Typeface.createFromAsset(context.getAssets(), typefaceNameToLoad);
    }

    /**
     * Weight values accepted by loadPoppinsTypeface.
     */
    @IntDef({
            Type.BOLD,
            Type.MEDIUM,
            Type.REGULAR,
    })
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Type {
        int BOLD = 2;
        int MEDIUM = 1;
        int REGULAR = 0;
    }

}
