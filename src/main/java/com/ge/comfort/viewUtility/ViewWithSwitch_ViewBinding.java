/*
 * Binds and clears ViewWithSwitch's three view fields. ButterKnife.bind finds this class by the
 * target's class name plus _ViewBinding and calls its two-argument constructor with the inflated
 * layout.
 */
package com.ge.comfort.viewUtility;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.ge.comfort.R;

public class ViewWithSwitch_ViewBinding implements Unbinder {
    private ViewWithSwitch target;

    @UiThread
    public ViewWithSwitch_ViewBinding(ViewWithSwitch target) {
        // Uses the target itself as the view to search.
        this(target, target);
    }

    @UiThread
    public ViewWithSwitch_ViewBinding(ViewWithSwitch target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has the wrong type, so a
        // mismatched layout fails as soon as the view is constructed.
        target.title = (TextView) butterknife.internal.Utils.findRequiredViewAsType(source, R.id.switch_title, "field 'title'", TextView.class);
        target.description = (TextView) butterknife.internal.Utils.findRequiredViewAsType(source, R.id.switch_description, "field 'description'", TextView.class);
        target.customSwitch = (CustomSwitch) butterknife.internal.Utils.findRequiredViewAsType(source, R.id.custom_switch, "field 'customSwitch'", CustomSwitch.class);
    }

    @Override
    public void unbind() {
        ViewWithSwitch target = this.target;
        // A null target means unbind already ran, so a second call throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.description = null;
        target.customSwitch = null;
    }
}
