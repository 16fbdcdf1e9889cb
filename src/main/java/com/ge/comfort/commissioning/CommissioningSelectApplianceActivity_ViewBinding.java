/*
 * Binds CommissioningSelectApplianceActivity to its layout: the constructor finds the list view,
 * the text view and the exit button under the given root (by default the window's decor view),
 * assigns the two view fields, and wires a debouncing click listener to onClickExit. unbind clears
 * those fields and the listener.
 */
package com.ge.comfort.commissioning;

import com.ge.comfort.R;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CommissioningSelectApplianceActivity_ViewBinding implements Unbinder {
   private CommissioningSelectApplianceActivity target;
   private View exitView;

   @UiThread
   public CommissioningSelectApplianceActivity_ViewBinding(CommissioningSelectApplianceActivity activity) {
      this(activity, activity.getWindow().getDecorView());
   }

   @UiThread
   public CommissioningSelectApplianceActivity_ViewBinding(final CommissioningSelectApplianceActivity activity, View source) {
      this.target = activity;
      // findRequiredViewAsType fails with a message naming the field if the id is missing or the
      // view has a different type.
      activity.totalApplianceList = (ListView)Utils.findRequiredViewAsType(source, R.id.total_appliances_list, "field 'totalApplianceList'", ListView.class);
      activity.testTxt = (TextView)Utils.findRequiredViewAsType(source, R.id.testTxt, "field 'testTxt'", TextView.class);
      // The view is kept in exitView so that unbind can remove its click listener.
      View view = Utils.findRequiredView(source, R.id.exit_btn, "method 'onClickExit'");
      this.exitView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            activity.onClickExit();
         }
      });
   }

   @Override
   public void unbind() {
      CommissioningSelectApplianceActivity boundTarget = this.target;
      // A null target means unbind already ran, so a second call throws instead of clearing again.
      if(boundTarget == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         boundTarget.totalApplianceList = null;
         boundTarget.testTxt = null;
         this.exitView.setOnClickListener(null);
         this.exitView = null;
      }
   }
}
