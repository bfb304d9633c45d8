/*
 * Keeps download records in the SQLite table "downloads", looked up by package name, and passes
 * each change it writes to every registered DatabaseObserver. Callers insert or update a row as a
 * download moves through the integer status codes declared below. getStatusByCode and
 * getDBCodeByStatus convert those codes to and from DataInfo.Status for the query results. Most
 * methods lock on the helper, open a database from the shared DatabaseHelper, do their work and
 * close it. The progress path instead keeps updateProgressSqLiteDatabase open until
 * closeUpdateProgressSqLiteDatabase runs. Every database method catches and logs its own
 * exceptions, so callers get defaults such as -1, 0, null or an empty result instead.
 */
package com.os360.dotstub.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.Observable;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.callback.DatabaseObserver;
import com.os360.dotstub.download.DownloadInfo;
import com.os360.dotstub.logger.log.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extending android.database.Observable supplies the protected mObservers list and
 * registerObserver/unregisterObserver. notifyObservers walks that list, so listeners are added and
 * removed through those inherited methods.
 */
public class DownloadDataHelper extends Observable<DatabaseObserver> {

    /**
     * This is the table name, not a file name. It is passed to every query, insert, update and
     * delete in this class.
     */
    private static final String DB_NAME = "downloads";

    /**
     * This is the single open helper that every method asks for a readable or writable database.
     */
    private DatabaseHelper databaseHelper;

    /**
     * This handle stays open between calls from updateProgressById and updateTotalByPkgName,
     * unlike the per-call handles elsewhere. Only closeUpdateProgressSqLiteDatabase closes it and
     * sets it back to null.
     */
    private SQLiteDatabase updateProgressSqLiteDatabase;

    /**
     * This is set while updateProgressById holds the lock and writes a row. It is volatile so that
     * the unlocked check at the top of that method sees the latest value from other threads.
     */
    private volatile boolean flag = false;

    private static final String TAG = "DownloadDataHelper";

    public DownloadDataHelper(Context context) {
        databaseHelper = new DatabaseHelper(context);
    }

    /**
     * These are the integer codes stored in the status column. The query helpers rely on their
     * order: getAllUnComplete treats any code below 4 as unfinished, and getAllCompleteList and
     * getAllDoneFileDel treat 4 and 5 as finished.
     */
    public final static int STATUS_OTHER_SPACE_NOT_INNOUGH = -1; // 其他空间不足

    public final static int STATUS_NEW = 0; // 初始状态

    public final static int STATUS_START = 1; // 开始下载状态

    public final static int STATUS_PROGRESS = 2; // 下载中

    public final static int STATUS_CANCEL = 3; // 暂停下载

    public final static int STATUS_COMPLETE = 4; // 下载完成

    public final static int STATUS_INSTALL = 5; // 安装完成

    public final static int STATUS_INSTALL_FAIL = 6; // 安装失败

    public final static int STATUS_INSTALL_OPNEED = 7; // 已打开


    /**
     * Converts a stored status code to the enum. Any code outside -1..7 stays at the initial NONE,
     * so an unknown value such as 9 reads as a fresh, unstarted task.
     */
    public static DataInfo.Status getStatusByCode(int code) {
        DataInfo.Status status = DataInfo.Status.NONE;
        switch (code) {
            case -1:
                status = DataInfo.Status.OTHER_SPACE_NOT_ENOUGH;
                break;
            case 0:
                status = DataInfo.Status.NONE;
                break;
            case 1:
                status = DataInfo.Status.DOWN_START;
                break;
            case 2:
                status = DataInfo.Status.DOWN_PROGRESS;
                break;
            case 3:
                status = DataInfo.Status.DOWN_SUSPEND;
                break;
            case 4:
                status = DataInfo.Status.DOWN_COMPLETE;
                break;
            case 5:
                status = DataInfo.Status.INSTALL_COMPLETE;
                break;
            case 6:
                status = DataInfo.Status.INSTALL_FAIL;
                break;
            case 7:
                status = DataInfo.Status.INSTALL_OPENED;
                break;
        }
        return status;
    }

    /**
     * Reverses getStatusByCode. Each enum value maps back to the code that getStatusByCode turns
     * into that value, so a round trip such as INSTALL_FAIL -> 6 -> INSTALL_FAIL is stable.
     */
    public static int getDBCodeByStatus(DataInfo.Status status) {
        int code = 0;
        switch (status) {
            case OTHER_SPACE_NOT_ENOUGH:
                code = -1;
                break;
            case NONE:
                code = 0;
                break;
            case DOWN_START:
                code = 1;
                break;
            case DOWN_PROGRESS:
                code = 2;
                break;
            case DOWN_SUSPEND:
                code = 3;
                break;
            case DOWN_COMPLETE:
                code = 4;
                break;
            case INSTALL_COMPLETE:
                code = 5;
                break;
            case INSTALL_OPENED:
                code = 7;
                break;
            case INSTALL_FAIL:
                code = 6;
                break;
            // Any enum constant not listed above is stored as 0, the same code as NONE.
            default:
                code = 0;
        }
        return code;
    }

