/*
 * Binds the welcome fragment's views after the common base bindings. Each required view is looked
 * up by id, cast and stored in its fragment field, and the first next button is wired to
 * onClickNextA through a debouncing listener. unbind reverses this once; a second call throws.
 */
package com.ge.comfort.newcommissioning;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class CommissioningWelcomFragment_ViewBinding extends CommissioningCommonFragment_ViewBinding {
  private CommissioningWelcomFragment target;

  /**
   * Kept apart from the fragment field so unbind can clear the click listener after that field is
   * nulled.
   */
  private View nextButtonView;

  @UiThread
  public CommissioningWelcomFragment_ViewBinding(CommissioningWelcomFragment target,
      View source) {
    super(target, source);

    this.target = target;

    target.mainImageView = Utils.findRequiredViewAsType(source, R.id.main_image_view, "field 'mainImageView'", ImageView.class);
    target.title_view = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'title_view'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description_view, "field 'descriptionView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.nextButtonA, "field 'nextButtonA' and method 'onClickNextA'");
    target.nextButtonA = Utils.castView(view, R.id.nextButtonA, "field 'nextButtonA'", Button.class);
    nextButtonView = view;
    // ButterKnife's debouncing listener ignores further clicks until the current one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNextA();
      }
    });
    target.nextButtonB = Utils.findRequiredViewAsType(source, R.id.nextButtonB, "field 'nextButtonB'", Button.class);
  }

  @Override
  public void unbind() {
    CommissioningWelcomFragment target = this.target;
    // A null target marks the bindings as already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainImageView = null;
    target.title_view = null;
    target.descriptionView = null;
    target.nextButtonA = null;
    target.nextButtonB = null;

    nextButtonView.setOnClickListener(null);
    nextButtonView = null;

    super.unbind();
  }
}
