/*
 * Butter Knife binding where one view serves both as the viewAddressInputControl field and as the
 * click target for onClickControl. Unbind clears the field and removes the listener, and a second
 * unbind throws IllegalStateException.
 */
package com.ge.comfort.settings.geolocation;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;
import com.ge.comfort.viewUtility.AddressInputControlView;

public class SettingsGeolocationHomeAddressFragment_ViewBinding implements Unbinder {
    private SettingsGeolocationHomeAddressFragment target;

    private View addressInputControlView;

    @UiThread
    public SettingsGeolocationHomeAddressFragment_ViewBinding(final SettingsGeolocationHomeAddressFragment target, View source) {
        this.target = target;

        View view;
        // A single required lookup serves both the field and the click binding; it throws if the
        // view is missing.
        view = Utils.findRequiredView(source, R.id.view_address_inputer_control, "field 'viewAddressInputControl' and method 'onClickControl'");
        // Throws if the view is not an AddressInputControlView.
        target.viewAddressInputControl = Utils.castView(view, R.id.view_address_inputer_control, "field 'viewAddressInputControl'", AddressInputControlView.class);
        addressInputControlView = view;
        // The debouncing listener drops clicks that follow another click too quickly.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickControl();
            }
        });
    }

    @Override
    public void unbind() {
        SettingsGeolocationHomeAddressFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewAddressInputControl = null;

        // Uses the saved view because the fragment's field has just been cleared.
        addressInputControlView.setOnClickListener(null);
        addressInputControlView = null;
    }
}
