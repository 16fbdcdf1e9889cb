/*
 * Looks up the six child views of CommissioningFailedView's layout and assigns them to its fields.
 * The view has no click or text handlers, so the binding keeps only the target. unbind nulls every
 * field and throws if called a second time.
 */
package com.ge.comfort.commissioning.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ge.comfort.R;

/**
 * Failed View view binding.
 */
public class CommissioningFailedView_ViewBinding implements Unbinder {

    private CommissioningFailedView target;

    @UiThread
    public CommissioningFailedView_ViewBinding(CommissioningFailedView target) {
        // The view itself is the search root, because the ids live among its inflated children.
        this(target, target);
    }

    @UiThread
    public CommissioningFailedView_ViewBinding(CommissioningFailedView target, View source) {
        this.target = target;

        // Each lookup throws with the field name if the id is missing or the view has another
        // type, so the layout must contain all six ids exactly as written here.
        target.flashingMessageView = Utils.findRequiredViewAsType(source, R.id.flashing_message_view,
                "field 'flashingMessageView'", TextView.class);
        target.solidMessageView = Utils.findRequiredViewAsType(source, R.id.solid_message_view,
                "field 'solidMessageView'", TextView.class);
        target.flashingImageView = Utils.findRequiredViewAsType(source, R.id.flashing_imageview,
                "field 'flashingImageView'", ImageView.class);
        target.solidImageView = Utils.findRequiredViewAsType(source, R.id.solid_iamgeview, "field 'solidImageView'",
                ImageView.class);
        target.flashingBackgroundImageView = Utils.findRequiredViewAsType(source, R.id.flashing_background_imageview,
                "field 'flashingBackgroundImageView'", ImageView.class);
        target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description_view, "field 'descriptionView'",
                TextView.class);
    }

    @Override
    public void unbind() {
        CommissioningFailedView target = this.target;
        // A null target marks an earlier unbind, so a second call throws rather than silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these assignments, any setter on the target that touches these fields would hit
        // null, so the view must not be updated once unbound.
        target.flashingMessageView = null;
        target.solidMessageView = null;
        target.flashingImageView = null;
        target.solidImageView = null;
        target.flashingBackgroundImageView = null;
        target.descriptionView = null;
    }
}
