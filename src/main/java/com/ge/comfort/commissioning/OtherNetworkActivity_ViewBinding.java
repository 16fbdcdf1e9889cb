/*
 * Connects OtherNetworkActivity to its layout. The constructor finds each required view, casts it
 * into the activity's fields, attaches listeners that forward to the activity's annotated methods,
 * and loads the security string array. It keeps its own references to the watched views and their
 * watchers so that unbind can detach exactly those listeners and null the activity's fields.
 * unbind can run once; after that the target is null and a second call throws.
 */
package com.ge.comfort.commissioning;

import com.ge.comfort.R;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OtherNetworkActivity_ViewBinding implements Unbinder {
  private OtherNetworkActivity target;

  private View ssidNameFieldView;

  private TextWatcher ssidNameFieldTextWatcher;

  private View securityFieldView;

  private View passwordFieldView;

  private TextWatcher passwordFieldTextWatcher;

  private View connectButtonView;

  @UiThread
  public OtherNetworkActivity_ViewBinding(OtherNetworkActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OtherNetworkActivity_ViewBinding(final OtherNetworkActivity target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TextView.class);
    // findRequiredView throws if the id is missing from the layout, and castView throws if the
    // view has another type; the message names the field and method.
    view = Utils.findRequiredView(source, R.id.ssid_name_field, "field 'ssidNameField' and method 'onSsidNameChanged'");
    target.ssidNameField = Utils.castView(view, R.id.ssid_name_field, "field 'ssidNameField'", EditText.class);
    ssidNameFieldView = view;
    ssidNameFieldTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      // Because this forwards from afterTextChanged, onSsidNameChanged sees the text after the
      // edit is applied; the other two callbacks do nothing.
      @Override
      public void afterTextChanged(Editable editable) {
        target.onSsidNameChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(ssidNameFieldTextWatcher);
    view = Utils.findRequiredView(source, R.id.security_field, "field 'securityField' and method 'onClickSecuritySelect'");
    target.securityField = Utils.castView(view, R.id.security_field, "field 'securityField'", TextView.class);
    securityFieldView = view;
    // The debouncing listener ignores further clicks until the first one has been handled, which
    // keeps a double tap from opening two pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSecuritySelect();
      }
    });
    view = Utils.findRequiredView(source, R.id.password_field, "field 'passwordField' and method 'onPasswordChanged'");
    target.passwordField = Utils.castView(view, R.id.password_field, "field 'passwordField'", EditText.class);
    passwordFieldView = view;
    passwordFieldTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onPasswordChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(passwordFieldTextWatcher);
    view = Utils.findRequiredView(source, R.id.connect_button, "field 'connectButton' and method 'onClickConnect'");
    target.connectButton = Utils.castView(view, R.id.connect_button, "field 'connectButton'", Button.class);
    connectButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickConnect();
      }
    });
    // Loaded last; it needs no view lookup, only the source view's context to reach its resources.
    target.securityList = source.getContext().getResources().getStringArray(R.array.commissioning_wifi_encryption_mode_list);
  }

  @Override
  public void unbind() {
    OtherNetworkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the check above.
    this.target = null;

    // The activity's fields are nulled and each listener attached in the constructor is removed,
    // so the views stop calling into the activity.
    target.titleView = null;
    target.ssidNameField = null;
    target.securityField = null;
    target.passwordField = null;
    target.connectButton = null;

    ((TextView) ssidNameFieldView).removeTextChangedListener(ssidNameFieldTextWatcher);
    ssidNameFieldTextWatcher = null;
    ssidNameFieldView = null;

    securityFieldView.setOnClickListener(null);
    securityFieldView = null;

    ((TextView) passwordFieldView).removeTextChangedListener(passwordFieldTextWatcher);
    passwordFieldTextWatcher = null;
    passwordFieldView = null;

    connectButtonView.setOnClickListener(null);
    connectButtonView = null;
  }
}
