/*
 * Keeps the app's local SQLite cache for a cloud-disk client. Folder listings are stored in
 * tbl_file_list and per-category listings in tbl_type_file. Per-folder load flags go in
 * tbl_dirs_cached, and local folders, search history, and upload and download tasks each have
 * their own table. Two further methods scan device files through MediaStore instead. A single
 * eagerly built instance owns one SQLiteDatabase, and most methods open it lazily through
 * NetDiskCreateDb, so callers need not call createDb first. Batch writers wrap their loops in one
 * transaction and catch each row's exception so the rest of the batch still runs. Task rows use
 * type 0 for downloads, keyed by server_path, and type 1 for uploads, keyed by local_url.
 */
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
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import com.qihoo360.filebrowser.netdisk.bean.LocalFilesBean;
import com.qihoo360.filebrowser.netdisk.bean.TaskInfoBean;
import com.qihoo360.filebrowser.netdisk.utils.FileUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

public class NetDiskDataManager {

    private static final String TAG = "NetDiskDataManager";

    /**
     * Tag for Logs.d in the single-row methods near the top; later methods pass the same text as a
     * literal, so changing this constant does not rename all log output.
     */
    public static final String LOG_TAG_DB = "NetDisk_NetDiskDataManager";

    /**
     * Shared handle, null until first use. Each method that checks it opens it through
     * NetDiskCreateDb. clearDataBases closes it and sets it back to null, so the next lazy-opening
     * call gets a fresh handle. deleteFolders and deleteFiles use it without opening it, so the
     * handle must already be open when they run.
     */
    SQLiteDatabase db;

    /**
     * Type codes stored in the type column of tbl_task_info. The string forms exist because every
     * selection argument handed to SQLiteDatabase.query and delete is a String.
     */
    public static final String TASK_TYPE_DOWNLOAD_STRING = "0";
    public static final int TASK_TYPE_DOWNLOAD_INT = 0;
    public static final String TASK_TYPE_UPLOAD_STRING = "1";
    public static final int TASK_TYPE_UPLOAD_INT = 1;

    /**
     * Suffixes appended to a column name to build a placeholder clause. For example, "server_path"
     * + EQUAL_WEN_STR gives "server_path = ? ", whose value is then bound from the args array
     * rather than pasted into the SQL text.
     */
    private static final String EQUAL_WEN_STR = " = ? ";
    private static final String NOT_EQUAL_WEN_STR = " <> ? ";
    private static final String AND = " AND ";
    private static final String OR = " OR ";
    /**
     * Its two entries are bound as task_status values by getDownloadingTasks and
     * getUploadingTasks. They fill the two placeholders of "task_status in (?, ?)", so this array
     * and that clause must keep the same length.
     */
    public static final String[] TASK_PROCESSING = {NetDiskDataManager.TASK_TYPE_DOWNLOAD_STRING, NetDiskDataManager.TASK_TYPE_UPLOAD_STRING};

    private static final String LIKE = " like ? ";
    private static final String SIGN = "%";

