package com.ge.comfort.commissioning;

import android.view.View;

import com.ge.comfort.utility.CommonUtility;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.comfort.viewUtility.TagClickableSpan;

class PageBuildManager$2 extends TagClickableSpan {
    PageBuildManager manager;

    @Override
    public void onTagClick(View widget, String tag) {
        // Only the popup body depends on whether the context is a North America country. Title and
        // button stay the same.
        int digitalNoteDeviceLimit = CommonUtility.isNorthAmericaCountry(this.manager.context) ? 2131755826 : 2131755827;
        (new PopupWithOneButton(this.manager.context, 2131755825, digitalNoteDeviceLimit, 2131755785, null)).show();
    }

    protected PageBuildManager$2() {
        super(null);
    }
}
