/*
 * Builds a single-button dialog from plain strings, a SpannableString or string resources, styled
 * by PopupParents. Each constructor records the creating context's simple class name. show
 * displays the dialog only while the foreground activity reported by AppForegroundDetector has
 * that name and drops any exception; showDialog skips that check. Cancelability follows the
 * callback: without one the user can cancel the dialog, and with one it has to be closed through
 * the button.
 */
package com.ge.comfort.viewUtility;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.commonframework.systemUtility.AppForegroundDetector;

public class PopupWithOneButton extends PopupParents {

    /**
     * Compared with the foreground activity name in show; every constructor sets it.
     */
    private String ownerClassName = "";
    public PopupWithOneButton(Context context, String title, String message, String okText, MaterialDialog.ButtonCallback buttonCallback){
        super(
                new MaterialDialog.Builder(context).title(title)
                        .content(message)
                        .positiveText(okText)
                        .callback(buttonCallback)
                        .cancelable(false)
        );
        ownerClassName = context.getClass().getSimpleName();
        // When the title is null or empty, the view returned by getTitleView() is hidden.
        if(TextUtils.isEmpty(title)){
            this.getTitleView().setVisibility(View.GONE);
        }
        // This overrides the builder's cancelable(false). With a null callback nothing listens for
        // the button, so the dialog is made cancelable. With a callback it stays non-cancelable,
        // leaving the positive button as the way to close it.
        if (buttonCallback == null)
        {
            setCancelable(true);
        }
        else
        {
            setCancelable(false);
        };
    }

    /**
     * Unlike the String-title constructor, this one does not hide the title view when the title is
     * empty.
     */
    public PopupWithOneButton(Context context, String title, SpannableString message, String okText, MaterialDialog.ButtonCallback buttonCallback){
        super(
                new MaterialDialog.Builder(context).title(title)
                        .content(message)
                        .positiveText(okText)
                        .callback(buttonCallback)
                        .cancelable(false)
        );
        ownerClassName = context.getClass().getSimpleName();
        if (buttonCallback == null)
        {
            setCancelable(true);
        }
        else
        {
            setCancelable(false);
        }
    }

    /**
     * No title is set on the builder, so this is the message-only form.
     */
    public PopupWithOneButton(Context context, SpannableString message, String okText, MaterialDialog.ButtonCallback buttonCallback){
        super(
                new MaterialDialog.Builder(context).content(message)
                        .positiveText(okText)
                        .callback(buttonCallback)
                        .cancelable(false)
        );
        ownerClassName = context.getClass().getSimpleName();
        if (buttonCallback == null)
        {
            setCancelable(true);
        }
        else
        {
            setCancelable(false);
        };
    }

    public PopupWithOneButton(Context context, int titleResId, int messageResId, int okTextResId, MaterialDialog.ButtonCallback buttonCallback){
        super(
                new MaterialDialog.Builder(context).title(context.getString(titleResId))
                        .content(context.getString(messageResId))
                        .positiveText(context.getString(okTextResId))
                        .callback(buttonCallback)
                        .cancelable(false)
        );
        ownerClassName = context.getClass().getSimpleName();
        // An empty title resource hides the view returned by getTitleView().
        if(TextUtils.isEmpty(context.getString(titleResId))){
            this.getTitleView().setVisibility(View.GONE);
        }
        if (buttonCallback == null)
        {
            setCancelable(true);
        }
        else
        {
            setCancelable(false);
        };
    }

    // Shows the dialog without checking which activity is in the foreground
    public void showDialog() {
        super.show();
    }
    @Override
    public void show() {
        String activityName = AppForegroundDetector.getCurrentActivityName();
        try {
            // A context whose simple class name differs from the foreground activity's name, such
            // as a non-activity context, never shows through this method.
            if(ownerClassName.equals(activityName)){
                super.show();
            }
        } catch(Exception e){
        }
    }
}
