/*
 * Base node of a rule tree parsed from JSON. The constructor requires a "type" key and resolves it
 * case-insensitively against CriteriaType; subclasses add their own required keys and evaluation
 * logic. On its own, a Criteria evaluates every input to true and requires no fields.
 * CriteriaGroup also builds a bare Criteria just to read a child's type before choosing which
 * subclass to construct.
 */
package com.jalsanex.nebulacxsdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

class Criteria implements Serializable {
    protected CriteriaType type;
    protected ArrayList requiredKeys;

    /**
     * Only the presence of each key is checked, not its value; the first missing key in list order
     * is the one reported.
     */
    protected void checkRequiredKeys(JSONObject ruleJson, ArrayList requiredKeys) throws RuleParseException {
        for (Object key : requiredKeys) {
            if (!ruleJson.has((String) key)) {
                throw new RuleParseException("Not have field: '" + key + "' in rule json!");
            }
        }
    }

    public boolean evaluate(HashMap data) {
        return true;
    }

    public CriteriaType getType() {
        return type;
    }

    public Criteria(JSONObject ruleJson) throws RuleParseException {
        requiredKeys = new ArrayList() {{
            add("type");
        }};
        checkRequiredKeys(ruleJson, requiredKeys);

        try {
            for (CriteriaType type1 : CriteriaType.values()) {
                // The comparison ignores case on both sides, so "CRITERIA" resolves to criteria
                // and "criteriagroup" to criteriaGroup.
                if (ruleJson.getString("type").toLowerCase().equals(type1.toString().toLowerCase())) {
                    type = type1;
                    break;
                }
            }
            // Type text matching no constant fails parsing.
            if (type == null) {
                throw new RuleParseException("Invalid type in json genericRule");
            }
        } catch (JSONException e) {
            // Malformed value: the type stays unset
        }

    }

    public HashSet getRequiredFields() {
        return new HashSet();
    }
}
