/*
 * Builds the commissioning dialogs from fixed string resources. Neither factory shows its dialog,
 * so callers display it themselves, for example through the activity's showDialog.
 */
package com.ge.comfort.newcommissioning;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.R;
import com.ge.comfort.viewUtility.PopupForWaiting;
import com.ge.comfort.viewUtility.PopupWithOneButton;

public class CommissioningPopupManager {

    public static MaterialDialog createOneButtonDialog(Context context, MaterialDialog.ButtonCallback buttonCallback){
        // Only the callback varies between calls; the three string ids are fixed.
        return new PopupWithOneButton(context, R.string.save_schedule_in_progress, R.string.general_btn_cancel, R.string.commissioning_button_ok,buttonCallback);
    }
    public static MaterialDialog createWaitingDialog(Context context){
        return new PopupForWaiting(context,context.getString(R.string.commissioning_startwifiscan),context.getString(R.string.commissioning_pleasewait_scanning));
    }
}
