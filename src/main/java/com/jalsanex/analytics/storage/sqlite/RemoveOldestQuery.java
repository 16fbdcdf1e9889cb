/*
 * Supplies the SQL and argument that delete the countOver events with the lowest _id values.
 */
package com.jalsanex.analytics.storage.sqlite;

import com.jalsanex.storage.EventQuery;

/**
 * Deletes the countOver oldest stored events.
 */
public class RemoveOldestQuery implements EventQuery {

    private final int countOver;

    public RemoveOldestQuery(int countOver) {
        this.countOver = countOver;
    }

    @Override
    public String getSql() {
        return "DELETE FROM Events WHERE _id IN (SELECT _id FROM Events ORDER BY _id LIMIT ?)";
    }

    @Override
    public String[] getArgs() {
        // The count is bound as text to the LIMIT placeholder. With 3, the three rows with the
        // smallest _id are deleted.
        return new String[]{String.valueOf(countOver)};
    }
}
