/*
 * Reads every stored event and calls send once from the caller's thread, with no connectivity or
 * busy check. On success it removes what was read.
 */
package com.jalsanex.processor;

import com.jalsanex.analytics.reader.DataReader;
import com.jalsanex.analytics.sender.SendCallback;
import com.jalsanex.analytics.sender.Sender;
import com.jalsanex.cleanup.EventCleaner;
import com.jalsanex.logging.Logger;

import java.util.List;

public class DbSaveProcessor implements Processor {

    private DataReader reader;
    private Sender sender;
    private EventCleaner store;

    public DbSaveProcessor(DataReader reader, Sender sender, EventCleaner store) {
        this.reader = reader;
        this.sender = sender;
        this.store = store;
    }

    @Override
    public void process() {
        List events;


        Logger.debug("DbSaverProcessor | process | Process: getting data");
        events = reader.read();
        Logger.debug("DbSaverProcessor | process | Data size: " + events.size());

        Logger.debug("DbSaverProcessor | process | Process: sending data");
        sender.send(events, new SendCallback() {
            @Override
            public void onSuccess(List list) {
                // Removes the whole list read at the start of process, not the list the callback
                // receives, so events the sender left out are passed for removal as well.
                store.removeData(events);
                Logger.debug("DbSaverProcessor | onRequestSuccess | Request success");
            }
            @Override
            public void onError() {
                // On failure nothing is removed, so the events stay in the store.
                Logger.debug("DbSaverProcessor | onRequestFail | Request fail");
            }
        });
        Logger.debug("DbSaverProcessor | process | Process: finished");
    }
}
