/*
 * Click handler for a tagged span; it shows the device-limit popup and picks the message by the
 * region reported for the manager's context.
 */
package com.ge.comfort.commissioning;

import com.ge.comfort.R;
import android.view.View;

import com.ge.comfort.utility.CommonUtility;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.comfort.viewUtility.TagClickableSpan;

class PageBuildManager$2 extends TagClickableSpan {
    PageBuildManager manager;

    @Override
    public void onTagClick(View widget, String tag) {
        // Holds a string resource id: the North America message when CommonUtility reports that
        // region, otherwise the other-region message.
        int digitalNoteDeviceLimit = CommonUtility.isNorthAmericaCountry(this.manager.context) ? R.string.commissioning_device_limit_popup_message_na : R.string.commissioning_device_limit_popup_message_other;
        (new PopupWithOneButton(this.manager.context, R.string.commissioning_device_limit_popup_title, digitalNoteDeviceLimit, R.string.popup_ok_button, null)).show();
    }

    protected PageBuildManager$2() {
        super(null);
    }
}
