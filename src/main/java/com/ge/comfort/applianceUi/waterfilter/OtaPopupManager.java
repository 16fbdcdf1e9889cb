/*
 * Shows at most one over-the-air update dialog at a time, chosen by a string status key, and
 * reports the user's button choices through OnOtaPopupButtonListener. showPopup builds the dialog
 * for a key, dismisses the previous one and records the key in status. The built dialogs' button
 * callbacks reset status to "none" and call the listener. isDialogShowing, getStatus and
 * dismissDialog read or clear the shared status and dialog, and clearListener detaches the
 * listener so later button presses report nothing.
 */
package com.ge.comfort.applianceUi.waterfilter;

import com.ge.comfort.R;
import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.utility.CommonUtility;
import com.ge.comfort.viewUtility.PopupForWaiting;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.comfort.viewUtility.PopupWithTwoButton;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class OtaPopupManager {

    /**
     * Key of the popup most recently requested through showPopup. It starts as "none" and returns
     * to "none" when a one-button popup's callback runs or a two-button popup's negative button is
     * pressed.
     */
    private String status = "none";
    /**
     * The dialog this manager currently owns. It is null before the first showPopup, after
     * dismissDialog, or when the last key had no popup.
     */
    private MaterialDialog dialog = null;
    private final Context context;
    private OnOtaPopupButtonListener listener;

    /**
     * onPopupAction carries the key of a popup whose main button was pressed; onPopupConfirm
     * carries the key when a two-button popup's negative button was pressed.
     */
    public interface OnOtaPopupButtonListener {
        void onPopupAction(String action);

        void onPopupConfirm(String action);
    }

    /**
     * Marks String parameters that should hold one of the keys handled in showPopup. With CLASS
     * retention it is invisible at runtime, and nothing checks the value.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface OtaStatus {}

    /**
     * Only the dialog reference is cleared; status keeps its last key, so getStatus still reports
     * it afterwards.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public String getStatus() {
        return status;
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void clearListener() {
        this.listener = null;
    }

    public OtaPopupManager(Context context, OnOtaPopupButtonListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Built without any callback here, so closing this popup reports nothing to the listener.
     */
    private PopupForWaiting createAcmDoingPopup() {
        return new PopupForWaiting(context, R.string.ota_software_update_title, R.string.ota_updating_appliance);
    }

    private PopupWithOneButton createAcmErrorPopup() {
        return new PopupWithOneButton(context, R.string.ac_error_title, R.string.ac_apply_setting_failed, R.string.popup_ok_button,
                new MaterialDialog.ButtonCallback() {

                    // Each one-button result or error popup follows this pattern: reset status so
                    // getStatus no longer reports the closed popup, then report the key only if a
                    // listener is still attached after clearListener.
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        status = "none";
                        if (listener != null) {
                            listener.onPopupAction("acmError");
                        }
                    }
                });
    }

    private PopupForWaiting createAppDoingPopup() {
        return new PopupForWaiting(context, R.string.ota_software_update_title, R.string.ota_updating_app);
    }

    private PopupWithOneButton createDonePopup() {
        return new PopupWithOneButton(context, R.string.ota_update_done_title, R.string.ota_apply_success_body, R.string.popup_ok_button,
                new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        status = "none";
                        if (listener != null) {
                            listener.onPopupAction("done");
                        }
                    }
                });
    }

    private PopupWithOneButton createImageErrorPopup() {
        return new PopupWithOneButton(context, R.string.ac_error_title, R.string.ota_start_failed_message, R.string.popup_ok_button,
                new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        status = "none";
                        if (listener != null) {
                            listener.onPopupAction("imageError");
                        }
                    }
                });
    }

    private PopupWithOneButton createMandatoryPopup() {
        // A null callback is passed, so pressing this button neither resets status nor notifies
        // the listener.
        return new PopupWithOneButton(context, R.string.ota_update_available_title, R.string.ota_update_available_message, R.string.ota_update_now, null);
    }

    private PopupWithOneButton createNoNeedUpdatePopup() {
        return new PopupWithOneButton(context, R.string.ota_no_update_title, R.string.ota_no_update_message, R.string.popup_ok_button,
                new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        status = "none";
                        if (listener != null) {
                            listener.onPopupAction("noNeedUpdate");
                        }
                    }
                });
    }

    private PopupWithTwoButton createStartAppPopup() {
        return new PopupWithTwoButton(context, R.string.ota_update_available_title, R.string.ota_update_required_message, R.string.ota_update_now,
                R.string.ota_update_later, new MaterialDialog.ButtonCallback() {

                    // Declining sets status back to "none" and reports the key through
                    // onPopupConfirm rather than onPopupAction.
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        status = "none";
                        if (listener != null) {
                            listener.onPopupConfirm("startApp");
                        }
                    }

                    // Accepting leaves status at "startApp" while the listener handles the key.
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        if (listener != null) {
                            listener.onPopupAction("startApp");
                        }
                    }
                });
    }

    private PopupWithTwoButton createStartOtaPopup() {
        return new PopupWithTwoButton(context, R.string.ota_update_available_title, R.string.ota_update_available_message, R.string.ota_update_now,
                R.string.ota_update_later, new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        status = "none";
                        if (listener != null) {
                            listener.onPopupConfirm("startOta");
                        }
                    }

                    // Same split as the startApp popup: positive keeps the status, negative resets
                    // it.
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        if (listener != null) {
                            listener.onPopupAction("startOta");
                        }
                    }
                });
    }

    private PopupWithOneButton createWritingErrorPopup() {
        // The message differs by region
        int messageId = CommonUtility.isNorthAmericaCountry(context) ? R.string.ac_connection_error_message_na : R.string.ac_connection_error_message;

        return new PopupWithOneButton(context, R.string.ac_error_title, messageId, R.string.popup_ok_button,
                new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        status = "none";
                        if (listener != null) {
                            listener.onPopupAction("writingError");
                        }
                    }
                });
    }

    /**
     * Example: with "acmDoing" showing, showPopup("acmDoing") returns the same dialog untouched.
     * showPopup("acmError") instead creates the error popup, sets status to "acmError", dismisses
     * the waiting popup and shows the error one. A key not in the switch still replaces status and
     * dismisses the current dialog, then returns null.
     */
    public MaterialDialog showPopup(@OtaStatus String status) {
        // The dialog is reused only when the key matches and it is still on screen; a matching key
        // whose dialog was dismissed is rebuilt.
        if (this.status.equals(status) && dialog != null && dialog.isShowing()) {
            return dialog;
        }
        MaterialDialog newDialog = null;
        switch (status) {
            case "acmDoing":
                newDialog = createAcmDoingPopup();
                break;
            case "acmError":
                newDialog = createAcmErrorPopup();
                break;
            case "imageError":
                newDialog = createImageErrorPopup();
                break;
            case "mandatory":
                newDialog = createMandatoryPopup();
                break;
            case "done":
                newDialog = createDonePopup();
                break;
            case "noNeedUpdate":
                newDialog = createNoNeedUpdatePopup();
                break;
            case "appDoing":
                newDialog = createAppDoingPopup();
                break;
            case "writingError":
                newDialog = createWritingErrorPopup();
                break;
            case "startApp":
                newDialog = createStartAppPopup();
                break;
            case "startOta":
                newDialog = createStartOtaPopup();
                break;
            default:
                newDialog = null;
                break;
        }
        // The old dialog is dismissed before the new one is shown, so the two never stay up
        // together.
        this.status = status;
        dismissDialog();
        if (newDialog != null) {
            newDialog.show();
        }
        dialog = newDialog;
        return newDialog;
    }

}
