/*
 * Builds single-choice list dialogs styled by PopupParents, with a preselected index and a
 * callback for the chosen item. The three constructors differ in where the items come from and
 * which buttons appear. The two with only an OK button clamp an index past the end to the last
 * item. show is gated on the creating context's class name matching the foreground activity.
 */
package com.ge.comfort.viewUtility;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.commonframework.systemUtility.AppForegroundDetector;

public class PopupWithSingleChoice extends PopupParents {
    private String ownerClassName = "";

    public PopupWithSingleChoice(Context context, String title, String message, String[] items, int selectedIndex, String okText, String cancellationText, MaterialDialog.ListCallbackSingleChoice listCallbackSingleChoice, MaterialDialog.ButtonCallback buttonCallback){
        super(
                new MaterialDialog.Builder(context).title(title)
                        .content(message)
                        .items(items)
                        .itemsCallbackSingleChoice(selectedIndex, listCallbackSingleChoice)
                        .alwaysCallSingleChoiceCallback()
                        .positiveText(okText)
                        .negativeText(cancellationText)
                        .callback(buttonCallback)
                        .cancelable(true)
        );
        ownerClassName = context.getClass().getSimpleName();
    }

    public PopupWithSingleChoice(Context context, String title, CharSequence[] cs, int selectedIndex, String okText, MaterialDialog.ListCallbackSingleChoice listCallbackSingleChoice){
        super(
                new MaterialDialog.Builder(context).title(title)
                        .items(cs)
                        .positiveText(okText)
                        .itemsCallbackSingleChoice(selectedIndex >= cs.length? cs.length - 1 : selectedIndex, listCallbackSingleChoice)
        );
        ownerClassName = context.getClass().getSimpleName();
    }

    public PopupWithSingleChoice(Context context, int titleResId, int itemsResId, int selectedIndex, int okTextResId, MaterialDialog.ListCallbackSingleChoice listCallbackSingleChoice){
        super(
                new MaterialDialog.Builder(context).title(context.getString(titleResId))
                        .items(context.getResources().getTextArray(itemsResId))
                        .positiveText(context.getString(okTextResId))
                        .itemsCallbackSingleChoice(selectedIndex >= context.getResources().getTextArray(itemsResId).length? context.getResources().getTextArray(itemsResId).length - 1 : selectedIndex, listCallbackSingleChoice)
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
