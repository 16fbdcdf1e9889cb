/*
 * Builds a non-cancelable dialog with an indeterminate progress indicator, a title and a message,
 * styled by PopupParents. It records the simple class name of the creating context, and show
 * displays the dialog only while the foreground activity reported by AppForegroundDetector has
 * that same name. Exceptions from show or dismiss are caught and dropped, so these failures never
 * reach the caller.
 */
package com.ge.comfort.viewUtility;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.commonframework.systemUtility.AppForegroundDetector;

//This is only used for waiting popup window
public class PopupForWaiting extends PopupParents {
    private String ownerClassName = "";
    public PopupForWaiting(Context context, String title, String message){
        super(
                new MaterialDialog.Builder(context).title(title)
                        .content(message)
                        .progress(true, 0)
                        .cancelable(false)
        );
        ownerClassName = context.getClass().getSimpleName();
    }
    public PopupForWaiting(Context context, int titleResId, int messageResId){
        super(
                new MaterialDialog.Builder(context).title(titleResId)
                        .content(messageResId)
                        .progress(true, 0)
                        .cancelable(false)
        );
        ownerClassName = context.getClass().getSimpleName();
    }

    @Override
    public void dismiss(){
        try {
            super.dismiss();
        } catch (Exception e){
        }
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
