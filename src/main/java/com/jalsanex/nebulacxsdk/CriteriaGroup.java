/*
 * Inner node of the rule tree that combines its children's results with AND or OR. The constructor
 * reads the conjunction and the childrenCriterias array. For each child it peeks at the type with
 * a bare Criteria, then builds a CriteriaRule for "criteria" and a CriteriaGroup otherwise, so
 * nesting depth follows the JSON. getRequiredFields gathers the field names of every rule beneath
 * the group.
 */
package com.jalsanex.nebulacxsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CriteriaGroup extends Criteria {

    private ArrayList groupRequiredKeys;

    protected Conjunction conjunction;
    protected ArrayList children;

    @Override
    public boolean evaluate(HashMap data) {
        // Starts from each conjunction's identity value: true for AND and false for OR. As a
        // result, an empty group evaluates to true under AND and false under OR.
        boolean result = conjunction != Conjunction.OR;

        for (Object child : children) {
            Criteria criteria = (Criteria) child;
            boolean criteriaEvaluateResult = criteria.evaluate(data);

            // Every child is evaluated, with no short-circuit. For example, AND over true, false,
            // true makes three calls and gives false.
            if (conjunction == Conjunction.AND) {
                result = result && criteriaEvaluateResult;
            } else {
                result = result || criteriaEvaluateResult;
            }
        }

        return result;
    }

    public CriteriaGroup(JSONObject ruleJson) throws RuleParseException {
        super(ruleJson);

        groupRequiredKeys = new ArrayList() {{
            add("conjunction");
            add("childrenCriterias");
        }};
        // The base constructor has already checked "type", so a missing type is reported before a
        // missing conjunction.
        checkRequiredKeys(ruleJson, groupRequiredKeys);

        children = new ArrayList();
        try {
            for (Conjunction conjunction1 : Conjunction.values()) {
                if (ruleJson.getString("conjunction").toLowerCase().equals(conjunction1.toString().toLowerCase())) {
                    conjunction = conjunction1;
                    break;
                }
            }
            if (conjunction == null) {
                throw new RuleParseException("Invalid type in json genericRule");
            }

            JSONArray jsonArray = ruleJson.getJSONArray("childrenCriterias");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                // Any child type other than criteria is built as a group, which then needs its own
                // conjunction and childrenCriterias keys.
                if (new Criteria(jsonObj).type == CriteriaType.criteria) {
                    children.add(new CriteriaRule(jsonObj));
                } else {
                    children.add(new CriteriaGroup(jsonObj));
                }
            }
        } catch (JSONException e) {
            // JSON errors here, such as childrenCriterias not being an array, become
            // RuleParseException, whereas the base and rule constructors swallow theirs.
            throw new RuleParseException("Can't parse rule JSON!");
        }
    }

    @Override
    public HashSet getRequiredFields() {
        HashSet required = new HashSet();

        for (Object child : children) {
            Criteria criteria = (Criteria) child;
            required.addAll(criteria.getRequiredFields());
        }

        return required;
    }
}
