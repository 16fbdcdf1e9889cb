/*
 * Leaf of the rule tree: tests one named field of a HashMap against a condition and a literal
 * value, interpreting both according to the field type. The constructor reads value, fieldName,
 * fieldType and condition, resolves the last two case-insensitively, and rejects conditions that
 * do not fit the type. evaluate first checks the Java class of the map value, then works on its
 * text form, parsing numbers as needed before comparing. A field absent from the map counts as a
 * match.
 */
package com.jalsanex.nebulacxsdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

class CriteriaRule extends Criteria {

    /**
     * Keys this rule's JSON must contain in addition to the base "type".
     */
    private ArrayList fieldNames;

    protected FieldType fieldType;
    protected String fieldName;
    protected Condition condition;
    protected String ruleValue;

    /**
     * Text requires a String and boolean requires a Boolean. A number may be an Integer, Long,
     * Float or Double. A datetime may be any value; it is parsed later. Null never matches.
     */
    private boolean isTypeMatch(FieldType ruleFieldType, Object value) {
        Class expectedType = null;
        if (ruleFieldType == FieldType.ruleText) {
            expectedType = String.class;
        } else if (ruleFieldType == FieldType.ruleBoolean) {
            expectedType = Boolean.class;
        } else if (ruleFieldType == FieldType.ruleNumber) {
            // Only these four boxed classes pass, so a Short, Byte or BigDecimal value fails the
            // check.
            return Integer.class.isInstance(value) || Long.class.isInstance(value) || Float.class.isInstance(value) || Double.class.isInstance(value);
        } else if (ruleFieldType == FieldType.ruleDatetime) {
            return value != null;
        }
        // For text and boolean, true only when the value is non-null and an instance of the
        // expected class.
        return !(expectedType == null || value == null || !expectedType.isInstance(value));

    }

    /**
     * Both arguments always come from the same parse branch in evaluate, so they share a class
     * (both Long or both Double), which equals and compareTo rely on. A Long 5 never equals a
     * Double 5.0.
     */
    private boolean compareValues(Number left, Number right, Condition condition) {
        if (condition == Condition.equals) {
            return left.equals(right);
        } else if (condition == Condition.doesNotEqual) {
            return !left.equals(right);
        } else if (condition == Condition.laterThan) {
            // laterThan and earlierThan behave exactly like greaterThan and smallerThan; any other
            // condition falls through to false.
            return ((Comparable) left).compareTo(right) > 0;
        } else if (condition == Condition.earlierThan) {
            return ((Comparable) left).compareTo(right) < 0;
        } else if (condition == Condition.greaterThan) {
            return ((Comparable) left).compareTo(right) > 0;
        } else if (condition == Condition.smallerThan) {
            return ((Comparable) left).compareTo(right) < 0;
        }

        return false;
    }

    /**
     * Rejects conditions by field type. Boolean allows only equals and doesNotEqual; text forbids
     * the four ordering conditions; datetime and number forbid the four substring conditions.
     * hasValue therefore passes for text, datetime and number.
     */
    private void validateCondition() throws RuleParseException {
        if (fieldType == FieldType.ruleBoolean) {
            if (condition != Condition.doesNotEqual && condition != Condition.equals) {
                throw new RuleParseException("Wrong condition for: '" + fieldType.toString() + "', condition: '" + condition.toString() + "' in rule json!");
            }
        }
        if (fieldType == FieldType.ruleText) {
            if (condition == Condition.greaterThan || condition == Condition.smallerThan || condition == Condition.earlierThan || condition == Condition.laterThan) {
                throw new RuleParseException("Wrong condition for: '" + fieldType.toString() + "', condition: '" + condition.toString() + "' in rule json!");
            }
        }
        if (fieldType == FieldType.ruleDatetime) {
            if (condition == Condition.contains || condition == Condition.doesNotContain || condition == Condition.startsWith || condition == Condition.endsWith) {
                throw new RuleParseException("Wrong condition for: '" + fieldType.toString() + "', condition: '" + condition.toString() + "' in rule json!");
            }
        }
        if (fieldType == FieldType.ruleNumber) {
            if (condition == Condition.contains || condition == Condition.doesNotContain || condition == Condition.startsWith || condition == Condition.endsWith) {
                throw new RuleParseException("Wrong condition for: '" + fieldType.toString() + "', condition: '" + condition.toString() + "' in rule json!");
            }
        }
    }