    /**
     * Created when the class loads. The private constructor keeps this the only instance, so every
     * caller shares the one db field and the locks taken by the synchronized methods.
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
        // Only the first call opens anything. A handle that has since been closed is kept as it is
        // here, whereas insertCachedFiles3 and cleaAllData replace a closed handle through
        // getDatabaseEx.
        if (null == db) {
            NetDiskCreateDb dataBase = new NetDiskCreateDb();
            db = dataBase.getDatabase(context);
        }
    }

    /**
     * Upserts one tbl_file_list row keyed by server_path. A query checks whether the path is
     * already cached, then either update or insert runs with the bean's full values. It returns
     * the update's affected-row count or the new row id. It returns -1 for a null bean, an
     * unopened database or a failed write. For example, a bean for an already stored "/a/b.txt"
     * gives 1, and a new one gives its row id.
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
                        cursor = db.query("tbl_file_list", Colums$CachedFiles.COLUMS, "server_path" + NetDiskDataManager.EQUAL_WEN_STR, conditions, null, null, null);
                        if (cursor != null && cursor.getCount() > 0) {
                            resule = db.update("tbl_file_list", bean.toContentValues(), "server_path" + NetDiskDataManager.EQUAL_WEN_STR, conditions);
                        } else {
                            try {
                                resule = db.insert("tbl_file_list", null, bean.toContentValues());
                            } catch (Exception e) {
                                // Element 2 of the current stack trace is normally the frame that
                                // called this method, so the log entry points at the caller's
                                // source position rather than this one.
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
     * Counts the tbl_file_list rows whose server_path equals the argument. A miss, a null path, no
     * database or a query error all give -1, and 0 is never returned, so callers test the result
     * with > 0.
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
     * Same count as isFileExist but matched on fid, bound as text. updateBatchCachedFiles uses it
     * to spot a file that is already cached but whose ctime or size changed, so its fid@ctime@size
     * key no longer matches.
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
     * Same contract as isFileExist, but against tbl_type_file: -1 for a miss, a null path or an
     * error, otherwise the row count. updateTypeBatchFiles relies on it to decide between update
     * and insert.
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
     * Returns true only when the first row for this server_path has isdir equal to 1. A missing
     * row, a null path, no database or any query error gives false, so false alone does not prove
     * the path is a file.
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
     * Returns the file_md5 value of the first row for the path. The empty string comes back when
     * the path is null, the database is missing, no row exists or the query throws.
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
     * Deletes only the tbl_file_list row with this exact server_path; children, type-file rows and
     * tasks are left alone. Because the count query runs first, the result is -1 rather than 0
     * when nothing matched; otherwise it is the number of rows deleted.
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
     * Runs deleteFolders for each path inside one transaction, so each path's whole subtree and
     * its rows in the other three tables commit together. An exception for one path is caught and
     * the remaining paths still run. The method returns -1 on every path through it, so callers
     * cannot read a count from the result.
     */
    public synchronized long deleteCachedFiles(Context context, List<String> list) {
        if (null == db) {
            NetDiskCreateDb dataBase = new NetDiskCreateDb();
            db = dataBase.getDatabase(context);
        }
        if (null != db) {
            if (null != list) {
                // deleteFolders and deleteFiles issue their own statements on the same handle.
                // Those statements join this outer transaction and are committed only by the
                // setTransactionSuccessful and endTransaction pair below.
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
            // Finds the direct children of the path through parent_path. This needs the db field
            // to be open already, since this method never opens it itself.
            cursor = db.query("tbl_file_list", Colums$CachedFiles.COLUMS, "parent_path" + NetDiskDataManager.EQUAL_WEN_STR, conditions, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // Depth first, in cursor order: a child folder recurses and clears its own
                // children before it is removed, while a child file is removed at once. For
                // example, "/a" holding folder "/a/b" and file "/a/c.txt" loses the rows under
                // "/a/b", then "/a/b", and "/a/c.txt" before "/a".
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
            // The path itself is removed last, whether or not it had children. A plain file path
            // finds no children above and is simply deleted here.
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
     * Removes every row with this exact server_path from four tables in a fixed order:
     * tbl_type_file, tbl_dirs_cached, tbl_file_list and tbl_task_info. It does not touch children
     * and does not open the database. An exception stops the remaining deletes and is only
     * printed.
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

    /**
     * 文件缓存管理
     */
    
    /**
     * 批量更新缓存的文件记录：新文件插入，已有文件更新，并修正被重命名文件夹下的子文件路径
     */
    public synchronized long updateBatchCachedFiles(Context context, List<CommonFileInfoBean> beans) {
        if (this.db == null) {
            this.db = new NetDiskCreateDb().getDatabase(context);
        }
        // A null list returns -1 before any transaction begins, so no begin and end pair has to be
        // balanced on that path.
        if (db == null || beans == null) {
            return -1;
        }
        // One transaction covers the whole merge. The helper calls made inside it,
        // getCachedServerPaths and isFileExistByFileId, use the same handle and the same object
        // lock, which Java lets this thread take again.
        db.beginTransaction();
        
        List<CommonFileInfoBean> insertList = new ArrayList<CommonFileInfoBean>();
        List<CommonFileInfoBean> updateList = new ArrayList<CommonFileInfoBean>();
        // Holds only folders that are headed for updateList, mapping fid to the new server path.
        // Each entry drives the rewrite of that folder's subtree below.
        HashMap<Long, String> fileParentMap = new HashMap<Long, String>();//fid，服务器路径
        //先将参数beans和表里原有的数据进行比较，找出那些要新插入的和那些要更新的项目，分别放在insertList和updateList里
        HashMap<String, String> cachedServerPaths = getCachedServerPaths(context);
        for (CommonFileInfoBean bean : beans) {
            // Example: fid 42, ctime 1600 and size 2048 give "42@1600@2048". A stored row with the
            // same three values counts as the same file, and only its server_mtime then decides
            // whether the bean is rewritten.
            String fidServerctimeFilesize = bean.getFileId() + "@" + bean.getServerCTime() + "@" + bean.getFileSize();//三者决定唯一性
            long serverMTimeVal = bean.getServerMTime();
            if (cachedServerPaths.containsKey(fidServerctimeFilesize)) {
                String cachedMTimeVal = cachedServerPaths.get(fidServerctimeFilesize);
                // The map value is the stored server_mtime as decimal text, and it is compared
                // with the bean's server mtime. When they are equal, the bean is dropped from both
                // lists.
                if (cachedMTimeVal.equals(String.valueOf(serverMTimeVal))) {
                    continue;
                }
                updateList.add(bean);
                if (bean.isDir() == 1) {
                    fileParentMap.put(bean.getFileId(), bean.getServerPath());
                }
            } else {//表中已有相同fid的记录则更新，否则插入
                // The count is -1 when no row has this fid, so > 0 means the file is cached under
                // a different ctime or size. Such a file must be updated in place by fid rather
                // than inserted as a second row.
                long fid = isFileExistByFileId(context, bean.getFileId() + "");
                if (fid > 0) {
                    updateList.add(bean);
                    if (bean.isDir() == 1) {
                        fileParentMap.put(bean.getFileId(), bean.getServerPath());
                    }
                    continue;
                }
                insertList.add(bean);
            }
        }
        // Ends up holding the affected-row count of the last update that ran, which is what the
        // method returns. When the batch produced only inserts or no work at all, it stays -1.
        long resId = -1;
        //插入新的文件记录
        for (CommonFileInfoBean bean : insertList) {
            try {
                db.insert("tbl_file_list", null, bean.toContentValues());
            } catch (Exception e) {
                Logs.d("NetDisk_NetDiskDataManager",Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
                e.printStackTrace();
            }
        }
        //更新被重命名的文件夹和其下的所有子文件(目录)的路径
        for (Map.Entry<Long, String> entry : fileParentMap.entrySet()) {
            long fileId = entry.getKey();
            String newServerPath = entry.getValue();
            String oldServerPath = "";
            //首先获得原来的路径
            String fidStr = String.valueOf(fileId);
            String whereCluase = "fid" + " = ? ";
            String queryString = fidStr;
            String[] selectionArgs = {queryString};
            Cursor cursor = null;
            try {
                cursor = db.query("tbl_file_list", Colums$CachedFiles.COLUMS, whereCluase, selectionArgs, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // If several rows share the fid, the last one read supplies the old path.
                        oldServerPath = cursor.getString(cursor.getColumnIndex("server_path"));
                    } while (cursor.moveToNext());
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
            // The match covers the folder's own row and every row below the old path.
            selectionArgs = new String[]{oldServerPath, oldServerPath + "/%"};
            whereCluase = "server_path = ?  OR server_path like ? ";
            cursor = null;
            try {
                cursor = db.query("tbl_file_list", Colums$CachedFiles.COLUMS, whereCluase, selectionArgs, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // Each matched row is rewritten through its own fid, so the folder row and
                        // every descendant get the new prefix. The folder's own parent_path, such
                        // as "/", lies outside the old prefix and is left as it is.
                        long id = cursor.getLong(cursor.getColumnIndex("fid"));
                        String oldPath = cursor.getString(cursor.getColumnIndex("server_path"));
                        String oldParentPath = cursor.getString(cursor.getColumnIndex("parent_path"));
                        String[] sgds = {String.valueOf(id)};
                        try {
                            // Only the leading old path is swapped. For example, moving "/docs"
                            // to "/papers" turns "/docs/a.txt" into "/papers/a.txt" and parent
                            // "/docs" into "/papers".
                            String newPath = replacePathPrefix(oldPath, oldServerPath, newServerPath);
                            String newParentPath = replacePathPrefix(oldParentPath, oldServerPath, newServerPath);
                            ContentValues newValues = new ContentValues();
                            newValues.put("server_path", newPath);
                            newValues.put("parent_path", newParentPath);
                            resId = db.update("tbl_file_list", newValues, "fid" + " = ? ", sgds);
                        } catch (Exception e) {
                            Logs.d("NetDisk_NetDiskDataManager", "update Folder Files CachedFiles exception " + e);
                            e.printStackTrace();
                        }
                    } while (cursor.moveToNext());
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
        }
        
        //更新修改过的文件项目
        for (CommonFileInfoBean bean : updateList) {
            long fileId = bean.getFileId();
            String fileIdStr = "" + fileId;
            String[] selectionArgs = new String[]{fileIdStr};
            String whereCluase = "fid" + " = ? ";
            try {
                resId = db.update("tbl_file_list", bean.toContentValues(), whereCluase, selectionArgs);
            } catch (Exception e) {
                Logs.d("NetDisk_NetDiskDataManager",Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
                e.printStackTrace();
            }
        }
        
        // The transaction commits even when single rows failed, since each failure was caught and
        // logged inside its own loop.
        db.setTransactionSuccessful();
        db.endTransaction();

        return resId;
    }

    /**
     * 读取文件表中所有记录，键为 fid@server_ctime@file_size，值为 server_mtime
     */
    public synchronized HashMap<String, String> getCachedServerPaths(Context context) {
        HashMap<String, String> files = new HashMap<String, String>();
        if (this.db == null) {
            this.db = new NetDiskCreateDb().getDatabase(context);
        }
        if (db == null) {
            return files;
        }
        
        Cursor cursor = null;
        try {
            // No filter is applied, so every cached row is read and the cost grows with the whole
            // table, not with the size of the incoming batch.
            cursor = db.query("tbl_file_list", Colums$CachedFiles.COLUMS, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(cursor.getColumnIndex("fid"));
                    long serverCTime = cursor.getLong(cursor.getColumnIndex("server_ctime"));
                    long fileSize = cursor.getLong(cursor.getColumnIndex("file_size"));
                    long serverMTimeVal = cursor.getLong(cursor.getColumnIndex("server_mtime"));
                    // Rows with the same fid, ctime and size collapse to one key, and the last row
                    // read decides which mtime is kept.
                    String mapKey = id + "@" + serverCTime + "@" + fileSize;
                    files.put(mapKey, String.valueOf(serverMTimeVal));
                } while (cursor.moveToNext());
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
        return files;
    }

    /**
     * 更新记录，如果不存在则新增记录
     *
     * @return 更新的行数或新插入行的ID，-1为出错
     */
    public synchronized long updateCachedFiles(Context context, CommonFileInfoBean bean) {
        if (this.db == null) {
            this.db = new NetDiskCreateDb().getDatabase(context);
        }
        if (db == null || bean == null) {
            return -1;
        }
        String[] selectionArgs = new String[]{bean.getServerPath()};
        String whereCluase = "server_path" + " = ? ";
        
        long resId = -1;

        Cursor cursor = null;
        try {
            // The existence check picks update or insert by server_path. A failed insert is logged
            // and leaves -1, and a failed query skips both branches and also returns -1.
            cursor = db.query("tbl_file_list", Colums$CachedFiles.COLUMS, whereCluase, selectionArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                resId = db.update("tbl_file_list", bean.toContentValues(), whereCluase, selectionArgs);
            } else {
                try {
                    resId = db.insert("tbl_file_list", null, bean.toContentValues());
                } catch (Exception e) {
                    Logs.d("NetDisk_NetDiskDataManager",Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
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
        return resId;
    }
    
    /**
     * 一次性增量更新
     */
    public synchronized long incrementUpdateCachedFiles(Context context, List<CommonFileInfoBean> beans) {
        long resId = -1;
        if (this.db == null) {
            this.db = new NetDiskCreateDb().getDatabase(context);
        }
        if (db == null) {
            return resId;
        }
        // Unlike updateBatchCachedFiles, nothing is inserted here. A bean whose fid and
        // server_ctime match no row changes nothing and is not reported.
        db.beginTransaction();
        //更新修改过的文件项目
        for (CommonFileInfoBean bean : beans) {
            long serverCTime = bean.getServerCTime();
            long fileId = bean.getFileId();
            String fileIdStr = "" + fileId;
            String serverCtimeStr = "" + serverCTime;
            // Both values must match. For example, fid 42 with ctime 1600 updates only rows stored
            // with exactly that pair, so a file the server re-created with a new ctime is not
            // touched.
            String[] selectionArgs = new String[]{fileIdStr, serverCtimeStr};
            String whereCluase = "fid" + " = ?  AND " + "server_ctime" + " = ? ";
            try {
                resId = db.update("tbl_file_list", bean.toContentValues(), whereCluase, selectionArgs);
            } catch (Exception e) {
                Logs.d("NetDisk_NetDiskDataManager",Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
                e.printStackTrace();
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        // Returns the affected-row count of the last bean only, or -1 when the list was empty.
        return resId;
    }
    
    /**
     * 更新原文件(文件夹)和其子文件的路径记录
     */
    public synchronized  long updateCachedFiles(Context context,String oldServerPath,String newServerPath) {
        if (this.db == null) {
            this.db = new NetDiskCreateDb().getDatabase(context);
        }
        if (db == null || newServerPath == null) {
            return -1;
        }
        // The first pass rewrites only the exact row for oldServerPath. It sets the new
        // server_path, recomputes file_name from it through FileUtils, and stamps server_mtime and
        // client_mtime with the current time.
        String[] selectionArgs = new String[]{oldServerPath};
        String whereCluase = "server_path" + " = ? ";

        long resId = -1;

        Cursor cursor = null;
        try {
            cursor = db.query("tbl_file_list", Colums$CachedFiles.COLUMS, whereCluase, selectionArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                //新建一个
                ContentValues newValues = new ContentValues();
                // Milliseconds are divided down to whole seconds, so for example 123456789 ms is
                // stored as 123456.
                long mTime = System.currentTimeMillis() / 1000;
                newValues.put("server_path", newServerPath);
                newValues.put("server_mtime", mTime);
                newValues.put("client_mtime", mTime);
                newValues.put("file_name", FileUtils.getServerFileName(newServerPath));
                resId = db.update("tbl_file_list", newValues, whereCluase, selectionArgs);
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
        
        //如果被拷贝的文件是个文件夹，则需要更改他的所有的子文件
        selectionArgs = new String[]{oldServerPath, oldServerPath + "/%"};
        // After the first pass the folder's own row already holds newServerPath. This pass
        // therefore normally matches only descendants, while the exact-path clause still covers a
        // row the first pass did not change. For example, renaming "/a" to "/b" turns "/a/x/y.txt"
        // with parent "/a/x" into "/b/x/y.txt" with parent "/b/x".
        whereCluase = "server_path = ?  OR server_path like ? ";

        cursor = null;
        try {
            cursor = db.query("tbl_file_list", Colums$CachedFiles.COLUMS, whereCluase, selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(cursor.getColumnIndex("fid"));
                    String oldPath = cursor.getString(cursor.getColumnIndex("server_path"));
                    String oldParentPath = cursor.getString(cursor.getColumnIndex("parent_path"));
                    String[] sgds = {String.valueOf(id)};
                    try {
                        String newPath = replacePathPrefix(oldPath, oldServerPath, newServerPath);
                        String newParentPath = replacePathPrefix(oldParentPath, oldServerPath, newServerPath);
                        ContentValues newValues = new ContentValues();
                        newValues.put("server_path", newPath);
                        newValues.put("parent_path", newParentPath);
                        resId = db.update("tbl_file_list", newValues, "fid" + " = ? ", sgds);
                    } catch (Exception e) {
                        Logs.d("NetDisk_NetDiskDataManager", "update Folder Files CachedFiles exception " + e);
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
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
        // Returns the row count of the last update in either pass, or -1 when neither pass changed
        // a row.
        return resId;
    }
    
    /**
     * Swaps the leading oldPrefix only at a path boundary. With prefix "/docs", both "/docs" and
     * "/docs/a" change, but "/docs2/a" and "/x/docs/a" come back unchanged, as does null. For
     * example, "/docs/a/b" with "/docs" and "/papers" gives "/papers/a/b".
     */
    private static String replacePathPrefix(String path, String oldPrefix, String newPrefix) {
        if (path != null && (path.equals(oldPrefix) || path.startsWith(oldPrefix + "/"))) {
            return newPrefix + path.substring(oldPrefix.length());
        }
        return path;
    }

    /**
     * 更新Type_File数据表
     */
    public synchronized  long updateTypeFiles(Context context,String oldServerPath,String newServerPath) {
        if (this.db == null) {
            this.db = new NetDiskCreateDb().getDatabase(context);
        }
        if (db == null || newServerPath == null) {
            return -1;
        }
        // Only the exact tbl_type_file row is renamed, getting a new file_name and server_mtime
        // set to the current time in seconds. Unlike updateCachedFiles, no pass rewrites rows
        // below the old path. The result is the row count, or -1 when no row matched.
        String[] selectionArgs = new String[]{oldServerPath};
        String whereCluase = "server_path" + " = ? ";
        
        long resId = -1;

        Cursor cursor = null;
        ContentValues newValues = null;
        try {
            cursor = db.query("tbl_type_file", Colums$TypeFiles.COLUMS, whereCluase, selectionArgs, null, null, null);
            if (cursor != null&& cursor.getCount() > 0) {
                //新建一个
                newValues = new ContentValues();
                long mTime = System.currentTimeMillis() / 1000;
                newValues.put("server_path", newServerPath);
                newValues.put("file_name", FileUtils.getServerFileName(newServerPath));
                newValues.put("server_mtime", mTime);
                resId = db.update("tbl_type_file", newValues, whereCluase, selectionArgs);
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
        return resId;
    }
    
    public synchronized int inCrementInsertCachedFiles(Context context, List<CommonFileInfoBean> beans) {
        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }
        if (db == null) {
            return -1;
        }
        // A plain bulk insert in one transaction, with no existence check and no delete first. It
        // returns 0 whenever the database is available, even if some rows failed to insert.
        db.beginTransaction();
        //插入新的文件项目
        for (CommonFileInfoBean bean : beans) {
            try {
                db.insert("tbl_file_list", null, bean.toContentValues());
            } catch (Exception e) {
                Logs.d("NetDisk_NetDiskDataManager",Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
                e.printStackTrace();
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        return 0;
    }


    public synchronized int insertCachedFiles(Context context, List<CommonFileInfoBean> beans) {
        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }
        if (db == null) {
            return -1;
        }
        // Replaces a folder listing. Rows whose parent_path equals the first bean's parent are
        // deleted, then every bean is inserted, and the delete and the inserts commit together.
        // Beans whose parent differs from the first one are inserted without their old rows being
        // cleared.
        db.beginTransaction();
        if (beans.size() > 0) {
            db.delete("tbl_file_list", "parent_path = ? ",
                    new String[]{beans.get(0).getParentPath()});
        } else {
            db.delete("tbl_file_list", "parent_path = ? ", null);
        }
        for (CommonFileInfoBean bean : beans) {
            try {
                db.insert("tbl_file_list", null, bean.toContentValues());
            } catch (Exception e) {
                Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
                e.printStackTrace();
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        return 0;
    }

    public synchronized int insertCachedFiles3(Context context, boolean parpath,
                                               List<CommonFileInfoBean> beans, String parentPath) {
        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }
        if (db == null) {
            return -1;
        }
        // A handle closed elsewhere is replaced through getDatabaseEx before the transaction
        // begins, because beginTransaction on a closed SQLiteDatabase throws
        // IllegalStateException.
        if (!db.isOpen()) {
            Log.info("NetDisk_NetDiskDataManager", "insertCachedFiles2 the db is close");
            db = new NetDiskCreateDb().getDatabaseEx(context);
        }
        db.beginTransaction();
        // Old rows are deleted only when parpath is true; when it is false, the beans are simply
        // added on top. With an empty list, the explicit parentPath names the folder to clear, so
        // a folder that became empty ends with no child rows.
        if (beans.size() > 0) {
            if (parpath) {
                db.delete("tbl_file_list", "parent_path = ? "
                        , new String[]{beans.get(0).getParentPath()});
            }
        } else {
            if (parpath) {
                db.delete("tbl_file_list", "parent_path = ? "
                        , new String[]{parentPath});
            }
        }
        for (CommonFileInfoBean bean : beans) {
            try {
                db.insert("tbl_file_list", null, bean.toContentValues());
            } catch (Exception e) {
                Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread()
                        .getStackTrace()[2].getLineNumber(), e.getMessage());
                e.printStackTrace();
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        return 0;
    }

    public synchronized int insertCachedFiles3(Context context,
                                               List<CommonFileInfoBean> beans, String parentPath) {
        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }
        if (db == null) {
            return -1;
        }
        if (!db.isOpen()) {
            Log.info("NetDisk_NetDiskDataManager", "insertCachedFiles2 the db is close");
            db = new NetDiskCreateDb().getDatabaseEx(context);
        }
        db.beginTransaction();
        // Always clears the folder first, so it behaves like the other overload with parpath set
        // to true. Again, the first bean's parent is used, or parentPath when the list is empty.
        if (beans.size() > 0) {
            db.delete("tbl_file_list", "parent_path = ? ",
                    new String[]{beans.get(0).getParentPath()});
        } else {
            db.delete("tbl_file_list", "parent_path = ? ",
                    new String[]{parentPath});

        }
        for (CommonFileInfoBean bean : beans) {
            try {
                db.insert("tbl_file_list", null, bean.toContentValues());
            } catch (Exception e) {
                Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread()
                        .getStackTrace()[2].getLineNumber(), e.getMessage());
                e.printStackTrace();
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        return 0;
    }


    public synchronized List<CommonFileInfoBean> getSpecifiedFiles(Context context, String parentPath) {
        List<CommonFileInfoBean> beans = new ArrayList<>();
        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }
        if (db == null) {
            return beans;
        }
        Cursor cursor = null;
        try {
            // Lists the direct children of one folder, newest server_mtime first and by name
            // within equal times. An empty list means no children are cached, the database is
            // missing, or the query failed.
            cursor = db.query("tbl_file_list", null, "parent_path = ? ",
                    new String[]{parentPath}, null, null, "server_mtime desc , file_name asc");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    CommonFileInfoBean bean = new CommonFileInfoBean().cursor2Bean(cursor);
                    beans.add(bean);
                }
            }
        } catch (Exception e) {
            Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread()
                    .getStackTrace()[2].getLineNumber(), e.getMessage());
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

        return beans;
    }

    public synchronized List<CommonFileInfoBean> getSearchFiles(Context context, String parentPath, String key, String psrparent) {
        List<CommonFileInfoBean> beans = new ArrayList<>();
        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }
        if (db == null) {
            return beans;
        }
        Cursor cursor = null;
        try {
            // The key is wrapped in % so it matches anywhere in the name; for example, "rep" finds
            // "report.doc" and "prep.txt". Only direct children of parentPath are searched, with
            // the same order as getSpecifiedFiles.
            cursor = db.query("tbl_file_list", null, "parent_path = ?  AND file_name like ? ",
                    new String[]{parentPath, "%" + key + "%"}, null, null
                    , "server_mtime desc , file_name asc");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    CommonFileInfoBean bean = new CommonFileInfoBean().cursor2Bean(cursor);
                    beans.add(bean);
                }
            }
        } catch (Exception e) {
            Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread()
                    .getStackTrace()[2].getLineNumber(), e.getMessage());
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

        return beans;
    }

    public synchronized CommonFileInfoBean getSpecifiedFileByServerPath(Context context, String serverPath) {
        // Never returns null. With no matching row, the freshly constructed bean comes back
        // unchanged, and with several rows the last one read wins.
        CommonFileInfoBean bean = new CommonFileInfoBean();
        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }
        if (db == null) {
            return bean;
        }
        Cursor cursor = null;
        try {
            cursor = db.query("tbl_file_list", null, "server_path = ? ",
                    new String[]{serverPath}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    bean = bean.cursor2Bean(cursor);
                }
            }
        } catch (Exception e) {
            Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread()
                    .getStackTrace()[2].getLineNumber(), e.getMessage());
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

        return bean;
    }

    public synchronized List<CommonFileInfoBean> getListFolders(Context context, String parentPath) {
        List<CommonFileInfoBean> beans = new ArrayList<>();
        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }
        if (db == null) {
            return beans;
        }
        String path = parentPath;
        // A null or empty parent falls back to a fixed app root path.
        if (TextUtils.isEmpty(parentPath)) {
            path = "/apps/酷云/";
        }
        String newpath = path;
        // A trailing slash is dropped before the query, so "/a/b/" looks up parent_path "/a/b".
        // The default root loses its final slash the same way.
        if (!TextUtils.isEmpty(newpath)) {
            if (path.endsWith("/")) {
                newpath = newpath.substring(0, newpath.length() - 1);
            }
        }
        Cursor cursor = null;
        try {
            cursor = db.query("tbl_file_list", null, "parent_path = ?  AND isdir = ? ",
                    new String[]{newpath, "1"}, null, null
                    , "server_mtime desc , file_name asc");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    CommonFileInfoBean bean = new CommonFileInfoBean().cursor2Bean(cursor);
                    beans.add(bean);
                }
            }
        } catch (Exception e) {
            Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread()
                    .getStackTrace()[2].getLineNumber(), e.getMessage());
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

        return beans;
    }

    public synchronized List<String> getSpecifiedFilePaths(Context context, String parentPath) {
        List<String> paths = new ArrayList<String>();
        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }
        if (db == null) {
            return paths;
        }
        Cursor cursor = null;
        try {
            // Collects server_path for the sub-folders (isdir 1) directly under parentPath, in the
            // same order getSpecifiedFiles uses.
            cursor = db.query("tbl_file_list", Colums$CachedFiles.COLUMS, "parent_path = ?  AND isdir = ? ",
                    new String[]{parentPath, "1"}, null, null, "server_mtime desc , file_name asc");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex("server_path"));
                    paths.add(path);
                }
            }
        } catch (Exception e) {
            Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread()
                    .getStackTrace()[2].getLineNumber(), e.getMessage());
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

        return paths;
    }

    public HashSet<String> getSpecifiedFileSets(Context context, String parentPath) {
        HashSet<String> paths = new HashSet<String>();
        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }
        if (db == null) {
            return paths;
        }
        Cursor cursor = null;
        try {
            // Same query as getSpecifiedFilePaths, but collected into a HashSet for membership
            // tests. The ORDER BY therefore has no effect on the result.
            cursor = db.query("tbl_file_list", Colums$CachedFiles.COLUMS, "parent_path = ?  AND isdir = ? ",
                    new String[]{parentPath, "1"}, null, null, "server_mtime desc , file_name asc");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex("server_path"));
                    paths.add(path);
                }
            }
        } catch (Exception e) {
            Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread()
                    .getStackTrace()[2].getLineNumber(), e.getMessage());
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

        return paths;
    }


    public List<String> getSearchHistoryTexts(Context context) {
        List<String> texts = new ArrayList<String>();
        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }
        if (db == null) {
            return texts;
        }
        Cursor cursor = null;
        try {
            // Returns every stored search_text in table order, with no sorting, filtering or
            // limit.
            cursor = db.query("tbl_search_history", Colums$SearchHistory.COLUMS, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String text = cursor.getString(cursor.getColumnIndex("search_text"));
                    texts.add(text);
                }
            }
        } catch (Exception e) {
            Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread()
                    .getStackTrace()[2].getLineNumber(), e.getMessage());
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
        return texts;
    }


    public synchronized long insertLocalFiles(Context context, LocalFilesBean bean) {
        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }
        if (db == null || bean == null) {
            return -1;
        }
        // Upsert keyed by folder_path. The result is the update's row count or the new row id, and
        // -1 for a null bean, no database, or a failed write.
        long _rowId = -1;
        String[] args = {bean.getFolderPath()};
        Cursor cursor = null;

        try {
            cursor = db.query("tbl_local_files", Colums$LocalFiles.COLUMS, "folder_path = ? ", args, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                try {
                    _rowId = db.update("tbl_local_files", bean.toContentValues(), "folder_path = ? ", args);
                } catch (Exception e) {
                    Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread()
                            .getStackTrace()[2].getLineNumber(), e.getMessage());
                    e.printStackTrace();
                }
            } else {
                try {
                    _rowId = db.insert("tbl_local_files", null, bean.toContentValues());
                } catch (Exception e) {
                    Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread()
                            .getStackTrace()[2].getLineNumber(), e.getMessage());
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
        return _rowId;
    }


    public synchronized void insertLocalFiles(Context ctx, ArrayList<LocalFilesBean> list){
      if(db==null){
        db=new NetDiskCreateDb().getDatabase(ctx);
      }
      if(db==null || list==null)
        return;
      // Applies the same upsert to each item inside one transaction, catching each item's
      // exception so the loop carries on. The outer finally ends the transaction on every path,
      // and setTransactionSuccessful is reached only after the loop finishes.
      db.beginTransaction();
      try {
        for(LocalFilesBean localFilesBean:list){
          Cursor c = null;
          try {
            String where="folder_path = ? ";
            String[]param=new String[]{localFilesBean.getFolderPath()};
            c = db.query(
                "tbl_local_files",
                Colums$LocalFiles.COLUMS,
                where,
                param,
                null,
                null,
                null);
            if(c!=null && c.getCount()>0) {
              //做update
              try {
                db.update("tbl_local_files", localFilesBean.toContentValues(), where, param);
              } catch (Exception e) {
                Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(),e.getMessage());
                e.printStackTrace();
              }
            }else{
              //插入
              try {
                db.insert("tbl_local_files", null, localFilesBean.toContentValues());
              } catch (Exception e) {
                Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(),e.getMessage());
                e.printStackTrace();
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }finally{
            try {
              if(c!=null)
                c.close();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
        db.setTransactionSuccessful();
      } finally{
        db.endTransaction();
      }
    }

    public HashSet<String> getLocalFilePaths(Context ctx, String name){
      HashSet<String> set = new HashSet<String>();
      if(db==null){
        db=new NetDiskCreateDb().getDatabase(ctx);
      }
      if(db==null||name==null)
        return set;
      Cursor c = null;
      try {
        // The filter is equality on folder_path, so the returned set holds at most one value. It
        // contains name when that folder is stored and is empty otherwise.
        String where="folder_path = ? ";
        String[]param=new String[]{name};
        c = db.query(
            "tbl_local_files",
            Colums$LocalFiles.COLUMS,
            where,
            param,
            null,
            null,
            null);
        if(c!=null && c.getCount()>0 && c.moveToFirst()) {
          //deal data
          do{
            set.add(c.getString(c.getColumnIndex("folder_path")));
          }while(c.moveToNext());
        }
      } catch (Exception e) {
        e.printStackTrace();
      }finally{
        try {
          if(c!=null)
            c.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      return set;
    }

    /**
     * @param context
     * @param task
     * @return 新增task id，-2表示已存在
     */
    public synchronized long addDownloadTask(Context context, TaskInfoBean task){
      if(db==null){
        db=new NetDiskCreateDb().getDatabase(context);
      }
      if(db==null || task==null)
        return -1;
      if(task.getTaskType()==0)
        task.setTaskType(0);
      Cursor c=null;
      try {
        String where = "server_path = ?  AND type = ? ";
        // Duplicates are detected by server_path among type 0 rows only. An upload task recorded
        // with the same server path therefore does not block adding a download.
        String[] param = {task.getServerPath(), "0"};
        c = db.query(
            "tbl_task_info",
            Colums$TaskInfo.COLUMS,
            where,
            param,
            null,
            null,
            null);
        if(c==null || c.getCount()<=0) {
          try {
            // Returns the new row id from inside the try block; the finally block below still
            // closes the cursor after this return.
            return db.insert("tbl_task_info", null, task.toContentValues());
          } catch (Exception e) {
            Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(),e.getMessage());
            e.printStackTrace();
          }
        }else{
          // -2 signals a task already stored for this path. -1 is kept for no database, a null
          // task, or a failed query or insert.
          return -2;
        }
      } catch (Exception e) {
        Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(),e.getMessage());
        e.printStackTrace();
      }finally{
        try {
          if(c!=null)
            c.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      return -1;
    }

    /**
     *
     * @param ctx
     * @param serverPath
     * @return return the number of the effected rows
     */
    public synchronized int removeDownloadTask(Context ctx, String serverPath){
      if(db==null){
        db=new NetDiskCreateDb().getDatabase(ctx);
      }
      if(db==null||serverPath==null)
        return -1;
      int result=-1;
      try {
        // Deletes only type 0 rows for this server_path. It returns the deleted count, 0 when none
        // matched, or -1 for a null path, no database or an error.
        String where = "server_path = ?  AND type = ? ";
        String[] param = {serverPath, "0"};
        result=db.delete("tbl_task_info",where, param);
      } catch (Exception e) {
        Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(),e.getMessage());
        e.printStackTrace();
      }
      return result;
    }

    public TaskInfoBean getDownloadTask(Context ctx, String path){
      TaskInfoBean taskInfo = new TaskInfoBean();
      Cursor c = null;
      if(db==null){
        db=new NetDiskCreateDb().getDatabase(ctx);
      }
      // Never returns null. An empty TaskInfoBean comes back for an empty path, a missing row or a
      // failed query, so callers must inspect its fields to tell whether a task was found.
      if(db==null||TextUtils.isEmpty(path))
        return taskInfo;
      try {
        String where = "server_path = ?  AND type = ? ";
        String[] param = {path, "0"};
        c = db.query(
            "tbl_task_info",
            Colums$TaskInfo.COLUMS,
            where,
            param,
            null,
            null,
            null);
        if(c!=null && c.getCount()>0 && c.moveToFirst()) {
          taskInfo.cursor2Bean(c);
        }
      } catch (Exception e) {
        Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(),e.getMessage());
        e.printStackTrace();
      }finally{
        try {
          if(c!=null)
            c.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      return taskInfo;
    }

  public ArrayList<TaskInfoBean> getDownloadTasks(Context ctx){
    ArrayList<TaskInfoBean> tasks = new ArrayList<TaskInfoBean>();
    Cursor c = null;
    if(db==null){
      db=new NetDiskCreateDb().getDatabase(ctx);
    }
    if(db==null)
      return tasks;
    try {
      // All type 0 rows in table order, whatever their status. getDownloadingTasks narrows the
      // same set to two statuses.
      String where = "type = ? ";
      String[] param = {"0"};
      c = db.query(
          "tbl_task_info",
          Colums$TaskInfo.COLUMS,
          where,
          param,
          null,
          null,
          null);
      if(c!=null && c.getCount()>0) {
        while(c.moveToNext()){
          TaskInfoBean taskInfo = new TaskInfoBean().cursor2Bean(c);
          tasks.add(taskInfo);
        }
      }
    } catch (Exception e) {
      Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(),e.getMessage());
      e.printStackTrace();
    }finally{
      try {
        if(c!=null)
          c.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return tasks;
  }

  /**
   * @param context
   * @param task
   * @return 新增task id，-2表示已存在
   */
  public synchronized long addUploadTask(Context context, TaskInfoBean task){
    if(db==null){
      db=new NetDiskCreateDb().getDatabase(context);
    }
    if(db==null || task==null)
      return -1;
    // Upload tasks are keyed by local_url, so a task without one is refused with -1 before any
    // query.
    if(TextUtils.isEmpty(task.getLocalUrl())){
      return -1;
    }
    // A task type left at 0 is switched to 1 before saving. That way the stored row matches the
    // upload lookups, which all filter on type 1.
    if(task.getTaskType()==0)
      task.setTaskType(1);
    Cursor c=null;
    try {
      String where = "local_url = ?  AND type = ? ";
      String[] param = {task.getLocalUrl(), "1"};
      c = db.query(
          "tbl_task_info",
          Colums$TaskInfo.COLUMS,
          where,
          param,
          null,
          null,
          null);
      if(c==null || c.getCount()<=0) {
        try {
          return db.insert("tbl_task_info", null, task.toContentValues());
        } catch (Exception e) {
          Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(),e.getMessage());
          e.printStackTrace();
        }
      }else{
        return -2;
      }
    } catch (Exception e) {
      Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(),e.getMessage());
      e.printStackTrace();
    }finally{
      try {
        if(c!=null)
          c.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return -1;
  }

  /**
   *
   * @param ctx
   * @param localUrl
   * @return return the number of the effected rows
   */
  public synchronized int removeUploadTask(Context ctx, String localUrl){
    if(db==null){
      db=new NetDiskCreateDb().getDatabase(ctx);
    }
    if(db==null||localUrl==null)
      return -1;
    int result=-1;
    try {
      // Deletes only type 1 rows with this local_url. The result is the deleted count, or -1 for a
      // null argument, no database or an error.
      String where = "local_url = ?  AND type = ? ";
      String[] param = {localUrl, "1"};
      result=db.delete("tbl_task_info",where, param);
    } catch (Exception e) {
      Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(),e.getMessage());
      e.printStackTrace();
    }
    return result;
  }

  public synchronized int removeTask(Context ctx, String serverPath){
    if(db==null){
      db=new NetDiskCreateDb().getDatabase(ctx);
    }
    if(db==null||serverPath==null)
      return -1;
    int result=-1;
    try {
      // Matches server_path regardless of type, so a download and an upload recorded with the same
      // path are both removed.
      String where = "server_path = ? ";
      String[] param = {serverPath};
      result=db.delete("tbl_task_info",where, param);
    } catch (Exception e) {
      Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(),e.getMessage());
      e.printStackTrace();
    }
    return result;
  }

  public synchronized int removeTask(Context ctx, List<String> serverPaths){
    int result=-1;
    if(db==null){
     db=new NetDiskCreateDb().getDatabase(ctx);
    }
    // The transaction is opened before the arguments are checked, so the early return below must
    // end it. No setTransactionSuccessful is called on that path, and nothing has been written by
    // then.
    if(db!=null)
      db.beginTransaction();
    if(db==null||serverPaths==null || serverPaths.size()<=0) {
      // close the transaction opened above
      if(db!=null)
        db.endTransaction();
      return result;
    }
    for(String serverPath:serverPaths){
      try {
        String where = "server_path = ? ";
        String[] param = {serverPath};
        result=db.delete("tbl_task_info",where, param);
      } catch (Exception e) {
        Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(),e.getMessage());
        e.printStackTrace();
      }
    }
    db.setTransactionSuccessful();
    db.endTransaction();
   // Returns the row count of the last path's delete, not a total. For example, paths that delete
   // 1, 2 and 0 rows give 0.
   return result;
  }

  public boolean isTaskExist(Context ctx, String path, int type){
    Cursor c = null;
    if(db==null){
      db=new NetDiskCreateDb().getDatabase(ctx);
    }
    if(db==null||path==null)
      return false;
    boolean exist = false;
    try {
      // Type 0 looks up server_path and any other type looks up local_url, each time restricted to
      // rows carrying that same type value.
      String where = type==0?"server_path = ?  AND type = ? ":"local_url = ?  AND type = ? ";
      String[] param = {path, String.valueOf(type)};
      c = db.query(
          "tbl_task_info",
          Colums$TaskInfo.COLUMS,
          where,
          param,
          null,
          null,
          null);
      if(c!=null && c.getCount()>0)
        exist = true;
    } catch (Exception e) {
      Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(),e.getMessage());
      e.printStackTrace();
    }finally{
      try {
        if(c!=null)
          c.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return exist;
  }

    /**
     *
     * 获取网盘本地数据 管理类
     *
     */

    public boolean isTaskExist(Context context, String path, int type, int status) {
        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }

        if (db == null || path == null) {
            return false;
        }

        Cursor cursor = null;
        boolean result = false;
        try {

            String selection = "local_url = "
                    + " ?  AND type = "
                    + " ?  AND task_status = ? ";
            // Same key rule as the three-argument form, with an extra task_status match. For
            // example, path "/a.mp4", type 0 and status 2 bind {"/a.mp4", "0", "2"} against
            // server_path.
            if (type == 0) {
                selection = "server_path = "
                        + " ?  AND type = "
                        + " ?  AND task_status = ? ";
            }

            String[] selectionArgs = new String[]{path, String.valueOf(type),
                    String.valueOf(status)};

            cursor = db.query("tbl_task_info",
                    Colums$TaskInfo.COLUMS,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    null);

            if (cursor != null && cursor.getCount() > 0) {
                result = true;
            }

        } catch (Exception e) {
            Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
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
        return result;
    }

    /**
     *
     * 获取一条未完成的上传任务
     * @param context
     * @param path
     */
    public TaskInfoBean getUploadTask(Context context, String path) {
        TaskInfoBean bean = new TaskInfoBean();
        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }

        if (db == null || path == null) {
            return bean;
        }

        Cursor cursor = null;

        try {

            // Looks up a type 1 row by server_path, not by local_url, and copies the first match
            // into the new bean. An empty bean comes back when nothing matched or the path was
            // null.
            String selection = "server_path = "
                    + " ?  AND type = "
                    + " ? ";

            String[] selectionArgs = new String[]{path, "1"};

            cursor = db.query("tbl_task_info",
                    Colums$TaskInfo.COLUMS,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    bean.cursor2Bean(cursor);
                }
            }

        } catch (Exception e) {
            Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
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
        return bean;
    }

    /**
     *
     * 获取所有上传任务
     * @param context
     */
    public ArrayList<TaskInfoBean> getUploadTasks(Context context) {
        ArrayList<TaskInfoBean> tasks = new ArrayList<TaskInfoBean>();

        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }

        if (db == null) {
            return tasks;
        }

        Cursor cursor = null;

        try {

            // All type 1 rows in table order, whatever their status. getUploadingTasks narrows the
            // same set to two statuses.
            String selection = "type = " + " ? ";

            String[] selectionArgs = new String[]{"1"};

            cursor = db.query("tbl_task_info",
                    Colums$TaskInfo.COLUMS,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    null);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    TaskInfoBean bean = new TaskInfoBean().cursor2Bean(cursor);
                    tasks.add(bean);
                }
            }

        } catch (Exception e) {
            Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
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
        return tasks;
    }

    /**
     *
     * 插入类型文件
     * @param context
     * @param info
     */
    public synchronized long insertTypeFiles(Context context, CommonFileInfoBean info) {
        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }

        if (db == null || info == null) {
            return -1;
        }

        Cursor cursor = null;

        // Upsert into tbl_type_file keyed by server_path, using toContentValues2, the column set
        // written for that table. It returns the row count or the new row id, and -1 on a null
        // bean or a failure.
        String selection = "server_path = ?";
        String[] selectionArgs = new String[]{info.getServerPath()};

        long result = -1;
        try {
            cursor = db.query(		"tbl_type_file",
                    Colums$TypeFiles.COLUMS,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                result = db.update("tbl_type_file", info.toContentValues2(), selection, selectionArgs);
            } else {
                try {
                    result = db.insert("tbl_type_file", null, info.toContentValues2());
                } catch (Exception e) {
                    Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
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

        return result;
    }

    /**
     *
     * 获取缓存的所有类型文件
     * @param context
     * @param type
     * @return 返回map key：fid@ctime
     */
    public synchronized HashMap<String, String> getCachedFileTypes(Context context, int type) {
        HashMap<String, String> files = new HashMap<String, String>();
        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }

        if (db == null) {
            return files;
        }

        Cursor cursor = null;

        String selection = "file_type = ? ";
        String[] selectionArgs = new String[]{String.valueOf(type)};

        try {
            cursor = db.query("tbl_type_file",
                    Colums$TypeFiles.COLUMS,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Rows written by updateTypeBatchFiles hold the file id as text in file_md5,
                    // so the key reads as fid@ctime. For example, a row with fid 42, ctime 1600
                    // and mtime 1700 maps "42@1600" to "1700".
                    String fid = cursor.getString(cursor.getColumnIndex("file_md5"));
                    long ctime = cursor.getLong(cursor.getColumnIndex("server_ctime"));
                    long mtime = cursor.getLong(cursor.getColumnIndex("server_mtime"));
                    files.put(fid + "@" + ctime, String.valueOf(mtime));
                } while (cursor.moveToNext());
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
        return files;
    }

    /**
     *
     * 批量更新类型文件
     * @param context
     * @param type
     * @param files
     */
    public synchronized long updateTypeBatchFiles(Context context, int type, List<CommonFileInfoBean> files) {
        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }

        if (db == null) {
            return -1;
        }
        db.beginTransaction();

        // The cached map is read inside this transaction under the same lock, so it reflects the
        // table just before this batch writes.
        HashMap<String, String> dbFiles = getCachedFileTypes(context, type);

        List<CommonFileInfoBean> insertFiles = new ArrayList<CommonFileInfoBean>();
        List<CommonFileInfoBean> updateFiles = new ArrayList<CommonFileInfoBean>();

        for (CommonFileInfoBean f : files) {

            long fid = f.getFileId();
            long ctime = f.getServerCTime();
            long mtime = f.getServerMTime();
            String key = fid + "@" + ctime;

            // A matching fid@ctime key is updated when its mtime differs and skipped when the
            // mtime is equal. An unknown key whose server_path is already stored is updated in
            // place, and anything else is inserted. For example, key "42@1600" cached with "1700"
            // and a bean with mtime 1800 goes to the update list.
            if (dbFiles.containsKey(key)) {
                if (!dbFiles.get(key).equals(String.valueOf(mtime))) {
                    // The fid is written into file_md5 before saving. This lets getCachedFileTypes
                    // rebuild the same key on the next batch, and lets getTypeFilesOnPath parse
                    // the id back out.
                    f.setFileMd5(f.getFileId() + "");
                    updateFiles.add(f);
                }
            } else if (isTypeFileExist(context, f.getServerPath()) > 0) {
                f.setFileMd5(f.getFileId() + "");
                updateFiles.add(f);
            } else {
                f.setFileMd5(f.getFileId() + "");
                insertFiles.add(f);
            }
        }

        for (CommonFileInfoBean info : insertFiles) {
            try {
                db.insert("tbl_type_file", null, info.toContentValues2());
            } catch (Exception e) {
                Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
                e.printStackTrace();
            }
        }

        long result = -1;
        // Updates are matched by server_path. The method returns the row count of the last update,
        // or -1 when the batch held no updates.
        for (CommonFileInfoBean info : updateFiles) {
            String selection = "server_path = ? ";
            String[] selectionArgs = new String[]{info.getServerPath()};
            try {
                result = db.update("tbl_type_file", info.toContentValues2(), selection, selectionArgs);
            } catch (Exception e) {
                Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
                e.printStackTrace();
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        return result;
    }

    /**
     *
     * 批量插入类型文件
     * @param context
     * @param files
     * @param type
     */
    public synchronized int insertTypeFiles(Context context, int type, List<CommonFileInfoBean> files) {
        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }

        if (db == null) {
            return -1;
        }
        db.beginTransaction();

        // Replaces every row of one type: all rows with this file_type are deleted, then the new
        // list is inserted, and both steps commit together. An empty or null list still clears the
        // type and logs a message.
        if (files != null && files.size() > 0) {
            String selection = "file_type = ? ";
            String[] selectionArgs = new String[]{String.valueOf(type)};

            long re = db.delete("tbl_type_file", selection, selectionArgs);
            if (re >= 0) {
                for (CommonFileInfoBean file : files) {
                    try {
                        db.insert("tbl_type_file", null, file.toContentValues2());
                    } catch (Exception e) {
                        Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
                        e.printStackTrace();
                    }
                }
            } else {
                Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(), "delete type file "+type+" failed!");
            }
        } else {
            String selection = "file_type = ? ";
            String[] selectionArgs = new String[]{String.valueOf(type)};

            db.delete("tbl_type_file", selection, selectionArgs);
            Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(), "type files from net failed");
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        return 0;
    }

    /**
     *
     * 删除类型文件
     * @param context
     * @param path
     */
    public synchronized long deleteTypeFile(Context context, String path) {
        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }

        if (db == null || path == null) {
            return -1;
        }

        Cursor cursor = null;

        // Removes the tbl_type_file row for one exact path. The result is -1 when nothing matched
        // or the path was null, otherwise the deleted count.
        String selection = "server_path = ?";
        String[] selectionArgs = new String[]{path};

        long result = -1;
        try {
            cursor = db.query(		"tbl_type_file",
                    Colums$TypeFiles.COLUMS,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    null);

            if (cursor != null && cursor.getCount() > 0) {
                result = db.delete("tbl_type_file", selection,selectionArgs);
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

        return result;
    }

    /**
     *
     * 批量删除类型文件
     * @param context
     * @param pathList
     */
    public synchronized long deleteTypeFiles(Context context, List<String> pathList) {
        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }

        if (db == null || pathList == null) {
            return -1;
        }
        // One transaction covers the whole list. The result is the count from the last path that
        // matched, or -1 when no path matched.
        db.beginTransaction();

        long result = -1;
        for (String path : pathList) {
            Cursor cursor = null;

            String selection = "server_path = ? ";
            String[] selectionArgs = new String[]{path};

            try {
                cursor = db.query(		"tbl_type_file",
                        Colums$TypeFiles.COLUMS,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        null);

                if (cursor != null && cursor.getCount() > 0) {
                    result = db.delete("tbl_type_file", selection,selectionArgs);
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
        }
        db.setTransactionSuccessful();
        db.endTransaction();

        return result;
    }

    /**
     *
     * 根据路径获取文件fid
     * @param context
     * @param path
     */
    public long getFileIdByPath(Context context, String path) {
        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }

        if (db == null) {
            return 0;
        }

        Cursor cursor = null;

        long fid = 0;
        try {
            // Returns the fid of the first row with this server_path. 0 is the not-found value
            // here, also used when the database is missing, unlike the -1 used by most other
            // lookups.
            String selection = "server_path = ? ";
            String[] selectionArgs = new String[]{path};

            cursor = db.query(		"tbl_file_list",
                    Colums$CachedFiles.COLUMS,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                fid = cursor.getLong(cursor.getColumnIndex("fid"));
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
        return fid;
    }

	
    public List<CommonFileInfoBean> getTypeFilesOnPathFromList(Context context, int type, String path){
    	
    	List<CommonFileInfoBean> infoBeans = new ArrayList<CommonFileInfoBean>();
    	if (null == db) {
			db = new NetDiskCreateDb().getDatabase(context);
		}
    	if (db == null) {
			return infoBeans;
		}
		
    	Cursor cursor = null;
		try{
			String where = "file_type" + " = ? "+" AND "+"parent_path"+" like ? ";
			// The trailing % makes parent_path a prefix match, so files in nested folders are
			// included; for example, "/a" matches parents "/a" and "/a/b/c". This reads
			// tbl_file_list, while getTypeFilesOnPath reads tbl_type_file.
			String[] whereValue={String.valueOf(type),path+"%"};
			cursor = db.query("tbl_file_list",Colums$CachedFiles.COLUMS, where, whereValue, null, null, null);
			if (cursor != null && cursor.getCount() > 0){
				while (cursor.moveToNext()) {
					CommonFileInfoBean infoBean = new CommonFileInfoBean();
					infoBean.cursor2Bean(cursor);
					infoBeans.add(infoBean);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			try{
				if (cursor != null)
					cursor.close();
			}catch(Exception e2){
				e2.printStackTrace();
			}
		}
    	return infoBeans;
    }

    
	public List<CommonFileInfoBean> getTypeFilesOnPath(Context context,int type, String path){

		List<CommonFileInfoBean> infoBeans = new ArrayList<CommonFileInfoBean>();
		if (null == db) {
			db = new NetDiskCreateDb().getDatabase(context);
		}
		if (db == null) {
			return infoBeans;
		}
		Cursor cursor = null;
		try {
			String where = "file_type" + " = ? "+" AND "+"parent_path"+" like ? ";
			String[] whereValue={String.valueOf(type),path+"%"};
			String orderBy = "server_mtime" + " desc"+" , "+"file_name"+" asc";
			cursor = db.query("tbl_type_file",Colums$TypeFiles.COLUMS, where, whereValue, null, null, orderBy);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					CommonFileInfoBean infoBean = new CommonFileInfoBean();
					infoBean.cursor2Bean2(cursor);
					// file_md5 carries the fid as text, as written by updateTypeBatchFiles, so it
					// is parsed back into the id. A value that is not a number keeps the id set by
					// cursor2Bean2 and is only logged.
					if(!TextUtils.isEmpty(infoBean.getFileMd5())){
						try {
							infoBean.setFileId(Long.parseLong(infoBean.getFileMd5()));
						} catch (Exception e) {
							Log.error("NetDiskDataManager", "the fileMd5 error");
						}
					}
					infoBeans.add(infoBean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try{
				if (cursor != null)
					cursor.close();
			}catch(Exception e2){
				e2.printStackTrace();
			}
		}
		return infoBeans;
	}
	
	
	public List<CommonFileInfoBean> getTypeFiles(Context context,int type){
		
		List<CommonFileInfoBean> infoBeans = new ArrayList<CommonFileInfoBean>();
		if (null == db) {
			db = new NetDiskCreateDb().getDatabase(context);
		}
		if (db == null) {
			return infoBeans;
		}
		Cursor cursor = null;
		try {
			// All rows of one type across every folder, in the same order as getTypeFilesOnPath.
			// File ids are not restored from file_md5 here.
			String where = "file_type" + " = ? ";
			String[] whereValue={String.valueOf(type)};
			String orderBy = "server_mtime" + " desc"+" , "+"file_name"+" asc";
			cursor = db.query("tbl_type_file",Colums$TypeFiles.COLUMS, where, whereValue, null, null, orderBy);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					CommonFileInfoBean infoBean = new CommonFileInfoBean();
					infoBean.cursor2Bean2(cursor);
					infoBeans.add(infoBean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try{
				if (cursor != null)
					cursor.close();
			}catch(Exception e2){
				e2.printStackTrace();
			}
		}
		return infoBeans;
	}

    public boolean hasRunningTasks(Context context){
		
		if (null == db) {
			db = new NetDiskCreateDb().getDatabase(context);
		}
		if (db == null) {
			return false;
		}
    	
		boolean hasRunningTasks = false;
		Cursor cursor = null;
		try {
			// True when any task row, of either type, has a task_status other than "3". The status
			// is bound as text to the placeholder.
			String where = "task_status" + " <> ? ";
			String[] whereValue={"3"};
			cursor = db.query("tbl_task_info",Colums$TaskInfo.COLUMS, where, whereValue, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				hasRunningTasks = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try{
				if (cursor != null)
					cursor.close();
			}catch(Exception e2){
				e2.printStackTrace();
			}
		}
		return hasRunningTasks;
	}   
    
    public synchronized int updateDownloadTaskStatus(Context context, String serverPath, int status) {
	    // A null context returns 0 before the database is touched, which looks the same as no
	    // matching row. -1 means the database could not be opened.
	    if (context == null) {
			return 0;
		}
	    if (null == db) {
		    db = new NetDiskCreateDb().getDatabase(context);
	    }
	    if (db == null) {
		    return -1;
	    }
	    int row = 0;
	    String selection = "server_path" + " = ? "+" AND "+"type"+" = ? ";
	    String[] args = {serverPath, "0"};
	    try {
		    ContentValues values = new ContentValues();
		    values.put("task_status", status);
		    row = db.update("tbl_task_info", values, selection, args);
	    } catch (Exception e) {
		    Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
		    e.printStackTrace();
	    }
	    return row;
    }

	public synchronized int updateTaskDate(Context context, String path, int type, long date) {
		if (context == null) {
			return 0;
		}
		if (null == db) {
			db = new NetDiskCreateDb().getDatabase(context);
		}
		if (db == null) {
			return -1;
		}
		int row = 0;
		// The key column follows the same type rule as isTaskExist: server_path for 0, local_url
		// for anything else.
		String tempp = type == 0 ? "server_path" : "local_url";
		String selection = tempp + " = ? " + " AND " + "type" + " = ? ";
		String[] args = { path, String.valueOf(type) };
		try {
			ContentValues values = new ContentValues();
			values.put("date", date);
			row = db.update("tbl_task_info", values, selection, args);
		} catch (Exception e) {
			Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
			e.printStackTrace();
		}
		return row;
	}

	
	public synchronized int updateDownloadTaskProgressRate(Context context, String path, long current, long amount) {
		if (context == null) {
			return 0;
		}
		if (null == db) {
			db = new NetDiskCreateDb().getDatabase(context);
		}
		if (db == null) {
			return -1;
		}
		int row = 0;
		String selection = "server_path" + " = ? " + " AND " + "type" + " = ? ";
		String[] args = { path, "0" };
		try {
			ContentValues values = new ContentValues();
			// Stores bytes done in offset_size and the total in size. For example, current 512 and
			// amount 2048 record a quarter-finished transfer; the row is matched by server_path
			// within type 0.
			values.put("offset_size", current);
			values.put("size", amount);
			row = db.update("tbl_task_info", values, selection, args);
		} catch (Exception e) {
			Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
			e.printStackTrace();
		}
		return row;
	}

	
	public synchronized int updateUploadTaskStatus(Context context, String localUrl, int status) {
		if (context == null) {
			return 0;
		}
		if (null == db) {
			db = new NetDiskCreateDb().getDatabase(context);
		}
		if (db == null) {
			return -1;
		}
		int row = 0;
		// Same status write as updateDownloadTaskStatus, but the row is found by local_url among
		// type 1 rows.
		String selection = "local_url" + " = ? " + " AND " + "type" + " = ? ";
		String[] args = { localUrl ,"1"};
		try {
			ContentValues values = new ContentValues();
			values.put("task_status", status);
			row = db.update("tbl_task_info", values, selection, args);
		} catch (Exception e) {
			Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
			e.printStackTrace();
		}
		return row;
	}
	
	public synchronized int updateDownloadTaskPaths(Context context, String localUrl, String serverPath) {
		if (context == null) {
			return 0;
		}
		if (null == db) {
			db = new NetDiskCreateDb().getDatabase(context);
		}
		if (db == null || TextUtils.isEmpty(serverPath)) {
			return -1;
		}
		int row = 0;
		// Records where a download is saved on the device. The type 0 row is found by server_path
		// and its local_url is overwritten. An empty server path is refused with -1.
		String selection = "server_path" + " = ? " + " AND " + "type" + " = ? ";
		String[] args = { serverPath, "0" };
		try {
			ContentValues values = new ContentValues();
			values.put("local_url", localUrl);
			row = db.update("tbl_task_info", values, selection, args);
		} catch (Exception e) {
			Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
			e.printStackTrace();
		}
		return row;
	}
	
	public synchronized int updateUploadTaskPaths(Context context, String localUrl, String serverPath){
		if (context == null) {
			return 0;
		}
		if (null == db) {
			db = new NetDiskCreateDb().getDatabase(context);
		}
		if (db == null || TextUtils.isEmpty(localUrl)) {
			return -1;
		}
		int row = 0;
		// Mirror of updateDownloadTaskPaths for uploads. The type 1 row is found by local_url, and
		// server_path plus a file_name derived from it by FileUtils are written.
		String selection = "local_url" + " = ? " + " AND " + "type" + " = ? ";
		String[] args = { localUrl, "1" };
		try {
			ContentValues values = new ContentValues();
			values.put("server_path", serverPath);
			values.put("file_name", FileUtils.getFileName(serverPath));
			row = db.update("tbl_task_info", values, selection, args);
		} catch (Exception e) {
			Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
			e.printStackTrace();
		}
		return row;
	}
	
	
	public synchronized int updateUploadTaskProgressRate(Context context, String localUrl, long current, long amount) {
		if (context == null) {
			return 0;
		}
		if (null == db) {
			db = new NetDiskCreateDb().getDatabase(context);
		}
		if (db == null) {
			return -1;
		}
		int row = 0;
		// Same progress write as updateDownloadTaskProgressRate, but the row is found by local_url
		// among type 1 rows.
		String selection = "local_url" + " = ? " + " AND " + "type" + " = ? ";
		String[] args = { localUrl, "1" };
		try {
			ContentValues values = new ContentValues();
			values.put("offset_size", current);
			values.put("size", amount);
			row = db.update("tbl_task_info", values, selection, args);
		} catch (Exception e) {
			Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
			e.printStackTrace();
		}
		return row;
	}
    
	public synchronized int delTasks(Context context, int type, List<String> selected) {
		if (context == null) {
			return 0;
		}
		if (null == db) {
			db = new NetDiskCreateDb().getDatabase(context);
		}
		if (db == null) {
			return -1;
		}
		int newRow = 0;
		db.beginTransaction();

		String where = "";
		// The type picks the key column, server_path for 0 and local_url for 1. Each selected path
		// is deleted separately inside one transaction.
		if (type == 0) {
			where = "type" + " = ? " + " AND " + "server_path" + " = ? ";
		} else if (1 == type) {
			where = "type" + " = ? " + " AND " + "local_url" + " = ? ";
		}
		if (selected != null && selected.size() > 0) {
			for (String path : selected) {
				String[] args = { String.valueOf(type), String.valueOf(path) };
				try {
					newRow = db.delete("tbl_task_info", where, args);
				} catch (Exception e) {
					Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
					e.printStackTrace();
				}
			}
			
		} else {
			Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(), "type files from net failed");
		}

		db.setTransactionSuccessful();
		db.endTransaction();

		// Returns the count from the last delete only, not a total, and 0 when the list was empty
		// or null.
		return newRow;
	}
	
	
	
	/**
	 * 跟新那个文件下的缓存中的目录 不是第一次进入
	 */
	public synchronized int updateSpecifiedPathNotIsFirstLoaded(Context context, String serverPath, boolean isCached) {
		if (context == null) {
			return 0;
		}
		if (null == db) {
			db = new NetDiskCreateDb().getDatabase(context);
		}
		if (db == null) {
			return -1;
		}
		String selection = "server_path" + " = ? ";
		String[] selectionArgs = { serverPath };
		ContentValues values = new ContentValues();
		values.put("server_path", serverPath);
		values.put("is_cached", isCached ? 1 : 0);
		try {
			// Deleting before inserting keeps one tbl_dirs_cached row per path, so
			// getSpecifiedPathNotIsFirstLoaded normally reads a single flag. The method returns 0
			// once the database is open.
			db.delete("tbl_dirs_cached", selection, selectionArgs);
			db.insert("tbl_dirs_cached", null, values);
		} catch (Exception e) {
			try {
			    Log.error("NetDisk_NetDiskDataManager",Thread.currentThread().getStackTrace()[2].getLineNumber() +"db exception is "+ e.getMessage());
				e.printStackTrace();
			} catch (Exception e2) {
			    Log.error("NetDisk_NetDiskDataManager", "log exception is " + e2.getMessage());
			}
		}
		return 0;
	}

	/**
	 * 删除 DIRS_CACHED 表里 list 中的每个 path
	 */
	public synchronized int deleteSpecifiedPathNotIsFirstLoaded(Context context, List<String> serverPath) {
		if (context == null) {
			return 0;
		}
		if (null == db) {
			db = new NetDiskCreateDb().getDatabase(context);
		}
		if (db == null) {
			return -1;
		}

		try {
			// A null list throws inside this try and is caught, so the method returns 0 just as it
			// does after a successful run.
			for (String path : serverPath) {
				String whereClause = "server_path" + " = ? ";
				String[] whereArgs = { path };
				db.delete("tbl_dirs_cached", whereClause, whereArgs);
			}
		} catch (Exception e) {
			Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
			e.printStackTrace();
		}
		return 0;
	}

	public boolean getSpecifiedPathNotIsFirstLoaded(Context context, String serverPath) {
		if (null == db) {
			db = new NetDiskCreateDb().getDatabase(context);
		}
		if (db == null || TextUtils.isEmpty(serverPath)) {
			return false;
		}
		// True when the last row read for the path has is_cached set to 1. No row, an empty path
		// or an error gives false, and other is_cached values leave the earlier result in place.
		boolean isFirst = false;
		Cursor cursor = null;
		int direction = 0;
		try {
			String selection = "server_path" + " = ? ";
			String[] selectionArgs = { serverPath };
			cursor = db.query("tbl_dirs_cached", Colums$DirsCached.COLUMS, selection, selectionArgs, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					direction = cursor.getInt(cursor.getColumnIndex("is_cached"));
					// a row with 0 resets the result found so far
					if (direction == 0) {
						isFirst = false;
					} else if (direction == 1) {
						isFirst = true;
					}
				}
			}
		} catch (Exception e) {
			Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null)
					cursor.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return isFirst;
	}



    /**
     * 获取下载任务列表
     */
    public ArrayList<TaskInfoBean> getDownloadingTasks(Context context) {
        Cursor cur = null;
        ArrayList<TaskInfoBean> array = new ArrayList<>();
        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }
        if (db == null) {
            return array;
        }
        try {
            String selection = "(task_status in (?, ?))" + " AND type = ? ";
            // The arguments are TASK_PROCESSING followed by the type, {"0", "1", "0"}, bound in
            // that order to task_status in (?, ?) and type = ?.
            int len = TASK_PROCESSING.length;
            String allArgs[] = new String[len + 1];
            System.arraycopy(TASK_PROCESSING, 0, allArgs, 0, len);
            allArgs[len] = "0";
            cur = db.query("tbl_task_info", Colums$TaskInfo.COLUMS, selection, allArgs, null, null, null);
            if (cur != null && cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    TaskInfoBean bean = new TaskInfoBean();
                    bean = bean.cursor2Bean(cur);
                    array.add(bean);
                }
            }
        } catch (Exception e) {
            Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(),
                    e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (cur != null)
                    cur.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * 获取上传任务列表
     */
    public ArrayList<TaskInfoBean> getUploadingTasks(Context context) {
        Cursor cur = null;
        ArrayList<TaskInfoBean> array = new ArrayList<>();
        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }
        if (db == null) {
            return array;
        }
        try {
            String selection = "(task_status in (?, ?))" + " AND type = ? ";
            // Same construction as getDownloadingTasks, but the last argument selects type 1,
            // giving {"0", "1", "1"}.
            int len = TASK_PROCESSING.length;
            String allArgs[] = new String[len + 1];
            System.arraycopy(TASK_PROCESSING, 0, allArgs, 0, len);
            allArgs[len] = "1";
            cur = db.query("tbl_task_info", Colums$TaskInfo.COLUMS, selection, allArgs, null, null, null);
            if (cur != null && cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    TaskInfoBean bean = new TaskInfoBean();
                    bean = bean.cursor2Bean(cur);
                    array.add(bean);
                }
            }
        } catch (Exception e) {
            Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(),
                    e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (cur != null)
                    cur.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * 获取已存在的上传任务
     */
    public long getUploadTaskFromId(Context context, String path) {

        long id = -1;
        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }
        if (db == null) {
            return -1;
        }
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        Cursor cur = null;
        try {
            // The id is stored as text in the data1 column of the type 1 row for this local_url. A
            // missing row, or a null or non-numeric value, leaves -1 because parseLong throws and
            // the exception is caught.
            String cols[] = new String[]{"1", path};
            cur = db.query("tbl_task_info", Colums$TaskInfo.COLUMS, "type = ? " + " AND local_url = ? ", cols, null, null, null);
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                try {
                    String longStr = cur.getString(cur.getColumnIndex("data1"));
                    id = Long.parseLong(longStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(),
                    e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (cur != null)
                    cur.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return id;
    }


    /**
     * 获取已存在的下载任务
     */
    public long getDownloadTaskFromId(Context context, String path) {

        long id = -1;
        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }
        if (db == null) {
            return -1;
        }
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        Cursor cur = null;
        try {
            // Same as getUploadTaskFromId, but it looks up the type 0 row by server_path and
            // parses its data1 value.
            String cols[] = new String[]{"0", path};
            cur = db.query("tbl_task_info", Colums$TaskInfo.COLUMS, "type = ? " + " AND server_path = ? ", cols, null, null, null);
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                try {
                    String longStr = cur.getString(cur.getColumnIndex("data1"));
                    id = Long.parseLong(longStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(),
                    e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (cur != null)
                    cur.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    /**
     * 清空所有表中数据
     */
    public synchronized void clearDataBases(Context context) {
        try {
            // Rows are removed while the handle is still open. The handle is then closed and the
            // field set to null, so the next lazy-opening call gets a fresh one from
            // NetDiskCreateDb.
            cleaAllData(context);
            if (db != null && db.isOpen()) {
                db.close();
            }
            db = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分类获取媒体文件
     */
    @SuppressLint("NewApi")
    public ArrayList<File> getAllFileByType(Context context, int fileType) {
        ArrayList<File> fileList = new ArrayList<>();
        Uri dataUri = MediaStore.Files.getContentUri("external");
        StringBuilder mimeType = new StringBuilder();
        // Codes 1 to 5 give a MIME prefix that is matched as a substring. Codes 3601 to 3603 give
        // a complete filter on the path's extension. Any other code leaves the builder empty.
        switch (fileType) {
            case 1: {
                mimeType.append("image/");
            }
            break;
            case 2: {
                mimeType.append("audio/");
            }
            break;
            case 3: {
                mimeType.append("video/");
            }
            break;
            case 4: {
                mimeType.append("text/");
            }
            break;
            case 5: {
                mimeType.append("application/");
            }
            break;
            case 3601: {
                mimeType.append("_data like '%.apk' and _data not like '/data/%'");
                break;
            }
            case 3602: {
                mimeType.append("(_data like '%.doc'");
                mimeType.append(" or _data like '%.docx'");
                mimeType.append(" or _data like '%.xls'");
                mimeType.append(" or _data like '%.xlsx'");
                mimeType.append(" or _data like '%.ppt'");
                mimeType.append(" or _data like '%.wps')");
                break;
            }
            case 3603: {
                mimeType.append("(_data like '%.zip'");
                mimeType.append(" or _data like '%.rar'");
                mimeType.append(" or _data like '%.7z'");
                mimeType.append(" or _data like '%.iso')");
                break;
            }
            default:
                break;
        }
        String[] projection = new String[]{
                MediaStore.Files.FileColumns.DATA
        };
        // For a MIME code the filter becomes, for example, "mime_type like '%image/%' and _size >
        // 0 ". An empty builder yields "mime_type like '%%'", which matches every row whose
        // mime_type is not null.
        String selection = "mime_type like '%" + mimeType.toString() + "%' and _size > 0 ";
        // For example, 3601 becomes "_data like '%.apk' and _data not like '/data/%' and _size > 0
        // ", used without the mime_type wrapper.
        if (fileType >= 3600 && fileType <= 3610) {// extension-based types already hold a full path filter
            selection = mimeType.toString() + " and _size > 0 ";
        }
        Cursor cursor = null;
        try {
            // Sorted by date_modified, newest first. Each path is wrapped in a File without
            // checking that the file still exists on disk.
            cursor = context.getContentResolver().query(dataUri, projection, selection, null, "date_modified desc ");
            if (cursor != null && cursor.moveToFirst()) {
                int pathIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                do {
                    String path = cursor.getString(pathIndex);
                    File file = new File(path);
                    fileList.add(file);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.error("NetDiskDataManager", "getAllFileByType error is ", e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.error("NetDiskDataManager", "getAllFileByType error is ", e);
            }
        }
        return fileList;
    }

    /**
     * 统计媒体文件数量
     *
     * @return int 指定类型媒体的数量
     */
    public int getFileCountByType(Context context, int fileType) {
        int count = 0;
        Uri dataUri = MediaStore.Files.getContentUri("external");
        StringBuilder mimeType = new StringBuilder();
        switch (fileType) {
            case 3601: {
                mimeType.append("_data like '%.apk' and _data not like '/data/%'");
                break;
            }
            case 3602: {
                mimeType.append("(_data like '%.doc'");
                mimeType.append(" or _data like '%.docx'");
                mimeType.append(" or _data like '%.xls'");
                mimeType.append(" or _data like '%.xlsx'");
                mimeType.append(" or _data like '%.ppt'");
                mimeType.append(" or _data like '%.wps')");
                break;
            }
            case 3603: {
                mimeType.append("(_data like '%.zip'");
                mimeType.append(" or _data like '%.rar'");
                mimeType.append(" or _data like '%.7z'");
                mimeType.append(" or _data like '%.iso')");
                break;
            }
            default:
                // Only the three extension codes are counted. Any other code, the MIME ones
                // included, returns 0 without running a query.
                return 0;
        }
        String[] projection = new String[]{
                MediaStore.Files.FileColumns.DATA
        };
        String selection = mimeType.toString() + " and _size > 0 ";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(dataUri, projection, selection, null, "date_modified");
            if (cursor != null && cursor.moveToFirst()) {
                int pathIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                do {
                    String path = cursor.getString(pathIndex);
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        // A path is counted only if the file still exists on disk, so the total
                        // can be lower than the number of MediaStore rows returned.
                        if (file != null && file.exists())
                            ++count;
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.error("NetDiskDataManager", "getAllFileByType error is ", e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.error("NetDiskDataManager", "getAllFileByType error is ", e);
            }
        }
        return count;
    }

    /**
     * 清空所有的表
     */
    public synchronized int cleaAllData(Context context) {

        if (context == null) {
            return 0;
        }
        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }
        if (db == null) {
            return -1;
        }
        // A handle closed elsewhere, for example by clearDataBases, is reopened through
        // getDatabaseEx before the transaction begins.
        if (!db.isOpen()) {
            Log.info("NetDisk_NetDiskDataManager", "cleaAllData the db is close");
            db = new NetDiskCreateDb().getDatabaseEx(context);
        }
        db.beginTransaction();
        // Deletes from seven tables in one transaction. A table whose delete throws is logged and
        // skipped, and the others still commit.
        String dbNames[] = new String[]{"tbl_file_list",
                "tbl_local_files", "tbl_search_history", "tbl_task_info",
                "tbl_dirs_cached", "tbl_type_file", "tbl_account_info"};
        int count = 0;
        for (String name : dbNames) {
            // The filter _id >= 1 covers every row whose _id is 1 or more.
            String where = "_id >= ? ";
            String arg[] = new String[]{"1"};
            try {
                count = db.delete(name, where, arg);
            } catch (Exception e) {
                Log.error("NetDiskDataManager", "cleaAllData data error ", e);
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        // Returns the count from the last table in the list only, not a total across all seven
        // tables.
        return count;
    }
}
