/*
 * Connects CommissioningBasicFragment's fields to views in the inflated layout and its three click
 * handlers to their views, on top of the parent binding that handles the shared fields. The
 * constructor fills the fields, failing if a required view is missing or has the wrong type. It
 * keeps the clickable views so that unbind can detach their listeners. unbind clears the fields
 * and listeners and then lets the parent clean up; calling it twice throws.
 */
package com.ge.comfort.newcommissioning;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class CommissioningBasicFragment_ViewBinding extends CommissioningCommonFragment_ViewBinding {
  /**
   * The bound fragment; it becomes null after unbind, which is how a second unbind is detected.
   */
  private CommissioningBasicFragment target2;

  /**
   * Clickable views are kept so unbind can remove their listeners.
   */
  private View nextButtonAView;

  private View nextButtonBView;

  private View showMeHowView;

  @UiThread
  public CommissioningBasicFragment_ViewBinding(final CommissioningBasicFragment target,
      View source) {
    // The parent binds the shared fields first.
    super(target, source);

    this.target2 = target;

    target.mainImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mainImageView'", ImageView.class);
    target.animationImageView = Utils.findRequiredViewAsType(source, R.id.animationImageView, "field 'animationImageView'", ImageView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description_view, "field 'descriptionView'", TextView.class);
    target.subDescriptionView = Utils.findRequiredViewAsType(source, R.id.sub_description, "field 'subDescriptionView'", TextView.class);
    View view;
    // The description names both the field and the method, so a failed lookup says what needed
    // this view.
    view = Utils.findRequiredView(source, R.id.nextButtonA, "field 'nextButtonA' and method 'onClickNextButtonA'");
    target.nextButtonA = Utils.castView(view, R.id.nextButtonA, "field 'nextButtonA'", Button.class);
    nextButtonAView = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a double tap triggers one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNextButtonA();
      }
    });
    view = Utils.findRequiredView(source, R.id.nextButtonB, "field 'nextButtonB' and method 'onClickNextButtonB'");
    target.nextButtonB = Utils.castView(view, R.id.nextButtonB, "field 'nextButtonB'", Button.class);
    nextButtonBView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNextButtonB();
      }
    });
    target.passwordView = Utils.findRequiredViewAsType(source, R.id.wifi_password, "field 'passwordView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.show_me_how, "field 'showMeHowButton' and method 'showMeHow'");
    target.showMeHowButton = Utils.castView(view, R.id.show_me_how, "field 'showMeHowButton'", TextView.class);
    showMeHowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMeHow();
      }
    });
    target.commissioningImageViewArea = Utils.findRequiredViewAsType(source, R.id.commissioningImageViewArea, "field 'commissioningImageViewArea'", RelativeLayout.class);
    target.topBase = Utils.findRequiredViewAsType(source, R.id.topBase, "field 'topBase'", LinearLayout.class);
    target.descriptionArea = Utils.findRequiredViewAsType(source, R.id.description_layout, "field 'descriptionArea'", LinearLayout.class);
    target.buttonArea = Utils.findRequiredViewAsType(source, R.id.button_layout, "field 'buttonArea'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CommissioningBasicFragment target = this.target2;
    // A second unbind finds target2 null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target2 = null;

    target.mainImageView = null;
    target.animationImageView = null;
    target.descriptionView = null;
    target.subDescriptionView = null;
    target.nextButtonA = null;
    target.nextButtonB = null;
    target.passwordView = null;
    target.showMeHowButton = null;
    target.commissioningImageViewArea = null;
    target.topBase = null;
    target.descriptionArea = null;
    target.buttonArea = null;

    // Listeners are removed so the views no longer reach the fragment through them.
    nextButtonAView.setOnClickListener(null);
    nextButtonAView = null;
    nextButtonBView.setOnClickListener(null);
    nextButtonBView = null;
    showMeHowView.setOnClickListener(null);
    showMeHowView = null;

    // The parent unbind runs last, after this class's fields are cleared.
    super.unbind();
  }
}
