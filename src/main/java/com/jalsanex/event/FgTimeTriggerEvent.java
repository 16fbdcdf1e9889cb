/*
 * Builds an SDK-origin event that records a form id and whether the invitation should trigger.
 * fillPayload writes both values into the inherited payload under nebula keys.
 */
package com.jalsanex.event;

/**
 * Event: neb_mbSDK_android_FG_time_trigger
 */
public class FgTimeTriggerEvent extends BaseEvent {

    private int formId;
    private boolean inviteShouldTrigger;

    @Override
    void fillPayload() {
        payload.putData("nebula_form_id", formId);
        payload.putData("nebula_invite_should_trigger", inviteShouldTrigger);
    }

    @Override
    String getEventName() {
        return "neb_mbSDK_android_FG_time_trigger";
    }

    public FgTimeTriggerEvent(int formId, boolean shouldTrigger) {
        super(EventOrigin.Sdk);
        this.formId = formId;
        this.inviteShouldTrigger = shouldTrigger;
        // Switches on both the metadata and the invitation flags for this event.
        setIncludeMetadata(true);
        setIncludeInvitation(true);
    }
}
