/*
 * SDK-origin intercept-accept event whose payload holds only the form id. Both the metadata and
 * invitation flags are switched on.
 */
package com.jalsanex.event;

/**
 * Event: neb_mbSDK_android_intercept_accept
 */
public class InterceptAcceptEvent extends BaseEvent {

    private int formId;

    @Override
    void fillPayload() {
        payload.putData("nebula_form_id", formId);
    }

    @Override
    String getEventName() {
        return "neb_mbSDK_android_intercept_accept";
    }

    public InterceptAcceptEvent(int formId) {
        super(EventOrigin.Sdk);
        this.formId = formId;
        setIncludeMetadata(true);
        setIncludeInvitation(true);
    }
}
