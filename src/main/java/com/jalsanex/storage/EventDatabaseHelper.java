/*
 * Opens the EventLogger.db SQLite file at schema version 1. onCreate builds the Events table the
 * first time the database is created.
 */
package com.jalsanex.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EventDatabaseHelper extends SQLiteOpenHelper {

    public EventDatabaseHelper(Context context) {
        super(context, "EventLogger.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite assigns _id on each insert. SqliteEventRepository writes the other three columns
        // and reads _id and event_data back.
        String createTableEvent = "CREATE TABLE " + "Events" +
                " ( _id INTEGER PRIMARY KEY, timestamp INTEGER, event_type TEXT, event_data TEXT )";
        db.execSQL(createTableEvent);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
