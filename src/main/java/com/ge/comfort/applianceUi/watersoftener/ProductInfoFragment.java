/*
 * Shows the water softener's product details and offers rename, software update and removal.
 * Butter Knife binding fills the view and string fields in onCreateView, and onDestroyView clears
 * them. onResume refreshes every label from the appliance manager using the jid of the host
 * activity, which the casts require to be a WaterSoftenerMainActivity. Rename and update pass this
 * fragment to the activity, which reports back through onSuccess or onFailure to keep or roll back
 * the shown nickname.
 */
package com.ge.comfort.applianceUi.watersoftener;

import com.ge.comfort.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.applianceUi.waterfilter.EventResultListener;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.viewUtility.PopupWithInputPrompt;
import com.ge.comfort.viewUtility.PopupWithTwoButton;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.ota.NeoOtaManager;
import com.ge.commonframework.systemUtility.ModelUtilities;

/**
 * Product info fragment
 */

public class ProductInfoFragment extends AnalyticsFragmentV4 implements EventResultListener {
    /**
     * Holds the last accepted nickname. It prefills the rename prompt and restores the label when
     * a rename fails.
     */
    private String nickName;
    private Unbinder unbinder = null;
    @BindString(R.string.water_undefined)
    String undefinedMessage;
    @BindString(R.string.water_softener_name)
    String waterSoftener;
    @BindView(R.id.nickNameTextView)
    TextView nickNameTextView;
    @BindView(R.id.modelNumberTextView)
    TextView modelNumberTextView;
    @BindView(R.id.productNameTextView)
    TextView productNameTextView;
    @BindView(R.id.serialNumberTextView)
    TextView serialNumberTextView;
    @BindView(R.id.softwareVersionTextView)
    TextView softwareVersionTextView;
    @BindView(R.id.wiFiNumberTextView)
    TextView wiFiNumberTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_water_product_info, container, false);
        unbinder = ButterKnife.bind(this, myView);
        productNameTextView.setText(R.string.water_softener_name);
        return myView;
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();

    }

    /**
     * Update the information
     */
    private void updateDisplayedInfo() {
        String applianceJid = ((WaterSoftenerMainActivity) getActivity()).getApplianceJid();

        ApplianceMangerKt applianceManager = ApplianceMangerKt.Companion.getInstance();
        nickName = applianceManager.getNickName2(applianceJid);
        // A null or empty nickname is replaced by the product name in upper case. That value is
        // also saved back to the manager, so later reads return it.
        if (nickName == null || nickName.isEmpty()) {
            nickName = waterSoftener.toUpperCase();
            applianceManager.setNickName(applianceJid, nickName);
        }
        nickNameTextView.setText(nickName);

        String modelNumber = applianceManager.getModelNumber2(applianceJid);
        if (modelNumber == null || modelNumber.isEmpty()) {
            modelNumber = undefinedMessage;
        }
        modelNumberTextView.setText(modelNumber);

        String serialNumber = applianceManager.getSerialNumber2(applianceJid);
        if (serialNumber == null || serialNumber.isEmpty()) {
            serialNumber = undefinedMessage;
        }
        serialNumberTextView.setText(serialNumber);


        // ERD "0x0103" is converted to dot-separated decimal. A non-empty result has its last
        // character cut off before display, and a null or empty result shows the undefined text.
        String softwareVersion = ModelUtilities.hexToDecimalString(applianceManager.getErd(applianceJid,
                "0x0103"), ".");
        if (softwareVersion == null || softwareVersion.isEmpty()) {
            softwareVersion = undefinedMessage;
        } else {
            softwareVersion = softwareVersion.substring(0, softwareVersion.length() - 1);
        }
        softwareVersionTextView.setText(softwareVersion);

        // Same handling as the software version, applied to ERD "0x0100".
        String wiFiNumber = ModelUtilities.hexToDecimalString(applianceManager.getErd(applianceJid,
                "0x0100"), ".");
        if (wiFiNumber == null || wiFiNumber.isEmpty()) {
            wiFiNumber = undefinedMessage;
        } else {
            wiFiNumber = wiFiNumber.substring(0, wiFiNumber.length() - 1);
        }
        wiFiNumberTextView.setText(wiFiNumber);
    }

    @OnClick
    void onEditNicknameButtonClicked() {
        // Shows a short "click" toast on every tap before opening the prompt.
        Toast.makeText(getActivity(), "click", Toast.LENGTH_SHORT).show();
        MaterialDialog.InputCallback nickNameCallback = new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                // The label is updated before the activity confirms. onSuccess then saves the
                // label's text, and onFailure puts the old nickName back.
                String newNick = String.valueOf(input);
                nickNameTextView.setText(newNick);
                ((WaterSoftenerMainActivity) getActivity()).renameAppliance(newNick, ProductInfoFragment.this);
            }
        };
        // Prefills the prompt with nickName, which onResume sets through updateDisplayedInfo
        // before a tap can arrive.
        PopupWithInputPrompt inputPrompt = new PopupWithInputPrompt(getActivity(),
                R.string.water_rename_title, R.string.water_notice, 20, 0, R.string.popup_ok_button, R.string.water_softener_name, nickName, false, nickNameCallback);
        inputPrompt.show();
    }

    @OnClick
    void onSoftwareUpdateButtonClicked() {
        // The OTA manager's stored appliance status is cleared first, so the update the activity
        // starts begins from a reset status.
        NeoOtaManager.getInstance().clearApplianceStatus();
        ((WaterSoftenerMainActivity) getActivity()).startOtaUpdate(this);
    }

    @OnClick
    void onRemoveApplianceButtonClicked() {
        // Only the positive button acts and asks the activity to remove the appliance; the
        // negative button does nothing here.
        MaterialDialog.ButtonCallback checkForUpdatesCallback = new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                ((WaterSoftenerMainActivity) getActivity()).removeAppliance();
            }
        };
        PopupWithTwoButton twoButtonPopup = new PopupWithTwoButton(getActivity(), R.string.water_remove_appliance_title,
                R.string.water_remove_appliance_message, R.string.water_remove, R.string.water_cancel, checkForUpdatesCallback);
        twoButtonPopup.show();
    }

    /**
     * Saves whatever the label holds (the name typed in onInput) as the nickname, then reloads all
     * labels from the manager.
     */
    @Override
    public void onSuccess() {
        String applianceJid = ((WaterSoftenerMainActivity) getActivity()).getApplianceJid();
        String newNickName = nickNameTextView.getText().toString();
        ApplianceMangerKt.Companion.getInstance().setNickName(applianceJid,newNickName);
        nickName = newNickName;
        updateDisplayedInfo();
    }

    @Override
    public void onFailure() {
        // Puts the last accepted nickname back in place of the one shown early by onInput.
        nickNameTextView.setText(nickName);
    }

    @Override
    public void onResume() {
        // Runs on every resume, so changes made elsewhere show when the user returns to this
        // screen.
        updateDisplayedInfo();
        super.onResume();
    }
}
