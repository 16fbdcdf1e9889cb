/*
 * Turns the values of six abstract getters into an InvitationAttributes payload, so a subclass
 * only has to supply the numbers and the label.
 */
package com.jalsanex.event;

public abstract class PayloadBuilder {
    /**
     * Copies the counters, timestamps and label as strings into invitation attributes.
     */
    public EventPayload toPayload() {
        InvitationAttributes invitationAttributes = new InvitationAttributes();
        // String concatenation turns the boxed value into text: a count of 42 becomes "42", and a
        // null Integer becomes the text "null", not a JSON null.
        invitationAttributes.setPercentage(getPrimaryCount() + "");
        invitationAttributes.setNumOfSessions(getSecondaryCount() + "");
        invitationAttributes.setLastDeclineTimestamp(getFirstTimestamp() + "");
        invitationAttributes.setLastSubmitTimestamp(getSecondTimestamp() + "");
        invitationAttributes.setTimeInForeground(getThirdTimestamp() + "");
        invitationAttributes.setCustomParamRuleEval(getLabel());
        return invitationAttributes;
    }

    protected abstract Integer getPrimaryCount();

    protected abstract Integer getSecondaryCount();

    protected abstract Long getFirstTimestamp();

    protected abstract Long getSecondTimestamp();

    protected abstract Long getThirdTimestamp();

    protected abstract String getLabel();
}
