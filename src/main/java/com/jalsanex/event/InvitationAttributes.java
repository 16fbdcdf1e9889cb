/*
 * Invitation state attached to events under "invitation_attributes". Every value is held as a
 * string, and toJson always writes all six keys. JsonEventMapper reads the same keys back when it
 * rebuilds stored events.
 */
package com.jalsanex.event;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationAttributes implements EventPayload {

    /**
     * Every field stays null until its setter runs.
     */
    private String percentage;
    private String numOfSessions;
    private String lastDeclineTimestamp;
    private String lastSubmitTimestamp;
    private String timeInForeground;

    // For nullable fields - use null!!

    private String customParamRuleEval;

    public void setLastDeclineTimestamp(String lastDeclineTimestamp) {
        this.lastDeclineTimestamp = lastDeclineTimestamp;
    }

    public void setLastSubmitTimestamp(String lastSubmitTimestamp) {
        this.lastSubmitTimestamp = lastSubmitTimestamp;
    }

    public void setTimeInForeground(String timeInForeground) {
        this.timeInForeground = timeInForeground;
    }

    public void setCustomParamRuleEval(String customParamRuleEval) {
        this.customParamRuleEval = customParamRuleEval;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public void setNumOfSessions(String numOfSessions) {
        this.numOfSessions = numOfSessions;
    }

    @Override
    public String toJson() throws JSONException {

        JSONObject jsonObject = new JSONObject();

        // Each unset field becomes JSONObject.NULL, so its key stays present. For example, with
        // only percentage set to "50", the output has nebula_percentage "50" and five keys holding
        // null.
        jsonObject.put("nebula_percentage", percentage == null ? JSONObject.NULL : percentage);
        jsonObject.put("nebula_num_of_sessions", numOfSessions == null ? JSONObject.NULL : numOfSessions);
        jsonObject.put("nebula_last_decline_timestamp", lastDeclineTimestamp == null ? JSONObject.NULL : lastDeclineTimestamp);
        jsonObject.put("nebula_last_submit_timestamp", lastSubmitTimestamp == null ? JSONObject.NULL : lastSubmitTimestamp);
        jsonObject.put("nebula_time_in_foreground", timeInForeground == null ? JSONObject.NULL : timeInForeground);
        jsonObject.put("nebula_custom_param_rule_eval", customParamRuleEval == null ? JSONObject.NULL : customParamRuleEval);

        return jsonObject.toString();
    }

}
