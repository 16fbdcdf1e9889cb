/*
 * Wires ShowMeHowActivity to its layout. The constructor looks up the pager, the exit view and six
 * dots under the given root, failing if any is missing. It forwards page selections to
 * onPageChanged, sends debounced exit clicks to exit, and loads both dot drawables. It keeps the
 * pager, its listener and the exit view so that unbind can detach them. unbind clears the
 * activity's pager and dots, and it throws if it is called again.
 */
package com.ge.comfort.commissioning.showmehow;

import com.ge.comfort.R;
import android.content.Context;
import android.view.View;

import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShowMeHowActivity_ViewBinding implements Unbinder {
  private ShowMeHowActivity target;

  private View pagerView;

  private ViewPager.OnPageChangeListener pageChangeListener;

  private View exitView;

  @UiThread
  public ShowMeHowActivity_ViewBinding(ShowMeHowActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowMeHowActivity_ViewBinding(final ShowMeHowActivity target, View source) {
    this.target = target;

    View view;
    // Found once as a plain View and cast below, so the same view serves both the field and the
    // page listener.
    view = Utils.findRequiredView(source, R.id.show_me_how_pager, "field 'pager' and method 'onPageChanged'");
    target.pager = Utils.castView(view, R.id.show_me_how_pager, "field 'pager'", ViewPager.class);
    pagerView = view;
    // Only onPageSelected forwards; scroll offsets and drag state are ignored.
    pageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        target.onPageChanged(position);
      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {
      }

      @Override
      public void onPageScrollStateChanged(int arg0) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(pageChangeListener);
    view = Utils.findRequiredView(source, R.id.show_me_how_exit, "method 'exit'");
    exitView = view;
    // The debouncing listener drops a click that follows one just handled, so a quick double tap
    // calls exit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exit();
      }
    });
    // Lists the dots in id order 1 to 6, so a list index matches a pager position; a missing dot
    // makes findRequiredView throw before the list is built.
    target.dots = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.show_me_how_dot_1, "field 'dots'"), Utils.findRequiredView(source, R.id.show_me_how_dot_2, "field 'dots'"), Utils.findRequiredView(source, R.id.show_me_how_dot_3, "field 'dots'"), Utils.findRequiredView(source, R.id.show_me_how_dot_4, "field 'dots'"), Utils.findRequiredView(source, R.id.show_me_how_dot_5, "field 'dots'"), Utils.findRequiredView(source, R.id.show_me_how_dot_6, "field 'dots'"));
    Context context = source.getContext();
    target.filled = ContextCompat.getDrawable(context, R.drawable.show_me_how_dot_filled);
    target.empty = ContextCompat.getDrawable(context, R.drawable.show_me_how_dot_empty);
  }

  @Override
  public void unbind() {
    ShowMeHowActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.dots = null;

    ((ViewPager) pagerView).removeOnPageChangeListener(pageChangeListener);
    pageChangeListener = null;
    pagerView = null;

    // Detaches the click listener. The filled and empty drawables stay set on the activity; only
    // views and listeners are released.
    exitView.setOnClickListener(null);
    exitView = null;
  }
}