    /**
     * 向数据库中插入一条下载信息
     *
     * @param downloadInfo 需要插入的信息
     * @return 插入数据所对应的ID,用于UPDATE操作
     */
    public synchronized  long insert(DownloadInfo downloadInfo, int status,boolean notify) {
        // This works as an upsert keyed on package: an existing row is rewritten in place and
        // keeps its _id, and only an unknown package gets a new row.
        String pkgName = downloadInfo.getPackageName();

        Log.e(TAG,"[insert]"+ pkgName);
        long id = -1;
        ContentValues values = null;
        SQLiteDatabase db = null;

        try {
            // getIdByPackageName locks on this same monitor, which works because Java monitors are
            // reentrant for the thread already holding them.
            id = getIdByPackageName(pkgName);

            if (id != -1) {
                Log.e(TAG,"[insert][record != -1]" + id);
                // updateItem notifies observers by itself, so the notify argument has no effect on
                // this path. Only url, path, total, status, sourcepath, source and data are
                // refreshed. Columns such as iconurl, showname and md5 keep their old values.
                updateItem(pkgName, downloadInfo.getUrl(), downloadInfo.getDownPath(),
                        downloadInfo.getTotal(), status, id, downloadInfo.getSourcePath(),
                        downloadInfo.getSource(), downloadInfo.getJsonData());

                // The existing row id is returned instead of a new one, so callers get the same id
                // whether or not the package was already stored.
                return id;
            }

            values = new ContentValues();
            values.put("package", pkgName);
            values.put("url", downloadInfo.getUrl());
            values.put("path", downloadInfo.getDownPath());
            values.put("total", downloadInfo.getTotal());

            values.put("status", status);
            values.put("time_stamp", System.currentTimeMillis());
            values.put("iconurl", downloadInfo.getIconUrl());
            values.put("showname", downloadInfo.getShowName());
            values.put("versioncode", downloadInfo.getVersionCode());
            values.put("versionname", downloadInfo.getVersionName());
            values.put("filename", downloadInfo.getFileName());
            values.put("channel",downloadInfo.getChannel());
            values.put("source",downloadInfo.getSource() );
            values.put("data",downloadInfo.getJsonData() );
            values.put("sourcepath",downloadInfo.getSourcePath() );
            values.put("md5",downloadInfo.getMd5());

            // New rows start with data1 = -1. This is the column that updateRetry writes and
            // getRetryById reads.
            values.put("data1", -1);
            db = databaseHelper.getWritableDatabase();

            // SQLiteDatabase.insert returns -1 when the row cannot be written. That -1 is returned
            // to the caller and is also put in the notified values below.
            id = db.insert(DB_NAME, null, values);
            // The generated id is added after the insert so observers receive the complete row,
            // including its key.
            values.put("_id", id);

            Log.e(TAG,"[insert][id]" + id);
            db.close();
            db = null;

            // The notified list holds exactly one ContentValues, with the same column names as the
            // table, so observers can read the fields by key.
            if(notify){
                ArrayList<ContentValues> list = new ArrayList<ContentValues>();
                list.add(values);
                notifyObservers(list);
            }
        } catch (Exception e) {
            Log.e(TAG,"[insert][Exception]"+ e);
        }
        return id;
    }

    /**
     * This is a shortcut that always notifies observers.
     */
    public synchronized  long insert(DownloadInfo downloadInfo,int status) {
        return insert(downloadInfo,status,true);
    }

    /**
     * 根据包名列表从数据库中查找下载信息
     *
     * @param pkgName
     * @return
     */
    public synchronized Map<String,DataInfo> queryByPackage(List<String> pkgName) {
        // The ContentValues created here is not read by the query below.
        ContentValues values = new ContentValues();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Map<String,DataInfo> downloadInfos = new HashMap<String, DataInfo>();
        try {
            db = databaseHelper.getReadableDatabase();
            StringBuilder sql = new StringBuilder("select * from " + DB_NAME);
            // A null list means no filter, so every row in the table is returned.
            if (pkgName != null) {
                sql.append(" where ");
                sql.append("package");
                sql.append(" in (");
                for (Object s : pkgName) {
                    // One placeholder and a comma are added per package. For the list [a, b] the
                    // clause becomes "package in (?,?, '0' );".
                    sql.append("?,");
                }

                // The literal '0' closes the list after the last trailing comma. It also keeps the
                // SQL valid for an empty list, which then matches only a package literally named
                // 0.
                sql.append(" '0' );");
            }
            // Bind arguments follow the list order, one for each placeholder written in the loop
            // above.
            cursor = db.rawQuery(sql.toString(), pkgName == null ? new String[] {} : pkgName.toArray(new String[0]));
            DataInfo dataInfo = null;
            while (cursor.moveToNext()) {
                dataInfo = new DataInfo();
                dataInfo.packageName = cursor.getString(cursor.getColumnIndexOrThrow("package"));
                dataInfo.downUrl = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                dataInfo.fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("total"));
                dataInfo.status = getStatusByCode(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
                dataInfo.progressSize = cursor.getLong(cursor.getColumnIndexOrThrow("progress"));
                dataInfo.iconUrl = cursor.getString(cursor.getColumnIndexOrThrow("iconurl"));
                dataInfo.showName = cursor.getString(cursor.getColumnIndexOrThrow("showname"));
                dataInfo.fileName = cursor.getString(cursor.getColumnIndexOrThrow("filename"));
                dataInfo.versionCode = cursor.getString(cursor.getColumnIndexOrThrow("versioncode"));
                dataInfo.downPath =  cursor.getString(cursor.getColumnIndexOrThrow("path"));
                // The result is keyed by package, so if two rows share a package, the later row in
                // cursor order replaces the earlier one.
                downloadInfos.put(dataInfo.packageName,dataInfo);

            }
            // The cursor is closed here and again in finally. closeCursor accepts an already
            // closed or null cursor, and the finally call covers paths where an exception skipped
            // this line.
            closeCursor(cursor);
            db.close();
        } catch (Exception e) {
            Log.e(TAG,"[queryByPackage][Exception]"+ e);
        } finally {
            closeCursor(cursor);
        }
        return downloadInfos;
    }

