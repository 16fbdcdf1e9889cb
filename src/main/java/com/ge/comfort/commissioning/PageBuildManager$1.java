/*
 * Click handler for a tagged span of text; it opens the commissioning help popup using the owning
 * manager's context.
 */
package com.ge.comfort.commissioning;

import com.ge.comfort.R;
import android.view.View;

import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.comfort.viewUtility.TagClickableSpan;

class PageBuildManager$1 extends TagClickableSpan {
    PageBuildManager manager;

    /**
     * manager must be set before any click, because this dereferences it to get the context.
     */
    @Override
    public void onTagClick(View widget, String tag) {
        (new PopupWithOneButton(this.manager.context, R.string.commissioning_page_help_popup_title, R.string.commissioning_page_help_popup_message, R.string.popup_ok_button, null)).show();
    }

    protected PageBuildManager$1() {
        super(null);
    }
}
