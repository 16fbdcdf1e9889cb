/*
 * Butter Knife binding that assigns the guide fragment's description text view and routes continue
 * clicks to onClickContinueButton. Unbind clears the field and detaches the click listener, and a
 * second unbind throws IllegalStateException.
 */
package com.ge.comfort.settings.geolocation;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class SettingsGeolocationGuidFragment_ViewBinding implements Unbinder {
    private SettingsGeolocationGuidFragment target;

    /**
     * Kept so that unbind can remove the click listener it set.
     */
    private View continueButtonView;

    @UiThread
    public SettingsGeolocationGuidFragment_ViewBinding(final SettingsGeolocationGuidFragment target, View source) {
        this.target = target;

        View view;
        target.txtGuidDescription = Utils.findRequiredViewAsType(source, R.id.txt_geo_loc_desc, "field 'txtGuidDescription'", TextView.class);
        // Throws if the layout has no button_continue view.
        view = Utils.findRequiredView(source, R.id.button_continue, "method 'onClickContinueButton'");
        continueButtonView = view;
        // Butter Knife's debouncing listener drops clicks that follow another click too quickly,
        // so a double tap does not push two address fragments.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickContinueButton();
            }
        });
    }

    @Override
    public void unbind() {
        SettingsGeolocationGuidFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtGuidDescription = null;

        // Detaching the listener stops later clicks from reaching the cleared fragment.
        continueButtonView.setOnClickListener(null);
        continueButtonView = null;
    }
}
