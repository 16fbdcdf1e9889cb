/*
 * Shows two kinds of AlertDialog through one shared singleton: an error alert with a single
 * button, and an invitation alert with three buttons. Both public show methods replace empty texts
 * with the defaults held in fields. They then hand everything to buildAlertDialog, which wires the
 * buttons and the cancel and dismiss listeners to the caller's AlertDialogCallback and to
 * SdkState's form-loaded flag. Only the invitation is tracked: displayState and invitationDialog
 * record whether one is on screen, block a second one while it is, and let dismissInvitationAlert
 * cancel it. The show and dismiss methods are synchronized on the singleton, so two callers can't
 * run them at the same time.
 */
package com.jalsanex.nebulacxsdk;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

class AlertDialogManager {

    /**
     * Created lazily by getInstance; the private constructor keeps outside code from making a
     * second one.
     */
    private static AlertDialogManager instance;

    /**
     * DISPLAYING while an invitation dialog is on screen or being shown; error alerts never change
     * it.
     */
    private enum DisplayState {
        DISPLAYING, NOT_DISPLAYING;
    }

    /**
     * Chooses which buttons buildAlertDialog adds and whether the listeners touch the invitation
     * state.
     */
    private enum DialogType {
        INVITATION, ERROR;
    }

    /**
     * Read by showInvitationAlert to refuse a second invitation and by isDisplaying; reset by the
     * invitation's listeners and by a failed show.
     */
    private DisplayState displayState = DisplayState.NOT_DISPLAYING;

    /**
     * Held so dismissInvitationAlert can reach the dialog on screen; cleared by every invitation
     * listener and by a failed show.
     */
    private AlertDialog invitationDialog;

    /**
     * The positive button of either dialog reports onOkClick, and closing a dialog by back press,
     * touch outside or dismissInvitationAlert reports onCancelled; the callback may be null, and
     * every listener checks for that.
     */
    interface AlertDialogCallback {

        void onOkClick();

        void onNoThanksClick();

        void onSureClick();

        void onCancelled();
    }

    /**
     * Synchronized so two threads can't each create an instance on first use.
     */
    public static synchronized AlertDialogManager getInstance() {
        if (instance == null) {
            instance = new AlertDialogManager();
        }
        return instance;
    }

    private AlertDialogManager() {

    }
    //Default texts, used when the caller passes empty ones
    private String feedbackTitle = "Provide feedback?";
    private String feedbackMessage = "Would you mind taking a moment to provide feedback about your experience using this app? It will only take a couple of minutes and will help us to improve our service.";
    private String sureLabel = "Sure";
    private String noThanksLabel = "No, Thanks";
    private String maybeLaterLabel = "Maybe Later";

    private String errorTitle = "Error";
    private String errorMessage = "Cannot open page";
    private String okLabel = "OK";

    /**
     * When false, showErrorAlert, and so showDefaultErrorAlert, returns without showing anything.
     */
    private boolean defaultErrorEnabled = true;


    /**
     * Passes the default texts, so none of the empty-text fallbacks in showErrorAlert applies.
     */
    public synchronized void showDefaultErrorAlert(Context context, final AlertDialogCallback callback) {
        showErrorAlert(context, errorTitle, errorMessage, okLabel, callback);
    }

    /**
     * Error alerts skip the displayState check, so one can appear over an invitation; a null
     * context yields no dialog and nothing is shown.
     */
    public synchronized void showErrorAlert(Context context, String errTitle, String errMessage, String errOkLabel, final AlertDialogCallback callback){
        if (!defaultErrorEnabled) {
            NebulaLogger.log("AlertDialogManager | showErrorAlert | DefaultError disable", LogPriority.DEBUG);
            return;
        }
        // Each null or empty argument falls back on its default, e.g. errTitle "" becomes "Error"
        // while a non-empty message is kept as given.
        errTitle = TextUtils.isEmpty(errTitle) ? errorTitle : errTitle;
        errMessage = TextUtils.isEmpty(errMessage) ? errorMessage : errMessage;
        errOkLabel = TextUtils.isEmpty(errOkLabel) ? okLabel : errOkLabel;

        // Error alerts get no negative or neutral button, so the last two labels are null.
        AlertDialog alert = buildAlertDialog(DialogType.ERROR, context, errTitle, errMessage, errOkLabel, null, null, callback);

        if (alert != null) {
            alert.show();
        }
    }

