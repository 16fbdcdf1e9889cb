/*
 * Static entry point that returns a new PageBuildManager for the given context.
 */
package com.ge.comfort.commissioning.views;

import android.content.Context;

public class CommissioningPageBuilder {


    public static PageBuildManager create( Context context) {
        return new PageBuildManager(context);
    }
}
