package com.jalsanex.event;

/**
 * Complex event payload builder for events with common fields,
 * metadata and invitation fields
 */
public class EventBuilder {

    public static Event build(BaseEvent event) {
        // Order matters: fillPayload runs after the common fields and can overwrite them, and
        // nested payloads come last.
        event.addCommonFields();
        event.fillPayload();
        event.addMetadata();
        event.addInvitation();
        return event.getPayload();
    }

}
