/*
 * Click handler for a tagged span; it asks the manager's listener to move to page 0 and does
 * nothing when no listener is set.
 */
package com.ge.comfort.commissioning;

import android.view.View;

import com.ge.comfort.viewUtility.TagClickableSpan;

class PageBuildManager$3 extends TagClickableSpan {
    PageBuildManager manager;

    @Override
    public void onTagClick(View widget, String tag) {
        if (this.manager.listener != null) {
            this.manager.listener.onPageChanged2(0);
        }

    }

    protected PageBuildManager$3() {
        super(null);
    }
}
