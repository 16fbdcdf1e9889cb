/*
 * SDK-origin intercept-form-opened event holding the form id and an optional transition type.
 * Metadata is enabled, but no invitation flag is set.
 */
package com.jalsanex.event;

import org.json.JSONObject;

/**
 * Event: neb_mbSDK_android_intercept_form_opened
 */
public class InterceptFormOpenedEvent extends BaseEvent {

    private int formId;
    private String transitionType;

    @Override
    void fillPayload() {
        payload.putData("nebula_form_id", formId);
        // A null transition type is written as JSON null, so the key is still present in the
        // payload.
        payload.putData("nebula_inTransitionType", transitionType != null ? transitionType : JSONObject.NULL);
    }

    @Override
    String getEventName() {
        return "neb_mbSDK_android_intercept_form_opened";
    }

    public InterceptFormOpenedEvent(int formId, String transitionType) {
        super(EventOrigin.Sdk);
        this.formId = formId;
        this.transitionType = transitionType;
        setIncludeMetadata(true);
    }
}
