/*
 * Records a failed form submission by form id, and requests session metadata.
 */
package com.jalsanex.event;

public class SubmitFailedEvent extends BaseEvent {

    private int formId;

    @Override
    void fillPayload() {
        payload.putData("nebula_form_id", formId);
    }

    @Override
    String getEventName() {
        return "neb_mbSDK_android_submit_failed";
    }

    public SubmitFailedEvent(int formId) {
        super(EventOrigin.Sdk);
        this.formId = formId;

        setIncludeMetadata(true);
    }

}
