/*
 * Connects the network list fragment to its layout. After the parent binding runs, the constructor
 * assigns the title, description and list views to the fragment. It also sends debounced taps on
 * the refresh button to onClickRefresh. unbind clears those fields and the listener, then calls
 * the parent, and throws if called a second time.
 */
package com.ge.comfort.newcommissioning;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class CommissioningNetworkListFragment_ViewBinding extends CommissioningCommonFragment_ViewBinding {
    private CommissioningNetworkListFragment target;

    /**
     * The refresh button, kept only so unbind can detach its listener; the fragment has no field
     * for it.
     */
    private View view;

    @UiThread
    public CommissioningNetworkListFragment_ViewBinding(final CommissioningNetworkListFragment target, View source) {
        super(target, source);

        this.target = target;

        target.title_view = Utils.findRequiredViewAsType(source, R.id.title_view, "field \'title_view\'", TextView.class);
        target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description_view, "field \'descriptionView\'", TextView.class);
        target.homeNetListView = Utils.findRequiredViewAsType(source, R.id.homeNetListView, "field \'homeNetListView\'", ListView.class);
        view = Utils.findRequiredView(source, R.id.btn_refresh, "method \'onClickRefresh\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRefresh();
            }
        });
    }

    @Override
    public void unbind() {
        CommissioningNetworkListFragment target = this.target;
        if (target != null) {
            this.target = null;
            target.title_view = null;
            target.descriptionView = null;
            target.homeNetListView = null;
            // Detaching the listener stops a late tap from calling onClickRefresh on a fragment
            // whose views are already cleared.
            this.view.setOnClickListener(null);
            this.view = null;
            super.unbind();
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
