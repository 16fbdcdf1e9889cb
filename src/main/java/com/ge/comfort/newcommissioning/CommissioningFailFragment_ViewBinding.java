/*
 * Wires CommissioningFailFragment to its layout. After the base binding sets the title, it looks
 * up the description, both message views and the three indicator images, and it routes clicks on
 * the two messages to onClickFlashingMessage and onClickSolidMessage. The message views are kept
 * in fields of their own so that unbind can remove the click listeners after the fragment's fields
 * are cleared. Unbind then hands off to the base class, which clears the title.
 */
package com.ge.comfort.newcommissioning;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class CommissioningFailFragment_ViewBinding extends CommissioningCommonFragment_ViewBinding {
    private CommissioningFailFragment target5;

    private View flashingMessageView;
    private View solidMessageView;

    @UiThread
    public CommissioningFailFragment_ViewBinding(final CommissioningFailFragment target5, View source) {
        // The base constructor runs first and binds title_view on the common fragment.
        super(target5, source);

        this.target5 = target5;

        View view;
        // The Utils lookups throw if an id is missing from the layout, so the layout must contain
        // every view bound here.
        target5.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'",
                TextView.class);

        view = Utils.findRequiredView(source, R.id.flashingMessage, "field 'flashingMessage' and method 'onClickFlashingMessage'");
        target5.flashingMessage = Utils.castView(view, R.id.flashingMessage, "field 'flashingMessage'",
                TextView.class);

        flashingMessageView = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap does not
        // push the next page twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target5.onClickFlashingMessage();
            }
        });

        view = Utils.findRequiredView(source, R.id.solidMessage, "field 'solidMessage' and method 'onClickSolidMessage'");
        target5.solidMessage = Utils.castView(view, R.id.solidMessage, "field 'solidMessage'",
                TextView.class);

        solidMessageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target5.onClickSolidMessage();
            }
        });

        target5.flashingImageView = Utils.findRequiredViewAsType(source, R.id.flashing_dot, "field 'flashingImageView'",
                ImageView.class);

        target5.flashingBackgroundImageView = Utils.findRequiredViewAsType(source, R.id.flashingBackgroundMessage,
                "field 'flashingBackgroundImageView'", ImageView.class);

        target5.solidImageView = Utils.findRequiredViewAsType(source, R.id.solid_dot, "field 'solidImageView'",
                ImageView.class);
    }

    @Override
    public void unbind() {
        CommissioningFailFragment target5 = this.target5;
        // Calling unbind twice throws, because target5 is nulled on the first call.
        if (target5 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target5 = null;

        target5.descriptionView = null;
        target5.flashingMessage = null;
        target5.solidMessage = null;
        target5.flashingImageView = null;
        target5.flashingBackgroundImageView = null;
        target5.solidImageView = null;

        this.flashingMessageView.setOnClickListener(null);
        this.flashingMessageView = null;
        this.solidMessageView.setOnClickListener(null);
        this.solidMessageView = null;

        // Runs after this class's own cleanup. The base unbind clears title_view and makes its own
        // already-cleared check.
        super.unbind();
    }
}
