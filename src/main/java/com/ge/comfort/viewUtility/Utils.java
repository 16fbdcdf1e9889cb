/*
 * Static helpers that give the temperature unit suffix for an appliance and that replace fonts
 * recursively across a view tree.
 */
package com.ge.comfort.viewUtility;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ge.comfort.erdStrip.ErdStrip;
import com.ge.comfort.erdStrip.common.ErdTemperatureUnit;

public class Utils {

    public enum FontWeight {
        FONT_REGULAR,
        FONT_MEDIUM,
        FONT_BOLD
    }

    /**
     * Reads value 0x0007 for the appliance at macAddress through ErdStrip. "01" gives " °C" and
     * any other value gives " °F", each with a leading space.
     */
    public static String getTemperatureUnitSuffix(String macAddress){
        ErdTemperatureUnit unit = (ErdTemperatureUnit) ErdStrip.parseFromAppliance(macAddress, "0x0007");
        if ("01".equals(unit.value)) {
            return " °C";
        } else {
            return " °F";
        }
    }

    /**
     * Walks the tree depth-first: groups are only traversed, and each TextView leaf, buttons
     * included as TextView subclasses, gets a freshly created typeface.
     */
    public static void applyFontToViews(Context context, View v) {
        if (v instanceof  ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                applyFontToViews(context, child);
            }
        } else if (v instanceof TextView) {
            TextView textView = (TextView) v;

            // Only a style of exactly BOLD maps to the medium file. BOLD_ITALIC, plain and a null
            // typeface all map to the regular file.
            Typeface tf = (textView.getTypeface() != null && textView.getTypeface().getStyle() == Typeface.BOLD) ?
                    Typeface.createFromAsset(context.getAssets(), "fonts/" + "poppins_medium" + ".ttf") :
                    Typeface.createFromAsset(context.getAssets(), "fonts/" + "poppins_regular" + ".ttf");
            textView.setTypeface(tf);
        }
    }
}
