/*
 * Connects SettingsHelpFeedBackFragment's descriptionView field and its click handler to an
 * inflated view, and disconnects them again. The constructor finds the details TextView and the
 * feedback button. unbind undoes both and nulls the target, so a second unbind throws.
 */
package com.ge.comfort.settings.etc;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class SettingsHelpFeedBackFragment_ViewBinding implements Unbinder {
  private SettingsHelpFeedBackFragment target;

  private View feedbackButton;

  @UiThread
  public SettingsHelpFeedBackFragment_ViewBinding(final SettingsHelpFeedBackFragment target,
      View source) {
    this.target = target;

    View view;
    // Both lookups throw with the quoted description if the id is absent, so the layout must
    // contain details and feedback_button.
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.details, "field 'descriptionView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.feedback_button, "method 'feedbackButtonClicked'");
    feedbackButton = view;
    // The debouncing listener ignores taps that arrive together, so a quick double tap calls
    // feedbackButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.feedbackButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsHelpFeedBackFragment target = this.target;
    // A null target marks the bindings as already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionView = null;

    feedbackButton.setOnClickListener(null);
    feedbackButton = null;
  }
}
