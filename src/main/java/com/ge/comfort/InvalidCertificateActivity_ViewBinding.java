/*
 * Connects InvalidCertificateActivity's two annotated fields and two click methods to views found
 * by id. It keeps both button views so that unbind can remove their listeners and drop every
 * reference to the activity.
 */
package com.ge.comfort;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the two views and both click handlers to the activity; unbind() releases them.
 */
public class InvalidCertificateActivity_ViewBinding implements Unbinder {
  private InvalidCertificateActivity target;

  private View closeAppButton;

  private View reSignInButton;

  @UiThread
  public InvalidCertificateActivity_ViewBinding(InvalidCertificateActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvalidCertificateActivity_ViewBinding(InvalidCertificateActivity target, View source) {
    this.target = target;

    // A missing id throws, with the quoted field or method name in the message.
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentView'", TextView.class);
    target.resignInLayout = Utils.findRequiredView(source, R.id.resign_in, "field 'resignInLayout'");
    View view;
    view = Utils.findRequiredView(source, R.id.quit_app, "method 'closeApp'");
    closeAppButton = view;
    // The debouncing listener ignores rapid repeat taps before calling the activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.resign_in_now, "method 'reSignIn'");
    reSignInButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reSignIn();
      }
    });
  }

  @Override
  public void unbind() {
    InvalidCertificateActivity target = this.target;
    // A second unbind call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
    target.resignInLayout = null;

    closeAppButton.setOnClickListener(null);
    closeAppButton = null;
    reSignInButton.setOnClickListener(null);
    reSignInButton = null;
  }
}
