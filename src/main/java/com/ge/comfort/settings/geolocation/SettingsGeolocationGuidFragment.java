/*
 * Guide screen with a scrollable description. Continue shows the home address fragment through the
 * host. Each time the screen resumes, including on return through Back, it asks the host to
 * dismiss its waiting popup.
 */
package com.ge.comfort.settings.geolocation;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ge.comfort.R;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;

/**
 * Guide screen. Continue moves on to the home address form, which geocodes the address and opens
 * the map fragment at it.
 */
public class SettingsGeolocationGuidFragment extends AnalyticsFragmentV4 {

    private Unbinder unbinder;
    IGeoLocationActivity activity;

    @BindView(R.id.txt_geo_loc_desc)
    TextView txtGuidDescription;

    @OnClick(R.id.button_continue)
    public void onClickContinueButton() {
        activity.showFragment(new SettingsGeolocationHomeAddressFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_settings_geo_location_guid, container, false);
        unbinder = ButterKnife.bind(this, view);
        activity = (IGeoLocationActivity) getActivity();
        // Lets text longer than the view scroll inside the TextView itself.
        txtGuidDescription.setMovementMethod(new ScrollingMovementMethod());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls clearMap on every resume.
        activity.clearMap();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields after the view is destroyed; calling it twice would throw.
        unbinder.unbind();
    }


}
