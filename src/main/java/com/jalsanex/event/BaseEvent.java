package com.jalsanex.event;

/**
 * Base for logged events. Each instance owns one Event payload, which EventBuilder fills in a
 * fixed order.
 */
public abstract class BaseEvent {

    protected Event payload;

    private PayloadBuilder invitationProvider;
    private boolean includeMetadata = false;
    private boolean includeInvitation = false;

    /**
     * These providers are static and shared by all events, so they must be set before events are
     * built.
     */
    private static EventNameProvider userIdProvider;
    private static MetadataProvider metadataProvider;

    abstract String getEventName();
    abstract void fillPayload();

    public static void setMetadataProvider(MetadataProvider metadataProvider) {
        BaseEvent.metadataProvider = metadataProvider;
    }

    public static void setUserIdProvider(EventNameProvider userIdProvider) {
        BaseEvent.userIdProvider = userIdProvider;
    }

    public void setInvitationProvider(PayloadBuilder invitationProvider) {
        this.invitationProvider = invitationProvider;
    }

    /**
     * Set true for event if you want add metadata to nested object
     * @param val if true, metadata add to nested object, else not
     */
    protected void setIncludeMetadata(boolean val) {
        this.includeMetadata = val;
    }

    /**
     * Set invitation config add to event
     * @param val if true, invitation add to nested object, else not
     */
    protected void setIncludeInvitation(boolean val) {
        this.includeInvitation = val;
    }

    Event getPayload() {
        return payload;
    }

    void addMetadata(){
        // Skipped silently when no provider is set, and the event then has no metadata_attributes.
        if(includeMetadata && metadataProvider != null){
            payload.putNested("metadata_attributes", metadataProvider.toPayload());
        }
    }

    void addInvitation(){
        if(includeInvitation && invitationProvider != null){
            payload.putNested("invitation_attributes", invitationProvider.toPayload());
        }
    }

    void addCommonFields() {
        // Without a provider, user_id falls back to a fixed placeholder string.
        if( userIdProvider != null){
            payload.putData("user_id", userIdProvider.getEventName());
        } else {
            payload.putData("user_id", "unknown_user_id");
        }

        payload.putData("event_name", getEventName());
        // The timestamp is taken when EventBuilder runs, not when the event object is created.
        payload.putData("event_timestamp_epoch", System.currentTimeMillis());
    }

    BaseEvent(EventOrigin origin){
        payload = new Event(origin);
    }

}
