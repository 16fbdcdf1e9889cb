/*
 * Holds the context and button listener that the PageBuildManager$1 to $4 span handlers read
 * through their manager field.
 */
package com.ge.comfort.commissioning;

import android.content.Context;

import com.ge.comfort.commissioning.views.CommissioningView;

public class PageBuildManager  {
    @SuppressWarnings("unused")
    private static final Class ownerClass = PageBuildManager.class;
    Context context;
    CommissioningView.OnCommissioningButtonListener listener;


}
