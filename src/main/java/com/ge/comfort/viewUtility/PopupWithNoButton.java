/*
 * Builds a non-cancelable MaterialDialog with only a title and a message from string resources,
 * and no action buttons. It extends MaterialDialog directly rather than PopupParents, so it
 * applies its own text styling and its show has no foreground-activity check.
 */
package com.ge.comfort.viewUtility;

import android.content.Context;
import android.graphics.Color;
import android.text.util.Linkify;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.R;

/**
 *
 * Popup window that can only be closed programmatically by calling dismiss()
 *
 */

public class PopupWithNoButton  extends MaterialDialog{

    public static PopupWithNoButton createDefault(Context context)
    {
        return new PopupWithNoButton(context, R.string.popTitleApplication, R.string.popTextWaitForSync);
    }

    private void applyTextStyles(){
        // The unit-less setTextSize uses scaled pixels, unlike the dip sizes in PopupParents.
        title.setTextSize(22);
        content.setTextSize(19);
        Linkify.addLinks(content, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        content.setLinkTextColor(Color.parseColor("#2f6699"));
    }

    public PopupWithNoButton(Context context, int titleResId, int messageResId){
        super(
                new MaterialDialog.Builder(context).title(context.getString(titleResId))
                        .content(context.getString(messageResId))
                        .cancelable(false)
        );
        this.applyTextStyles();
    }

}
