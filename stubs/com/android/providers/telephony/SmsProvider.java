/*
 * Stand-in for the phone's SMS store (the system's telephony provider, authority "sms"): an
 * in-memory SQLite table with the columns of android.provider.Telephony.Sms that this program
 * reads and writes. content://sms and content://sms/<id>; an insert without a thread id gets the
 * thread of its address, as the real store does.
 */
package com.android.providers.telephony;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class SmsProvider extends ContentProvider {
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER,"
                        + " address TEXT, person INTEGER, date INTEGER, protocol INTEGER, read INTEGER DEFAULT 0,"
                        + " status INTEGER DEFAULT -1, type INTEGER, reply_path_present INTEGER, subject TEXT,"
                        + " body TEXT, service_center TEXT, locked INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0,"
                        + " seen INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() == 1) {
            return DatabaseUtils.concatenateWhere(selection, "_id=" + ContentUris.parseId(uri));
        }
        return selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDb.query("sms", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values = new ContentValues(values);
        Long threadId = values.getAsLong("thread_id");
        if (threadId == null || threadId == 0) {
            String address = values.getAsString("address");
            threadId = DatabaseUtils.longForQuery(mDb,
                    "SELECT coalesce((SELECT thread_id FROM sms WHERE address=? LIMIT 1),"
                            + " (SELECT coalesce(max(thread_id), 0) + 1 FROM sms))",
                    new String[] {address == null ? "" : address});
            values.put("thread_id", threadId);
        }
        return ContentUris.withAppendedId(Uri.parse("content://sms"), mDb.insert("sms", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.delete("sms", where(uri, selection == null ? "1" : selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDb.update("sms", values, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
