/*
 * Binds WifiPasswordActivity's views and handlers. The constructor looks up the title, Connect
 * button and password field, sends debounced clicks to onClickConnectButton and finished edits to
 * onPasswordChanged, and keeps the view and watcher references that unbind uses to detach them.
 * unbind may run only once.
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

public class WifiPasswordActivity_ViewBinding implements Unbinder {
  private WifiPasswordActivity target;

  private View connectButtonView;

  private View passwordFieldView;

  private TextWatcher passwordFieldTextWatcher;

  @UiThread
  public WifiPasswordActivity_ViewBinding(WifiPasswordActivity target) {
    // The decor view is the search root, so setContentView must have run before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WifiPasswordActivity_ViewBinding(final WifiPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.connect_button, "field 'connectButton' and method 'onClickConnectButton'");
    target.connectButton = Utils.castView(view, R.id.connect_button, "field 'connectButton'", Button.class);
    connectButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view through to match the handler's View parameter.
        target.onClickConnectButton(v);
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
        // Called after every edit with the full new text, so the button state follows the current
        // password length.
        target.onPasswordChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(passwordFieldTextWatcher);
  }

  @Override
  public void unbind() {
    WifiPasswordActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's fields and then detaches the listeners, so the views keep no path back
    // to the activity.
    target.titleView = null;
    target.connectButton = null;
    target.passwordField = null;

    connectButtonView.setOnClickListener(null);
    connectButtonView = null;

    ((TextView) passwordFieldView).removeTextChangedListener(passwordFieldTextWatcher);
    passwordFieldTextWatcher = null;
    passwordFieldView = null;
  }
}
