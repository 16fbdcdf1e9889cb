package com.ge.comfort.viewUtility;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.commonframework.systemUtility.AppForegroundDetector;

public class PopupWithTwoButton extends PopupParents {
    private String ownerClassName = "";
    /**
     * All int arguments are string resource ids and are resolved with getString.
     */
    public PopupWithTwoButton(Context context, int titleResId, int messageResId, int okTextResId, int cancellationTextResId, MaterialDialog.ButtonCallback buttonCallback)
    {
        super(
                new MaterialDialog.Builder(context).v(context.getString(titleResId))
                        .h(context.getString(messageResId))
                        .s(context.getString(okTextResId))
                        .q(context.getString(cancellationTextResId))
                        .callback(buttonCallback)
                        .d(false)
        );
        ownerClassName = context.getClass().getSimpleName();
        // An empty title string hides the view returned by m().
        if(TextUtils.isEmpty(context.getString(titleResId)))
        {
            this.m().setVisibility(View.GONE);
        }
    }
    public PopupWithTwoButton(Context context, String title, String message, String okText, String cancellationText, MaterialDialog.ButtonCallback buttonCallback)
    {
        super(
                new MaterialDialog.Builder(context).v(title)
                        .h(message)
                        .s(okText)
                        .q(cancellationText)
                        .callback(buttonCallback)
                        .d(false)
        );
        // A null or empty title hides the view returned by m().
        if(TextUtils.isEmpty(title))
        {
            this.m().setVisibility(View.GONE);
        }

        ownerClassName = context.getClass().getSimpleName();
    }

    /**
     * No title is set in this constructor, and nothing is hidden.
     */
    public PopupWithTwoButton(Context context, String message, String okText, String cancellationText, MaterialDialog.ButtonCallback buttonCallback)
    {
        super(
                new MaterialDialog.Builder(context).h(message)
                        .s(okText)
                        .q(cancellationText)
                        .callback(buttonCallback)
                        .d(false)
        );
        ownerClassName = context.getClass().getSimpleName();
    }

    @Override
    public void show() {
        // Shows only while the owning activity is in the foreground. Otherwise, or on any
        // exception, nothing happens.
        String activityName = AppForegroundDetector.getCurrentActivityName();
        try {
            if(ownerClassName.equals(activityName))
            {
                super.show();
            }
        } catch(Exception e){
        }
    }
}
