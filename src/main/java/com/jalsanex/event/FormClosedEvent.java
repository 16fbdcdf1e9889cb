/*
 * Describes an SDK-origin form-closed event whose payload carries only the form id. Metadata is
 * enabled, but the invitation flag is not set.
 */
package com.jalsanex.event;

/**
 * Event: neb_mbSDK_android_form_closed
 */
public class FormClosedEvent extends BaseEvent {

    private int formId;

    @Override
    void fillPayload() {
        payload.putData("nebula_form_id", formId);
    }

    @Override
    String getEventName() {
        return "neb_mbSDK_android_form_closed";
    }

    public FormClosedEvent(int formId) {
        super(EventOrigin.Sdk);
        this.formId = formId;
        setIncludeMetadata(true);
    }
}
