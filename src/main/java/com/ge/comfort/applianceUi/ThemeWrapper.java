/*
 * Maps an appliance type code to a style resource. getStyleIdForCode returns a tint style id
 * chosen at compile time, and getThemeResourceId looks up a full theme style by name at runtime.
 */
package com.ge.comfort.applianceUi;

import android.content.Context;

import com.ge.comfort.R;

public class ThemeWrapper {


    /**
     * Codes match exactly and are case-sensitive, so "0A" falls through to the cooktop tint. A
     * null code throws NullPointerException from the string switch.
     */
    public static int getStyleIdForCode(String code) {

         switch (code) {
             case "03": return R.style.fridgeThemeTint;
             case "07": return R.style.ovenThemeTint;
             case "06": return R.style.dwThemeTint;
             case "10": return R.style.waterFilterThemeTint;
             case "16":
             case "0a":
             case "0e": return R.style.wacThemeTint;
             default:
                 return R.style.cooktopThemeTint;
         }
    }


    public static int getThemeResourceId (Context mContext, String code) {

        String theme = "";
        switch (code) {
            case "03": theme ="fridgeTheme"; break;
            case "07": theme = "ovenTheme"; break;
            case "06": theme = "dwTheme"; break;
            case "10": theme = "waterFilterTheme"; break;
            case "16":
            case "0a":
            case "0e": theme = "wacTheme"; break;
            default:
                break;

        }

        // The name is resolved among "style" resources in the app's own package, so it must match
        // a declared style name exactly.
        int id = mContext.getResources().getIdentifier(theme, "style", mContext.getPackageName());
        return id;
    }

}