    /**
     * Shows at most one invitation at a time; a call made while one is displaying is logged and
     * dropped, and its callback gets nothing.
     */
    public synchronized void showInvitationAlert(Context context, String invitationTitle, String invitationMessage, String invitationButton, String cancelButton, String remindMeLaterButton, final AlertDialogCallback callback) {
        if (displayState == DisplayState.DISPLAYING) {
            NebulaLogger.log("AlertDialogManager | showInvitationAlert | Can't display invitation dialog. NebulaDialogFragment is displaying now.", LogPriority.DEBUG);
            return;
        }
        // Same fallback rule as in showErrorAlert, applied to all five texts.
        invitationTitle = TextUtils.isEmpty(invitationTitle) ? feedbackTitle : invitationTitle;
        invitationMessage = TextUtils.isEmpty(invitationMessage) ? feedbackMessage : invitationMessage;
        invitationButton = TextUtils.isEmpty(invitationButton) ? sureLabel : invitationButton;
        cancelButton = TextUtils.isEmpty(cancelButton) ? noThanksLabel : cancelButton;
        remindMeLaterButton = TextUtils.isEmpty(remindMeLaterButton) ? maybeLaterLabel : remindMeLaterButton;

        invitationDialog = buildAlertDialog(DialogType.INVITATION, context, invitationTitle, invitationMessage, invitationButton, cancelButton, remindMeLaterButton, callback);
        // The state is marked as displaying before show(). The button, dismiss and cancel
        // listeners set it back, and so does a failed show.
        displayState = DisplayState.DISPLAYING;

        try {
            // The form-loaded flag is set before show() and cleared again by every button and by
            // cancel; the catch block clears it if show() throws.
            SdkState.setFormLoaded(true);
            invitationDialog.show();
        } catch (Exception e) {
            SdkState.setFormLoaded(false);
            displayState = DisplayState.NOT_DISPLAYING;
            invitationDialog = null;
            NebulaLogger.log("AlertDialogManager | showInvitationAlert | We fail on show invitation dialog. It's possible if we rotate device. This is hot fix. It's blocked crash sdk, but not fixing the problem. Reason: " + e.getMessage(), LogPriority.DEBUG);
        }
    }

    /**
     * Reports only the invitation state; an open error alert still gives false.
     */
    public boolean isDisplaying() {
        return displayState == DisplayState.DISPLAYING;
    }

    /**
     * cancel() fires the cancel listener, which calls callback.onCancelled, and then the dismiss
     * listener. Both also clear displayState and invitationDialog.
     */
    public synchronized void dismissInvitationAlert() {
        // Does nothing when no invitation is held or it is no longer showing.
        if (invitationDialog != null && invitationDialog.isShowing()) {
            invitationDialog.cancel();
            invitationDialog = null;
        }
    }

    /**
     * Returns null only for a null context; otherwise it returns a created but not yet shown
     * dialog, which the caller must show.
     */
    private AlertDialog buildAlertDialog(final DialogType type, Context context, String title, String message, String positiveButton, String negativeButton, String neutralButton, final AlertDialogCallback callback) {

        if (context == null) {
            NebulaLogger.log("AlertDialogManager | buildAlertDialog | Alert can't be build. Context is null", LogPriority.DEBUG);
            return null;
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        // Unlike the other two buttons, this one leaves displayState alone; for an invitation it
        // is reset by the dismiss listener.
        alertDialogBuilder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SdkState.setFormLoaded(false);
                if (callback != null) {
                    callback.onOkClick();
                }
                if (DialogType.INVITATION == type) {
                    invitationDialog = null;
                }
            }
        });
        // Only invitations get the negative and neutral buttons; an error alert has just the
        // positive one.
        if (DialogType.INVITATION.equals(type)) {
            alertDialogBuilder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SdkState.setFormLoaded(false);
                    if (callback != null) {
                        callback.onNoThanksClick();
                    }
                    displayState = DisplayState.NOT_DISPLAYING;
                    if (DialogType.INVITATION == type) {
                        invitationDialog = null;
                    }
                }
            });
            alertDialogBuilder.setNeutralButton(neutralButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SdkState.setFormLoaded(false);
                    if (callback != null) {
                        callback.onSureClick();
                    }
                    displayState = DisplayState.NOT_DISPLAYING;
                    if (DialogType.INVITATION == type) {
                        invitationDialog = null;
                    }
                }
            });
        }
        // Dismiss follows any button click or cancel, so this is the one path that always resets
        // displayState for an invitation.
        alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (DialogType.INVITATION == type) {
                    displayState = DisplayState.NOT_DISPLAYING;
                    invitationDialog = null;
                }
            }
        });

        // Runs for either dialog type: an error alert closed without its button still reports
        // onCancelled and clears the form-loaded flag, but only an invitation resets the tracked
        // state.
        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SdkState.setFormLoaded(false);
                if (callback != null) {
                    callback.onCancelled();
                }
                if (DialogType.INVITATION == type) {
                    displayState = DisplayState.NOT_DISPLAYING;
                    invitationDialog = null;
                }
            }
        });

        AlertDialog alert = alertDialogBuilder.create();
        // A touch outside cancels the dialog, which goes through the cancel listener and reports
        // onCancelled.
        alert.setCanceledOnTouchOutside(true);

        return alert;
    }
}
