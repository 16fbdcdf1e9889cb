/*
 * Supplies a parameterless query for each event's _id and event_data, in ascending _id order.
 */
package com.jalsanex.analytics.storage.sqlite;

import com.jalsanex.storage.EventQuery;

/**
 * Every stored event, oldest first.
 */
public class SelectAllQuery implements EventQuery {
    @Override
    public String getSql() {
        return "SELECT _id, event_data FROM Events ORDER BY _id";
    }

    @Override
    public String[] getArgs() {
        // The SQL has no placeholders, so there are no arguments.
        return null;
    }
}