    /**
     * This fills a smaller set of fields than queryByPackage: downPath and versionCode are not
     * read.
     */
    public synchronized DataInfo querryDowntaskByPackageName(String pkgName) {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        DataInfo dataInfo = null;
        try {
            db = databaseHelper.getReadableDatabase();
            cursor = db.query(DB_NAME, null, "package=?", new String[] { pkgName }, null, null,
                    null);
            // If several rows match, each one overwrites dataInfo, so the last row wins. With no
            // match, null is returned.
            while (cursor.moveToNext()) {
                dataInfo = new DataInfo();
                dataInfo.packageName = cursor.getString(cursor.getColumnIndexOrThrow("package"));
                dataInfo.downUrl = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                dataInfo.fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("total"));
                dataInfo.status = getStatusByCode(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
                dataInfo.iconUrl = cursor.getString(cursor.getColumnIndexOrThrow("iconurl"));
                dataInfo.showName = cursor.getString(cursor.getColumnIndexOrThrow("showname"));
                dataInfo.fileName = cursor.getString(cursor.getColumnIndexOrThrow("filename"));
                dataInfo.progressSize = cursor.getLong(cursor.getColumnIndexOrThrow("progress"));
            }
            closeCursor(cursor);
            db.close();
        } catch (Exception e) {
            Log.e(TAG,"[queryByPackage][Exception]"+ e);
        } finally {
            closeCursor(cursor);
        }
        return dataInfo;
    }

