/*
 * Records the app moving to the foreground, noting whether a form and an invitation were open. It
 * requests both metadata and invitation attributes.
 */
package com.jalsanex.event;

public class MoveToForegroundEvent extends BaseEvent {

    private boolean formOpen;
    private boolean inviteOpen;

    @Override
    void fillPayload() {
        payload.putData("nebula_form_is_open", formOpen);
        payload.putData("nebula_invite_is_open", inviteOpen);
    }

    @Override
    String getEventName() {
        return "neb_mbSDK_android_mvto_FG";
    }

    public MoveToForegroundEvent(boolean formOpen, boolean inviteOpen) {
        super(EventOrigin.Sdk);
        this.formOpen = formOpen;
        this.inviteOpen = inviteOpen;

        // Invitation attributes are added only if an invitation provider was set on this instance.
        setIncludeInvitation(true);
        setIncludeMetadata(true);
    }

}
