package com.norrinix.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Started with the app's process (declared in the manifest), it hands the ad loader the app's
 * context before any screen asks for an ad. It serves no data.
 */
public class ReaperProvider extends ContentProvider {
    private static ReaperProvider sProvider;

    public static ReaperProvider get() {
        return sProvider;
    }

    @Override
    public boolean onCreate() {
        sProvider = this;
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