    /**
     * 从数据库中获取所有的下载信息
     *
     * @return
     */
    public synchronized List<DataInfo> queryAllPackage() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // Unlike queryByPackage, this list keeps every row, including duplicates, in cursor order.
        List<DataInfo> originInfoList = new ArrayList<DataInfo>();
        try {
            db = databaseHelper.getReadableDatabase();
            StringBuilder sql = new StringBuilder("select * from " + DB_NAME);
            cursor = db.rawQuery(sql.toString(), new String[] {});
            DataInfo dataInfo = null;
            while (cursor != null && cursor.moveToNext()) {
                dataInfo = new DataInfo();
                // Only this query copies the row id into downTaskId, which callers can use with
                // the id-based update methods.
                dataInfo.downTaskId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                dataInfo.packageName = cursor.getString(cursor.getColumnIndexOrThrow("package"));
                dataInfo.downUrl = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                dataInfo.fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("total"));
                dataInfo.progressSize = cursor.getLong(cursor.getColumnIndexOrThrow("progress"));

                dataInfo.status = getStatusByCode(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
                dataInfo.iconUrl = cursor.getString(cursor.getColumnIndexOrThrow("iconurl"));
                dataInfo.showName = cursor.getString(cursor.getColumnIndexOrThrow("showname"));
                dataInfo.fileName = cursor.getString(cursor.getColumnIndexOrThrow("filename"));
                dataInfo.downPath = cursor.getString(cursor.getColumnIndexOrThrow("path"));
                originInfoList.add(dataInfo);
            }
            closeCursor(cursor);
            db.close();
        } catch (Exception e) {
            Log.e(TAG,"[queryAllPackage][Exception]"+ e);
        } finally {
            closeCursor(cursor);
        }
        return originInfoList;
    }

    /**
     * This returns only the package column of every row, in cursor order. Duplicates are kept, and
     * an error gives the list built up to that point.
     */
    public synchronized List<String> queryAllPackageReturnPackageNameList() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<String> originInfoList = new ArrayList<String>();
        try {
            db = databaseHelper.getReadableDatabase();
            StringBuilder sql = new StringBuilder("select * from " + DB_NAME);
            cursor = db.rawQuery(sql.toString(), new String[] {});
            while (cursor != null && cursor.moveToNext()) {
                originInfoList.add(cursor.getString(cursor
                        .getColumnIndexOrThrow("package")));
            }
            closeCursor(cursor);
            db.close();
        } catch (Exception e) {
            Log.e(TAG,"[queryAllPackage][Exception]"+ e);
        } finally {
            closeCursor(cursor);
        }
        return originInfoList;
    }

    /**
     * 根据pkgName更新下载信息
     *
     * @param pkgName
     * @param url
     * @param path
     * @param total
     * @param status
     * @param id 写入_id列的值
     */
    public synchronized void updateItem(String pkgName, String url, String path, long total, int status, long id,
                           String sourcePath, int source, String jsonData) {
        // The row is matched by package, and the passed id is written into its _id column along
        // with the other fields.
        Log.e(TAG,"[updateItem]" + pkgName);
        int updateResult = 0;
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("url", url);
            values.put("path", path);
            values.put("total", total);
            values.put("status", status);
            // time_stamp is reset on every rewrite, as in insert.
            values.put("time_stamp", System.currentTimeMillis());
            values.put("sourcepath",sourcePath );
            values.put("source", source);
            values.put("data", jsonData);
            updateResult = db.update(DB_NAME, values,
                    "package=? ",
                    new String[]{pkgName});

            Log.e(TAG,"[updateItem][updateResult]" + updateResult);
            db.close();
            db = null;
            // package is added after the update runs, so it is not part of the SET clause but does
            // reach observers.
            values.put("package",pkgName);
            ArrayList<ContentValues> list = new ArrayList<ContentValues>();
            list.add(values);
            // Observers are called even when updateResult is 0 and no row matched.
            notifyObservers(list);
        } catch (Exception e) {
            Log.e(TAG,"[updateItem][Exception]"+ e);
        }
    }

    /**
     * 根据pkgName删除数据
     *
     * @param pkgName
     * @param url
     * @return
     */
    public synchronized int deleteData(String pkgName, String url) {
        // A row is removed only when both package and url match. The return value is the number of
        // rows deleted, or 0 after an exception.
        int count = 0;
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            count = db.delete(DB_NAME, "package=? AND url=?",
                    new String[] { pkgName, url });
            db.close();
        } catch (Exception e) {
            Log.e(TAG,"[deleteData][Exception]"+ e);
        }
        return count;
    }

    /**
     * This removes every row for the package, whatever its url, and returns the number deleted.
     */
    public synchronized int deleteData(String pkgName) {
        int count = 0;
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            count = db.delete(DB_NAME, "package=? ",
                    new String[] { pkgName });
            db.close();
        } catch (Exception e) {
            Log.e(TAG,"[deleteData][Exception][param][pkgName]" + pkgName + "[exception]" + e);
        }
        return count;
    }

    public synchronized void deleteDataList(List<String> pkgNames) {
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            // All deletes share one open database. If the list is null, or a delete throws, the
            // exception is caught, so any rows deleted before that point stay deleted.
            for (String pkgName : pkgNames) {
                int countList = db.delete(DB_NAME,
                        "package=? ",
                        new String[] { pkgName });
                Log.e(TAG,"[deleteDataList]" + pkgName + " [result] " + countList);
            }
            db.close();
        } catch (Exception e) {
            Log.e(TAG,"[deleteDataList][Exception]"+ e);
        }
    }

    /**
     * This removes the rows that updateDeletedStatus marked with deleted = 1. It does not notify
     * observers.
     */
    public synchronized void deleteAllDeleted() {
        int count = 0;
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            count = db.delete(DB_NAME,
                    "deleted=1 ",
                    new String[] {});
            Log.e(TAG,"[deleteAllDeleted][result] " + count);
            db.close();
        } catch (Exception e) {
            Log.e(TAG,"[deleteAllDeleted][Exception]"+ e);
        }
    }

    /**
     * 根据id删除
     *
     * @param id
     * @return
     */
    public synchronized int deleteData(int id) {
        // This deletes by a column named id, not by the _id key that the other id-based methods
        // use.
        int count = 0;
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            count = db.delete(DB_NAME, "id=?",
                    new String[] { String.valueOf(id) });
            db.close();
        } catch (Exception e) {
            Log.e(TAG,"[deleteData with id][Exception]"+ e);
        }
        return count;
    }

    /**
     * Only the path column changes. The return value is the number of rows updated, so 0 means no
     * row had this _id. No observer is notified.
     */
    public synchronized int updateFilePathById(long id, String path) {
        int updateResult = 0;
        SQLiteDatabase db = null;
        try {
            Log.e(TAG,"[updateFilePathById]" + path + "[id]" + id);
            db = databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("path", path);
            updateResult = db.update(DB_NAME, values,
                    "_id=?",
                    new String[] { String.valueOf(id) });
            Log.e(TAG,"[updateFilePathById][updateResult]" + updateResult);
            db.close();
        } catch (Exception e) {
            Log.e(TAG,"[updateFilePathById][Exception]"+ e);
        }
        return updateResult;
    }

    /**
     * This passes progress 0, so the progress column is never written by this path. Only status
     * changes, and observers are notified if notify is true.
     */
    public synchronized void updateStatusById(long id, int status,String name,boolean notify) {
        updateStatusById(id, status, 0,name,notify);
    }

    /**
     * Matches every row with this package. When notify is true, observers get a ContentValues
     * holding only the status, without package or _id.
     */
    public synchronized void updateStatusByPackageName(String pkgName, int status,boolean notify) {
        Log.e(TAG,"[updateStatusById]" + pkgName);
        int updateResult = 0;
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("status", status);
            updateResult = db.update(DB_NAME, values,
                    "package=?",
                    new String[]{pkgName});
            Log.e(TAG,"[updateStatusById][updateResult]" + updateResult);
            db.close();
            if(notify){
                ArrayList<ContentValues> list = new ArrayList<ContentValues>();
                list.add(values);
                notifyObservers(list);
            }
        } catch (Exception e) {
            Log.e(TAG,"[updateStatusById][Exception]"+ e);
        }
    }

    /**
     * 更新信息
     *
     * @param id
     * @param status
     * @param progress 更新进度
     */
    public synchronized void updateStatusById(long id, int status,long progress,String pkgName,boolean notify) {
        Log.e(TAG,"[updateStatusById]" + pkgName);
        int updateResult = 0;
        SQLiteDatabase db = null;
        try {
            // An id of -1 means the caller has no row id yet, so it is looked up by package.
            if(-1==id){
                id = getIdByPackageName(pkgName);
            }
            // If the package is also unknown, the method returns without writing or notifying.
            if(-1 == id){
                Log.e(TAG,"[updateStatusById][id == -1]");
                return;
            }
            db = databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // progress is stored only when the task completes with a positive size. For example,
            // status 4 with progress 1024 writes progress, but status 2 with progress 1024 writes
            // only status.
            if(progress>0&& STATUS_COMPLETE == status){
                values.put("progress", progress);
            }
            values.put("_id",id);
                values.put("status", status);
            values.put("package",pkgName);
            // _id and package are also in values, so the row's key and package are rewritten with
            // these arguments.
            updateResult = db.update(DB_NAME, values,
                    "_id=?",
                    new String[] { String.valueOf(id) });
            Log.e(TAG,"[updateStatusById][updateResult]" + updateResult);
            db.close();
            if(notify){
                if(progress>0&& STATUS_COMPLETE == status)
                {
                    try{
                        // On completion the stored path is added for observers. getValuesById
                        // returns an empty ContentValues for a missing row, which makes path null
                        // here.
                        ContentValues values1 = getValuesById(id);
                        values.put("path",values1.getAsString("path"));
                    }catch (Throwable e){
                        Log.e(TAG,"[updateStatusById][Throwable]"+ e);
                    }
                }

                ArrayList<ContentValues> list = new ArrayList<ContentValues>();
                list.add(values);
                notifyObservers(list);
            }
        } catch (Exception e) {
            Log.e(TAG,"[updateStatusById][Exception]"+ e);
        }
    }

    public synchronized void updateStatusByPackageName(String packageName, int status) {
        updateStatusByPackageName(packageName,status,true);
    }

    /**
     * 更新信息
     *
     * @param id
     * @param status
     * @param progress 更新进度
     */
    public synchronized void updateStatusById(long id, int status, long progress, String pkgName, String condition) {
        Log.e(TAG,"[updateStatusById]" + pkgName);
        int updateResult = 0;
        SQLiteDatabase db = null;
        try {
            // Unlike the notify variant, a failed lookup is not stopped here. The update then runs
            // with _id = -1.
            if(-1==id){
                id = getIdByPackageName(pkgName);
            }
            db = databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            if(progress>0&& STATUS_COMPLETE == status){
                values.put("progress", progress);
            }
            values.put("_id",id);
            values.put("status", status);
            values.put("package",pkgName);
            updateResult = db.update(DB_NAME, values,
                    "_id=? AND "+condition,
                    new String[] { String.valueOf(id) });
            Log.e(TAG,"[updateStatusById][result]" + updateResult);
            db.close();
            // Observers are called only when a row actually changed. If the id was -1, or the
            // condition did not hold, nothing is notified.
            if(updateResult>0)
            {
                ArrayList<ContentValues> list = new ArrayList<ContentValues>();
                list.add(values);
                notifyObservers(list);
            }
        } catch (Exception e) {
            Log.e(TAG,"[updateStatusById][param 5][Exception]"+ e);
        }
    }

    /**
     * This uses the default flag 1 for data1.
     */
    public synchronized void updateRetry(long id) {
        updateRetry(id,1);
    }

    public synchronized void updateRetry(long id,int flag) {
        Log.e(TAG,"[updateRetry][id]" + id);
        int updateResult = 0;
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Only data1 is written, so status and progress are untouched and no observer is
            // notified.
            values.put("data1",flag);
            updateResult = db.update(DB_NAME, values,
                    "_id=?",
                    new String[]{String.valueOf(id)});
            db.close();
            Log.e(TAG,"[updateRetry][result]" + updateResult);
        } catch (Exception e) {
            Log.e(TAG,"[updateRetry][Exception]"+ e);
        }
    }

    /**
     * This returns data1 for the row, or -1 if no row has this id. Because insert also stores -1,
     * a fresh row and a missing row both read as -1.
     */
    public synchronized int getRetryById(long id) {
        SQLiteDatabase db = null;
        int result = -1;
        Cursor cursor = null;
        try {
            db = databaseHelper.getReadableDatabase();
            cursor = db.query(DB_NAME, new String[]{
                            "data1"}, "_id=?  ",
                    new String[]{String.valueOf(id)}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                result = cursor.getInt(cursor.getColumnIndexOrThrow("data1"));
            }
            closeCursor(cursor);
            db.close();
        } catch (Exception e) {
            Log.e(TAG,"[getIdByPackageName][Exception]"+ e);
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * This writes the flag into column data2 of the row with this _id and does not notify
     * observers.
     */
    public synchronized void updateShouzhuClKStatus(long id,int flag) {
        Log.e(TAG,"[updateRetry][id]" + id);
        int updateResult = 0;
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("data2",flag);
            updateResult = db.update(DB_NAME, values,
                    "_id=?",
                    new String[]{String.valueOf(id)});
            db.close();
            Log.e(TAG,"[updateRetry][result]" + updateResult);
        } catch (Exception e) {
            Log.e(TAG,"[updateRetry][Exception]"+ e);
        }
    }

    /**
     * This reads data2 for the row and returns -1 if there is no row or the query fails.
     */
    public synchronized int getShouzhuClKStatus(long id) {
        SQLiteDatabase db = null;
        int result = -1;
        Cursor cursor = null;
        try {
            db = databaseHelper.getReadableDatabase();
            cursor = db.query(DB_NAME, new String[]{
                            "data2"}, "_id=?  ",
                    new String[]{String.valueOf(id)}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                result = cursor.getInt(cursor.getColumnIndexOrThrow("data2"));
            }
            closeCursor(cursor);
            db.close();
        } catch (Exception e) {
            Log.e(TAG,"[getIdByPackageName][Exception]"+ e);
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * 更新下载状态
     *
     * @param id
     * @param pkgName
     * @param url
     * @param path
     * @param totalBytes
     * @param status
     */
    public synchronized void updateStatus(long id, String pkgName, String url, String path,
                             long totalBytes, int status) {
        Log.e(TAG,"[updateStatus]"+ pkgName);
        int count = 0;
        SQLiteDatabase db = null;
        try {
            // The row is matched on package and url together, and its _id is overwritten with the
            // passed id.
            db = databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("path", path);
            values.put("total", totalBytes);
            values.put("status", status);
            count = db
                    .update(DB_NAME,
                            values,
                            "package=? AND url=?",
                            new String[] { pkgName, url });
            db.close();
            Log.e(TAG,"[updateStatus][result]"+ count);
            // As in updateItem, package is added only for observers, who are notified even when
            // count is 0.
            values.put("package",pkgName);
            ArrayList<ContentValues> list = new ArrayList<ContentValues>();
            list.add(values);
            notifyObservers(list);
        } catch (Exception e) {
            Log.e(TAG,"[updateStatusById][param 5][Exception]"+ e);
        }
    }

    /**
     * Only status is written, for rows matching both package and url. Observers then get that
     * status plus the package.
     */
    public synchronized void updateData(String pkgName, String url, int status) {
        Log.e(TAG,"[updateData]"+ pkgName);
        int count = 0;
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("status", status);
            count = db
                    .update(DB_NAME,
                            values,
                            "package=? AND url=?",
                            new String[] { pkgName, url });
            db.close();
            Log.e(TAG,"[updateData][result]"+ count);
            values.put("package",pkgName);
            ArrayList<ContentValues> list = new ArrayList<ContentValues>();
            list.add(values);
            notifyObservers(list);
        } catch (Exception e) {
            Log.e(TAG,"[updateStatusById][param 5][Exception]"+ e);
        }
    }

    /**
     * Sets the deleted flag and also forces status to 5 (STATUS_INSTALL), so a marked row counts
     * as complete for getAllCompleteList until deleteAllDeleted removes it.
     */
    public synchronized void updateDeletedStatus(String pkgName, boolean isDel) {
        Log.e(TAG,"[updateDeletedStatus]"+ pkgName + "[isDel]" + isDel);
        int updateResult = 0;
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("deleted", isDel ? 1 : 0);
            values.put("status", STATUS_INSTALL);
            updateResult = db.update(DB_NAME, values,
                    "package=? ",
                    new String[] { pkgName });
            db.close();
            Log.e(TAG,"[updateDeletedStatus][updateResult]" + updateResult);
        } catch (Exception e) {
            Log.e(TAG,"[updateDeletedStatus][Exception]"+ e);
        }
    }

    /**
     * Every row in state 1 (start) or 2 (in progress) is moved to 3, so no task is left marked as
     * running. No observer is notified of this change.
     */
    public synchronized void updateAllToSuspend() {
        int updateResult = 0;
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("status", STATUS_CANCEL);
            updateResult = db.update(DB_NAME, values,
                    "status=? OR status=? ",
                    new String[] { "" +STATUS_START,""+STATUS_PROGRESS});
            Log.e(TAG,"[updateAllToSuspend][result]" + updateResult);
            db.close();
        } catch (Exception e) {
            Log.e(TAG,"[updateAllToSuspend][Exception]"+ e);
        }

    }

    /**
     * Synchronized with the other writers. It reuses updateProgressSqLiteDatabase and leaves it open. String.valueOf
     * turns a null package into the text "null". Observers are notified even if no row matched.
     */
    public synchronized void updateTotalByPkgName(long total, String pkgName) {
        try {
            updateProgressSqLiteDatabase = databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("total", total);
            updateProgressSqLiteDatabase.update(DB_NAME, values, "package=? ",
                    new String[] { String.valueOf(pkgName) });
            // package is added after the update, so it is only sent to observers.
            values.put("package",pkgName);
            ArrayList<ContentValues> list = new ArrayList<ContentValues>();
            list.add(values);
            notifyObservers(list);
        } catch (Exception e) {
            Log.e(TAG,"[updateTotalByPkgName][Exception]"+ e);
        }
    }

    /**
     * This is not a synchronized method. The flag check runs before the lock, so a call made while
     * another progress write is under way returns at once and its update is dropped.
     */
    public void updateProgressById(long id, long progress, String pkgName, long speed) {
        // skip this progress update while another one is still being written
        if(flag){
            return;
        }
        synchronized (this){
            // The flag is set inside the lock and cleared after the write and notification. Calls
            // that arrive during that time take the early return above.
            flag = true;
            try {
            // The shared handle is reused and not closed here, unlike the per-call handles in the
            // other methods.
            updateProgressSqLiteDatabase = databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("_id",id);
            values.put("progress", progress);
            // Any progress write also forces the row to status 2, even if it was in another state
            // before.
            values.put("status", STATUS_PROGRESS);
            updateProgressSqLiteDatabase.update(DB_NAME, values, "_id=? ",
                    new String[] { String.valueOf(id) });
            values.put("package",pkgName);
            values.put("_id",id);
            // speed and package are added after the update, so they go only to observers and are
            // never stored.
            values.put("speed",speed);
                ArrayList<ContentValues> list = new ArrayList<ContentValues>();
                list.add(values);
                notifyObservers(list);
            } catch (Exception e) {
                Log.e(TAG,"[updateProgressById][Exception]"+ e);
            }
            flag = false;

        }

    }

    /**
     * This closes the shared progress handle and sets it to null, so the next progress or total
     * write opens a new one. The nested lock on the same object is reentrant, so it does not
     * block.
     */
    public void closeUpdateProgressSqLiteDatabase(){
        synchronized (this){
            Log.e(TAG,"   updateProgressSqLiteDatabase close!! ");
            synchronized (this) {
                if (updateProgressSqLiteDatabase != null) {
                    updateProgressSqLiteDatabase.close();
                    updateProgressSqLiteDatabase = null;
                }
            }
        }
    }

    /**
     * 根据pkgName查找当前的下载ID
     *
     * @param pkgName
     * @return 当前的下载ID
     */
    public synchronized long getIdByPackageName(String pkgName) {
        // -1 means no row or a failed query. insert and updateStatusById use it as the "not
        // stored" value.
        long id = -1;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = databaseHelper.getReadableDatabase();
            cursor = db.query(DB_NAME, new String[] { "_id" }, "package=?  ", new String[] { pkgName }, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                // Index 0 is _id, because the projection asks for that single column. Only the
                // first matching row is used.
                id = cursor.getLong(0);
            }
            closeCursor(cursor);
            db.close();
        } catch (Exception e) {
            Log.e(TAG,"[getIdByPackageName][Exception]"+ e);
        } finally {
            closeCursor(cursor);
        }
        return id;
    }

    /**
     * This returns the download progress as a whole percent, 0 when there is no row.
     */
    public synchronized int getLauncherGPByPackageName(String pkgName) {
        int id = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = databaseHelper.getReadableDatabase();
            cursor = db.query(DB_NAME, new String[] { "_id","progress","total" }, "package=?  ", new String[] { pkgName }, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                Log.e(TAG,"[getProgressByPackageName][ID]" + cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("total"));
                long cacheSize = cursor.getLong(cursor.getColumnIndexOrThrow("progress"));
                // Integer division truncates. For example, progress 512 of total 2048 gives 51200
                // / 2048 = 25. A total of 0 throws ArithmeticException, which is caught, so 0 is
                // returned.
                id = (int) ((cacheSize * 100) / fileSize);
            }
            closeCursor(cursor);
            db.close();
        } catch (Exception e) {
            Log.e(TAG,"[getProgressByPackageName][Exception]"+ e);
        } finally {
            closeCursor(cursor);
        }
        return id;
    }

    /**
     * 根据pkgName, url得到相应的下载ID
     *
     * @param pkgName
     * @param url
     * @return
     */
    public synchronized long getIdByPackageName(String pkgName, String url) {
        // This is like the single-argument lookup but requires the url to match too. It returns -1
        // when nothing matches.
        long id = -1;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = databaseHelper.getReadableDatabase();
            cursor = db.query(DB_NAME, new String[] { "_id" }, "package=? AND url=?",
                    new String[] { pkgName, url }, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                id = cursor.getLong(0);
            }
            closeCursor(cursor);
            db.close();
        } catch (Exception e) {
            Log.e(TAG,"[getIdByPackageName][param 2][Exception]"+ e);
        } finally {
            closeCursor(cursor);
        }
        return id;
    }

    /**
     * This returns an empty ContentValues when no row matches, so callers should check containsKey
     * before reading.
     */
    public synchronized ContentValues getValuesByPackageName(String pkgName, String url) {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = null;
        Cursor cur = null;
        try {
            db = databaseHelper.getReadableDatabase();
            cur = db.query(DB_NAME, null, "package=? AND url=?",
                    new String[] { pkgName, url }, null, null, null);
            if (cur != null && cur.moveToNext()) {
                values.put("_id",
                        cur.getLong(cur.getColumnIndexOrThrow("_id")));
                values.put("package", cur.getString(cur
                        .getColumnIndexOrThrow("package")));
                values.put("path", cur.getString(cur
                        .getColumnIndexOrThrow("path")));
                // status is read as a String, so observers and callers get it as text, not as an
                // Integer.
                values.put("status", cur.getString(cur
                        .getColumnIndexOrThrow("status")));
                // url comes from the argument rather than the cursor, because it equals the stored
                // value under this WHERE clause.
                values.put("url", url);
            }
            closeCursor(cur);
            db.close();
        } catch (Exception e) {
            Log.e(TAG,"[getValuesByPackageName][param 2][Exception]"+ e);
        } finally {
            closeCursor(cur);
        }
        return values;
    }

    /**
     * This reads a wider set of columns than the two-argument version. If several rows share the
     * package, only the first is used.
     */
    public synchronized ContentValues getValuesByPackageName(String pkgName) {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = null;
        Cursor cur = null;
        try {
            db = databaseHelper.getReadableDatabase();
            cur = db.query(DB_NAME, null, "package=? ",
                    new String[] { pkgName }, null, null, null);
            if (cur != null && cur.moveToNext()) {
                values.put("_id",
                        cur.getLong(cur.getColumnIndexOrThrow("_id")));
                values.put("package", cur.getString(cur
                        .getColumnIndexOrThrow("package")));
                values.put("path", cur.getString(cur
                        .getColumnIndexOrThrow("path")));
                values.put("status", cur.getString(cur
                        .getColumnIndexOrThrow("status")));
                values.put("url", cur.getString(cur
                        .getColumnIndexOrThrow("url")));
                values.put("sourcepath", cur.getString(cur
                        .getColumnIndexOrThrow("sourcepath")));

                values.put("md5", cur.getString(cur
                        .getColumnIndexOrThrow("md5")));
                values.put("channel",
                        cur.getInt(cur.getColumnIndexOrThrow("channel")));
                values.put("versioncode", cur.getString(cur
                        .getColumnIndexOrThrow("versioncode")));
                values.put("filename", cur.getString(cur
                        .getColumnIndexOrThrow("filename")));
                values.put("showname", cur.getString(cur
                        .getColumnIndexOrThrow("showname")));
                values.put("total", cur.getLong(cur.getColumnIndexOrThrow("total")));
                // source is read as a long, although insert and updateItem store it from an int.
                values.put("source", cur.getLong(cur.getColumnIndexOrThrow("source")));
                values.put("data", cur.getString(cur.getColumnIndexOrThrow("data")));
            }
            closeCursor(cur);
            db.close();
        } catch (Exception e) {
            Log.e(TAG,"[getValuesByPackageName][Exception]"+ e);
        } finally {
            closeCursor(cur);
        }
        return values;
    }

    /**
     * This returns the stored channel value, or -2 when no row exists or the query fails.
     */
    public synchronized int getBusByPackageName(String pkgName) {
        int channel = -2;
        SQLiteDatabase db = null;
        Cursor cur = null;
        try {
            db = databaseHelper.getReadableDatabase();
            cur = db.query(DB_NAME, null, "package=? ",
                    new String[] { pkgName }, null, null, null);
            if (cur != null && cur.moveToNext()) {
                channel  = cur.getInt(cur.getColumnIndexOrThrow("channel"));
            }
            closeCursor(cur);
            db.close();
        } catch (Exception e) {
            Log.e(TAG,"[getBusByPackageName][exception]"+ e);
        } finally {
            closeCursor(cur);
        }
        return channel;
    }


    /**
     * This returns _id, package, path, status and url of the row, or an empty ContentValues if the
     * id is unknown. updateStatusById uses it to fetch the path for completion notices.
     */
    public synchronized ContentValues getValuesById(long id) {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = null;
        Cursor cur = null;
        try {
            db = databaseHelper.getReadableDatabase();
            cur = db.query(DB_NAME, null, "_id=? ",
                    new String[] { String.valueOf(id) }, null, null, null);
            if (cur != null && cur.moveToNext()) {
                values.put("_id",
                        cur.getLong(cur.getColumnIndexOrThrow("_id")));
                values.put("package", cur.getString(cur
                        .getColumnIndexOrThrow("package")));
                values.put("path", cur.getString(cur
                        .getColumnIndexOrThrow("path")));
                values.put("status", cur.getString(cur
                        .getColumnIndexOrThrow("status")));
                values.put("url", cur.getString(cur
                        .getColumnIndexOrThrow("url")));
            }
            closeCursor(cur);
            db.close();
        } catch (Exception e) {
            Log.e(TAG,"[getValuesById][exception]"+ e);
        } finally {
            closeCursor(cur);
        }
        return values;
    }

    /**
     * Takes the status code as text and returns only the first matching row, or empty values when
     * none match.
     */
    public synchronized ContentValues getValuesByStatus(String status) {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = null;
        Cursor cur = null;
        try {
            db = databaseHelper.getReadableDatabase();
            cur = db.query(DB_NAME, null, "status=? ",
                    new String[] { status }, null, null, null);
            if (cur != null && cur.moveToNext()) {
                values.put("_id",
                        cur.getLong(cur.getColumnIndexOrThrow("_id")));
                values.put("package", cur.getString(cur
                        .getColumnIndexOrThrow("package")));
                values.put("path", cur.getString(cur
                        .getColumnIndexOrThrow("path")));
                values.put("status", cur.getString(cur
                        .getColumnIndexOrThrow("status")));
                values.put("url", cur.getString(cur
                        .getColumnIndexOrThrow("url")));
            }
            closeCursor(cur);
            db.close();
        } catch (Exception e) {
            Log.e(TAG,"[getValuesByStatus][exception]"+ e);
        } finally {
            closeCursor(cur);
        }
        return values;
    }

    public synchronized ArrayList<String> getAllUnComplete() {
        ArrayList<String> list = new ArrayList<String>();
        SQLiteDatabase db = null;
        Cursor cur = null;
        try {
            db = databaseHelper.getReadableDatabase();
            // The WHERE clause keeps rows below code 4 that have a real url, so codes -1, 0, 1, 2
            // and 3 count as unfinished.
            cur = db.query(DB_NAME, null,
                    "status<?  AND url != '' and url is not null ",
                    new String[] { "4" },
                    null, null, null);
            while (cur != null && cur.moveToNext()) {
                list.add(cur.getString(cur.getColumnIndexOrThrow("package")));
            }
            closeCursor(cur);
            db.close();
        } catch (Exception e) {
            Log.e(TAG,"[getAllUnComplete][exception]"+ e);
        } finally {
            closeCursor(cur);
        }
        return list;
    }


    public synchronized ArrayList<ContentValues> getAllDownCompleteUnInstall() {
        ArrayList<ContentValues> list = new ArrayList<ContentValues>();
        SQLiteDatabase db = null;
        Cursor cur = null;
        try {
            db = databaseHelper.getReadableDatabase();
            // Only rows at code 4 are returned. Rows already at 5 (installed) are left out, and
            // each entry carries just the package and md5.
            cur = db.query(DB_NAME, null,
                    "status= ?  AND url != '' and url is not null ",
                    new String[] { "4" },
                    null, null, null);
            while (cur != null && cur.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("package",cur.getString(cur.getColumnIndexOrThrow("package")));
                values.put("md5",cur.getString(cur.getColumnIndexOrThrow("md5")));
                list.add(values);
            }
            closeCursor(cur);
            db.close();
        } catch (Exception e) {
            Log.e(TAG,"[getAllUnComplete][exception]"+ e);
        } finally {
            closeCursor(cur);
        }
        return list;
    }

    public synchronized ArrayList<String> getAllCompleteList() {
        ArrayList<String> list = new ArrayList<String>();
        SQLiteDatabase db = null;
        Cursor cur = null;
        try {
            db = databaseHelper.getReadableDatabase();
            // Codes 4 and 5 both count as complete, so this returns every package that finished
            // downloading, installed or not.
            cur = db.query(DB_NAME, null,
                    "status==? OR status==? ",
                    new String[] { "4", STATUS_INSTALL + "" },
                    null, null, null);
            while (cur != null && cur.moveToNext()) {
                list.add(cur.getString(cur.getColumnIndexOrThrow("package")));
            }
            closeCursor(cur);
            db.close();
        } catch (Exception e) {
            Log.e(TAG,"[getAllCompleteList][exception]"+ e);
        } finally {
            closeCursor(cur);
        }
        return list;
    }

    public synchronized ArrayList<String> getAllDoneFileDel() {
        ArrayList<String> list = new ArrayList<String>();
        SQLiteDatabase db = null;
        Cursor cur = null;
        try {
            db = databaseHelper.getReadableDatabase();
            cur = db.query(DB_NAME, null,
                    "status==? OR status==? ",
                    new String[] { "4", STATUS_INSTALL + "" },
                    null, null, null);
            while (cur != null && cur.moveToNext()) {

                // A finished row is reported when its path is empty or null, or when no file
                // exists at that path.
                String path = cur.getString(cur.getColumnIndexOrThrow("path"));
                if(TextUtils.isEmpty(path)){
                    list.add(cur.getString(cur.getColumnIndexOrThrow("package")));
                }else{
                    File file = new File(path);
                    if(!file.exists()){
                        list.add(cur.getString(cur.getColumnIndexOrThrow("package")));
                    }
                }
            }
            closeCursor(cur);
            db.close();
        } catch (Exception e) {
            Log.e(TAG,"[getAllDoneFileDel][exception]"+ e);
        } finally {
            closeCursor(cur);
        }
        return list;
    }

    /**
     * 关闭游标
     *
     * @param cursor
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                Log.e(TAG,"[closeCursor][Exception]"+ e);
            }
        }
    }

    /**
     * Runs under the mObservers lock, and callers also hold this helper's lock. An observer that
     * calls back into this helper on the same thread re-enters both locks, but a call from another
     * thread blocks until the current method returns.
     */
    private void notifyObservers(List<ContentValues> valuesList) {
        synchronized (mObservers) {
            for (DatabaseObserver observer : mObservers) {
                observer.update(valuesList);
            }
        }
    }
}
