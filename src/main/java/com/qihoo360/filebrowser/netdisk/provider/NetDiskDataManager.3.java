package com.qihoo360.filebrowser.netdisk.provider;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.qihoo360.filebrowser.netdisk.bean.CommonFileInfoBean;
import com.qihoo360.filebrowser.netdisk.bean.LocalFilesBean;
import com.qihoo360.filebrowser.netdisk.utils.Logs;
import com.qihoo360.qikulog.Log;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Reads and writes the cached file listing (tbl_file_list), the search history and the local
 * folder records through one shared SQLiteDatabase.
 */
public class NetDiskDataManager {

    /**
     * Opened lazily on first use and kept for later calls; no method here closes it.
     */
    SQLiteDatabase db = null;

    /**
     * Replaces the cached rows of one folder with beans, deleting and inserting in one transaction
     * so a reader through this object never sees the folder half rewritten. Returns -1 when no
     * database could be opened and 0 otherwise, even when some rows failed to insert.
     */
    public synchronized int insertCachedFiles(Context context, List<CommonFileInfoBean> beans) {
        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }
        if (db == null) {
            return -1;
        }
        db.beginTransaction();
        // The folder to clear is taken from the first bean, so every bean is expected to share
        // that parent path.
        if (beans.size() > 0) {
            db.delete("tbl_file_list", "parent_path = ? ",
                    new String[]{beans.get(0).getParentPath()});
        } else {
            db.delete("tbl_file_list", "parent_path = ? ", null);
        }
        // A row that throws is logged and skipped; the transaction is still committed, so the
        // stored listing can end up shorter than beans.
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

    /**
     * Same as insertCachedFiles, but parpath decides whether the folder's old rows are deleted
     * first. With parpath false the beans are added to whatever is already cached.
     */
    public synchronized int insertCachedFiles3(Context context, boolean parpath,
                                               List<CommonFileInfoBean> beans, String parentPath) {
        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }
        if (db == null) {
            return -1;
        }
        // A closed handle is replaced through getDatabaseEx before the transaction starts;
        // insertCachedFiles has no such check.
        if (!db.isOpen()) {
            Log.info("NetDisk_NetDiskDataManager", "insertCachedFiles2 the db is close");
            db = new NetDiskCreateDb().getDatabaseEx(context);
        }
        db.beginTransaction();
        if (beans.size() > 0) {
            if (parpath) {
                db.delete("tbl_file_list", "parent_path = ? "
                        , new String[]{beans.get(0).getParentPath()});
            }
        } else {
            // With no beans there is no first bean to read a parent from, so the parentPath
            // argument names the folder to clear. An empty list with parpath true empties that
            // folder.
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

    /**
     * Always clears the folder before inserting. An empty beans list clears the folder named by
     * parentPath and inserts nothing.
     */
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


    /**
     * Returns the cached children of parentPath, newest server_mtime first and, on equal times, by
     * file_name ascending. Errors are logged and yield whatever rows were read so far, never null.
     */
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

    /**
     * Like getSpecifiedFiles, but keeps only names containing key. The key is wrapped in % on both
     * sides, so any % or _ inside key also act as wildcards, and a null key turns into the literal
     * text "null". SQLite's LIKE ignores case only for ASCII letters.
     */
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

    /**
     * Never returns null: with no match or no database it returns a fresh, empty bean. If several
     * rows share serverPath, the row read last wins.
     */
    public synchronized CommonFileInfoBean getSpecifiedFileByServerPath(Context context, String serverPath) {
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

    /**
     * Lists only the subfolders (isdir = 1) of parentPath. An empty or null parentPath falls back
     * to the fixed default folder below.
     */
    public synchronized List<CommonFileInfoBean> getListFolders(Context context, String parentPath) {
        List<CommonFileInfoBean> beans = new ArrayList<>();
        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }
        if (db == null) {
            return beans;
        }
        String path = parentPath;
        if (TextUtils.isEmpty(parentPath)) {
            path = "/apps/酷云/";
        }
        // Stored parent paths are matched without a trailing slash, so one is removed: "/a/b/"
        // becomes "/a/b". Only a single slash goes, so "/a//" becomes "/a/".
        String newpath = path;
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

    /**
     * Returns the server_path of each subfolder of parentPath, in the same order as the listings.
     * Unlike getListFolders, parentPath is used exactly as given.
     */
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

    /**
     * Same query as getSpecifiedFilePaths, but the HashSet drops duplicate paths and does not keep
     * the sort order. This method is not synchronized.
     */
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


    /**
     * Returns every stored search text in the order SQLite yields it; no ordering is requested.
     */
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


    /**
     * Updates the row whose folder_path matches the bean, or inserts one if there is none. The
     * result means different things per branch: the number of rows updated (for example 1) on
     * update, the new row id on insert, and -1 when db or bean is null or the write fails.
     */
    public synchronized long insertLocalFiles(Context context, LocalFilesBean bean) {
        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }
        if (db == null || bean == null) {
            return -1;
        }
        long _rowId = -1;
        // The lookup and the update both use this folder path; if several rows share it, all of
        // them are updated.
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


}
