/*
 * Butter Knife binding that assigns the fragment's recycler view from the inflated layout and
 * clears it on unbind.
 */
package com.ge.comfort.settings.geolocation;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class SettingsGeolocationDeviceManageFragment_ViewBinding implements Unbinder {
    private SettingsGeolocationDeviceManageFragment target;

    @UiThread
    public SettingsGeolocationDeviceManageFragment_ViewBinding(SettingsGeolocationDeviceManageFragment target, View source) {
        this.target = target;

        // Throws if the layout lacks recycler_view or if that view is not a RecyclerView.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SettingsGeolocationDeviceManageFragment target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
