package com.qihoo360.filebrowser.netdisk.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.qihoo360.filebrowser.netdisk.bean.CommonFileInfoBean;
import com.qihoo360.filebrowser.netdisk.utils.Logs;
import com.qihoo360.qikulog.Log;
import java.util.HashMap;
import java.util.List;

public class NetDiskDataManager {

    private static final String TAG = "NetDiskDataManager";

    public static final String LOG_TAG_DB = "NetDisk_NetDiskDataManager";

    SQLiteDatabase db;

    /**
     * Each task type has a string and an int form that must stay equal, for example "0" and 0 for
     * download.
     */
    public static final String TASK_TYPE_DOWNLOAD_STRING = "0";
    public static final int TASK_TYPE_DOWNLOAD_INT = 0;
    public static final String TASK_TYPE_UPLOAD_STRING = "1";
    public static final int TASK_TYPE_UPLOAD_INT = 1;

    /**
     * Selection fragments. The ? is bound from the selectionArgs array, so path values are never
     * spliced into SQL text.
     */
    private static final String EQUAL_WEN_STR = " = ? ";
    private static final String NOT_EQUAL_WEN_STR = " <> ? ";
    private static final String AND = " AND ";
    private static final String OR = " OR ";
    /**
     * Holds the string codes of both task types, download and upload.
     */
    public static final String[] TASK_PROCESSING = {NetDiskDataManager.TASK_TYPE_DOWNLOAD_STRING, NetDiskDataManager.TASK_TYPE_UPLOAD_STRING};

    /**
     * LIKE is meant to be paired with SIGN wildcards added to the bound argument, for example "%"
     * + name + "%".
     */
    private static final String LIKE = " like ? ";
    private static final String SIGN = "%";

    /**
     * Created eagerly when the class loads. The database itself is opened later, by createDb or
     * the first query.
     */
    private static NetDiskDataManager manager = new NetDiskDataManager();

    public static NetDiskDataManager getInstance() {
        return manager;
    }

    private NetDiskDataManager() {
    }

    /**
     * Opens the database if it is not open yet.
     */
    public void createDb(Context context) {
        // Lazy open. Every public method repeats this check, so calling createDb first is
        // optional.
        if (null == db) {
            NetDiskCreateDb dataBase = new NetDiskCreateDb();
            db = dataBase.getDatabase(context);
        }
    }

