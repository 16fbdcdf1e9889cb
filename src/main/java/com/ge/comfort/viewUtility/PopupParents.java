/*
 * Base for the app's MaterialDialog popups: subclasses pass a configured Builder. Once the dialog
 * is built, the constructor sets the title, content and all three action buttons to fixed dip
 * sizes and turns web URLs and phone numbers in the content into colored links.
 */
package com.ge.comfort.viewUtility;

import android.graphics.Color;
import android.text.util.Linkify;
import android.util.TypedValue;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 *
 * Not for external uses
 *
 */
public class PopupParents extends MaterialDialog{

    private void applyTextStyles(){
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        getActionButton(DialogAction.NEUTRAL).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        Linkify.addLinks(content, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        content.setLinkTextColor(Color.parseColor("#2f6699"));
    }

    protected PopupParents(Builder builder){
        super(builder);
        applyTextStyles();
    }
}
