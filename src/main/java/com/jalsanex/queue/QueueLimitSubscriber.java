/*
 * Queue subscriber that runs the Processor synchronously whenever the queue holds at least the
 * configured queue limit of events.
 */
package com.jalsanex.queue;

import com.jalsanex.analytics.SdkSettings;
import com.jalsanex.logging.Logger;
import com.jalsanex.processor.Processor;

import java.util.List;

public class QueueLimitSubscriber implements QueueSubscriber {

    private Processor processor;

    public QueueLimitSubscriber(Processor processor) {
        this.processor = processor;
    }

    @Override
    public void update(List events) {
        Logger.debug("QueueLimitSubscriber | update | Queue size - " + events.size());
        int maxSize = SdkSettings.getInstance().getQueueLimit();
        // The check is at-or-above, not just above. With a limit of 100, the update for the 100th
        // event triggers processing, and every later update does too while the size stays at or
        // above 100.
        if (events.size() >= maxSize) {
            Logger.debug("QueueLimitSubscriber | update | Queue size equals or bigger than MAX value - " + maxSize);
            processor.process();
        }
    }
}
