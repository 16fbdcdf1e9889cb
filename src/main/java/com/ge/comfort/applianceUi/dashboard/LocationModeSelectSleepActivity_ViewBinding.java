/*
 * Connects LocationModeSelectSleepActivity's toolbar and its two time pickers to their views, and
 * sends clicks on the save button to onClickSave. unbind reverses this once, clearing the fields
 * and the click listener; a second call throws IllegalStateException.
 */
package com.ge.comfort.applianceUi.dashboard;

import android.view.View;
import android.widget.TimePicker;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class LocationModeSelectSleepActivity_ViewBinding implements Unbinder {
    private LocationModeSelectSleepActivity target;

    private View clickView;

    @UiThread
    public LocationModeSelectSleepActivity_ViewBinding(LocationModeSelectSleepActivity target) {
        // Looks the views up under the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LocationModeSelectSleepActivity_ViewBinding(final LocationModeSelectSleepActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the view is absent or of another
        // type.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.timePickerSleep = Utils.findRequiredViewAsType(source, R.id.timePickerSleep, "field 'timePickerSleep'", TimePicker.class);
        target.timePickerWakeUp = Utils.findRequiredViewAsType(source, R.id.timePickerWakeUp, "field 'timePickerWakeUp'", TimePicker.class);

        // Kept so that unbind can detach the listener later.
        this.clickView = Utils.findRequiredView(source, R.id.save_button, "method 'onClickSave'");
        this.clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                 target.onClickSave();
            }
        });
    }

    @Override
    public void unbind() {
        LocationModeSelectSleepActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields is what lets a repeated unbind be detected by the
        // check above.
        this.target = null;

        target.toolbar = null;
        target.timePickerSleep = null;
        target.timePickerWakeUp = null;

        this.clickView.setOnClickListener(null);
        this.clickView = null;
    }
}
