/*
 * Common contract for discarding a batch of events. DbCleaner implements it for the repository and
 * QueueCleaner for the event queue.
 */
package com.jalsanex.cleanup;

import com.jalsanex.event.Event;

import java.util.List;

public interface EventCleaner {

    void removeData(List<Event> data);

}
