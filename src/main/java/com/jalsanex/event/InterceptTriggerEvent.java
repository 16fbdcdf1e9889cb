/*
 * SDK-origin intercept-trigger event carrying only the form id. Metadata is enabled and the
 * invitation flag is left unset.
 */
package com.jalsanex.event;

/**
 * Event: neb_mbSDK_android_intercept_trigger
 */
public class InterceptTriggerEvent extends BaseEvent {

    private int formId;

    @Override
    void fillPayload() {
        payload.putData("nebula_form_id", formId);
    }

    @Override
    String getEventName() {
        return "neb_mbSDK_android_intercept_trigger";
    }

    public InterceptTriggerEvent(int formId) {
        super(EventOrigin.Sdk);
        this.formId = formId;
        setIncludeMetadata(true);
    }
}
