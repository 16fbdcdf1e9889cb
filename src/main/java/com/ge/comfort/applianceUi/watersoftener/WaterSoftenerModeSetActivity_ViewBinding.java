/*
 * Connects WaterSoftenerModeSetActivity to its layout. The constructor looks up the toolbar,
 * picker and description views by id, wires the set button to onClickSetButton and loads the color
 * and two strings into the activity's fields. unbind reverses only the view part and can succeed
 * once.
 */
package com.ge.comfort.applianceUi.watersoftener;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;
import com.ge.comfort.viewUtility.StyledNumberPicker;

public class WaterSoftenerModeSetActivity_ViewBinding implements Unbinder {
  private WaterSoftenerModeSetActivity target;

  private View setButtonView;

  @UiThread
  public WaterSoftenerModeSetActivity_ViewBinding(WaterSoftenerModeSetActivity target) {
    // Uses the window's decor view as the root for every lookup, so setContentView must already
    // have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WaterSoftenerModeSetActivity_ViewBinding(final WaterSoftenerModeSetActivity target,
      View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.modePicker = Utils.findRequiredViewAsType(source, R.id.mode_picker, "field 'modePicker'", StyledNumberPicker.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    view = Utils.findRequiredView(source, R.id.set_button, "method 'onClickSetButton'");
    setButtonView = view;
    // A debouncing listener filters out rapid repeated taps, so a quick double press does not call
    // onClickSetButton twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSetButton();
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    target.primaryColor = ContextCompat.getColor(context, R.color.toolbar);
    target.off = res.getString(R.string.off);
    target.on = res.getString(R.string.on);
  }

  @Override
  public void unbind() {
    WaterSoftenerModeSetActivity target = this.target;
    // A second call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view references and the listener are cleared; the color and strings stay on the
    // activity.
    target.toolbar = null;
    target.modePicker = null;
    target.description = null;

    setButtonView.setOnClickListener(null);
    setButtonView = null;
  }
}
