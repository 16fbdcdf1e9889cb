/*
 * Removes a batch of events from an EventQueue. It logs the batch size and then hands the whole
 * list over in a single removeEvents call.
 */
package com.jalsanex.cleanup;

import com.jalsanex.event.Event;
import com.jalsanex.logging.Logger;
import com.jalsanex.queue.EventQueue;

import java.util.List;

public class QueueCleaner implements EventCleaner {

    private EventQueue eventQueue;

    public QueueCleaner(EventQueue eventQueue) {
        this.eventQueue = eventQueue;
    }

    @Override
    public void removeData(List<Event> data) {
        // Calling data.size() means a null list throws here, before the queue is touched.
        Logger.debug("QueueCleaner | removeData | Remove events from queue. Size = " + data.size());
        eventQueue.removeEvents(data);
    }

}
