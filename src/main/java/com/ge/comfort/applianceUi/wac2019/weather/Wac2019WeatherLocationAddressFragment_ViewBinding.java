/*
 * Binds the address control field and makes a tap on it call onClickControl; unbind clears the
 * field and the listener, and throws if it is called twice.
 */
package com.ge.comfort.applianceUi.wac2019.weather;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;
import com.ge.comfort.viewUtility.AddressInputControlView;

public class Wac2019WeatherLocationAddressFragment_ViewBinding implements Unbinder {
    private Wac2019WeatherLocationAddressFragment target;

    private View addressInputView;

    @UiThread
    public Wac2019WeatherLocationAddressFragment_ViewBinding(final Wac2019WeatherLocationAddressFragment target, final View source) {
        this.target = target;

        // A single lookup serves both the field and the click handler; castView then checks the
        // type and fails with the given description if it does not match.
        View view = Utils.findRequiredView(source, R.id.addressControl,
                    "field 'viewAddressInputControl' and method 'onClickControl'");
        target.viewAddressInputControl = Utils.castView(view, R.id.addressControl,
                    "field 'viewAddressInputControl'", AddressInputControlView.class);
        addressInputView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View result) {
                target.onClickControl();
            }
        });
    }

    @Override
    public void unbind() {
        Wac2019WeatherLocationAddressFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewAddressInputControl = null;
        // Removing the listener drops the view's reference to the fragment before the view
        // reference itself is cleared.
        addressInputView.setOnClickListener(null);
        addressInputView = null;
    }
}
