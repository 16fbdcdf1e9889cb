/*
 * Rule that uses custom parameters to decide whether a form passes. The JSON is parsed into either
 * a single criteria or a criteria group. isEnabled copies the current custom params into a fact
 * map, requires every field the condition needs, and then evaluates it. The result is kept in
 * passed, returned by isReady, and recorded in SdkState under the rule id.
 */
package com.jalsanex.nebulacxsdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;

class GenericRule implements ConfigSource, Serializable {

    private Criteria condition;
    /**
     * Facts are never cleared, so a parameter seen once stays in the map even after it leaves the
     * custom params.
     */
    private HashMap facts;

    private int ruleId;
    private boolean passed = false;

    public GenericRule(int ruleId, JSONObject jsonRule) throws RuleParseException {
        this.ruleId = ruleId;

        // The type of the root node decides between a single criteria and a criteria group
        Criteria rootCriteria = new Criteria(jsonRule);
        if (rootCriteria.getType() == CriteriaType.criteria)
            this.condition = new CriteriaRule(jsonRule);
        else
            this.condition = new CriteriaGroup(jsonRule);

        facts = new HashMap();
    }

    @Override
    public RuleType getConfig() {
        return RuleType.Generic;
    }

    @Override
    public boolean isEnabled() {
        NebulaLogger.log("GenericRule | Evaluation", LogPriority.DEBUG);

        Map params = CustomParamsManager.getInstance().getCustomParams();

        for (Object entryObj : params.entrySet()) {
            Map.Entry entry = (Map.Entry) entryObj;
            facts.put(entry.getKey(), entry.getValue());
        }

        HashSet requiredFields = condition.getRequiredFields();
        // If any required field is missing, this returns false early and leaves passed and the
        // SdkState flag as they were.
        for (Object str : requiredFields)
            if (!facts.containsKey(str))
                return false;

        passed = condition.evaluate(facts);
        SdkState.setFormFlag(this.ruleId, this.passed);

        NebulaLogger.log("GenericRule | Evaluation result: " + this.isReady(), LogPriority.DEBUG);

        return passed;
    }

    @Override
    public boolean isReady() {
        return passed;
    }

}
