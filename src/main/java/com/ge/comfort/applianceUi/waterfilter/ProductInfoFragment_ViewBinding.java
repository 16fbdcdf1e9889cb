/*
 * Connects ProductInfoFragment to its inflated layout. It assigns the six text views, wires the
 * edit-nickname, software-update and remove-appliance views to the fragment's click methods, and
 * resolves the two string fields from the layout's resources. Each lookup is required, so a layout
 * missing any of these ids fails at bind time with the quoted field or method name in the error.
 * unbind reverses the view part and can run only once.
 */
package com.ge.comfort.applianceUi.waterfilter;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class ProductInfoFragment_ViewBinding implements Unbinder {
  private ProductInfoFragment target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View softwareUpdateButton;
  private View editNicknameButton;
  private View removeApplianceButton;

  @UiThread
  public ProductInfoFragment_ViewBinding(final ProductInfoFragment fragment, View source) {
    this.target = fragment;
    // productNameTextView is bound here, but the fragment sets its text only once, in
    // onCreateView.
    fragment.productNameTextView = Utils.findRequiredViewAsType(source, R.id.product, "field 'productNameTextView'", TextView.class);
    fragment.nickNameTextView = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'nickNameTextView'", TextView.class);
    fragment.modelNumberTextView = Utils.findRequiredViewAsType(source, R.id.model_number, "field 'modelNumberTextView'",
        TextView.class);
    fragment.serialNumberTextView = Utils.findRequiredViewAsType(source, R.id.serial_number, "field 'serialNumberTextView'",
        TextView.class);
    fragment.softwareVersionTextView = Utils
        .findRequiredViewAsType(source, R.id.software_version, "field 'softwareVersionTextView'", TextView.class);
    fragment.wiFiNumberTextView = Utils.findRequiredViewAsType(source, R.id.wifi_number, "field 'wiFiNumberTextView'",
        TextView.class);
    View editNicknameButton = Utils
        .findRequiredView(source, R.id.edit_nickname, "method 'onEditNicknameButtonClicked'");
    this.editNicknameButton = editNicknameButton;

    // DebouncingOnClickListener drops further clicks that arrive before it re-enables, so a double
    // tap opens only one rename prompt.
    editNicknameButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        fragment.onEditNicknameButtonClicked();
      }
    });
    View softwareUpdateButton = Utils
        .findRequiredView(source, R.id.software_update, "method 'onSoftwareUpdateButtonClicked'");
    this.softwareUpdateButton = softwareUpdateButton;

    softwareUpdateButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        fragment.onSoftwareUpdateButtonClicked();
      }
    });
    View removeApplianceButton = Utils
        .findRequiredView(source, R.id.remove_appliance, "method 'onRemoveApplianceButtonClicked'");
    this.removeApplianceButton = removeApplianceButton;

    removeApplianceButton
        .setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View view) {
            fragment.onRemoveApplianceButtonClicked();
          }
        });
    // The strings come from the source view's context, so they follow its configuration; unbind
    // leaves them set.
    Resources r = source.getContext().getResources();
    fragment.undefinedMessage = r.getString(R.string.water_undefined);
    fragment.waterFilter = r.getString(R.string.water_filter_name);
  }

  @Override
  public void unbind() {
      ProductInfoFragment fragment = target;
      // A null target means unbind already ran, and a second call throws.
      if (fragment == null) {
          throw new IllegalStateException("Bindings already cleared.");
      } else {
          target = null;
          fragment.productNameTextView = null;
          fragment.nickNameTextView = null;
          fragment.modelNumberTextView = null;
          fragment.serialNumberTextView = null;
          fragment.softwareVersionTextView = null;
          fragment.wiFiNumberTextView = null;
          // Removing the listeners drops the views' references to the fragment, which the
          // anonymous listeners capture.
          editNicknameButton.setOnClickListener(null);
          editNicknameButton = null;
          softwareUpdateButton.setOnClickListener(null);
          softwareUpdateButton = null;
          removeApplianceButton.setOnClickListener(null);
          removeApplianceButton = null;
      }
  }
}
