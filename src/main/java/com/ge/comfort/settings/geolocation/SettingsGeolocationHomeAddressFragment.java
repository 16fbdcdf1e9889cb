/*
 * Home address entry screen driven by AddressInputControlView, which reports continue clicks and
 * geocoding results through the listener set here. A continue click shows the host's waiting
 * popup. A result hides the keyboard and dismisses the popup, then either shows a not-found toast
 * or takes the first address. That address's point is stored through moveCameraTo, and the map
 * fragment is shown. The window is switched to resize mode, so the keyboard shrinks the layout.
 */
package com.ge.comfort.settings.geolocation;

import android.content.Context;
import android.location.Address;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ge.comfort.R;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.viewUtility.AddressInputControlView;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class SettingsGeolocationHomeAddressFragment extends AnalyticsFragmentV4 implements AddressInputControlView.IAddressInputListener {

    private Unbinder unbinder;
    IGeoLocationActivity activity;

    @BindView(R.id.view_address_inputer_control)
    AddressInputControlView viewAddressInputControl;

    /**
     * Tapping the control area hides the keyboard.
     */
    @OnClick(R.id.view_address_inputer_control)
    public void onClickControl() {
        hideKeyboard();
    }

    /**
     * Does nothing when no view in the activity has focus, since the window token comes from the
     * focused view.
     */
    private void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_settings_home_address, container, false);
        unbinder = ButterKnife.bind(this, view);
        activity = (IGeoLocationActivity) getActivity();
        // Changes the whole activity window, and the change outlasts this fragment.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initResource();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    private void selectAddress(Address address) {

        // The point is stored before the map fragment is shown, so getCurrentLatLng already
        // returns it when that fragment reads it.
        activity.moveCameraTo(new LatLng(address.getLatitude(), address.getLongitude()));

        activity.showFragment(new SettingsGeolocationMapFragment());


    }
    @Override
    public void onAddressResolved(List result, String addressText) {

        hideKeyboard();

        activity.clearMap();

        // Both a null list and an empty list show the toast and leave this screen in place.
        if (result == null || result.size() <= 0) {
            Toast.makeText(getActivity(), R.string.address_not_found, Toast.LENGTH_LONG).show();
            return;
        }
        // Only the first geocoding match is used; the others are ignored.
        selectAddress((Address) result.get(0));
    }

    @Override
    public void onContinueClicked() {
        // Shows the waiting popup while the address is resolved; onAddressResolved dismisses it.
        activity.refreshView();
    }

    private void initResource() {
        viewAddressInputControl.setListener(this);
    }

    @Override
    public void onPause() {

        // Hides the keyboard before pausing, so it does not stay open over the next screen.
        hideKeyboard();

        super.onPause();
    }
}
