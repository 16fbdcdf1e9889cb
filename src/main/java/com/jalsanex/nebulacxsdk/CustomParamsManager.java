/*
 * A singleton store of app-supplied custom parameters. Each setCustomParam call stores the value
 * and, when FormStatusTracker reports the foreground, re-runs the Generic rule of every
 * mobileInvitation form. It then asks RuleEvaluationManager to display forms, so a parameter
 * change can trigger forms at once. toJsonString serializes the map for logging.
 */
package com.jalsanex.nebulacxsdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

class CustomParamsManager {

    /**
     * A raw map keyed by String, in which setting an existing key replaces its value.
     */
    private Map customParams;
    private static CustomParamsManager instance;

    public CustomParamsManager() {
        customParams = new HashMap();
    }

    static public synchronized CustomParamsManager getInstance() {
        if (instance == null) {
            instance = new CustomParamsManager();
        }
        return instance;
    }

    void setCustomParam(String key, Object value) {
        customParams.put(key, value);

        NebulaLogger.log(("CustomParamsManager | setCustomParams | json: " + toJsonString()), LogPriority.DEBUG);

        // In background the value is only stored, and nothing is evaluated until a later call made
        // in foreground.
        if (FormStatusTracker.isInForeground()) // evaluate rules and display forms
        {
            evaluateGenericRules();
            RuleEvaluationManager.getInstance().displayAllForms();
        }
    }

    Map getCustomParams() {
        return customParams;
    }

    String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        Set<String> keySet = customParams.keySet();
        for (String key : keySet) {
            try {
                // A value that JSONObject rejects, such as a non-finite double, is skipped with a
                // stack trace, so the other entries still appear.
                jsonObject.put(key, customParams.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    /**
     * Evaluate all rules of Generic type for all intercepts forms
     */
    public void evaluateGenericRules() {
        List<FormModel> interceptForms = FormManager2.getFormsByType(FormType.mobileInvitation);

        if (interceptForms.isEmpty()) {
            NebulaLogger.log(("CustomParamsManager | evaluateGenericRules | There is no intercept form"), LogPriority.DEBUG);
            return;
        }

        for (FormModel interceptForm : interceptForms) {
            NebulaLogger.log(("CustomParamsManager | evaluateGenericRules | Trying to evaluate Generic rule for form with id = " + interceptForm.getFormId()), LogPriority.DEBUG);

            HashMap<RuleType, ConfigSource> rules = interceptForm.getRules();
            // Forms with a null or empty rule map are skipped rather than treated as an error.
            if (rules == null || rules.isEmpty()) {
                NebulaLogger.log(("CustomParamsManager | evaluateGenericRules | There is no intercept rules for form with id = " + interceptForm.getFormId()), LogPriority.DEBUG);
                continue;
            }

            ConfigSource genericRule = rules.get(RuleType.Generic);
            if (genericRule != null) {
                // The returned value is used here only for the log line.
                boolean eval = genericRule.isEnabled();
                NebulaLogger.log(("CustomParamsManager | evaluateGenericRules | Generic rule evaluation result:  " + eval), LogPriority.DEBUG);
            } else {
                NebulaLogger.log(("CustomParamsManager | evaluateGenericRules | There is no generic rules for form with id = " + interceptForm.getFormId()), LogPriority.DEBUG);
            }
        }
    }
}
