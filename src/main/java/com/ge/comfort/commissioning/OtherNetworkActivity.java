/*
 * Collects a hand-typed Wi-Fi network name, a security choice and an optional password, and
 * returns them to the launching screen as an activity result. ButterKnife binds the views in
 * onCreate and sends text edits and clicks to the annotated methods. The chosen security position
 * is kept in securityField's tag. That tag decides whether the password field is enabled, whether
 * Connect is enabled, and which security type name is returned. The result carries the extras
 * ssid, securityType and routerPassword, the same keys WifiPasswordActivity returns.
 */
package com.ge.comfort.commissioning;

import com.ge.comfort.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.comfort.viewUtility.PopupWithSingleChoice;

import java.util.Arrays;

public class OtherNetworkActivity extends AppCompatActivity {

    @BindView(R.id.title_view)
    TextView titleView;

    @BindView(R.id.ssid_name_field)
    EditText ssidNameField;

    @BindView(R.id.security_field)
    TextView securityField;

    @BindView(R.id.password_field)
    EditText passwordField;

    @BindView(R.id.connect_button)
    Button connectButton;

    /**
     * Position 0 is the picker's title and positions 1 onward are its choices, so choice index n
     * shows securityList[n + 1].
     */
    @BindArray(R.array.commissioning_wifi_encryption_mode_list)
    String[] securityList;

    // Security type names returned to the caller, keyed by the selected list position
    private SparseArray securityTypes = new SparseArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_network);

        // Binding must come after setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        titleView.setText(R.string.other_network_title);

        connectButton.setEnabled(false);
        connectButton.setText(R.string.commissioning_connect);

        // Starts on the first choice: the text is securityList[1], and tag 0 is that choice's
        // index, which securityTypes maps to Disabled.
        securityField.setText(securityList[1]);
        securityField.setTag(0);

        // Tag 0 counts as open, so the password starts disabled and Connect stays off until an
        // ssid is typed.
        passwordField.setEnabled(false);

        securityTypes.append(0, "Disabled");
        securityTypes.append(1, "WEP");
        securityTypes.append(2, "WPA_AES_PSK");
        securityTypes.append(3, "WPA_TKIP_PSK");
        securityTypes.append(4, "WPA2_AES_PSK");
        securityTypes.append(5, "WPA2_TKIP_PSK");
        securityTypes.append(6, "WPA2_MIXED_PSK");
    }

    @OnTextChanged(R.id.ssid_name_field)
    void onSsidNameChanged(Editable editable) {
        // Connect needs a non-empty ssid and, unless the open choice is selected, a non-empty
        // password. onPasswordChanged applies the same rule from the password side.
        updateConnectButton();
    }

    private void updateConnectButton() {
        // A missing tag is treated like choice 0. Example: ssid "home" with choice 4 and an empty
        // password leaves Connect disabled, and typing one password character enables it.
        boolean open = securityField.getTag() == null || (int) securityField.getTag() == 0;
        connectButton.setEnabled(ssidNameField.getText().length() > 0
                && (open || passwordField.getText().length() > 0));
    }

    @OnClick(R.id.security_field)
    void onClickSecuritySelect() {
        PopupWithSingleChoice singleChoice = new PopupWithSingleChoice(this,
                securityList[0],
                Arrays.copyOfRange(securityList, 1, securityList.length),
                (securityField.getTag() == null ? 0 : (int) securityField.getTag()),
                getString(R.string.general_btn_ok), new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                securityField.setTag(which);
                securityField.setText(text);
                // Only choice 0 disables the password field; every other choice, WEP included,
                // needs a password before Connect is enabled.
                passwordField.setEnabled(which != 0);
                updateConnectButton();

                // The first two choices (disabled and WEP) get an extra note
                if (which == 0 || which == 1)
                    new PopupWithOneButton(OtherNetworkActivity.this, R.string.commission_network_popup_title, R.string.commission_network_other_popup_message, R.string.popup_ok_button, null).show();

                return false;
            }
        });

        singleChoice.show();


    }

    @OnTextChanged(R.id.password_field)
    void onPasswordChanged(Editable editable) {
        updateConnectButton();
    }

    @OnClick(R.id.connect_button)
    void onClickConnect() {

        Intent resultintent = new Intent();
        resultintent.putExtra("ssid", ssidNameField.getText().toString());
        // Looks the name up by the tag's position; for example, tag 4 gives WPA2_AES_PSK. The
        // password text is sent as it stands, even when choice 0 has disabled the field.
        resultintent.putExtra("securityType", (String) securityTypes.get((int) securityField.getTag()));
        resultintent.putExtra("routerPassword", passwordField.getText().toString());
        setResult(Activity.RESULT_OK, resultintent);

        finish();
    }
}
