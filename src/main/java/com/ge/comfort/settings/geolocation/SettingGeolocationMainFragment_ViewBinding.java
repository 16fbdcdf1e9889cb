/*
 * Connects the fragment's bound switch and its handlers to the inflated views. The constructor
 * looks up the switch and two buttons, stores the switch in the fragment, and forwards check
 * changes and clicks to the matching fragment methods. unbind reverses each of those steps and may
 * run only once, after which the fragment's switch field is null.
 */
package com.ge.comfort.settings.geolocation;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;
import com.ge.comfort.viewUtility.CustomSwitch;

public class SettingGeolocationMainFragment_ViewBinding implements Unbinder {
    private SettingGeolocationMainFragment target;
    private View viewHomeAddress;
    private View viewDeviceControl;
    private View viewSwitchGeolocationOnOff;

    @UiThread
    public SettingGeolocationMainFragment_ViewBinding(final SettingGeolocationMainFragment target, View source) {
        this.target = target;
        // findRequiredView throws if the id is missing from the layout, and the description names
        // the field and method that needed it.
        View view = Utils.findRequiredView(source, R.id.switch_geolocation_onoff, "field 'switchGeolocationOnOff' and method 'onCheckedChagedGeolocationOnOff'");
        target.switchGeolocationOnOff = (CustomSwitch) Utils.findRequiredViewAsType(view, R.id.switch_geolocation_onoff, "field 'switchGeolocationOnOff'", CustomSwitch.class);
        this.viewSwitchGeolocationOnOff = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // The new state is not passed on; the handler reads isChecked from the switch
                // itself.
                target.onCheckedChagedGeolocationOnOff();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_homeaddress, "method 'onClickHomeAddress'");
        this.viewHomeAddress = view;
        // DebouncingOnClickListener drops rapid repeated clicks, so each button handler fires once
        // per burst of taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickHomeAddress(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_deviceControl, "method 'onClickDeviceControl'");
        this.viewDeviceControl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickDeviceControl(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        SettingGeolocationMainFragment target = this.target;
        // A second unbind throws, because the first sets target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.switchGeolocationOnOff = null;
        ((CompoundButton) this.viewSwitchGeolocationOnOff).setOnCheckedChangeListener(null);
        this.viewSwitchGeolocationOnOff = null;
        this.viewHomeAddress.setOnClickListener(null);
        this.viewHomeAddress = null;
        this.viewDeviceControl.setOnClickListener(null);
        this.viewDeviceControl = null;
    }
}
