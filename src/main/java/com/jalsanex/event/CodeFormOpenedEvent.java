/*
 * Records that a code form was opened. It fills the form id and the incoming transition type into
 * the payload and requests session metadata.
 */
package com.jalsanex.event;

import org.json.JSONObject;

public class CodeFormOpenedEvent extends BaseEvent {

    private int formId;
    private String inTransitionType;

    @Override
    void fillPayload() {
        payload.putData("nebula_form_id", formId);
        // A null transition type is written as JSONObject.NULL, so the key still appears, as JSON
        // null.
        payload.putData("nebula_inTransitionType",
                                inTransitionType == null ? JSONObject.NULL : inTransitionType);
    }

    @Override
    String getEventName() {
        return "neb_mbSDK_android_code_form_opened";
    }

    public CodeFormOpenedEvent(int formId, String inTransitionType) {
        super(EventOrigin.Sdk);
        this.formId = formId;
        this.inTransitionType = inTransitionType;

        setIncludeMetadata(true);
    }

}
