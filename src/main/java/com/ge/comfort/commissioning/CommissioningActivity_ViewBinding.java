/*
 * Connects CommissioningActivity's title and pager fields to views in its layout and forwards
 * pager page selections to its onPageChanged. The constructor performs all lookups and registers
 * the listener. unbind undoes this: it clears the fields, removes the listener, and refuses a
 * second call.
 */
package com.ge.comfort.commissioning;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ge.comfort.R;
import com.ge.comfort.viewUtility.BlockableViewPager;

public class CommissioningActivity_ViewBinding implements Unbinder {
   private CommissioningActivity target;
   private View viewPagerView;
   private ViewPager.OnPageChangeListener pageChangeListener;
   
   @UiThread
   public CommissioningActivity_ViewBinding(CommissioningActivity target) {
      // Uses the activity window's decor view as the root for every lookup.
      this(target, target.getWindow().getDecorView());
   }
   
   @UiThread
   public CommissioningActivity_ViewBinding(final CommissioningActivity target, View source) {
      this.target = target;
      // ButterKnife's required-view helpers throw when the view is missing or has the wrong type,
      // and name the field in the message.
      target.titleView = (TextView)Utils.findRequiredViewAsType(source, R.id.title_text, "field \'titleView\'", TextView.class);
      View pagerView = Utils.findRequiredView(source, R.id.view_pager, "field \'viewPager\' and method \'onPageChanged\'");
      target.viewPager = (BlockableViewPager)Utils.castView(pagerView, R.id.view_pager, "field \'viewPager\'", BlockableViewPager.class);
      this.viewPagerView = pagerView;
      // Only onPageSelected is forwarded; scroll events are ignored. The listener is kept so
      // unbind can remove it.
      ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
         @Override
         public void onPageScrollStateChanged(int state) {
         }
         
         @Override
         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
         }
         
         @Override
         public void onPageSelected(int position) {
            target.onPageChanged(position);
         }
      };
      this.pageChangeListener = listener;
      ((ViewPager)pagerView).addOnPageChangeListener(listener);
   }
   
   @Override
   public void unbind() {
      CommissioningActivity boundTarget = this.target;
      // A second unbind throws because target is already null.
      if(boundTarget == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         boundTarget.titleView = null;
         boundTarget.viewPager = null;
         ((ViewPager)this.viewPagerView).removeOnPageChangeListener(this.pageChangeListener);
         this.pageChangeListener = null;
         this.viewPagerView = null;
      }
   }
}
