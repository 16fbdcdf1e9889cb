/*
 * Serializable value object for one form: its type, id, texts, style, HTML URL and a map of rules
 * keyed by RuleType. Fields are filled in through setters after construction, and no value is
 * validated. getRule fetches a single rule from the map and casts it to ConfigSource.
 */
package com.jalsanex.nebulacxsdk;

import java.io.Serializable;
import java.util.HashMap;

class FormModel implements Serializable{
    /**
     * The form settings (like Title, Subtitle, Button Text, Footer Text, Close Text, showClose)
     */
    private FormStyle style;

    /**
     * The type of the form: code, mobileInvitation
     */
    private FormType type;

    /**
     * The form ID
     */
    private int formId;


    /**
     * These are form-level texts, held separately from the title and texts in FormStyle.
     */
    private String title;

    private String description;

    private String successMessage;

    /**
     * URL of the form HTML
     */
    private String formHtmlUrl;

    /**
     * Rules of the form, keyed by rule type
     */
    private HashMap rules;

    /**
     * setRules must be called first, since rules starts out null. A RuleType with no entry gives
     * null.
     */
    public ConfigSource getRule(RuleType rule) {
        return ((ConfigSource) rules.get(rule));
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public void setStyle(FormStyle style) {
        this.style = style;
    }

    public void setType(FormType type) {
        this.type = type;
    }

    public void setFormHtmlUrl(String formHtmlUrl) {
        this.formHtmlUrl = formHtmlUrl;
    }

    /**
     * The map is stored as given, so later changes to it are seen by getRule and getRules.
     */
    public void setRules(HashMap rules) {
        this.rules = rules;
    }

    public String getFormHtmlUrl() {
        return formHtmlUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public FormStyle getStyle() {
        return style;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public HashMap getRules() {
        return rules;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    public FormType getType() {

        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public int getFormId() {
        return formId;
    }
}