    /**
     * Only the writing methods are synchronized on this instance. The read methods and createDb
     * are not, and they share the same db field.
     */
    public synchronized long insertCachedFiles(Context context, CommonFileInfoBean bean) {

        if (null == db) {
            NetDiskCreateDb dataBase = new NetDiskCreateDb();
            db = dataBase.getDatabase(context);
        }
        if (null != db) {
            if (null != bean) {
                long resule = -1l;
                try {
                    String[] conditions = new String[]{bean.getServerPath()};
                    Cursor cursor = null;
                    try {
                        // Insert-or-update keyed by server_path. If any row already has this path,
                        // every such row is overwritten. Otherwise a new row is inserted. The
                        // result is then the affected row count from update, or the new row id
                        // from insert, with -1 when insert fails.
                        cursor = db.query("tbl_file_list", Colums$CachedFiles.COLUMS, "server_path" + NetDiskDataManager.EQUAL_WEN_STR, conditions, null, null, null);
                        if (cursor != null && cursor.getCount() > 0) {
                            resule = db.update("tbl_file_list", bean.toContentValues(), "server_path" + NetDiskDataManager.EQUAL_WEN_STR, conditions);
                        } else {
                            try {
                                resule = db.insert("tbl_file_list", null, bean.toContentValues());
                            } catch (Exception e) {
                                Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
                    e.printStackTrace();
                }
                return resule;
            }
        }
        return -1l;
    }

    /**
     * Returns the number of tbl_file_list rows with this server_path. It returns -1 when there are
     * none, when serverPath is null, or on error, so 0 is never returned.
     */
    public long isFileExist(Context context, String serverPath) {
        if (null == db) {
            NetDiskCreateDb dataBase = new NetDiskCreateDb();
            db = dataBase.getDatabase(context);
        }
        if (null != db) {
            if (null != serverPath) {
                long resule = -1l;
                try {
                    String[] conditions = new String[]{serverPath};
                    Cursor cursor = null;
                    try {
                        cursor = db.query("tbl_file_list", Colums$CachedFiles.COLUMS, "server_path" + NetDiskDataManager.EQUAL_WEN_STR, conditions, null, null, null);
                        if (cursor != null && cursor.getCount() > 0) {
                            resule = cursor.getCount();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
                    e.printStackTrace();
                }
                return resule;
            }
        }
        return -1l;
    }

    /**
     * Same contract as isFileExist, but matched on fid: a row count, or -1 for none, null fid or
     * error.
     */
    public long isFileExistByFileId(Context context, String fid) {
        if (null == db) {
            NetDiskCreateDb dataBase = new NetDiskCreateDb();
            db = dataBase.getDatabase(context);
        }
        if (null != db) {
            if (null != fid) {
                long resule = -1l;
                try {
                    String[] conditions = new String[]{fid};
                    Cursor cursor = null;
                    try {
                        cursor = db.query("tbl_file_list", Colums$CachedFiles.COLUMS, "fid" + NetDiskDataManager.EQUAL_WEN_STR, conditions, null, null, null);
                        if (cursor != null && cursor.getCount() > 0) {
                            resule = cursor.getCount();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
                    e.printStackTrace();
                }
                return resule;
            }
        }
        return -1l;
    }

    /**
     * Same contract as isFileExist, but checks tbl_type_file instead of tbl_file_list.
     */
    public long isTypeFileExist(Context context, String serverPath) {
        if (null == db) {
            NetDiskCreateDb dataBase = new NetDiskCreateDb();
            db = dataBase.getDatabase(context);
        }
        if (null != db) {
            if (null != serverPath) {
                long resule = -1l;
                try {
                    String[] conditions = new String[]{serverPath};
                    Cursor cursor = null;
                    try {
                        cursor = db.query("tbl_type_file", Colums$TypeFiles.COLUMS, "server_path" + NetDiskDataManager.EQUAL_WEN_STR, conditions, null, null, null);
                        if (cursor != null && cursor.getCount() > 0) {
                            resule = cursor.getCount();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
                    e.printStackTrace();
                }
                return resule;
            }
        }
        return -1l;
    }

    /**
     * Only the first matching row is read. The result is true only when its isdir is 1. A missing
     * row, a null path or an exception gives false.
     */
    public boolean isPathDir(Context context, String path) {
        if (null == db) {
            NetDiskCreateDb dataBase = new NetDiskCreateDb();
            db = dataBase.getDatabase(context);
        }
        if (null != db) {
            if (null != path) {
                boolean resule = false;
                try {
                    String[] selectColumns = new String[]{"server_path", "isdir"};
                    String[] conditions = new String[]{path};
                    Cursor cursor = null;
                    try {
                        cursor = db.query("tbl_file_list", selectColumns, "server_path" + NetDiskDataManager.EQUAL_WEN_STR, conditions, null, null, null);
                        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                            if (1 == cursor.getInt(cursor.getColumnIndex("isdir"))) {
                                Log.info(TAG, "isPathDir is true serverPath = " + path);
                                resule = true;
                            }
                        }
                    } catch (Exception e) {
                        Log.info(TAG, "isPathDir serverPath = " + path + "exception " + e);
                    } finally {
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Exception e) {
                                Log.error(TAG, "");
                            }
                        }
                    }
                } catch (Exception e) {
                    Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
                    e.printStackTrace();
                }
                return resule;
            }
        }
        return false;
    }

    /**
     * Returns "" when the path is null or has no row. If the stored file_md5 is SQL NULL,
     * getString returns null, so callers can get null as well as "".
     */
    public String getImageThumbMd5(Context context, String path) {
        String md5 = "";
        if (null == db) {
            NetDiskCreateDb dataBase = new NetDiskCreateDb();
            db = dataBase.getDatabase(context);
        }
        if (null != db) {
            if (null != path) {
                Cursor cursor = null;
                try {
                    String[] selectColumns = new String[]{"server_path", "file_md5"};
                    String[] conditions = new String[]{path};
                    cursor = db.query("tbl_file_list", selectColumns, "server_path" + NetDiskDataManager.EQUAL_WEN_STR, conditions, null, null, null);
                    if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                        md5 = cursor.getString(cursor.getColumnIndex("file_md5"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return md5;
            }
        }
        return "";
    }

    /**
     * Removes only tbl_file_list rows for this exact server_path. Children and the other tables
     * are left alone. Returns the deleted row count, or -1 when nothing matched or on error.
     */
    public synchronized long deleteCachedFiles(Context context, CommonFileInfoBean bean) {
        if (null == db) {
            NetDiskCreateDb dataBase = new NetDiskCreateDb();
            db = dataBase.getDatabase(context);
        }
        if (null != db) {
            if (null != bean) {
                long resule = -1l;
                String[] conditions = new String[]{bean.getServerPath()};
                Cursor cursor = null;
                try {
                    cursor = db.query("tbl_file_list", Colums$CachedFiles.COLUMS, "server_path" + NetDiskDataManager.EQUAL_WEN_STR, conditions, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        resule = db.delete("tbl_file_list", "server_path" + NetDiskDataManager.EQUAL_WEN_STR, conditions);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return resule;
            }
        }
        return -1l;
    }

    /**
     * Each path is removed with its whole subtree from all four tables, through deleteFolders.
     */
    public synchronized long deleteCachedFiles(Context context, List<String> list) {
        if (null == db) {
            NetDiskCreateDb dataBase = new NetDiskCreateDb();
            db = dataBase.getDatabase(context);
        }
        if (null != db) {
            if (null != list) {
                // One transaction spans every recursive delete, so they are committed together.
                // Each path's exceptions are caught inside the loop, so the transaction is always
                // marked successful. The method returns -1 whatever was deleted.
                db.beginTransaction();
                for (String path : list) {
                    try {
                        deleteFolders(context, path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                db.setTransactionSuccessful();
                db.endTransaction();
                return -1l;
            }
        }
        return -1l;
    }

    /**
     * Deletes the given path and, recursively, everything cached below it.
     */
    public void deleteFolders(Context context, String path) {
        Cursor cursor = null;
        try {
            String[] conditions = new String[]{path};
            // Children are found by parent_path. Subfolders are recursed into before this path is
            // removed, so the deepest entries go first. A file path or an empty folder matches no
            // children, and only the delete at the end runs.
            cursor = db.query("tbl_file_list", Colums$CachedFiles.COLUMS, "parent_path" + NetDiskDataManager.EQUAL_WEN_STR, conditions, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String dirPath = cursor.getString(cursor.getColumnIndex("server_path"));
                    int isDir = cursor.getInt(cursor.getColumnIndex("isdir"));
                    if (1 == isDir) {
                        deleteFolders(context, dirPath);
                    } else {
                        deleteFiles(context, dirPath);
                    }
                }
            }
            // This removes the path's own rows after all its children. If the child query or loop
            // throws, the catch below skips this step, and the path itself stays cached.
            deleteFiles(context, path);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes rows for serverPath from four tables, in order. An exception in one delete skips the
     * tables after it. db is used without the lazy open, so it must already be open, as it is when
     * called through deleteCachedFiles.
     */
    public void deleteFiles(Context context, String serverPath) {
        try {
            String[] conditions = new String[]{serverPath};
            db.delete("tbl_type_file", "server_path" + NetDiskDataManager.EQUAL_WEN_STR, conditions);

            conditions = new String[]{serverPath};
            db.delete("tbl_dirs_cached", "server_path" + NetDiskDataManager.EQUAL_WEN_STR, conditions);

            conditions = new String[]{serverPath};
            db.delete("tbl_file_list", "server_path" + NetDiskDataManager.EQUAL_WEN_STR, conditions);

            conditions = new String[]{serverPath};
            db.delete("tbl_task_info", "server_path" + NetDiskDataManager.EQUAL_WEN_STR, conditions);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Deprecated
    public synchronized long updateCachedFilesThumbnail(Context context, HashMap<String, Bitmap> map) {
        if (null == db) {
            NetDiskCreateDb dataBase = new NetDiskCreateDb();
            db = dataBase.getDatabase(context);
        }
        if (null != db) {
            if (null != map) {
                db.beginTransaction();
                try {
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        }
        return -1l;
    }

}
