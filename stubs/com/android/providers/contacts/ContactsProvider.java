/*
 * Stand-in for the phone's contacts store (the system's contacts provider, authority
 * "com.android.contacts"): in-memory SQLite tables for raw contacts, their data rows (mimetype,
 * is_primary, data1..data4, data15) and groups, at content://com.android.contacts/raw_contacts,
 * /data and /groups (and /<id> of each), with the read-only /contacts (id, display name) and
 * /data/phones (contact id, number) views over them. Deleting raw contacts removes them with their data rows,
 * as a sync adapter's delete does.
 */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactsProvider extends ContentProvider {
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
                        + " account_type TEXT, deleted INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                        + " mimetype TEXT, is_primary INTEGER DEFAULT 0, data1, data2, data3, data4, data15 BLOB)");
                db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT)");
                // One contact per raw contact; its display name is the name row's data1.
                db.execSQL("CREATE VIEW contacts AS SELECT r._id AS _id, (SELECT data1 FROM data WHERE"
                        + " raw_contact_id=r._id AND mimetype='vnd.android.cursor.item/name') AS display_name"
                        + " FROM raw_contacts r WHERE deleted=0");
                db.execSQL("CREATE VIEW phones AS SELECT _id, raw_contact_id AS contact_id, data1, data2 FROM data"
                        + " WHERE mimetype='vnd.android.cursor.item/phone_v2'");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    private static String table(Uri uri) {
        if (uri.getPathSegments().size() == 2 && "phones".equals(uri.getLastPathSegment())) {
            return "phones";
        }
        String table = uri.getPathSegments().get(0);
        if (!"raw_contacts".equals(table) && !"data".equals(table) && !"groups".equals(table)
                && !"contacts".equals(table)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() == 2 && !"phones".equals(uri.getLastPathSegment())) {
            return DatabaseUtils.concatenateWhere(selection, "_id=" + ContentUris.parseId(uri));
        }
        return selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDb.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        long id = mDb.insert(table, null, values);
        return ContentUris.withAppendedId(Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, table), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        String where = where(uri, selection);
        if ("raw_contacts".equals(table)) {
            mDb.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts"
                    + (where == null ? "" : " WHERE " + where) + ")", selectionArgs);
        }
        return mDb.delete(table, where == null ? "1" : where, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDb.update(table(uri), values, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
