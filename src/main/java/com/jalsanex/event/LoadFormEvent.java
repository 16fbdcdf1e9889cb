/*
 * Records a form load, carrying only the form id beyond the common fields, and requests session
 * metadata.
 */
package com.jalsanex.event;

public class LoadFormEvent extends BaseEvent {

    private int formId;

    @Override
    void fillPayload() {
        payload.putData("nebula_form_id", formId);
    }

    @Override
    String getEventName() {
        return "neb_mbSDK_android_loadForm";
    }

    public LoadFormEvent(int formId) {
        super(EventOrigin.Sdk);
        this.formId = formId;

        setIncludeMetadata(true);
    }
}
