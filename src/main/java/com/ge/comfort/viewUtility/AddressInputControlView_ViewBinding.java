/*
 * Binds AddressInputControlView's fields in ButterKnife's generated style. The constructor finds
 * each required view under source, assigns it to the target's field, and gives btnNext a debounced
 * click listener that calls onClickContinueButton. Each of the five text fields gets a TextWatcher
 * that calls TextChanged on every change. Each wired view and watcher is kept, so unbind can
 * detach exactly those listeners and null the target's fields. The target is held until unbind,
 * which may run once.
 */
package com.ge.comfort.viewUtility;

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

import com.ge.comfort.R;

public class AddressInputControlView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private AddressInputControlView target;

  /**
   * The wired views are kept apart from the target's fields, because unbind nulls those fields
   * before it detaches the listeners.
   */
  private View btnNextView;

  /**
   * The exact watcher instance is kept because removeTextChangedListener needs the same object
   * that was added.
   */
  private TextWatcher txtAddress1Watcher;

  private View txtAddress1View;

  private TextWatcher txtAddress2Watcher;

  private View txtAddress2View;

  private TextWatcher txtCityWatcher;

  private View txtCityView;

  private TextWatcher txtStateWatcher;

  private View txtStateView;

  private TextWatcher txtZipcodeWatcher;

  private View txtZipcodeView;

  @UiThread
  public AddressInputControlView_ViewBinding(AddressInputControlView target) {
    // Uses the view itself as the lookup root. AddressInputControlView instead binds against its
    // inflated child layout.
    this(target, target);
  }

  @UiThread
  public AddressInputControlView_ViewBinding(final AddressInputControlView target, View source) {
    this.target = target;

    View view;
    // The required lookups fail with an exception naming the field, via the description string, if
    // the id is absent under source.
    target.txtHeader = Utils.findRequiredViewAsType(source, R.id.txtHeader, "field 'txtHeader'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onClickContinueButton'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
    btnNextView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // starts one lookup rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickContinueButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.txtAddress1, "field 'txtAddress1' and method 'TextChanged'");
    target.txtAddress1 = Utils.castView(view, R.id.txtAddress1, "field 'txtAddress1'", EditText.class);
    txtAddress1View = view;
    // Only onTextChanged forwards; the other two callbacks are empty. TextChanged therefore runs
    // on every edit, including programmatic setText calls.
    txtAddress1Watcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.TextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(txtAddress1Watcher);
    view = Utils.findRequiredView(source, R.id.txtAddress2, "field 'txtAddress2' and method 'TextChanged'");
    target.txtAddress2 = Utils.castView(view, R.id.txtAddress2, "field 'txtAddress2'", EditText.class);
    txtAddress2View = view;
    txtAddress2Watcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.TextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(txtAddress2Watcher);
    view = Utils.findRequiredView(source, R.id.txtCity, "field 'txtCity' and method 'TextChanged'");
    target.txtCity = Utils.castView(view, R.id.txtCity, "field 'txtCity'", EditText.class);
    txtCityView = view;
    txtCityWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.TextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(txtCityWatcher);
    view = Utils.findRequiredView(source, R.id.txtState, "field 'txtState' and method 'TextChanged'");
    target.txtState = Utils.castView(view, R.id.txtState, "field 'txtState'", EditText.class);
    txtStateView = view;
    txtStateWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.TextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(txtStateWatcher);
    view = Utils.findRequiredView(source, R.id.txtZipcode, "field 'txtZipcode' and method 'TextChanged'");
    target.txtZipcode = Utils.castView(view, R.id.txtZipcode, "field 'txtZipcode'", EditText.class);
    txtZipcodeView = view;
    // Of the five watchers, only this field's text affects the result of TextChanged, but all five
    // call it.
    txtZipcodeWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.TextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(txtZipcodeWatcher);
    // editDone gets no listener here; its Done action is wired in setupInputs.
    target.editDone = Utils.findRequiredViewAsType(source, R.id.editDone, "field 'editDone'", EditText.class);
  }

  @Override
  public void unbind() {
    AddressInputControlView target = this.target;
    // A second unbind call fails here instead of touching the already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the target's fields are null, so no target code that reads them may run
    // after unbind.
    target.txtHeader = null;
    target.btnNext = null;
    target.txtAddress1 = null;
    target.txtAddress2 = null;
    target.txtCity = null;
    target.txtState = null;
    target.txtZipcode = null;
    target.editDone = null;

    // Detaching the click listener and watchers drops the views' references to the target.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    ((TextView) txtAddress1View).removeTextChangedListener(txtAddress1Watcher);
    txtAddress1Watcher = null;
    txtAddress1View = null;
    ((TextView) txtAddress2View).removeTextChangedListener(txtAddress2Watcher);
    txtAddress2Watcher = null;
    txtAddress2View = null;
    ((TextView) txtCityView).removeTextChangedListener(txtCityWatcher);
    txtCityWatcher = null;
    txtCityView = null;
    ((TextView) txtStateView).removeTextChangedListener(txtStateWatcher);
    txtStateWatcher = null;
    txtStateView = null;
    ((TextView) txtZipcodeView).removeTextChangedListener(txtZipcodeWatcher);
    txtZipcodeWatcher = null;
    txtZipcodeView = null;
  }
}
