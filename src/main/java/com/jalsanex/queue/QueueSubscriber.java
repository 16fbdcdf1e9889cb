/*
 * Callback an EventQueue invokes with its event list after each change.
 */
package com.jalsanex.queue;

import java.util.List;

public interface QueueSubscriber {
    public void update(List events);
}
