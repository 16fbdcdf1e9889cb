/*
 * Builds non-cancelable two-button dialogs styled by PopupParents, so the user answers through the
 * positive or negative button, and both buttons report to buttonCallback. The title comes from a
 * string resource or a String, or is left out; the first two forms hide the title view when the
 * title is empty. show displays the dialog only while the foreground activity has the creating
 * context's simple class name, and swallows any exception.
 */
package com.ge.comfort.viewUtility;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.commonframework.systemUtility.AppForegroundDetector;

public class PopupWithTwoButton extends PopupParents {
    private String ownerClassName = "";
    public PopupWithTwoButton(Context context, int titleResId, int messageResId, int okTextResId, int cancellationTextResId, MaterialDialog.ButtonCallback buttonCallback)
    {
        super(
                new MaterialDialog.Builder(context).title(context.getString(titleResId))
                        .content(context.getString(messageResId))
                        .positiveText(context.getString(okTextResId))
                        .negativeText(context.getString(cancellationTextResId))
                        .callback(buttonCallback)
                        .cancelable(false)
        );
        // Every constructor sets this, and show compares it with AppForegroundDetector's current
        // activity name.
        ownerClassName = context.getClass().getSimpleName();
        // An empty title string hides the view returned by getTitleView().
        if(TextUtils.isEmpty(context.getString(titleResId)))
        {
            this.getTitleView().setVisibility(View.GONE);
        }
    }
    public PopupWithTwoButton(Context context, String title, String message, String okText, String cancellationText, MaterialDialog.ButtonCallback buttonCallback)
    {
        super(
                new MaterialDialog.Builder(context).title(title)
                        .content(message)
                        .positiveText(okText)
                        .negativeText(cancellationText)
                        .callback(buttonCallback)
                        .cancelable(false)
        );
        // A null or empty title hides the view returned by getTitleView().
        if(TextUtils.isEmpty(title))
        {
            this.getTitleView().setVisibility(View.GONE);
        }

        ownerClassName = context.getClass().getSimpleName();
    }

    /**
     * Message-only form: no title is set on the builder, so there is nothing to hide.
     */
    public PopupWithTwoButton(Context context, String message, String okText, String cancellationText, MaterialDialog.ButtonCallback buttonCallback)
    {
        super(
                new MaterialDialog.Builder(context).content(message)
                        .positiveText(okText)
                        .negativeText(cancellationText)
                        .callback(buttonCallback)
                        .cancelable(false)
        );
        ownerClassName = context.getClass().getSimpleName();
    }

    @Override
    public void show() {
        String activityName = AppForegroundDetector.getCurrentActivityName();
        try {
            // ownerClassName is a non-null string here, so a null activity name fails the
            // comparison instead of throwing.
            if(ownerClassName.equals(activityName))
            {
                super.show();
            }
        } catch(Exception e){
        }
    }
}
