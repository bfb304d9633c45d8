package com.qihoo360.filebrowser.netdisk.provider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qihoo360.filebrowser.netdisk.bean.CommonFileInfoBean;
import com.qihoo360.filebrowser.netdisk.utils.FileUtils;
import com.qihoo360.filebrowser.netdisk.utils.Logs;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件缓存管理
 */
public class NetDiskDataManager {
    /**
     * Opened lazily by the first call that needs it and reused afterwards. Every public method is
     * synchronized on this instance, so calls through one manager never interleave.
     */
    SQLiteDatabase db;
    
    /**
     * 批量更新缓存的文件记录：新文件插入，已有文件更新，并修正被重命名文件夹下的子文件路径
     */
    public synchronized long updateBatchCachedFiles(Context context, List<CommonFileInfoBean> beans) {
        if (this.db == null) {
            this.db = new NetDiskCreateDb().getDatabase(context);
        }
        if (db == null || beans == null) {
            return -1;
        }
        // All inserts and updates below run in one transaction. Row-level exceptions are caught
        // inside the loops, so failed rows are skipped and the rest still commit.
        db.beginTransaction();
        
        List<CommonFileInfoBean> insertList = new ArrayList<CommonFileInfoBean>();
        List<CommonFileInfoBean> updateList = new ArrayList<CommonFileInfoBean>();
        HashMap<Long, String> fileParentMap = new HashMap<Long, String>();//fid，服务器路径
        //先将参数beans和表里原有的数据进行比较，找出那些要新插入的和那些要更新的项目，分别放在insertList和updateList里
        HashMap<String, String> cachedServerPaths = getCachedServerPaths(context);
        for (CommonFileInfoBean bean : beans) {
            // Must match the key built in getCachedServerPaths. For example, fid 12, ctime 1500
            // and size 300 give "12@1500@300".
            String fidServerctimeFilesize = bean.getFileId() + "@" + bean.getServerCTime() + "@" + bean.getFileSize();//三者决定唯一性
            long clientMTimeVal = bean.getClientMTime();
            if (cachedServerPaths.containsKey(fidServerctimeFilesize)) {
                String cachedMTimeVal = cachedServerPaths.get(fidServerctimeFilesize);
                // The map value is the stored server_mtime as decimal text, and it is compared
                // with the bean's client mtime. When they are equal, the bean is dropped from both
                // lists.
                if (cachedMTimeVal.equals(String.valueOf(clientMTimeVal))) {
                    continue;
                }
                updateList.add(bean);
                // Only directories whose record changed are queued, keyed by fid with their new
                // server path, so their descendants can be moved.
                if (bean.isDir() == 1) {
                    fileParentMap.put(bean.getFileId(), bean.getServerPath());
                }
            } else {//表中已有相同fid的记录则更新，否则插入
                // The fid is already cached, but its ctime or size differ from the bean. Updating
                // in place keeps the fid from being stored twice.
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
                        // If several rows share the fid, the last one read decides the old path.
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
            // The prefix match covers the folder's own row and every row whose path starts with
            // the old path.
            selectionArgs = new String[]{oldServerPath + "%"};
            whereCluase = "server_path like ? ";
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
                            // String.replace swaps every occurrence of the old path. For example,
                            // moving "/docs" to "/papers" turns "/docs/a.txt" into "/papers/a.txt"
                            // and parent "/docs" into "/papers".
                            String newPath = oldPath.replace(oldServerPath, newServerPath);
                            String newParentPath = oldParentPath.replace(oldServerPath, newServerPath);
                            ContentValues newValues = new ContentValues();
                            newValues.put("server_path", newPath);
                            newValues.put("parent_path", newParentPath);
                            // resId keeps only the row count of the most recent update, not a
                            // running total.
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
        
        // Reached even when individual rows failed, so the batch is always committed as far as it
        // got.
        db.setTransactionSuccessful();
        db.endTransaction();

        // The row count of the last update executed, or -1 when nothing was updated.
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
            cursor = db.query("tbl_file_list", Colums$CachedFiles.COLUMS, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(cursor.getColumnIndex("fid"));
                    long serverCTime = cursor.getLong(cursor.getColumnIndex("server_ctime"));
                    long fileSize = cursor.getLong(cursor.getColumnIndex("file_size"));
                    long serverMTimeVal = cursor.getLong(cursor.getColumnIndex("server_mtime"));
                    // The key format is shared with updateBatchCachedFiles and must stay
                    // identical.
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
            cursor = db.query("tbl_file_list", Colums$CachedFiles.COLUMS, whereCluase, selectionArgs, null, null, null);
            // Any existing row with this exact path means update. Otherwise the bean is inserted,
            // and insert's row id (-1 on failure) becomes the result.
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
        db.beginTransaction();
        //更新修改过的文件项目
        for (CommonFileInfoBean bean : beans) {
            long serverCTime = bean.getServerCTime();
            long fileId = bean.getFileId();
            String fileIdStr = "" + fileId;
            String serverCtimeStr = "" + serverCTime;
            String[] selectionArgs = new String[]{fileIdStr, serverCtimeStr};
            String whereCluase = "fid" + " = ?  AND " + "server_ctime" + " = ? ";
            try {
                // Holds the affected count of the last bean only, so 0 means that bean matched
                // nothing.
                resId = db.update("tbl_file_list", bean.toContentValues(), whereCluase, selectionArgs);
            } catch (Exception e) {
                Logs.d("NetDisk_NetDiskDataManager",Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
                e.printStackTrace();
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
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
        String[] selectionArgs = new String[]{oldServerPath};
        String whereCluase = "server_path" + " = ? ";

        long resId = -1;

        Cursor cursor = null;
        try {
            cursor = db.query("tbl_file_list", Colums$CachedFiles.COLUMS, whereCluase, selectionArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                //新建一个
                ContentValues newValues = new ContentValues();
                // Timestamps are stored in seconds, not milliseconds, and both mtimes get the same
                // value.
                long mTime = System.currentTimeMillis() / 1000;
                newValues.put("server_path", newServerPath);
                newValues.put("server_mtime", mTime);
                newValues.put("client_mtime", mTime);
                newValues.put("file_name", FileUtils.getServerFileName(newServerPath));
                // Only this exact-path row gets a new name and mtimes. Descendants below get new
                // server_path and parent_path only.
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
        selectionArgs = new String[]{oldServerPath + "%"};
        whereCluase = "server_path like ? ";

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
                        String newPath = oldPath.replace(oldServerPath, newServerPath);
                        String newParentPath = oldParentPath.replace(oldServerPath, newServerPath);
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
        return resId;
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
        String[] selectionArgs = new String[]{oldServerPath};
        String whereCluase = "server_path" + " = ? ";
        
        long resId = -1;

        Cursor cursor = null;
        ContentValues newValues = null;
        try {
            // The query serves only to test whether the row exists before updating.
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
    
    /**
     * Plain inserts with no existence check. Returns 0 even if individual inserts failed, and -1
     * only when the database cannot be opened.
     */
    public synchronized int inCrementInsertCachedFiles(Context context, List<CommonFileInfoBean> beans) {
        if (db == null) {
            db = new NetDiskCreateDb().getDatabase(context);
        }
        if (db == null) {
            return -1;
        }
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
}
