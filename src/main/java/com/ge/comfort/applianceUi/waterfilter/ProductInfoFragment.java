/*
 * Shows the selected water filter's nickname, model, serial number and two version strings, read
 * from the appliance manager for the jid chosen by the host WaterFilterMainActivity. It also
 * offers rename, remove and software-update actions. refreshDisplay fills the views on every
 * resume. A rename goes through a prompt and the activity's renameAppliance, which answers through
 * onSuccess or onFailure since this fragment is an EventResultListener. Views and bound strings
 * exist only between onCreateView and onDestroyView, and every action casts getActivity(), so the
 * fragment must be attached to a WaterFilterMainActivity.
 */
package com.ge.comfort.applianceUi.waterfilter;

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
import com.ge.comfort.ComfortApplication;
import com.ge.comfort.R;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.viewUtility.PopupWithInputPrompt;
import com.ge.comfort.viewUtility.PopupWithTwoButton;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.ota.NeoOtaManager;
import com.ge.commonframework.systemUtility.ModelUtilities;

public class ProductInfoFragment extends AnalyticsFragmentV4  implements
    EventResultListener {

  @BindView(R.id.nick_name)
  TextView nickNameTextView;
  @BindView(R.id.model_number)
  TextView modelNumberTextView;
  @BindView(R.id.product)
  TextView productNameTextView;
  @BindView(R.id.serial_number)
  TextView serialNumberTextView;
  @BindView(R.id.software_version)
  TextView softwareVersionTextView;
  @BindView(R.id.wifi_number)
  TextView wiFiNumberTextView;
  @BindString(R.string.water_undefined)
  String undefinedMessage;
  @BindString(R.string.water_filter_name)
  String waterFilter;

  /**
   * Last nickname stored for the appliance. onFailure falls back to it after the text view was
   * changed optimistically.
   */
  private String nickname;
  private Unbinder unbinder = null;

  /**
   * The text view already holds the name typed in the prompt, so it is read back and persisted,
   * and then the whole screen is re-read from the manager.
   */
  @Override
  public void onSuccess() {
    String jid = ((WaterFilterMainActivity) getActivity()).getSelectedJid();
    String newNickname = nickNameTextView.getText().toString();
    ApplianceMangerKt.Companion.getInstance().setNickName(jid, newNickname);
    nickname = newNickname;
    refreshDisplay();

  }

  @Override
  public void onFailure() {
    nickNameTextView.setText(nickname);
  }

  /**
   * Each missing value falls back to undefinedMessage except the nickname. An absent or empty
   * nickname is replaced by the upper-cased filter name and written back to the manager, so later
   * reads find it.
   */
  private void refreshDisplay() {
    String jid = ((WaterFilterMainActivity) getActivity()).getSelectedJid();
    ApplianceMangerKt manager = ApplianceMangerKt.Companion.getInstance();
    nickname = manager.getNickName2(jid);
    if (nickname == null || nickname.isEmpty()) {
        nickname = waterFilter.toUpperCase();
        manager.setNickName(jid, nickname);
    }
    nickNameTextView.setText(nickname);

    String model = manager.getModelNumber2(jid);
    if (model == null || model.isEmpty()) {
      model = undefinedMessage;
    }
    modelNumberTextView.setText(model);

    String serialNumber = manager.getSerialNumber2(jid);
    if (serialNumber == null || serialNumber.isEmpty()) {
      serialNumber = undefinedMessage;
    }
    serialNumberTextView.setText(serialNumber);

    // The value read with key "0x0103" is converted with "." as separator; a null or empty
    // conversion result shows undefinedMessage.
    String software = manager.getErd(jid, "0x0103");
    software = ModelUtilities.hexToDecimalString(software, ".");
    if (software != null && !software.isEmpty()) {
      // drop the trailing separator
      software = software.substring(0, software.length() - 1);
    } else {
        software = undefinedMessage;
    }
    softwareVersionTextView.setText(software);

    String wifi = manager.getErd(jid, "0x0100");
    wifi = ModelUtilities.hexToDecimalString(wifi, ".");
    // The same last-character trimming as for the software version.
    if (wifi != null && !wifi.isEmpty()) {
      wifi = wifi.substring(0, wifi.length() - 1);
    } else {
        wifi = undefinedMessage;
    }
    wiFiNumberTextView.setText(wifi);

  }

  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup viewGroup, Bundle savedInstanceState) {

    // waterFilter and undefinedMessage are resolved by the binding, so refreshDisplay can use them
    // only after this bind runs.
    View v = inflater.inflate(R.layout.fragment_water_product_info, viewGroup, false);
    unbinder = ButterKnife.bind(this, v);
    productNameTextView.setText(R.string.water_filter_name);
    return v;
  }


  @Override
  public void onDestroyView() {
    if (unbinder != null) {
        unbinder.unbind();
    }
    super.onDestroyView();
  }

  @OnClick(R.id.edit_nickname)
  void onEditNicknameButtonClicked() {
    Toast.makeText(getActivity(),
        ComfortApplication.getInstance().getResources().getString(R.string.water_rename_toast),
        Toast.LENGTH_SHORT).show();

    // The prompt is prefilled with the current nickname. On input, the text view is updated before
    // renameAppliance answers, and onFailure restores it.
    PopupWithInputPrompt dialog = new PopupWithInputPrompt(getActivity(),
        R.string.water_rename_title,
        R.string.water_notice,
        20, 0,
        R.string.popup_ok_button,
        R.string.water_filter_name,
        nickname, false,
        new MaterialDialog.InputCallback() {
          @Override
          public void onInput(MaterialDialog aDialog, CharSequence aInput) {
            String nickName = String.valueOf(aInput);
            nickNameTextView.setText(nickName);
            ((WaterFilterMainActivity) getActivity()).renameAppliance(nickName,
                ProductInfoFragment.this);
          }
        }
    );
    dialog.show();
  }

  @OnClick(R.id.remove_appliance)
  void onRemoveApplianceButtonClicked() {
    PopupWithTwoButton dialog = new PopupWithTwoButton(getActivity(), R.string.water_remove_appliance_title,
        R.string.water_remove_appliance_message, R.string.water_remove, R.string.water_cancel,
        new MaterialDialog.ButtonCallback() {

          @Override
          public void onPositive(MaterialDialog aDialog) {
            ((WaterFilterMainActivity) getActivity()).deleteAppliance();
          }
        }
    );
    dialog.show();
  }

  @Override
  public void onResume() {
    // Runs on each resume so the screen shows the manager's current values.
    refreshDisplay();
    super.onResume();
  }

  @OnClick(R.id.software_update)
  void onSoftwareUpdateButtonClicked() {
    // The OTA manager's appliance status is cleared before startOta, which receives this fragment
    // as its result listener.
    NeoOtaManager.getInstance().clearApplianceStatus();

    ((WaterFilterMainActivity) getActivity())
        .startOta(this);
  }

}
