/*
 * A SwitchCompat that can change its checked state without notifying its listener. It keeps its
 * own copy of the listener, detaches it around setChecked in setCheckedSilent and around state
 * restoration, then puts it back. Listeners must be set through this class's setter so the copy
 * stays current.
 */
package com.ge.comfort.viewUtility;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class CustomSwitch extends SwitchCompat {
    private boolean silent = false;
    private OnCheckedChangeListener listener;

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
 
    @Override
    public void onRestoreInstanceState(Parcelable state) {
       // Restoring saved state sets the checked value, which would otherwise fire the listener.
       super.setOnCheckedChangeListener(null);
       super.onRestoreInstanceState(state);
       super.setOnCheckedChangeListener(listener);
    }

    public void setCheckedSilent(boolean checked) {

        super.setOnCheckedChangeListener(null);
        super.setChecked(checked);
        super.setOnCheckedChangeListener(listener);

    }
    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

}
