/*
 * Lets the user type a network name, pick a security mode from a popup and enter a password, then
 * hands the result to the hosting commissioning activity. Views are bound in onCreateView before
 * initResource sets the defaults, so each handler can rely on the security field's tag holding a
 * mode index. The two text-change handlers and the mode popup each recompute whether Next is
 * enabled. The click handler builds a NetworkInfo from the three fields before moving to the next
 * fragment.
 */
package com.ge.comfort.newcommissioning;

import android.os.Bundle;
import android.text.Editable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.R;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.comfort.viewUtility.PopupWithSingleChoice;
import com.ge.commonframework.https.jsonstructure.commissioning.NetworkInfo;

import java.util.Arrays;

public class CommissioningOtherNetworkFragment extends CommissioningCommonFragment {

    protected String className = getClass().getSimpleName();
    /**
     * Maps each popup position to the mode string sent in NetworkInfo; it is filled in
     * initResource, and its keys must stay in step with the order of the resource array after its
     * first entry.
     */
    private SparseArray<String> securityModes = new SparseArray<>();

    @BindView(R.id.commissioning_button_a) Button nextButtonA;
    @BindView(R.id.commissioning_ssid_name) EditText ssidNameField;
    @BindView(R.id.commissioning_security) TextView securityField;
    @BindView(R.id.commissioning_password) EditText passwordField;
    /**
     * Entry 0 is the popup title and entries 1 onward are the selectable modes, so popup position
     * n shows entry n+1.
     */
    @BindArray(R.array.commissioning_wifi_encryption_mode_list)
    String [] securityList;

    private MaterialDialog createWaitingDialog(){
        return CommissioningPopupManager.createWaitingDialog(getActivity());
    }

    protected void initResource() {
        nextButtonA.setVisibility(View.VISIBLE);
        // Stays off until the text handlers see an SSID, plus a password when the mode needs one.
        nextButtonA.setEnabled(false);
        if(buttonAText!=null) {
            nextButtonA.setText(buttonAText);
        }
        // Entry 1 is the first selectable mode, which matches the tag of 0 set next; key 0 maps to
        // "Disabled".
        securityField.setText(securityList[1]);
        // The tag holds the index of the selected security mode
        securityField.setTag(0);

        /* At the beginning */
        passwordField.setEnabled(false);

        // Keys 0 to 6 are the popup positions, so a tag value indexes this map directly.
        securityModes.append(0, "Disabled");
        securityModes.append(1, "WEP");
        securityModes.append(2, "WPA_AES_PSK");
        securityModes.append(3, "WPA_TKIP_PSK");
        securityModes.append(4, "WPA2_AES_PSK");
        securityModes.append(5, "WPA2_TKIP_PSK");
        securityModes.append(6, "WPA2_MIXED_PSK");
    }

    /* Event Section */
    @OnClick({R.id.commissioning_button_a})
    public void onClickNextButtonA(){
        // The mode string is looked up by the tag's index; for example, tag 4 gives
        // "WPA2_AES_PSK". The passphrase is handed to the activity on its own before the whole
        // NetworkInfo is.
        NetworkInfo networkInfo = new NetworkInfo();
        networkInfo.ssid = ssidNameField.getText().toString();
        networkInfo.securityMode = securityModes.get((Integer)securityField.getTag());
        networkInfo.passphrase = passwordField.getText().toString();
        iCommissioningActivity.setPassphrase(networkInfo.passphrase);

        iCommissioningActivity.setSelectedNetwork(networkInfo);

        // Clearing fires both text handlers, which turn Next off again before the next fragment is
        // pushed.
        ssidNameField.setText("");
        passwordField.setText("");
        iCommissioningActivity.pushFragment(nextA);
    }

    @OnClick(R.id.commissioning_security)
    void onClickSecuritySelect(){
        // The list passed in leaves out the title entry, and the current tag is preselected, with
        // 0 used when no tag is set.
        PopupWithSingleChoice popupWithSingleChoice =
                new PopupWithSingleChoice(getActivity(),
                        securityList[0], Arrays.copyOfRange(securityList, 1, securityList.length),
                        securityField.getTag() == null?0:(Integer)securityField.getTag(),getString(R.string.general_btn_ok),
                        new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                // which is the position in the shortened list, so storing it keeps
                                // the tag in line with the keys of securityModes.
                                securityField.setTag(which);
                                securityField.setText(text);
                                // Mode 0 is an open network, so the password box is only usable
                                // for the other modes.
                                passwordField.setEnabled(which != 0);

                                // Positions 0 and 1 ("Disabled" and "WEP") also get a warning
                                // popup about the chosen security mode.
                                if (which ==0 || which ==1) {
                                    PopupWithOneButton popOneButton = new PopupWithOneButton(getActivity(), R.string.commissioning_popup_warningtitle, R.string.commissioning_popup_warning_security_mode, R.string.commissioning_button_ok,  null);
                                    popOneButton.show();
                                }

                                // The password is cleared first because that fires
                                // onPasswordChanged, which disables the button. Enabling after it
                                // keeps the button on for mode 0 when an SSID is entered.
                                if (which == 0) {
                                    passwordField.setText("");
                                    nextButtonA.setEnabled(ssidNameField.getText().length()>0);
                                }
                                else {
                                    passwordField.setText("");
                                    // Any other mode needs a freshly typed password, so Next stays
                                    // off until one is entered.
                                    nextButtonA.setEnabled(false);
                                }

                                return false;
                            }
                        });

        iCommissioningActivity.showDialog(popupWithSingleChoice);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.commissioning_other_network_fragment, container, false);
        unbinder = ButterKnife.bind(this,rootView);
        this.initResource();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Leaving this screen puts up the scanning wait dialog through the activity before the
        // views are torn down.
        iCommissioningActivity.showDialog(createWaitingDialog());
        super.onDestroyView();
    }

    @OnTextChanged(R.id.commissioning_ssid_name)
    void onSsidNameChanged(Editable editable){
        // Next needs an SSID and, unless the mode is 0 ("Disabled", an open network), a password.
        nextButtonA.setEnabled(editable.length()>0 && (passwordField.getText().length()>0 || Integer.valueOf(0).equals(securityField.getTag())));
    }

    @OnTextChanged(R.id.commissioning_password)
    void onPasswordChanged(Editable editable){
        // Applies the same rule as the SSID handler from the password side; for example, SSID
        // "Home" with mode 2 and an empty password leaves Next disabled.
        nextButtonA.setEnabled(ssidNameField.getText().length()>0 && (editable.length()>0 || Integer.valueOf(0).equals(securityField.getTag())));
    }
}
