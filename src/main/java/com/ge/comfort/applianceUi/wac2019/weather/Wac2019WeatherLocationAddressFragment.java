/*
 * Lets the user type an address, resolves it through AddressInputControlView, and hands the first
 * match's coordinates to the delegate activity as a page bundle with "LATITUDE" and "LONGITUDE".
 * initResource registers the fragment as the control's listener; the control then calls
 * onAddressResolved with its result list and onContinueClicked when continue is pressed. The soft
 * keyboard is hidden on pause, when the control is tapped, and when a result arrives.
 */
package com.ge.comfort.applianceUi.wac2019.weather;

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
import com.ge.comfort.applianceUi.wac2019.IDelegateMainActivity;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.viewUtility.AddressInputControlView;

import java.util.List;

public class Wac2019WeatherLocationAddressFragment extends AnalyticsFragmentV4 implements AddressInputControlView.IAddressInputListener {
    //region view variable
    private Unbinder unbinder;
    // The delegate main activity
    private IDelegateMainActivity delegateActivity;

    // The address entry area
    @BindView(R.id.addressControl) AddressInputControlView viewAddressInputControl;
    //endregion

    //region override methods
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate layout
        View v = inflater.inflate(R.layout.wac2019_address_page, container, false);
        // Bind view
        unbinder = ButterKnife.bind(this, v);

        // Resize mode makes the window shrink when the keyboard opens, so the address input area
        // stays visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Setup view
        initResource();

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding happens in onDestroy, so the bound view field stays set until the fragment
        // itself is destroyed.
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        hideKeyboard();
        super.onPause();
    }

    @Override
    public void onAddressResolved(List list, String message) {
        hideKeyboard();
        // The delegate is re-enabled for both outcomes, whether or not an address was found.
        delegateActivity.setEnabled(true);
        if (list != null && list.size() > 0) {
            // The list is untyped; only its first element is used and it is cast to Address, so
            // the control must deliver Address objects. Any further matches are ignored.
            Address result = (Address) list.get(0);
            sendAddressResult(result);
        } else {
            Toast.makeText(getActivity(), R.string.address_not_found, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onContinueClicked() {
        delegateActivity.showWaitingPopup();
    }
    //endregion

    //region UI events handler.
    /**
     * Call hide keyboard if the keyboard is visibility.
     */
    @OnClick
    public void onClickControl() {
        hideKeyboard();
    }
    //endregion

    //region private methods.
    /**
     * Initialize UI.
     */
    private void initResource() {
        if (getActivity() instanceof IDelegateMainActivity) {
            delegateActivity = (IDelegateMainActivity) getActivity();
        }

        // Set up delegate listeners
        viewAddressInputControl.setListener(this);
    }

    /**
     * Call InputMethodManager to hide keyboard.
     */
    private void hideKeyboard() {
        // With no focused view there is no window token to pass, and the keyboard is left as it
        // is.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Send the address coordinates to the delegate activity.
     *
     * @param address address
     */
    private void sendAddressResult(Address address) {
        Bundle bundle = new Bundle();
        // These keys are the same ones Wac2019WeatherLocationMapFragment reads from its arguments
        // in onCreate.
        bundle.putDouble("LATITUDE", address.getLatitude());
        bundle.putDouble("LONGITUDE", address.getLongitude());
        delegateActivity.showPage(10005, bundle);
    }
    //endregion
}
