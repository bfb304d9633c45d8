package com.qihoo360.filebrowser.netdisk.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import com.qihoo360.filebrowser.netdisk.bean.TaskInfoBean;
import com.qihoo360.filebrowser.netdisk.utils.Logs;
import com.qihoo360.qikulog.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * Keeps one lazily opened database handle in db, shared by every query below and reopened or
 * closed only by the data-clearing methods.
 */
public class NetDiskDataManager {

    /**
     * The task_status values the task-list queries match. The selection there has exactly two
     * placeholders for these plus one for type, so this array must keep two entries.
     */
    public static final String[] TASK_PROCESSING = new String[]{"0", "1"};

    SQLiteDatabase db;

    /**
     * 获取下载任务列表
     */
    public ArrayList<TaskInfoBean> getDownloadingTasks(Context context) {
        Cursor cur = null;
        ArrayList<TaskInfoBean> array = new ArrayList<>();
        // A failed open leaves db null, and the caller then gets an empty list rather than an
        // exception.
        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }
        if (db == null) {
            return array;
        }
        try {
            String selection = "(task_status in (?, ?))" + " AND type = ? ";
            int len = TASK_PROCESSING.length;
            String allArgs[] = new String[len + 1];
            System.arraycopy(TASK_PROCESSING, 0, allArgs, 0, len);
            // Type "0" selects download tasks. For example, allArgs ends up as {"0", "1", "0"},
            // one value per placeholder.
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
            int len = TASK_PROCESSING.length;
            String allArgs[] = new String[len + 1];
            System.arraycopy(TASK_PROCESSING, 0, allArgs, 0, len);
            // Type "1" selects upload tasks, the only difference from getDownloadingTasks.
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
            String cols[] = new String[]{"1", path};
            cur = db.query("tbl_task_info", Colums$TaskInfo.COLUMS, "type = ? " + " AND local_url = ? ", cols, null, null, null);
            if (cur != null && cur.getCount() > 0) {
                // Only the first matching row is read when several share the same local_url.
                cur.moveToFirst();
                // A null or non-numeric data1 is caught here, so id stays -1.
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
            cleaAllData(context);
            if (db != null && db.isOpen()) {
                db.close();
            }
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
                // The APK clause also leaves out anything under /data/.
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
        // For example, fileType 1 gives "mime_type like '%image/%' and _size > 0 ". Empty files
        // are always excluded.
        String selection = "mime_type like '%" + mimeType.toString() + "%' and _size > 0 ";
        // Codes 3600 to 3610 already hold a complete condition on _data, so they are not wrapped
        // in a mime_type like pattern.
        if (fileType >= 3600 && fileType <= 3610) {// extension-based types already hold a full path filter
            selection = mimeType.toString() + " and _size > 0 ";
        }
        Cursor cursor = null;
        try {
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
        // The handle may have been closed by clearDataBases, so a closed one is replaced through
        // getDatabaseEx.
        if (!db.isOpen()) {
            Log.info("NetDisk_NetDiskDataManager", "cleaAllData the db is close");
            db = new NetDiskCreateDb().getDatabaseEx(context);
        }
        db.beginTransaction();
        String dbNames[] = new String[]{"tbl_file_list",
                "tbl_local_files", "tbl_search_history", "tbl_task_info",
                "tbl_dirs_cached", "tbl_type_file", "tbl_account_info"};
        int count = 0;
        for (String name : dbNames) {
            // Matches every row whose _id is at least 1.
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
        // count holds only the rows deleted from the last table in the list, not a total.
        return count;
    }
}
