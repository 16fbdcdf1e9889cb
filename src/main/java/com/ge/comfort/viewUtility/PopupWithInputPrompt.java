/*
 * Shows a text-input dialog whose title, message, hint and OK label are string resources resolved
 * at construction. inputRange limits the entry to between 0 and maxLength characters, with
 * errorColor used when it falls outside that range. allowEmpty decides whether an empty entry is
 * accepted, and the typed text goes to inputCallback. show does nothing unless the foreground
 * activity has the same simple class name as the creating context.
 */
package com.ge.comfort.viewUtility;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.commonframework.systemUtility.AppForegroundDetector;

public class PopupWithInputPrompt extends PopupParents {
    private String ownerClassName = "";
    public PopupWithInputPrompt(Context context, int titleInt, int contentInt, int maxLength, int errorColor, int okInt, int hintInt, String prefil, boolean allowEmpty, MaterialDialog.InputCallback inputCallback) {
        super(
                new MaterialDialog.Builder(context)
                        .title(context.getString(titleInt))
                        .content(context.getString(contentInt))
                        .inputRange(0, maxLength, errorColor)
                        .positiveText((context.getString(okInt)))
                        .input((context.getString(hintInt)), prefil, allowEmpty, inputCallback)
        );
        ownerClassName = context.getClass().getSimpleName();
    }

    @Override
    public void show() {
        String activityName = AppForegroundDetector.getCurrentActivityName();
        try {
            if(ownerClassName.equals(activityName)){
                super.show();
            }
        } catch(Exception e){
        }
    }

}
