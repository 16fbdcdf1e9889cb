/*
 * Records a successful form submission with the form id and the outgoing transition type, and
 * requests session metadata.
 */
package com.jalsanex.event;

import org.json.JSONObject;

public class SubmitSuccessEvent extends BaseEvent {

    private int formId;
    private String outTransitionType;

    @Override
    void fillPayload() {
        payload.putData("nebula_form_id", formId);
        // A null transition type becomes JSON null, so the key is kept.
        payload.putData("nebula_outTransitionType",
                                outTransitionType == null ? JSONObject.NULL : outTransitionType);
    }

    @Override
    String getEventName() {
        return "neb_mbSDK_android_submit_success";
    }

    public SubmitSuccessEvent(int formId, String outTransitionType) {
        super(EventOrigin.Sdk);
        this.formId = formId;
        this.outTransitionType = outTransitionType;

        setIncludeMetadata(true);
    }
}
