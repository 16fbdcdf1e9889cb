/*
 * Adapts an EventRepository to the reader contract: each read returns whatever the repository
 * yields for a select-all query.
 */
package com.jalsanex.analytics.reader;

import com.jalsanex.storage.EventRepository;
import com.jalsanex.analytics.storage.sqlite.SelectAllQuery;

import java.util.List;

public class DbReader implements DataReader {

    private EventRepository database;

    public DbReader(EventRepository database) {
        this.database = database;
    }

    @Override
    public List read() {
        return database.query(new SelectAllQuery());
    }
}
