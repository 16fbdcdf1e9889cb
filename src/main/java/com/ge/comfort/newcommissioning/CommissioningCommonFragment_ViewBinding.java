/*
 * Binds the title TextView from an inflated view into CommissioningCommonFragment and clears it
 * again on unbind. Subclass bindings call this constructor first and this unbind last.
 */
package com.ge.comfort.newcommissioning;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class CommissioningCommonFragment_ViewBinding implements Unbinder {
    private CommissioningCommonFragment target;

    @UiThread
    public CommissioningCommonFragment_ViewBinding(CommissioningCommonFragment target, View source) {
        this.target = target;

        target.title_view = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'title_view'",
                TextView.class);
    }

    @Override
    public void unbind() {
        CommissioningCommonFragment target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title_view = null;
    }
}
