/*
 * Lookups over forms. Forms can be registered per type in a static map, while the list, id and
 * type queries read the rules list of the current SdkState config. validateForm accepts a form
 * only if its HTML URL is non-empty. displayDefaultErrorDialog shows the default error alert on
 * the current activity after 500 ms on the main thread, and its callbacks only log.
 */
package com.jalsanex.nebulacxsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FormManager2 {

    /**
     * Raw map from FormType to FormModel. Registering the same type again replaces the earlier
     * form.
     */
    private static Map formsByType = new HashMap();

    static FormModel getFormByType(FormType type) {
        return (FormModel) formsByType.get(type);
    }

    static List getForms() {
        List result = new ArrayList();
        // Without a config, an empty list is returned rather than null.
        FormConfig config = SdkState.getConfig();
        if (config != null) {
            result = config.getRules();
        }
        return result;
    }

    static void registerForm(FormType type, FormModel form) {
        formsByType.put(type, form);
    }

    static boolean validateForm(FormModel form) {
        NebulaLogger.log("FormManager | validateForm | formHtmlUrl: " + form.getFormHtmlUrl(), LogPriority.DEBUG);
        if (TextUtils.isEmpty(form.getFormHtmlUrl())) {
            NebulaLogger.log("FormManager | validateForm | Form hml URL is empty", LogPriority.DEBUG);
            return false;
        }
        return true;
    }

    static List getFormsByType(FormType type) {
        List result = new ArrayList();
        // A config must already be set in SdkState before this is called.
        List forms = SdkState.getConfig().getRules();
        for (Object o : forms) {
            FormModel form = (FormModel) o;
            if (form.getType() == type) {
                result.add(form);
            }
        }
        return result;
    }

    static void displayDefaultErrorDialog(int formId) {
        NebulaLogger.log("FormManager | displayDefaultErrorDialog | Form ID: " + formId, LogPriority.DEBUG);
        // Posting to the main looper runs the dialog on the UI thread, 500 ms after this call.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AlertDialogManager.getInstance().showDefaultErrorAlert(ContextManager.getInstance().getCurrentActivity(), new AlertDialogManager.AlertDialogCallback() {
                    @Override
                    public void onOkClick() {
                        NebulaLogger.log("FormManager | showErrorAlert | onPositiveButtonClick", LogPriority.DEBUG);
                    }

                    @Override
                    public void onSureClick() {
                        NebulaLogger.log("FormManager | showErrorAlert | onNegativeButtonClick", LogPriority.DEBUG);
                    }

                    @Override
                    public void onNoThanksClick() {
                        NebulaLogger.log("FormManager | showErrorAlert | onNeutralButtonClick", LogPriority.DEBUG);
                    }

                    @Override
                    public void onCancelled() {
                        NebulaLogger.log("FormManager | showErrorAlert | onDialogDismissed", LogPriority.DEBUG);
                    }
                });
            }
        }, 500);
    }

    /**
     * Linear scan that returns the first form with a matching id. It returns null if none match or
     * if there is no config, because getForms then gives an empty list.
     */
    static FormModel getFormById(int formId) {
        List forms = FormManager2.getForms();
        for (Object o : forms) {
            FormModel form = (FormModel) o;
            if (form.getFormId() == formId) {
                return form;
            }
        }
        return null;
    }
}
