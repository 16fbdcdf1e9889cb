/*
 * Binds the button, title and call-center views of CommissioningFailedReasonsFragment, after the
 * base binding has set the inherited title field. Button clicks go to onClickButtonA. Unbind
 * clears the three fields and removes the button's listener before the base unbind runs.
 */
package com.ge.comfort.newcommissioning;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class CommissioningFailedReasonsFragment_ViewBinding extends CommissioningCommonFragment_ViewBinding {
    private CommissioningFailedReasonsFragment target6;

    private View nextButtonAView;

    @UiThread
    public CommissioningFailedReasonsFragment_ViewBinding(final CommissioningFailedReasonsFragment target6, View source) {
        super(target6, source);

        this.target6 = target6;

        View view;
        // The button view is kept in nextButtonAView so unbind can detach its listener after the
        // fragment field is nulled.
        view = Utils.findRequiredView(source, R.id.nextButtonA, "field 'nextButtonA' and method 'onClickButtonA'");
        target6.nextButtonA = Utils.castView(view, R.id.nextButtonA, "field 'nextButtonA'",
                Button.class);

        nextButtonAView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target6.onClickButtonA();
            }
        });

        // This assigns the subclass's own title_view; the base constructor already filled the
        // inherited field of the same name from the same view id.
        target6.title_view = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'title_view'",
                TextView.class);

        target6.callCenterGuide = Utils.findRequiredViewAsType(source, R.id.call_center_guide, "field 'callCenterGuide'",
                TextView.class);
    }

    @Override
    public void unbind() {
        CommissioningFailedReasonsFragment target6 = this.target6;
        // Throws on a second call, because target6 is cleared on the first.
        if (target6 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target6 = null;

        target6.nextButtonA = null;
        target6.title_view = null;
        target6.callCenterGuide = null;

        this.nextButtonAView.setOnClickListener(null);
        this.nextButtonAView = null;

        super.unbind();
    }
}
