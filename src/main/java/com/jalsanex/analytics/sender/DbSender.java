/*
 * Stores a batch of events in the EventRepository and reports the events actually stored through
 * the callback. Before storing, it evicts the oldest stored rows so the total stays within the
 * configured database limit.
 */
package com.jalsanex.analytics.sender;

import com.jalsanex.analytics.SdkSettings;
import com.jalsanex.event.Event;
import com.jalsanex.exception.SdkException;
import com.jalsanex.logging.Logger;
import com.jalsanex.storage.EventRepository;
import com.jalsanex.analytics.storage.sqlite.RemoveOldestQuery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DbSender implements Sender {

    private EventRepository database;

    public DbSender(EventRepository database) {
        this.database = database;
    }

    @Override
    public void send(List data, SendCallback callback) {
        Logger.debug("DbSender | sendData | Send data");

        List added = new ArrayList();
        // Number of rows to evict. For example, with 950 stored, 100 incoming and a limit of 1000,
        // countOver is 50; zero or less means everything fits.
        int countOver = database.size() + data.size() - SdkSettings.getInstance().getDbLimit();
        if (countOver > 0) {
            database.removeByQuery(new RemoveOldestQuery(countOver));
        }
        Iterator iter = data.iterator();
        while(iter.hasNext()) {
            Event ev = (Event) iter.next();
            // A failed insert is logged and skipped; the rest of the batch is still inserted.
            try {
                database.add(ev);
                added.add(ev);
            } catch (SdkException e) {
                Logger.error(e.getMessage());
            }
        }
        // onSuccess runs with only the stored events, even when none were stored; this method
        // never calls onError.
        callback.onSuccess(added);
    }
}
