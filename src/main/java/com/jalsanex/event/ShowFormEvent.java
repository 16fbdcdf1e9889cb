/*
 * Records a form being shown with its id and screen orientation, and requests session metadata.
 */
package com.jalsanex.event;

public class ShowFormEvent extends BaseEvent {

    private int formId;
    private String screenOrientation;

    @Override
    void fillPayload() {
        payload.putData("nebula_form_id", formId);
        // The orientation string is stored as given, with no substitution for null.
        payload.putData("nebula_screen_orientaion", screenOrientation);
    }

    @Override
    String getEventName() {
        return "neb_mbSDK_android_showForm";
    }

    public ShowFormEvent(int formId, String screenOrientation) {
        super(EventOrigin.Sdk);
        this.formId = formId;
        this.screenOrientation = screenOrientation;

        setIncludeMetadata(true);
    }

}
