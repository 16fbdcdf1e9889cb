/*
 * Connects a CommissioningPasswordView to its layout. It makes required lookups for the password
 * input, main image, description and next button. It adds a TextWatcher that passes the text to
 * checkPassword after each change and a debounced click listener that calls next(). It also reads
 * the warning and normal colours from the source context. unbind() clears the view fields and
 * detaches both listeners, and it throws if the binding was already cleared.
 */
package com.ge.comfort.commissioning.views;

import com.ge.comfort.R;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CommissioningPasswordView_ViewBinding implements Unbinder {
  private CommissioningPasswordView target;

  /**
   * The raw views and the watcher are kept so unbind() can remove exactly the listener instances
   * added here.
   */
  private View passwordInputView;
  private TextWatcher textWatcher;
  private View nextButtonView;

  @UiThread
  public CommissioningPasswordView_ViewBinding(CommissioningPasswordView target) {
    this(target, target);
  }

  @UiThread
  public CommissioningPasswordView_ViewBinding(final CommissioningPasswordView target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the method that need this id, so a layout
    // without it fails with a message naming both.
    view = Utils.findRequiredView(source, R.id.upload_password_input, "field 'passwordInput' and method 'checkPassword'");
    target.passwordInput = Utils.castView(view, R.id.upload_password_input, "field 'passwordInput'", EditText.class);
    passwordInputView = view;
    textWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {

      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {

      }

      @Override
      public void afterTextChanged(Editable p0) {
        // Only afterTextChanged does any work, so checkPassword sees the Editable after each edit
        // is complete; the other two callbacks do nothing.
        target.checkPassword(p0);
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher);
    target.mainImageView = Utils.findRequiredViewAsType(source, R.id.commissioning_main_image, "field 'mainImageView'", ImageView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.commissioning_description, "field 'descriptionView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.commissioning_next_button, "field 'nextButton' and method 'next'");
    target.nextButton = Utils.castView(view, R.id.commissioning_next_button, "field 'nextButton'", Button.class);
    nextButtonView = view;
    // The debouncing listener passes clicks on to next().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });

    Context context = source.getContext();
        // Colours are stored as resolved ARGB ints, not resource ids.
        target.warningColor = ContextCompat.getColor(context, R.color.error_mm);
        target.normalColor = ContextCompat.getColor(context, R.color.ge_blue_dark);
  }

  @Override
  public void unbind() {
    CommissioningPasswordView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the target first makes a repeated unbind() throw at the check above.
    this.target = null;

    target.passwordInput = null;
    target.mainImageView = null;
    target.descriptionView = null;
    target.nextButton = null;

    ((TextView) passwordInputView).removeTextChangedListener(textWatcher);
    // The watcher reference is dropped only after it has been removed from the input.
    textWatcher = null;
    passwordInputView = null;

    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
