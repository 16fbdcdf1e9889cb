/*
 * A compound view for entering a postal address. It inflates its layout, binds fields with
 * ButterKnife, limits the characters each field accepts, and enables Next only once the zip code
 * has at least five characters. Pressing Next, or Done on editDone, joins the fields into one
 * string and geocodes it on a worker thread. The result is posted back to the UI thread for the
 * listener set with setListener. Every edit in the five text fields re-runs TextChanged through
 * the generated binding.
 */
package com.ge.comfort.viewUtility;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.ge.comfort.R;

import java.util.List;

public class AddressInputControlView extends LinearLayout {

    public interface IAddressInputListener {
        void onAddressResolved(List<Address> addresses, String streetAddress);
        void onContinueClicked();
    }
    /**
     * Each pattern needs at least one character. City and state take letters and spaces only; the
     * street lines also take digits.
     */
    private static String letterPattern = "[a-zA-Z ]+";
    private static String alphanumericPattern = "[a-zA-Z0-9 ]+";

    @BindView(R.id.txtHeader)
    TextView txtHeader;
    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.txtAddress1)
    EditText txtAddress1;
    @BindView(R.id.txtAddress2)
    EditText txtAddress2;
    @BindView(R.id.txtCity)
    EditText txtCity;
    @BindView(R.id.txtState)
    EditText txtState;
    @BindView(R.id.txtZipcode)
    EditText txtZipcode;
    @BindView(R.id.editDone)
    EditText editDone;
    /**
     * May be null; every callback is skipped in that case.
     */
    IAddressInputListener listener;

    /**
     * Returns at most 10 matches, or null when the lookup throws. The call blocks, so it is run
     * only from the worker thread in getLocation.
     */
    private List geocodeAddress(String locationName) {
        List<Address> addressList = null;
        try {
            Geocoder geocoder = new Geocoder(getContext());
            addressList = geocoder.getFromLocationName(locationName, 10);
        } catch (Exception ex) {
        }

        return addressList;
    }

    /**
     * Each inserted chunk is tested as a whole. Typing "a" passes the letter pattern, but pasting
     * "a1" returns "", which inserts nothing. The empty-source check is needed because deletions
     * arrive as an empty source, and "" never matches a "+" pattern.
     */
    private InputFilter createCharacterFilter(final String pattern) {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals("")) { // for backspace
                    return source;
                }
                if (source.toString().matches(pattern)) {
                    return source;
                }
                return "";
            }
        };
    }

    private void setupInputs() {
        // setFilters replaces any filters declared in the layout, such as a length limit, for
        // these four fields.
        txtCity.setFilters(new InputFilter[]{createCharacterFilter(letterPattern)});
        txtState.setFilters(new InputFilter[]{createCharacterFilter(letterPattern)});
        txtAddress1.setFilters(new InputFilter[]{createCharacterFilter(alphanumericPattern)});
        txtAddress2.setFilters(new InputFilter[]{createCharacterFilter(alphanumericPattern)});

        editDone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on editDone starts a lookup only when the zip is long enough. Returning
                // false leaves the keyboard's default Done handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (isZipcodeComplete()) {
                        getLocation();
                    }
                }
                return false;
            }
        });
        // Sets the initial button state, since no text change has fired yet.
        TextChanged();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching and then added, so the layout becomes this LinearLayout's
        // child. Binding must come before setupInputs, which uses the bound fields.
        View view = inflater.inflate(R.layout.view_address_input_control, this, false);
        ButterKnife.bind(this, view);
        addView(view);

        setupInputs();
    }

    private boolean isZipcodeComplete() {
        // Only the length is checked: "1234" disables Next and "12345" enables it. Letters would
        // also count, since no filter is set on this field here.
        return txtZipcode.getText().length() > 4;
    }

    public AddressInputControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void getLocation() {
        txtAddress1.onEditorAction(EditorInfo.IME_ACTION_DONE);

        // Next stays disabled while the lookup runs. The posted TextChanged re-enables it from the
        // zip length.
        btnNext.setEnabled(false);

        // The order is zip, city, state, street 1, street 2. For example, "12345 Springfield IL 1
        // Main St Apt 2". Empty fields leave repeated spaces.
        final String streetAddress = String.format("%s %s %s %s %s",
                txtZipcode.getText(), txtCity.getText(), txtState.getText(), txtAddress1.getText(), txtAddress2.getText());
        // The geocoder blocks on the network, so it runs on a worker thread; the result is posted
        // back to this view, which delivers it only while attached.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // addresses is null when geocodeAddress failed, so the listener must accept null.
                final List addresses = geocodeAddress(streetAddress);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAddressResolved(addresses, streetAddress);
                        }

                        TextChanged();
                    }
                });
            }
        }).start();
    }

    @OnTextChanged
    public void TextChanged() {
        btnNext.setEnabled(isZipcodeComplete());
    }

    @OnClick(R.id.btnNext)
    public void onClickContinueButton() {
        if (listener != null) {
            listener.onContinueClicked();
        }

        getLocation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setListener(IAddressInputListener listener) {
        this.listener = listener;
    }
}
