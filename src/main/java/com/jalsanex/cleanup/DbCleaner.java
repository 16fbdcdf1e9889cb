/*
 * Deletes a batch of events from the event repository one at a time, through the EventCleaner
 * contract.
 */
package com.jalsanex.cleanup;

import com.jalsanex.event.Event;
import com.jalsanex.logging.Logger;
import com.jalsanex.storage.EventRepository;

import java.util.List;

public class DbCleaner implements EventCleaner {

    private EventRepository eventRepository;

    public DbCleaner(EventRepository eventRepository){
        this.eventRepository = eventRepository;
    }

    @Override
    public void removeData(List<Event> data) {
        Logger.debug("DbCleaner | removeData | Remove events from queue. Size = " + data.size());
        // Each event is removed separately. With SqliteEventRepository only DbEvent instances
        // carry a row id, so only those rows are deleted.
        for (Event event : data) {
            eventRepository.remove(event);
        }
    }

}
