package com.ge.comfort.commissioning;

import android.view.View;

import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.comfort.viewUtility.TagClickableSpan;

/**
 * Tapping the tagged text opens a one-button popup on manager.context. The tag value is ignored.
 */
class PageBuildManager$1 extends TagClickableSpan {
    PageBuildManager manager;

    @Override
    public void onTagClick(View widget, String tag) {
        (new PopupWithOneButton(this.manager.context, 2131755779, 2131755780, 2131755785, null)).show();
    }

    protected PageBuildManager$1() {
        super(null);
    }
}
