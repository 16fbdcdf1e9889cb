/*
 * Copies events from the front of an EventQueue into a new list, up to the configured queue limit,
 * without removing them from the queue.
 */
package com.jalsanex.analytics.reader;

import com.jalsanex.analytics.SdkSettings;
import com.jalsanex.event.Event;
import com.jalsanex.logging.Logger;
import com.jalsanex.queue.EventQueue;

import java.util.ArrayList;
import java.util.List;

public class QueueReader implements DataReader {

    private EventQueue queue;

    public QueueReader(EventQueue queue) {
        this.queue = queue;
    }

    @Override
    public List read() {
        List toReturn = new ArrayList();
        Logger.debug("QueueReader | getData | Get events from queue");
        // Caps the count at the queue limit. For example, with 120 queued and a limit of 100, only
        // indices 0 to 99 are copied.
        int countEv = queue.size() >= SdkSettings.getInstance().getQueueLimit() ? SdkSettings.getInstance().getQueueLimit() : queue.size();
        for (int i=0 ; i < countEv ; i++) {
            Event ev = queue.getEvent(i);
            // Null entries are skipped, so the result can be shorter than the cap.
            if (ev != null) {
                toReturn.add(ev);
            }
        }
        return toReturn;
    }
}
