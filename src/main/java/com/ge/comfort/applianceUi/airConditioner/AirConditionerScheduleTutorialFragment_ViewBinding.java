/*
 * Binds the tutorial fragment's pager and button, and routes button clicks to
 * onNavigationButtonClicked through a debouncing listener that ignores rapid repeat clicks. unbind
 * clears the fields and removes that listener.
 */
package com.ge.comfort.applianceUi.airConditioner;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class AirConditionerScheduleTutorialFragment_ViewBinding implements Unbinder {
  private AirConditionerScheduleTutorialFragment target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View navigateButtonView;

  @UiThread
  public AirConditionerScheduleTutorialFragment_ViewBinding(
      final AirConditionerScheduleTutorialFragment target, View source) {
    this.target = target;

    View view;
    target.tutorialViewPager = (ViewPager) Utils.findRequiredViewAsType(source, R.id.pager_tutorial, "field 'tutorialViewPager'", ViewPager.class);
    // The button is looked up once, cast for the field, and reused for the click listener.
    view = Utils.findRequiredView(source, R.id.button_tutorial_navigate, "field 'tutorialNavigateButton' and method 'onNavigationButtonClicked'");
    target.tutorialNavigateButton = (Button) Utils.castView(view, R.id.button_tutorial_navigate, "field 'tutorialNavigateButton'", Button.class);
    navigateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNavigationButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AirConditionerScheduleTutorialFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tutorialViewPager = null;
    target.tutorialNavigateButton = null;

    // Removing the listener stops later clicks from reaching a fragment whose fields are now null.
    navigateButtonView.setOnClickListener(null);
    navigateButtonView = null;
  }
}