    @Override
    public boolean evaluate(HashMap data) {
        // A missing key counts as a pass, so a rule never excludes data that lacks its field. A
        // key mapped to null is present and fails the type check below.
        if (!data.containsKey(fieldName)) {
            return true;
        }

        boolean isParamHasCorrectType = isTypeMatch(fieldType, data.get(fieldName));
        if (!isParamHasCorrectType) {
            Object rawValue = data.get(fieldName);
            NebulaLogger.log("GenericRule | evaluation | isParamHasCorrectType: " + false + ". Type: " + fieldType + ", Value: " + rawValue + ", ValueType: " + (rawValue == null ? "null" : rawValue.getClass().getName()), LogPriority.DEBUG);
            return false;
        }

        // All later branches work on this text. For example, Boolean true becomes "true" and
        // Double 3.0 becomes "3.0".
        String value = String.valueOf(data.get(fieldName));

        if (fieldType == FieldType.ruleBoolean) {
            if (condition == Condition.hasValue) {
                // if there is value it is obviously a boolean.
                return true;
            }
            try {
                // parseBoolean is true only for "true", ignoring case, so a rule value like "yes"
                // is read as false.
                boolean val = Boolean.parseBoolean(value);
                boolean rule = Boolean.parseBoolean(ruleValue);
                if (condition == Condition.equals) {
                    return val == rule;
                } else if (condition == Condition.doesNotEqual) {
                    return val != rule;
                }
            } catch (NumberFormatException e) {
            }
        } else if (fieldType == FieldType.ruleText) {
            if (condition == Condition.contains) {
                // Text comparisons are case-sensitive: "Hello" contains "ell" but not "ELL".
                return value.contains(ruleValue);
            } else if (condition == Condition.doesNotContain) {
                return !value.contains(ruleValue);
            } else if (condition == Condition.startsWith) {
                return value.startsWith(ruleValue);
            } else if (condition == Condition.endsWith) {
                return value.endsWith(ruleValue);
            } else if (condition == Condition.equals) {
                return value.equals(ruleValue);
            } else if (condition == Condition.doesNotEqual) {
                return !value.equals(ruleValue);
            } else if (condition == Condition.hasValue) {
                // Fails only when the text form has zero length.
                return !TextUtils.isEmpty(value);
            }
        } else if (fieldType == FieldType.ruleNumber) {
            if (condition == Condition.hasValue) {
                // if there is value it is obviously a number.
                return true;
            }
            Number val = null;
            Number rule = null;

            try {
                // Integers are tried first, so large long values compare exactly. For example,
                // value 7 and rule "7" both become Long.
                val = new Long(value);
                rule = new Long(ruleValue);
            } catch (NumberFormatException e) {
            }

            // Not both integers: fall back to floating point
            if (val == null || rule == null) {
                try {
                    // For example, value 2.5 fails Long parsing, so 2.5 and rule "2" both become
                    // Double and greaterThan gives true.
                    val = new Double(value);
                    rule = new Double(ruleValue);
                } catch (NumberFormatException e) {
                    // If either text is not numeric, such as a rule value "abc", the rule fails.
                    return false;
                }
            }

            return compareValues(val, rule, condition);

        } else if (fieldType == FieldType.ruleDatetime) {
            Long val;
            Long rule;
            try {
                // Both sides must be whole numbers in text form. A Double value's text, such as
                // "1.0", does not parse, so the rule fails.
                val = new Long(value);
                rule = new Long(ruleValue);
            } catch (NumberFormatException e) {
                return false;
            }

            return compareValues(val, rule, condition);
        }

        // Reached by conditions a type has no branch for, and by a boolean rule whose condition
        // matched neither equality test.
        return false;
    }

    public CriteriaRule(JSONObject ruleJson) throws RuleParseException {
        super(ruleJson);

        fieldNames = new ArrayList() {{
            add("value");
            add("condition");
            add("fieldName");
            add("fieldType");
        }};
        checkRequiredKeys(ruleJson, fieldNames);

        try {
            // The rule value is kept as text; evaluate parses it according to the field type on
            // every call.
            ruleValue = ruleJson.getString("value");
            fieldName = ruleJson.getString("fieldName");
            for (FieldType fieldType1 : FieldType.values()) {
                // Matching uses the enum's text, not the constant name: "number" or "NUMBER"
                // resolves to ruleNumber through its text "Number".
                if (ruleJson.getString("fieldType").toLowerCase().equals(fieldType1.toString().toLowerCase())) {
                    fieldType = fieldType1;
                    break;
                }
            }
            for (Condition condition1 : Condition.values()) {
                if (ruleJson.getString("condition").toLowerCase().equals(condition1.toString().toLowerCase())) {
                    condition = condition1;
                    break;
                }
            }
            // Unknown type or condition text fails parsing, and validateCondition fails a known
            // but disallowed pair the same way.
            if (fieldType == null || condition == null) {
                throw new RuleParseException("Invalid type in json genericRule");
            } else {
                validateCondition();
            }
        } catch (JSONException e) {
            // Malformed values leave the rule fields unset
        }
    }

    @Override
    public HashSet getRequiredFields() {
        HashSet required = new HashSet();
        // The set holds exactly one entry: the field this rule reads.
        required.add(fieldName);
        return required;
    }
}
