/*
 * Stand-in for the InMobi SDK's database. The ad store stand-in keeps its ads in memory, where the
 * caller has already changed the record, so there is no table and an update writes no row.
 */
package com.inmobi.commons.core.database;

import android.content.ContentValues;

public final class DbStore {
    private static final DbStore INSTANCE = new DbStore();

    public static DbStore getInstance() {
        return INSTANCE;
    }

    public int update(String table, ContentValues values, String where, String[] whereArgs) {
        return 0;
    }
}
