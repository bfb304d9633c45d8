package com.qihoo360.filebrowser.netdisk.provider;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qihoo360.filebrowser.netdisk.bean.CommonFileInfoBean;
import com.qihoo360.filebrowser.netdisk.bean.TaskInfoBean;
import com.qihoo360.filebrowser.netdisk.utils.Logs;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 获取网盘本地数据 管理类
 *
 */
public class NetDiskDataManager {
    /**
     * Opened lazily by the first call that needs it and reused afterwards; each method returns its
     * neutral value when it still cannot be opened.
     */
    SQLiteDatabase db;

    /**
     * Checks for a task with this path, type and status. Type 0 is matched on server_path, every
     * other type on local_url.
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

            // Any matching row counts; the row contents are not read.
            if (cursor != null && cursor.getCount() > 0) {
                result = true;
            }

        } catch (Exception e) {
            // Index 2 of the stack trace is taken as this method's own frame, so the logged line
            // number points here.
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
                // With several matches only the first row is copied into the bean.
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
                // The cursor starts before the first row, so moveToNext() visits the first row
                // too.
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
                    String fid = cursor.getString(cursor.getColumnIndex("file_md5"));
                    long ctime = cursor.getLong(cursor.getColumnIndex("server_ctime"));
                    long mtime = cursor.getLong(cursor.getColumnIndex("server_mtime"));
                    // Example: fid "123" with ctime 1500 and mtime 1600 gives the entry "123@1500"
                    // -> "1600". Rows sharing fid and ctime collapse into one entry.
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
        // getCachedFileTypes is also synchronized on this object; the same thread re-enters it and
        // reads through this connection while the transaction is open.
        db.beginTransaction();

        // The map keys are built from the file_md5 column, so every row written below stores the
        // file id in its md5 field; that keeps "fid@ctime" keys from the list and from the table
        // comparable.
        HashMap<String, String> dbFiles = getCachedFileTypes(context, type);

        List<CommonFileInfoBean> insertFiles = new ArrayList<CommonFileInfoBean>();
        List<CommonFileInfoBean> updateFiles = new ArrayList<CommonFileInfoBean>();

        for (CommonFileInfoBean f : files) {

            long fid = f.getFileId();
            long ctime = f.getServerCTime();
            long mtime = f.getServerMTime();
            String key = fid + "@" + ctime;

            // A known key is only rewritten when its mtime string differs; files with unchanged
            // mtime are skipped entirely.
            if (dbFiles.containsKey(key)) {
                if (!dbFiles.get(key).equals(String.valueOf(mtime))) {
                    // The md5 field is set to the file id here and in both branches below, so the
                    // next comparison finds this row again under the same key.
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

        // Only the row count of the last update is returned; it stays -1 when there were no
        // updates.
        long result = -1;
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

        // A non-empty list replaces every cached row of this type. A null or empty list still
        // clears the type and only logs, so the cache ends up empty.
        if (files != null && files.size() > 0) {
            String selection = "file_type = ? ";
            String[] selectionArgs = new String[]{String.valueOf(type)};

            long re = db.delete("tbl_type_file", selection, selectionArgs);
            // delete() returns the number of removed rows, so zero rows still leads to the
            // inserts.
            if (re >= 0) {
                for (CommonFileInfoBean file : files) {
                    try {
                        // A failing insert is logged and skipped; the remaining files are still
                        // inserted and the transaction is still committed.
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
        // Always 0 once the database is open, whatever the individual inserts did.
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
}
