/*
 * Connects the fragment's annotated fields and handlers to the inflated layout. The constructor
 * looks up each required view by id and casts it into the fragment's field. It attaches a
 * debounced click listener or a TextWatcher that forwards to the matching handler, then loads the
 * security mode string array. Each view and watcher is kept so that unbind can detach exactly
 * those listeners, clear the fragment's fields, and then let the parent class release its own
 * bindings.
 */
package com.ge.comfort.newcommissioning;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class CommissioningOtherNetworkFragment_ViewBinding extends CommissioningCommonFragment_ViewBinding {
  private CommissioningOtherNetworkFragment target;

  /**
   * These views and watchers are kept only so unbind can remove the listeners attached here.
   */
  private View nextButtonView;

  private View ssidNameView;
  private TextWatcher ssidNameWatcher;

  private View securityView;

  private View passwordView;
  private TextWatcher passwordWatcher;

  @UiThread
  public CommissioningOtherNetworkFragment_ViewBinding(final CommissioningOtherNetworkFragment target, View source) {
    // The parent's bindings are set up first, before this class binds its own fields.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.commissioning_button_a, "field 'nextButtonA' and method 'onClickNextButtonA'");
    target.nextButtonA = Utils.castView(view, R.id.commissioning_button_a, "field 'nextButtonA'", Button.class);
    this.nextButtonView = view;
    // The debouncing listener filters rapid repeat taps, so a quick double tap does not push the
    // next fragment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickNextButtonA();
      }
    });
    view = Utils.findRequiredView(source, R.id.commissioning_ssid_name, "field 'ssidNameField' and method 'onSsidNameChanged'");
    target.ssidNameField = Utils.castView(view, R.id.commissioning_ssid_name, "field 'ssidNameField'", EditText.class);
    this.ssidNameView = view;
    this.ssidNameWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        // Only afterTextChanged forwards, passing the whole Editable, so the handler also runs for
        // setText calls made by the fragment itself.
        target.onSsidNameChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(this.ssidNameWatcher);
    view = Utils.findRequiredView(source, R.id.commissioning_security, "field 'securityField' and method 'onClickSecuritySelect'");
    target.securityField = Utils.castView(view, R.id.commissioning_security, "field 'securityField'", TextView.class);
    this.securityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickSecuritySelect();
      }
    });
    view = Utils.findRequiredView(source, R.id.commissioning_password, "field 'passwordField' and method 'onPasswordChanged'");
    target.passwordField = Utils.castView(view, R.id.commissioning_password, "field 'passwordField'", EditText.class);
    this.passwordView = view;
    this.passwordWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onPasswordChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(this.passwordWatcher);

    // Read straight from resources rather than from a view, so this line needs no lookup in the
    // layout.
    target.securityList = source.getContext().getResources().getStringArray(R.array.commissioning_wifi_encryption_mode_list);
  }

  @Override
  public void unbind() {
    CommissioningOtherNetworkFragment target = this.target;
    // A second unbind fails here instead of touching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextButtonA = null;
    target.ssidNameField = null;
    target.securityField = null;
    target.passwordField = null;

    // Listeners are removed from the stored views so they no longer call into the fragment once
    // its fields are null.
    this.nextButtonView.setOnClickListener(null);
    this.nextButtonView = null;
    ((TextView) this.ssidNameView).removeTextChangedListener(this.ssidNameWatcher);
    this.ssidNameWatcher = null;
    this.ssidNameView = null;
    this.securityView.setOnClickListener(null);
    this.securityView = null;
    ((TextView) this.passwordView).removeTextChangedListener(this.passwordWatcher);
    this.passwordWatcher = null;
    this.passwordView = null;

    // The parent's bindings are released last, in the reverse order of the constructor.
    super.unbind();
  }
}
