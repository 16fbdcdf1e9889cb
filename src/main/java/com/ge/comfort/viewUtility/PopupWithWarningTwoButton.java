/*
 * The constructor captures the name of the activity in the foreground at construction time, and
 * show displays the dialog only if that activity is still in the foreground.
 */
package com.ge.comfort.viewUtility;

import com.ge.commonframework.systemUtility.AppForegroundDetector;

public class PopupWithWarningTwoButton extends PopupParents {
    private String ownerClassName;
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

    protected PopupWithWarningTwoButton() {
        super(null);
        ownerClassName = AppForegroundDetector.getCurrentActivityName();
    }
}
