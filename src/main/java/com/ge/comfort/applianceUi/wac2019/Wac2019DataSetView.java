/*
 * Compound LinearLayout whose content is the data set layout, inflated into itself when the view
 * is constructed.
 */
package com.ge.comfort.applianceUi.wac2019;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.ge.comfort.R;

/**
 * Compound view that inflates the WAC 2019 data set layout
 */
public class Wac2019DataSetView extends LinearLayout {

    // Inflates the layout
    private void inflateLayout(Context context, @Nullable AttributeSet attrs) {
        // Inflate the layout
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated children directly to this LinearLayout.
        layoutInflater.inflate(R.layout.view_wac_2019_data_set, this);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Wac2019DataSetView);
            typedArray.recycle();
        }
    }

    /**
     * Matches the two-argument signature the layout inflater calls; a null attrs skips the
     * styled-attribute step.
     */
    public Wac2019DataSetView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context, attrs);
    }
}
