/*
 * Stores events as rows of the Events table, using an EventMapper to turn each event into JSON
 * text and back. add writes a row with the insert time, the origin name and the serialized body.
 * query reads rows back through the mapper together with their _id, which remove needs in order to
 * delete a row. Read failures are logged instead of thrown, so callers get -1 or an empty or
 * partial list.
 */
package com.jalsanex.storage.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalsanex.event.DbEvent;
import com.jalsanex.event.Event;
import com.jalsanex.exception.SdkException;
import com.jalsanex.logging.Logger;
import com.jalsanex.storage.EventMapper;
import com.jalsanex.storage.EventQuery;
import com.jalsanex.storage.EventRepository;

import java.util.ArrayList;
import java.util.List;

public class SqliteEventRepository implements EventRepository<Event> {

    private SQLiteDatabase database;
    private EventMapper mapper;

    /**
     * Both dependencies are checked here, so later calls need not test them for null.
     */
    public SqliteEventRepository(SQLiteDatabase database, EventMapper mapper) throws SdkException {
        if (database == null) {
            throw new SdkException("DATABASE: database is NULL");
        }
        if (mapper == null) {
            throw new SdkException("DATABASE: mapper is NULL");
        }
        this.database = database;
        this.mapper = mapper;
    }

    @Override
    public int size() {
        // Stays -1 when the cursor is null, has no row, or any exception occurs. This lets callers
        // tell a failed count from an empty table, which returns 0.
        int count = -1;
        String sql = "SELECT count(_id) as events_count FROM " + "Events";
        Cursor cursor = database.rawQuery(sql, null);
        try {
            if (cursor == null) {
                throw new SdkException("Cursor is NULL");
            }
            if (cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndex("events_count"));
                cursor.close();
            } else {
                Logger.debug("EventRepository | size | Cursor is empty");
            }
        } catch (SdkException e) {
            Logger.debug("EventRepository | size | " + e.getMessage());
        } catch (Exception e) {
            Logger.error("EventRepository | size | " + e.getMessage());
        }
        return count;
    }

    @Override
    public void add(Event event) throws SdkException {
        try {
            Logger.debug("EventRepository | add | Inserting event: " + event);
            // Any exception, such as a null event or a mapping failure, is rethrown as an
            // SdkException carrying the cause's message.
            database.insert("Events", null, toContentValues(event));
        } catch (Exception e) {
            throw new SdkException("EventRepository | add | Can't add event item to database, Reason: " + e.getMessage());
        }
    }

    @Override
    public List<Event> query(EventQuery query) {
        // The query's values go in as bound arguments.
        Cursor cursor = database.rawQuery(query.getSql(), query.getArgs());
        // parseEvents takes over the cursor and closes it.
        return parseEvents(cursor);
    }

    @Override
    public void removeByQuery(EventQuery query) {
        Logger.debug("EventRepository | remove | Execute query: " + query.getSql());
        database.execSQL(query.getSql(), query.getArgs());
    }


    @Override
    public void remove(Event event) {
        // Only a DbEvent carries a row id; any other event cannot be matched to a row and is only
        // logged.
        if (event instanceof DbEvent) {
            DbEvent dbEvent = (DbEvent) event;
            int id = dbEvent.getEventId();
            Logger.debug("EventRepository | remove | Delete event with ID: " + id);

            // The id goes in as a bound argument; for example, id 42 deletes the row whose _id is
            // 42.
            database.delete("Events", "_id=?", new String[]{"" + id});
        } else {
            Logger.error("EventRepository | remove | Unsupported event, expect DbEvent object");
        }
    }

    /**
     * Rows are mapped in cursor order. If one row fails, the rows read before it are still
     * returned, and the finally block closes any non-null cursor.
     */
    private List<Event> parseEvents(Cursor cursor) {
        List<Event> result = new ArrayList<>();

        try {
            if (cursor == null) {
                throw new SdkException("Cursor is NULL");
            }

            if (cursor.moveToFirst()) {
                do {
                    int id =
                            cursor.getInt(cursor.getColumnIndex("_id"));
                    String eventData =
                            cursor.getString(cursor.getColumnIndex("event_data"));
                    // The mapper receives the _id, so the rebuilt event can later target this row
                    // for deletion.
                    result.add((Event) mapper.deserialize(id, eventData));
                } while (cursor.moveToNext());
                cursor.close();
            } else {
                Logger.debug("EventRepository | parseEventData | Cursor is empty");
            }

        } catch (SdkException e) {
            Logger.error("EventRepository | parseEventData | " + e.getMessage());
        } catch (Exception e) {
            Logger.error("EventRepository | parseEventData | " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    private ContentValues toContentValues(Event event) {
        ContentValues values = new ContentValues();
        // timestamp is the insert time, separate from event_timestamp_epoch inside the JSON;
        // event_type holds the origin's enum name.
        values.put("timestamp", System.currentTimeMillis());
        values.put("event_type", event.getType().name());
        values.put("event_data", mapper.serialize(event));
        return values;
    }
}
