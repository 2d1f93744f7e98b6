/*
 * Base for the map DAOs: it holds the SQLite database and Context that subclasses query through,
 * and it neither opens nor closes the database.
 */
package com.alsadex.modules.maphdm.map.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class MapDatabaseAccessor {
    protected static final String logTag = MapDatabaseAccessor.class.getSimpleName();

    protected SQLiteDatabase database;
    protected Context context;

    public MapDatabaseAccessor(SQLiteDatabase database, Context context) {
        this.database = database;
        this.context = context;
    }
}
