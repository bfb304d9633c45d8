package com.qihoo360.filebrowser.netdisk.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the cache database whose tables NetDiskDataManager reads and writes.
 */
public class NetDiskCreateDb {

    private static final String DB_NAME = "netdisk.db";
    private static final int DB_VERSION = 1;

    private static Helper helper;

    public SQLiteDatabase getDatabase(Context context) {
        synchronized (NetDiskCreateDb.class) {
            if (helper == null) {
                helper = new Helper(context.getApplicationContext());
            }
            return helper.getWritableDatabase();
        }
    }

    /**
     * Opens a fresh handle, for when the shared one has been closed.
     */
    public SQLiteDatabase getDatabaseEx(Context context) {
        synchronized (NetDiskCreateDb.class) {
            helper = new Helper(context.getApplicationContext());
            return helper.getWritableDatabase();
        }
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE tbl_file_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, fid INTEGER,"
                    + " server_path TEXT, parent_path TEXT, file_name TEXT, isdir INTEGER, file_size INTEGER,"
                    + " file_type INTEGER, file_md5 TEXT, server_ctime INTEGER, server_mtime INTEGER,"
                    + " client_mtime INTEGER, local_path TEXT)");
            db.execSQL("CREATE TABLE tbl_type_file (_id INTEGER PRIMARY KEY AUTOINCREMENT, server_path TEXT,"
                    + " parent_path TEXT, file_name TEXT, file_type INTEGER, file_md5 TEXT, server_ctime INTEGER,"
                    + " server_mtime INTEGER)");
            db.execSQL("CREATE TABLE tbl_task_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER,"
                    + " server_path TEXT, local_url TEXT, task_status INTEGER, date INTEGER, offset_size INTEGER,"
                    + " size INTEGER, data1 TEXT)");
            db.execSQL("CREATE TABLE tbl_local_files (_id INTEGER PRIMARY KEY AUTOINCREMENT, folder_path TEXT)");
            db.execSQL("CREATE TABLE tbl_dirs_cached (_id INTEGER PRIMARY KEY AUTOINCREMENT, server_path TEXT,"
                    + " is_cached INTEGER)");
            db.execSQL("CREATE TABLE tbl_search_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, search_text TEXT)");
            db.execSQL("CREATE TABLE tbl_account_info (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
