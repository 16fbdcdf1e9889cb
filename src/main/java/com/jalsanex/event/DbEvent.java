/*
 * An Event tagged with the Events table row id it was read from, which lets the repository delete
 * that row.
 */
package com.jalsanex.event;

public class DbEvent extends Event {

    private int eventId;

    public int getEventId() {
        return eventId;
    }

    public DbEvent(int id, EventOrigin eventOrigin) {
        super(eventOrigin);
        this.eventId = id;
    }


}
