/*
 * Connects three buttons in WelcomeActivity's layout to its click handlers. Each required view is
 * found in the source view (the window's decor view by default), stored, and given a debouncing
 * listener that calls the matching handler. unbind clears the target, the listeners and the stored
 * views, and it can run only once.
 */
package com.ge.comfort;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    // Binds against the decor view, so the layout must already be set, as onCreate does before
    // ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the description string names the
    // bound method in that error.
    view = Utils.findRequiredView(source, R.id.create_account_button, "method 'onClickCreateAccount'");
    this.createAccountView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap opens the page
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCreateAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_in_button, "method 'onClickSignIn'");
    this.signInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSignIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgot_password_button, "method 'onClickForgotPassword'");
    this.forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickForgotPassword();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    createAccountView.setOnClickListener(null);
    this.createAccountView = null;
    signInView.setOnClickListener(null);
    this.signInView = null;
    forgotPasswordView.setOnClickListener(null);
    this.forgotPasswordView = null;
  }

  private View createAccountView;

  private View signInView;

  private View forgotPasswordView;
}
