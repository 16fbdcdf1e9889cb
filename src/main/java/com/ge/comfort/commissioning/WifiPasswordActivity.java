/*
 * Asks for the password of a network chosen on an earlier screen and returns it as an activity
 * result. The ssid and securityType extras of the launching intent are passed back unchanged
 * alongside routerPassword, using the same keys OtherNetworkActivity returns.
 */
package com.ge.comfort.commissioning;

import com.ge.comfort.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

public class WifiPasswordActivity extends AppCompatActivity {
    @BindView(R.id.title_view)
    TextView titleView;

    @BindView(R.id.connect_button)
    Button connectButton;

    @BindView(R.id.password_field)
    EditText passwordField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_password);

        ButterKnife.bind(this);

        // Connect starts disabled because the password is empty; onPasswordChanged enables it once
        // the password has at least one character.
        connectButton.setEnabled(false);
        titleView.setText(R.string.wifi_password_title);
    }

    @OnTextChanged(R.id.password_field)
    void onPasswordChanged(Editable editable) {
        connectButton.setEnabled(editable != null && editable.length() > 0);
    }

    @OnClick(R.id.connect_button)
    void onClickConnectButton(View view) {
        // getStringExtra returns null when the launcher did not supply the extra, and that null is
        // copied into the result.
        String networkName = getIntent().getStringExtra("ssid");
        String securityType = getIntent().getStringExtra("securityType");

        Intent resultintent = new Intent();
        resultintent.putExtra("ssid", networkName);
        resultintent.putExtra("securityType", securityType);
        resultintent.putExtra("routerPassword", passwordField.getText().toString());
        setResult(Activity.RESULT_OK, resultintent);

        finish();
    }
}
