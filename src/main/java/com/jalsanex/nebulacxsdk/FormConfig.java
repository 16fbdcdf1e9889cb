/*
 * Holds one form's configuration as plain values: a raw list of rules, a title, a numeric id and
 * two config objects. Each is read and replaced through package-private getters and setters with
 * no checks or copying.
 */
package com.jalsanex.nebulacxsdk;

import com.jalsanex.config.LoggerConfig;

import java.util.ArrayList;
import java.util.List;

class FormConfig {

    /**
     * Starts as an empty list, so getRules gives a non-null list until setRules replaces it.
     * setRules stores whatever it is given, including null, and getRules hands back that same list
     * reference.
     */
    private List rules = new ArrayList();
    private LoggerConfig form;
    private RetryConfig invitationData;
    private String title;
    private int formId;

    /**
     * Getters
     */

    List getRules() {
        return rules;
    }

    String getTitle() {
        return title;
    }

    LoggerConfig getForm() {
        return form;
    }

    RetryConfig getInvitationData() {
        return invitationData;
    }

    int getFormId() {
        return formId;
    }

    /**
     * Setters
     */
    void setForm(LoggerConfig form) {
        this.form = form;
    }

    void setInvitationData(RetryConfig invitationData) {
        this.invitationData = invitationData;
    }

    void setFormId(int formId) {
        this.formId = formId;
    }

    void setTitle(String title) {
        this.title = title;
    }

    void setRules(List rules) {
        this.rules = rules;
    }
}
