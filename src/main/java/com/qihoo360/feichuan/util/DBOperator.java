/*
 * Stores this app's transfer history and user data in one SQLite database with three tables:
 * users, transfer groups, and per-file transfer records. Callers get one shared instance from
 * getInstance and must call open before anything else. Data methods check that the handle exists
 * and is open; if not, they return null, false, 0 or nothing, so a missed open shows up as empty
 * results. Batch writes compile one statement, run it once per item inside a single transaction,
 * and roll back if any item fails. File rows are found by md5, linked to folders through parentMd5
 * and to groups through groupMd5, and their state value decides which history queries return them.
 */
package com.qihoo360.feichuan.util;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.model.History_GroupInfo;
import com.qihoo360.feichuan.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds three pieces of state: the context fixed at construction, plus the helper and database
 * handle, which stay null until open runs and are shared by every data method afterwards.
 */
public class DBOperator
{
    /**
     * Passed to the helper on open. When it is higher than the stored version, SQLiteOpenHelper
     * calls onUpgrade, which steps through upgradeTo one version at a time. A schema change
     * therefore needs both a bump here and a matching case in upgradeTo.
     */
    private static final int DATABASE_VERSION = 8;
    private static final String TAG = "DBOperator";
    /**
     * Default database name used by open(); open(String) passes its own argument in this position
     * instead.
     */
    private static final String DATABASE_NAME = "feichuandb";
    private static final String TABLE_FILE_INFO = "file_info";
    private static final String TABLE_USER = "user_info";
    private static final String TABLE_TRANSFER_GROUP_INFO = "transfer_group_info";

    /**
     * Created by open and released by close; it is null before the first open.
     */
    private DatabaseHelper DBHelper;
    /**
     * The writable handle every query and update goes through; it is null before open, which is
     * what the null checks in the data methods guard against.
     */
    private SQLiteDatabase dbSqlite;
    private final Context context;

    private static String GET_INSTANCE = "GET_INSTANCE";
    /**
     * Shared instance created lazily by getInstance; the public constructor can still produce
     * separate instances that do not share it.
     */
    private static DBOperator instance;

    /**
     * Keeps the context only; no database work happens until open is called.
     */
    public DBOperator(Context ctx){
        this.context = ctx;
    }

    /**
     * Creates the shared instance on the first call only; later calls ignore ctx. Storing
     * getApplicationContext means the instance keeps the application context rather than the
     * caller's own context. The instance returned is not yet open.
     */
    public static DBOperator getInstance(Context ctx){
        if(instance==null) {
            instance = new DBOperator(ctx.getApplicationContext());
        }
        return instance;
    }

    /**
     * Asking for a writable database is the step that triggers onCreate or onUpgrade in the helper
     * when the file is new or its stored version is below DATABASE_VERSION. A second call replaces
     * both fields with new objects.
     */
    public void open() {
        DBHelper = new DatabaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        dbSqlite = DBHelper.getWritableDatabase();
    }

    /**
     * Same as open() with the given name in place of DATABASE_NAME, so it runs the same creation
     * and migration steps against that database.
     */
    public void open(String path) {
        DBHelper = new DatabaseHelper(context,path , null, DATABASE_VERSION);
        dbSqlite = DBHelper.getWritableDatabase();
    }

    /**
     * Reads dbSqlite directly, so calling it before open throws NullPointerException.
     */
    public boolean isDBOpen() {
        return dbSqlite.isOpen();
    }

    /**
     * Closes the handle and then the helper; like isDBOpen, it needs open to have run first
     * because both fields start null.
     */
    public void close() {
        dbSqlite.close();
        DBHelper.close();
    }

    /**
     * Writes every descriptive field of the user and decides between insert and update by first
     * reading the row back. totalSendSize and totalRecvSize are not put here, so an update keeps
     * the stored totals and an insert leaves them unset.
     */
    public void updateOrSaveUserInfo(User user){
        if(dbSqlite==null){
            return;
        }
        if(dbSqlite.isOpen()){
            try{
                ContentValues values = new ContentValues();
                values.put("userId", user.userId);
                values.put("mac",user.mac);
                values.put("imei",user.imei);
                values.put("uuid",user.uuid);
                values.put("userName",user.userName);
                values.put("userIcon", user.userIcon);
                values.put("userIconPath", user.userIconPath);
                values.put("displayName", user.displayName);
                values.put("osType", user.osType);
                values.put("osVersion", user.osVersion);
                values.put("versionName", user.versionName);
                values.put("versionCode", user.versionCode);
                values.put("gender", user.gender);
                values.put("signature", user.signature);
                values.put("type", user.type);
                values.put("channel", user.channel);
                // String.valueOf on a null userId yields the text "null", so the where clause then
                // looks for that literal value.
                String[] args = new String[] {String.valueOf(user.userId) };
                // user_info has no unique constraint on userId, so this lookup is what keeps one
                // row per user. A miss inserts a new row; a hit updates every row carrying that
                // userId.
                User  u = getUserInfo(user.userId);
                if(u==null){
                    dbSqlite.insert(TABLE_USER, null, values);
                }else{
                    dbSqlite.update(TABLE_USER, values, "userId = ?", args);
                }
            }catch(Exception e){
                com.qihoo360.qikulog.Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }




    /**
     * Overwrites the stored send and receive totals with the user's values rather than adding to
     * them, and writes only totals above zero. For example, totalSendSize 2048 with totalRecvSize
     * 0 updates only totalSendSize. When both are zero the ContentValues is empty, update throws
     * IllegalArgumentException, and the catch below logs it.
     */
    public void updateUserSRSizeInfo(User user){
        if(dbSqlite==null){
            return;
        }
        if(dbSqlite.isOpen()){
            try{
                ContentValues values = new ContentValues();
                if(user.totalSendSize>0){
                    values.put("totalSendSize",user.totalSendSize);
                }
                if(user.totalRecvSize>0){
                    values.put("totalRecvSize",user.totalRecvSize);
                }
                String[] args = new String[] {String.valueOf(user.userId) };
                dbSqlite.update(TABLE_USER, values, "userId = ?", args);
            }catch(Exception e){
                com.qihoo360.qikulog.Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }


    /**
     * Writes only the display name, user name and icon that are non-empty, leaving the others as
     * stored; userIconPath is never touched here. If all three are empty the update gets no values
     * and throws, which is caught and logged.
     */
    public void updateUserNameAndIcon(User user){
        if(dbSqlite==null){
            return;
        }
        if(dbSqlite.isOpen()){
            try{
                ContentValues values = new ContentValues();
                if(!TextUtils.isEmpty(user.displayName)){
                    values.put("displayName",user.displayName);
                }
                if(!TextUtils.isEmpty(user.userName)){
                    values.put("userName",user.userName);
                }
                if(!TextUtils.isEmpty(user.userIcon)){
                    values.put("userIcon",user.userIcon);
                }

                String[] args = new String[] {String.valueOf(user.userId) };
                dbSqlite.update(TABLE_USER, values, "userId = ?", args);
            }catch(Exception e){
                com.qihoo360.qikulog.Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Removes every user row. Only IllegalStateException is caught, so other failures reach the
     * caller.
     */
    public void clearUserInfo(){
        try {
            if(dbSqlite==null){
                return;
            }
            if(dbSqlite.isOpen()){
                dbSqlite.delete(TABLE_USER, null, null);
            }
        }
        catch (IllegalStateException  e) {
            com.qihoo360.qikulog.Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Returns the first row whose userId matches, or null when the database is closed or no row
     * matches. updateOrSaveUserInfo relies on that null to choose insert. The userId on the result
     * comes from the argument, not from the cursor.
     */
    public User getUserInfo(String userId) {
        if(dbSqlite==null||!dbSqlite.isOpen()){
            return null;
        }
        User info = null;
        if(dbSqlite.isOpen()){
            // Values are read back by position, so the index used for each field below must match
            // its place in this array. For example, index 15 is totalSendSize and 17 is
            // userIconPath.
            String[] columns = new String[] {"userId", "mac","imei","uuid", "userName","userIcon", "displayName","osType", "osVersion","versionName", "versionCode","gender","signature","type", "channel","totalSendSize","totalRecvSize","userIconPath"};
            String[] argValues = new String[] { String.valueOf(userId) };
            Cursor c = dbSqlite.query(TABLE_USER, columns, "userId = ? ", argValues, null, null, null);
            if (c != null) {
                if(c.moveToFirst()) {
                    info = new User();
                    info.userId = userId;
                    info.mac = c.getString(1);
                    info.imei = c.getString(2);
                    info.uuid = c.getString(3);

                    info.userName = c.getString(4);
                    info.userIcon = c.getString(5);
                    info.displayName = c.getString(6);

                    info.osType = c.getString(7);
                    info.osVersion = c.getString(8);
                    info.versionName = c.getString(9);
                    info.versionCode = c.getString(10);
                    info.gender = c.getString(11);
                    info.signature = c.getString(12);
                    info.type = c.getString(13);
                    info.channel = c.getString(14);

                    info.totalSendSize = c.getLong(15);
                    info.totalRecvSize = c.getLong(16);
                    info.userIconPath = c.getString(17);
                }
                c.close();
            }
        }
        return info;
    }




    /**
     * Returns every user row. The list is empty when the table is empty and null only when the
     * database is not open. Unlike getUserInfo, it does not read the send and receive totals.
     */
    public List<User> getAllUserInfo() {
        if(dbSqlite==null||!dbSqlite.isOpen()){
            return null;
        }
        List<User> list = new ArrayList<User>();
        if(dbSqlite.isOpen()){
            // Sixteen columns; userIconPath sits at index 15 here, unlike index 17 in getUserInfo,
            // because the totals are left out.
            String[] columns = new String[] {"userId", "mac","imei","uuid", "userName","userIcon", "displayName","osType", "osVersion","versionName", "versionCode","gender","signature","type", "channel","userIconPath"};
            Cursor c = dbSqlite.query(TABLE_USER, columns, null,null, null, null,null);
            // A failure while reading is logged, and the rows read so far are still returned; the
            // finally block closes the cursor either way.
            try {
                if (c != null) {
                    if(c.moveToFirst()) {
                        do {
                            User info = new User();
                            info.userId = c.getString(0);
                            info.mac = c.getString(1);
                            info.imei = c.getString(2);
                            info.uuid = c.getString(3);

                            info.userName = c.getString(4);
                            info.userIcon = c.getString(5);
                            info.displayName = c.getString(6);

                            info.osType = c.getString(7);
                            info.osVersion = c.getString(8);
                            info.versionName = c.getString(9);
                            info.versionCode = c.getString(10);
                            info.gender = c.getString(11);
                            info.signature = c.getString(12);
                            info.type = c.getString(13);
                            info.channel = c.getString(14);
                            info.userIconPath = c.getString(15);
                            list.add(info);
                        }while (c.moveToNext());
                    }
                }
            }
            catch (Exception e) {
                com.qihoo360.qikulog.Log.e(TAG, "getAllDownLoadTasks " + e.getMessage());
            }finally{
                if (c != null) {
                    c.close();
                }
            }
        }
        return list;
    }




    /**
     * Inserts a group row unconditionally, with no check for an existing group. group_state is
     * left unset, which getAllGroupInfo treats as a group to show.
     */
    public void saveGroupInfo(History_GroupInfo groupInfo) {
        if(dbSqlite==null){
            return;
        }
        if(dbSqlite.isOpen()){
            try {
                ContentValues values = new ContentValues();
                values.put("groupId", groupInfo.groupId);
                values.put("type", groupInfo.type);
                values.put("toUserId", groupInfo.toUserId);
                values.put("fromUserId", groupInfo.fromUserId);
                values.put("time", groupInfo.time);
                values.put("md5", groupInfo.md5);
                dbSqlite.insert(TABLE_TRANSFER_GROUP_INFO, null, values);
            } catch (Exception e) {
                com.qihoo360.qikulog.Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Returns the highest groupId as text. It returns an empty string when the table has no rows
     * or the query fails, and null only when the database is not open.
     */
    public String getCurrentGroupId() {
        if(dbSqlite==null||!dbSqlite.isOpen()){
            return null;
        }
        if(dbSqlite.isOpen()){
            String currentGroupId = "";
            int index = 0;
            try{
                String[] columns = new String[] { "groupId" };
                // Sorting groupId descending with limit 1 leaves at most one row, the largest id,
                // so moveToLast below lands on the same row moveToFirst would.
                Cursor cursor = dbSqlite.query(TABLE_TRANSFER_GROUP_INFO, columns,  null, null, null, null, "groupId desc", "1");
                if (cursor != null) {
                    if(cursor.moveToLast()){
                        index = cursor.getColumnIndex("groupId");
                        com.qihoo360.qikulog.Log.e("index", "index="+index);
                        currentGroupId = cursor.getString(index);
                    }
                    cursor.close();
                }
            }catch(Exception e){
                com.qihoo360.qikulog.Log.e(TAG, Log.getStackTraceString(e));
            }
            return currentGroupId;
        }
        return null;
    }


    /**
     * Inserts all records in one transaction and returns true only if every insert succeeded. Any
     * failure ends the transaction without marking it successful, which rolls back the rows
     * already inserted in this call. An empty list commits nothing and returns true.
     */
    public boolean saveFileInfos(List<History_FileInfo> infos) {
        if(dbSqlite==null||!dbSqlite.isOpen()){
            return false;
        }
        try{
            // Compiling before beginTransaction means a compile failure leaves no transaction
            // open, which is why endOpenTransaction checks inTransaction before ending.
            SQLiteStatement statement = dbSqlite.compileStatement(
                    "insert into "+TABLE_FILE_INFO+"(md5 ,parentMd5,groupMd5,fileName,filePath,fileSize,fileDisplayName,fileType,fileThumbUrl,savePath, sendPath,"
                            +"downloadSize,createTime,type,state,subDownCount, subTotalCount,ownerIp,ownerPort,fromUserId,toUserId)values(?,?,?,?,?,?,?,?,?,?,"
                            +"?,?,?,?,?,?,?,?,?,?,?)");
            dbSqlite.beginTransaction();
            for(History_FileInfo info : infos){
                // Each text parameter passes through getSafeValue because bindString rejects null;
                // absent values are stored as empty strings, not NULL.
                statement.bindString(1, getSafeValue(info.md5));
                statement.bindString(2, getSafeValue(info.parentMd5));
                statement.bindString(3, getSafeValue(info.groupMd5));
                statement.bindString(4, getSafeValue(info.fileName));
                statement.bindString(5, getSafeValue(info.filePath));
                statement.bindLong(6, info.fileSize);
                statement.bindString(7, getSafeValue(info.fileDisplayName));
                statement.bindString(8, getSafeValue(info.fileType));
                statement.bindString(9, getSafeValue(info.fileThumbUrl));
                statement.bindString(10, getSafeValue(info.savePath));
                statement.bindString(11, getSafeValue(info.sendPath));
                statement.bindLong(12, info.downloadSize);
                statement.bindLong(13, info.createTime);
                statement.bindString(14, getSafeValue(info.type));
                // state is a TEXT column, so SQLite stores the bound integer as text. For example,
                // 2 becomes '2', which matches the quoted literals such as state='2' used by the
                // queries in this class.
                statement.bindLong(15, info.state);
                statement.bindString(16, getSafeValue(info.subDownCount));
                statement.bindString(17, getSafeValue(info.subTotalCount));
                statement.bindString(18, getSafeValue(info.ownerIp));
                statement.bindString(19, getSafeValue(info.ownerPort));
                statement.bindString(20, getSafeValue(info.fromUserId));
                statement.bindString(21, getSafeValue(info.toUserId));
                // executeInsert returns -1 when a row cannot be inserted. Ending the transaction
                // here without setTransactionSuccessful discards the earlier rows of this batch.
                if(statement.executeInsert()<0){
                    com.qihoo360.qikulog.Log.e("insertBySql", " if false**********");
                    endOpenTransaction();
                    return false;
                }
            }
        }catch(Exception e){
            com.qihoo360.qikulog.Log.e("insertBySql", "insertAllFileCount catch false**********"+e);
            endOpenTransaction();
            return false;
        }
        // Reached only when every insert succeeded; marking the transaction successful before
        // ending it is what commits the batch.
        try{
            if (dbSqlite != null) {
                dbSqlite.setTransactionSuccessful();
                dbSqlite.endTransaction();
            }
        }catch(Exception e){
            com.qihoo360.qikulog.Log.e("insertBySql", "insertAllFileCount finally false**********"+e);
            return false;
        }
        return true;
    }

    /**
     * Maps null and "" to "" so the value can go to bindString, which throws
     * IllegalArgumentException on null.
     */
    private String getSafeValue(String value){
        if(TextUtils.isEmpty(value)){
            return "";
        }
        return value;
    }

    /**
     * Ends the current transaction only if one is open. Ending it without setTransactionSuccessful
     * rolls it back. The guard covers failures that happen before beginTransaction ran.
     */
    private void endOpenTransaction(){
        if(dbSqlite.inTransaction()){
            dbSqlite.endTransaction();
        }
    }


    /**
     * Updates the state of every row with this md5, since md5 is not unique in file_info.
     */
    public void updateFileInfoState(History_FileInfo info) {
        if(dbSqlite==null){
            return;
        }
        if(dbSqlite.isOpen()){
            try{
                ContentValues values = new ContentValues();
                values.put("state", info.state);
                String[] args = new String[] {String.valueOf(info.md5) };
                dbSqlite.update(TABLE_FILE_INFO, values, "md5 = ?", args);
            }catch(Exception e){
                com.qihoo360.qikulog.Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Always writes downloadSize and state, and writes fileSize only when it is positive and state
     * is 2. For example, state 1 with fileSize 500 updates only downloadSize and state, leaving
     * the stored size alone.
     */
    public void updateFileInfoStateAndSize(History_FileInfo info) {
        if(dbSqlite==null){
            return;
        }
        if(dbSqlite.isOpen()){
            try{
                ContentValues values = new ContentValues();
                if(info.fileSize>0&&info.state==2){//只有文件成功 的时候再去设置文件size
                    values.put("fileSize", info.fileSize);
                }
                values.put("downloadSize", info.downloadSize);
                values.put("state", info.state);
                String[] args = new String[] {String.valueOf(info.md5) };
                dbSqlite.update(TABLE_FILE_INFO, values, "md5 = ?", args);
            }catch(Exception e){
                com.qihoo360.qikulog.Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Replaces createTime on all rows sharing this md5.
     */
    public void updateFileInfoTime(History_FileInfo info) {
        if(dbSqlite==null){
            return;
        }
        if(dbSqlite.isOpen()){
            try{
                ContentValues values = new ContentValues();
                values.put("createTime", info.createTime);
                String[] args = new String[] {String.valueOf(info.md5) };
                dbSqlite.update(TABLE_FILE_INFO, values, "md5 = ?", args);
            }catch(Exception e){
                com.qihoo360.qikulog.Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    public void upadateFiles(){

    }
    /**
     * Moves every row still in state 0 or 1 to state 3 in one statement. Those state-3 rows are
     * then picked up by getFileInfosByFileTypes when their subDownCount is above zero.
     */
    public void initAllFileInfoState() {
        if(dbSqlite==null){
            return;
        }
        if(dbSqlite.isOpen()){
            try{
                ContentValues values = new ContentValues();
                values.put("state","3");
                dbSqlite.update(TABLE_FILE_INFO, values, "state in (0,1)", null);
            }catch(Exception e){
                com.qihoo360.qikulog.Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }



    /**
     * Despite its name, it only updates downloadSize and state on rows that already exist for each
     * md5; an md5 with no row changes nothing and inserts nothing. All updates share one
     * transaction that begins before the try.
     */
    public boolean insertOrReplace(List<History_FileInfo> infos) {
        if(dbSqlite==null||!dbSqlite.isOpen()){
            return false;
        }
        dbSqlite.beginTransaction();
        try{
            for(History_FileInfo info : infos){
                ContentValues values = new ContentValues();
                values.put("downloadSize", info.downloadSize);
                values.put("state", info.state);

                // The returned count is the number of rows changed, so 0 means the md5 had no row.
                // A null md5 makes the binding throw IllegalArgumentException, which the catch
                // below handles.
                long count = dbSqlite.updateWithOnConflict(TABLE_FILE_INFO, values, " md5=?", new String[]{info.md5}, SQLiteDatabase.CONFLICT_REPLACE);
                Log.e("insertOrReplace", String.valueOf(count));
            }
        }catch(RuntimeException e){
            dbSqlite.endTransaction();
            throw e;
        }
        try{
            if (dbSqlite != null) {
                dbSqlite.setTransactionSuccessful();
                dbSqlite.endTransaction();
            }
        }catch(Exception e){
            com.qihoo360.qikulog.Log.e("insertBySql", "insertAllFileCount finally false**********"+e);
            return false;
        }
        return true;
    }
    /**
     * Batch form of updateFileInfoStateAndSize without the fileSize rule. It sets downloadSize and
     * state for each md5 inside one transaction. An md5 with no row simply changes nothing and
     * does not count as a failure.
     */
    public boolean updateFilesInfoStateAndDownLoadSize(List<History_FileInfo> infos) {
        if(dbSqlite==null||!dbSqlite.isOpen()){
            return false;
        }
        try{
            SQLiteStatement statement = dbSqlite.compileStatement("update file_info set downloadSize = ?,state = ? where md5 = ?");
            dbSqlite.beginTransaction();
            for(History_FileInfo info : infos){
                statement.bindLong(1, info.downloadSize);
                statement.bindLong(2, info.state);
                statement.bindString(3, getSafeValue(info.md5));
                statement.execute();
            }
        }catch(Exception e){
            com.qihoo360.qikulog.Log.e("insertBySql", "insertAllFileCount catch false**********"+e);
            endOpenTransaction();
            return false;
        }
        try{
            if (dbSqlite != null) {
                dbSqlite.setTransactionSuccessful();
                dbSqlite.endTransaction();
            }
        }catch(Exception e){
            com.qihoo360.qikulog.Log.e("insertBySql", "insertAllFileCount finally false**********"+e);
            return false;
        }
        return true;
    }

    /**
     * Sets only state for each md5 in one transaction. It returns false and rolls back if any
     * statement throws.
     */
    public boolean updateFilesInfoState(List<History_FileInfo> infos) {
        if(dbSqlite==null||!dbSqlite.isOpen()){
            return false;
        }
        try{
            SQLiteStatement statement = dbSqlite.compileStatement("update file_info set state = ? where md5 = ?");
            dbSqlite.beginTransaction();
            for(History_FileInfo info : infos){
                statement.bindLong(1, info.state);
                statement.bindString(2, getSafeValue(info.md5));
                statement.execute();
            }
        }catch(Exception e){
            com.qihoo360.qikulog.Log.e("updateFilesInfoState", "Error"+e);
            endOpenTransaction();
            return false;
        }
        try{
            if (dbSqlite != null) {
                dbSqlite.setTransactionSuccessful();
                dbSqlite.endTransaction();
            }
        }catch(Exception e){
            com.qihoo360.qikulog.Log.e("updateFilesInfoState", "Error"+e);
            return false;
        }
        return true;
    }


    /**
     * Replaces fileThumbUrl on all rows with this md5.
     */
    public void updateFileInfoThumb(History_FileInfo info) {
        if(dbSqlite==null){
            return;
        }
        if(dbSqlite.isOpen()){
            try{
                ContentValues values = new ContentValues();
                values.put("fileThumbUrl", info.fileThumbUrl);
                String[] args = new String[] {String.valueOf(info.md5) };
                dbSqlite.update(TABLE_FILE_INFO, values, "md5 = ?", args);
            }catch(Exception e){
                com.qihoo360.qikulog.Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Stores the folder's count of finished children. Values above zero, together with state 3,
     * let getFileInfosByFileTypes list the folder.
     */
    public void updateFileInfoSubDownCount(History_FileInfo info) {
        if(dbSqlite==null){
            return;
        }
        if(dbSqlite.isOpen()){
            try{
                ContentValues values = new ContentValues();
                values.put("subDownCount", info.subDownCount);
                String[] args = new String[] {String.valueOf(info.md5) };
                dbSqlite.update(TABLE_FILE_INFO, values, "md5 = ?", args);
            }catch(Exception e){
                com.qihoo360.qikulog.Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }


    /**
     * Deletes the child rows of each given folder md5 in one transaction. The folder rows
     * themselves are matched by md5, not parentMd5, so they stay; deleteFileByMd5s removes those.
     */
    public boolean deleteFileByParentMd5s(List<String> parentMd5s){
        if(dbSqlite==null||!dbSqlite.isOpen()){
            return false;
        }
        try{
            SQLiteStatement statement = dbSqlite.compileStatement("delete from file_info where parentMd5 = ?");
            dbSqlite.beginTransaction();
            for(String parentMd5 : parentMd5s){
                statement.bindString(1,  getSafeValue(parentMd5));
                statement.execute();
            }
        }catch(Exception e){
            com.qihoo360.qikulog.Log.e("deleteFileByMd5s", String.valueOf(e));
            endOpenTransaction();
            return false;
        }
        try{
            if (dbSqlite != null) {
                dbSqlite.setTransactionSuccessful();
                dbSqlite.endTransaction();
            }
        }catch(Exception e){
            com.qihoo360.qikulog.Log.e("deleteFileByMd5s", String.valueOf(e));
            return false;
        }
        return true;
    }


    /**
     * Wraps one md5 in a list so it shares the transactional delete path.
     */
    public boolean deleteFileByMd5(String md5){
        List<String> md5s = new ArrayList<>();
        md5s.add(md5);
        return deleteFileByMd5s(md5s);
    }

    /**
     * Deletes every row whose md5 is in the list. The statement is closed in the finally block
     * before the commit step runs, which is fine because the commit does not use it.
     */
    public boolean deleteFileByMd5s(List<String> md5s) {
        if(dbSqlite==null||!dbSqlite.isOpen()){
            return false;
        }
        SQLiteStatement statement = null;
        try{
            statement = dbSqlite.compileStatement("delete from file_info where md5 = ?");
            dbSqlite.beginTransaction();
            for(String md5 : md5s){
                statement.bindString(1,  getSafeValue(md5));
                statement.execute();
            }
        }catch(Exception e){
            com.qihoo360.qikulog.Log.e("deleteFileByMd5s", String.valueOf(e));
            endOpenTransaction();
            return false;
        }finally{
            if(statement != null){
                statement.close();
            }
        }
        try{
            if (dbSqlite != null) {
                dbSqlite.setTransactionSuccessful();
                dbSqlite.endTransaction();
            }
        }catch(Exception e){
            com.qihoo360.qikulog.Log.e("deleteFileByMd5s", String.valueOf(e));
            return false;
        }
        return true;
    }

    /**
     * Sets group_state on every group whose toUserId matches. getAllGroupInfo hides a group once
     * this is anything but null, empty or '1'. Every failure, including a missing group_state
     * column, is swallowed silently.
     */
    public void updateGroupStateByUserId(String userId,String state) {
        try{
            if(dbSqlite==null||!dbSqlite.isOpen()){
                return;
            }
            String[] args = new String[] {String.valueOf(userId) };
            ContentValues values = new ContentValues();
            values.put("group_state",state);
            dbSqlite.update(TABLE_TRANSFER_GROUP_INFO, values, "toUserId = ?", args);
        }catch(Throwable e){
            return;
        }
    }

    /**
     * Returns visible groups only: the where clause keeps rows whose group_state is null, empty or
     * '1'. The list is empty when none match and null when the database is not open.
     */
    public List<History_GroupInfo> getAllGroupInfo() {
        if(dbSqlite==null||!dbSqlite.isOpen()){
            return null;
        }
        List<History_GroupInfo> list = new ArrayList<History_GroupInfo>();
        if(dbSqlite.isOpen()){
            String[] columns = new String[] {"groupId", "type","toUserId", "fromUserId","time", "md5"};
            Cursor c = dbSqlite.query(TABLE_TRANSFER_GROUP_INFO, columns, "group_state is null or group_state='' or group_state='1' ",null, null, null,null);
            try {
                if (c != null) {
                    if(c.moveToFirst()) {
                        do {
                            History_GroupInfo info = new History_GroupInfo();
                            info.groupId = c.getString(0);
                            info.type = c.getString(1);
                            info.toUserId = c.getString(2);
                            info.fromUserId = c.getString(3);
                            // time is stored in a TEXT column and read back through getLong, so it
                            // must have been saved as a number.
                            info.time = c.getLong(4);
                            info.md5 = c.getString(5);
                            list.add(info);
                        }while (c.moveToNext());
                    }
                }
            }
            catch (Exception e) {
                com.qihoo360.qikulog.Log.e(TAG, "getAllDownLoadTasks " + e.getMessage());
            }finally{
                if (c != null) {
                    c.close();
                }
            }
        }
        return list;
    }






    /**
     * Reads the record for an md5. When several rows share the md5, moveToLast picks the last row
     * the query returns. The result is null when nothing matches, the database is closed, or
     * reading fails.
     */
    public History_FileInfo getFileInfosByMd5(String md5) {
        if(dbSqlite==null||!dbSqlite.isOpen()){
            return null;
        }
        History_FileInfo info = null;
        if(dbSqlite.isOpen()){
            String[] columns = new String[] {"fileId", "groupMd5","fileName","filePath", "fileSize","fileDisplayName", "fileType", "fileThumbUrl","md5", "savePath","sendPath","createTime","downloadSize","state", "type", "subDownCount", "subTotalCount", "ownerIp", "ownerPort", "parentMd5", "fromUserId", "toUserId"};
            String[] argValues = new String[] { md5 };
            Cursor c = dbSqlite.query(TABLE_FILE_INFO, columns, "md5 = ? ", argValues, null, null, null);
            try {
                if (c != null) {
                    if(c.moveToLast()) {
                        info= new History_FileInfo();
                        info.fileId = c.getString(0);
                        info.groupMd5 = c.getString(1);
                        info.fileName = c.getString(2);
                        info.filePath = c.getString(3);
                        info.fileSize = c.getLong(4);
                        info.fileDisplayName = c.getString(5);
                        info.fileType = c.getString(6);
                        info.fileThumbUrl = c.getString(7);
                        info.md5 = c.getString(8);
                        info.savePath = c.getString(9);
                        info.sendPath = c.getString(10);
                        info.createTime = c.getLong(11);
                        info.downloadSize = c.getLong(12);
                        info.state = c.getInt(13);
                        info.type = c.getString(14);
                        info.subDownCount =c.getString(15);
                        info.subTotalCount = c.getString(16);
                        info.ownerIp = c.getString(17);
                        info.ownerPort = c.getString(18);
                        info.parentMd5 = c.getString(19);
                        info.fromUserId = c.getString(20);
                        info.toUserId = c.getString(21);
                    }
                }
            }catch (Exception e) {
                com.qihoo360.qikulog.Log.e(TAG, "getAllDownLoadTasks" + e.getMessage());
            }finally{
                if (c != null) {
                    c.close();
                }
            }
        }
        return info;
    }

    /**
     * Returns all records whose state differs from the argument and sets isDel for each one. Rows
     * with a NULL state are also left out, because a comparison with NULL is never true.
     */
    public List<History_FileInfo> getAllFileInfoExceptState(String state) {
        if(dbSqlite==null||!dbSqlite.isOpen()){
            return null;
        }
        List<History_FileInfo> list = new ArrayList<History_FileInfo>();
        long begin = System.currentTimeMillis();
        if(dbSqlite.isOpen()){
            String[] columns = new String[] {"fileId", "groupMd5","fileName","filePath", "fileSize","fileDisplayName", "fileType", "fileThumbUrl","md5", "savePath", "sendPath","createTime","downloadSize","state", "type", "subDownCount", "subTotalCount", "ownerIp", "ownerPort", "parentMd5", "fromUserId", "toUserId"};
            String[] argValues = new String[] { state };
            Cursor c = dbSqlite.query(TABLE_FILE_INFO, columns, "state != ? ", argValues, null, null, null);
            try {
                if (c != null) {
                    if(c.moveToFirst()) {
                        do {
                            History_FileInfo info= new History_FileInfo();
                            info.fileId = c.getString(0);
                            info.groupMd5 = c.getString(1);
                            info.fileName = c.getString(2);
                            info.filePath = c.getString(3);
                            info.fileSize = c.getLong(4);
                            info.fileDisplayName = c.getString(5);
                            info.fileType = c.getString(6);
                            info.fileThumbUrl = c.getString(7);
                            info.md5 = c.getString(8);
                            info.savePath = c.getString(9);
                            info.sendPath = c.getString(10);
                            info.createTime = c.getLong(11);
                            info.downloadSize = c.getLong(12);
                            info.state = c.getInt(13);
                            info.type = c.getString(14);
                            info.subDownCount =c.getString(15);
                            info.subTotalCount = c.getString(16);
                            info.ownerIp = c.getString(17);
                            info.ownerPort = c.getString(18);
                            info.parentMd5 = c.getString(19);
                            info.fromUserId = c.getString(20);
                            info.toUserId = c.getString(21);
                            // isDel is false only for finished rows whose file is still on disk.
                            // Example: a 'recv' row with fileSize 100, downloadSize 100 and state
                            // 2 checks savePath, and a 'send' row checks sendPath. Any unfinished
                            // row, such as downloadSize 50, is marked deleted without touching the
                            // disk.
                            String filePath = "";
                            if(info.downloadSize>=info.fileSize&&info.state==2){
                                if (TextUtils.equals(info.type, "recv")) {
                                    filePath = info.savePath;
                                } else if (TextUtils.equals(info.type, "send")) {
                                    filePath = info.sendPath;
                                }

                                if (Utils.isFileExist(filePath)) {
                                    info.isDel = false;
                                } else {
                                    info.isDel = true;
                                }
                            }else{
                                info.isDel = true;
                            }


                            list.add(info);
                        }while (c.moveToNext());
                    }
                }
            }catch (Exception e) {
                com.qihoo360.qikulog.Log.e(TAG, "getAllDownLoadTasks " + e.getMessage());
            }finally{
                if (c != null) {
                    c.close();
                }
            }
        }

        // Logs how many milliseconds the query and file checks took.
        com.qihoo360.qikulog.Log.e("TIME DB", "="+(System.currentTimeMillis()-begin));
        return list;
    }






    /**
     * All records under one folder md5, of either direction, with isDel left unset.
     */
    public List<History_FileInfo> getFileInfosByParentMd5(String parentMd5) {
        if(dbSqlite==null||!dbSqlite.isOpen()){
            return null;
        }
        List<History_FileInfo> list = new ArrayList<History_FileInfo>();
        if(dbSqlite.isOpen()){
            String[] columns = new String[] {"fileId", "groupMd5","fileName","filePath", "fileSize","fileDisplayName", "fileType", "fileThumbUrl","md5", "savePath", "sendPath","createTime","downloadSize","state", "type", "subDownCount", "subTotalCount", "ownerIp", "ownerPort", "parentMd5", "fromUserId", "toUserId"};
            String[] argValues = new String[] { parentMd5 };
            Cursor c = dbSqlite.query(TABLE_FILE_INFO, columns, "parentMd5 = ? ", argValues, null, null, null);
            try {
                if (c != null) {
                    if(c.moveToFirst()) {
                        do {
                            History_FileInfo info= new History_FileInfo();
                            info.fileId = c.getString(0);
                            info.groupMd5 = c.getString(1);
                            info.fileName = c.getString(2);
                            info.filePath = c.getString(3);
                            info.fileSize = c.getLong(4);
                            info.fileDisplayName = c.getString(5);
                            info.fileType = c.getString(6);
                            info.fileThumbUrl = c.getString(7);
                            info.md5 = c.getString(8);
                            info.savePath = c.getString(9);
                            info.sendPath = c.getString(10);
                            info.createTime = c.getLong(11);
                            info.downloadSize = c.getLong(12);
                            info.state = c.getInt(13);
                            info.type = c.getString(14);
                            info.subDownCount =c.getString(15);
                            info.subTotalCount = c.getString(16);
                            info.ownerIp = c.getString(17);
                            info.ownerPort = c.getString(18);
                            info.parentMd5 = c.getString(19);
                            info.fromUserId = c.getString(20);
                            info.toUserId = c.getString(21);
                            list.add(info);
                        }while (c.moveToNext());
                    }
                }
            }catch (Exception e) {
                com.qihoo360.qikulog.Log.e(TAG, "getAllDownLoadTasks" + e.getMessage());
            }finally{
                if (c != null) {
                    c.close();
                }
            }
        }
        return list;
    }




    /**
     * Counts distinct saved files of one file type and direction among fully transferred rows.
     * Several rows pointing at the same savePath count once.
     */
    public int getFileCountByType(String type,String  sendType) {
        if(dbSqlite==null||!dbSqlite.isOpen()){
            return 0 ;
        }
        int count = 0 ;
        if(dbSqlite.isOpen()){
            String[] columns = new String[] {"count(distinct savePath)"};
            String[] argValues = new String[] { type,sendType };
            // downloadSize must equal fileSize exactly. An aggregate query without GROUP BY yields
            // a single row, so the loop below runs once and returns that count.
            Cursor c = dbSqlite.query(TABLE_FILE_INFO, columns, "fileType = ? and type = ?  and downloadSize=fileSize", argValues, null, null, null);
            try {
                if(!c.moveToFirst()) {
                    return  0 ;
                }
                do {
                    count =  c.getInt(0);
                    if(!c.moveToNext()){
                        break;
                    }
                }while (true);

            }catch (Exception e) {
                com.qihoo360.qikulog.Log.e(TAG, "getAllDownLoadTasks " + e.getMessage());
            }finally{
                if (c != null) {
                    c.close();
                }
            }
        }
        return count;
    }



    /**
     * Lists finished transfers of one file type and direction, newest first, with one row per
     * savePath. For rows that share a savePath, SQLite takes the other columns from one of the
     * grouped rows.
     */
    public List<History_FileInfo> getFileInfosByFileType(String type,String  sendType) {
        if(dbSqlite==null||!dbSqlite.isOpen()){
            return null;
        }
        List<History_FileInfo> list = new ArrayList<History_FileInfo>();
        if(dbSqlite.isOpen()){
            String[] columns = new String[] {"fileId", "groupMd5","fileName","filePath", "fileSize","fileDisplayName", "fileType", "fileThumbUrl","md5", "savePath", "sendPath","createTime","downloadSize","state", "type", "subDownCount", "subTotalCount", "ownerIp", "ownerPort", "parentMd5", "fromUserId", "toUserId"};
            String[] argValues = new String[] { type,sendType };
            // GROUP BY and ORDER BY are written into the selection text; SQLiteDatabase.query
            // places that text directly after WHERE, so they act as real clauses.
            Cursor c = dbSqlite.query(TABLE_FILE_INFO, columns, "fileType = ? and type = ? and downloadSize>=fileSize group by savePath order by createTime desc", argValues, null, null, null);
            try {
                if (c != null) {
                    if(c.moveToFirst()) {
                        do {
                            History_FileInfo info= new History_FileInfo();
                            info.fileId = c.getString(0);
                            info.groupMd5 = c.getString(1);
                            info.fileName = c.getString(2);
                            info.filePath = c.getString(3);
                            info.fileSize = c.getLong(4);
                            info.fileDisplayName = c.getString(5);
                            info.fileType = c.getString(6);
                            info.fileThumbUrl = c.getString(7);
                            info.md5 = c.getString(8);
                            info.savePath = c.getString(9);
                            info.sendPath = c.getString(10);
                            info.createTime = c.getLong(11);
                            info.downloadSize = c.getLong(12);
                            info.state = c.getInt(13);
                            info.type = c.getString(14);
                            info.subDownCount =c.getString(15);
                            info.subTotalCount = c.getString(16);
                            info.ownerIp = c.getString(17);
                            info.ownerPort = c.getString(18);
                            info.parentMd5 = c.getString(19);
                            info.fromUserId = c.getString(20);
                            info.toUserId = c.getString(21);
                            // isDel depends only on whether savePath exists on disk, whatever the
                            // row's direction.
                            if (Utils.isFileExist(info.savePath)) {
                                info.isDel = false;
                            } else {
                                info.isDel = true;
                            }
                            list.add(info);
                        }while (c.moveToNext());
                    }
                }
            }
            catch (Exception e) {
                com.qihoo360.qikulog.Log.e(TAG, "getAllDownLoadTasks " + e.getMessage());
            }
            finally{
                if (c != null) {
                    c.close();
                }
            }
        }
        return list;
    }


    /**
     * Lists records of any of the given file types in one direction, newest first. It includes
     * folders left in state 3 that have at least one finished child.
     */
    public List<History_FileInfo> getFileInfosByFileTypes(List<String> fileTypes, String  sendType) {
        if(dbSqlite==null||!dbSqlite.isOpen()){
            return null;
        }
        List<History_FileInfo> list = new ArrayList<History_FileInfo>();
        if(dbSqlite.isOpen()){
            String[] columns = new String[] {"fileId", "groupMd5","fileName","filePath", "fileSize","fileDisplayName", "fileType", "fileThumbUrl","md5", "savePath", "sendPath","createTime","downloadSize","state", "type", "subDownCount", "subTotalCount", "ownerIp", "ownerPort", "parentMd5", "fromUserId", "toUserId"};
            String types = "";
            // one placeholder per file type, bound below ahead of sendType
            List<String> argList = new ArrayList<String>();
            // For example, fileTypes [IMAGE, VIDEO] with sendType "recv" gives types "?,?" and
            // arguments [IMAGE, VIDEO, recv], the order the placeholders appear in the selection
            // below.
            for(String type:fileTypes){
                if(TextUtils.isEmpty(types)){
                    types = types+ "?";
                }else{
                    types = types+",?";
                }
                argList.add(String.valueOf(type));
            }
            argList.add(sendType);


            String[] argValues = argList.toArray(new String[0]);
            // A row qualifies when fully transferred, or when it is in state 3 (set by
            // initAllFileInfoState) and subDownCount is above zero, which lets interrupted folders
            // with some finished files appear.
            String all = "fileType in ("+types+") and type = ? and (downloadSize>=fileSize or (state = '3' and subDownCount>0)) order by createTime desc";
            Cursor c = dbSqlite.query(TABLE_FILE_INFO, columns,all, argValues, null, null, null);
            try {
                if (c != null) {
                    if(c.moveToFirst()) {
                        do {
                            History_FileInfo info= new History_FileInfo();
                            info.fileId = c.getString(0);
                            info.groupMd5 = c.getString(1);
                            info.fileName = c.getString(2);
                            info.filePath = c.getString(3);
                            info.fileSize = c.getLong(4);
                            info.fileDisplayName = c.getString(5);
                            info.fileType = c.getString(6);
                            info.fileThumbUrl = c.getString(7);
                            info.md5 = c.getString(8);
                            info.savePath = c.getString(9);
                            info.sendPath = c.getString(10);
                            info.createTime = c.getLong(11);
                            info.downloadSize = c.getLong(12);
                            info.state = c.getInt(13);
                            info.type = c.getString(14);
                            info.subDownCount =c.getString(15);
                            info.subTotalCount = c.getString(16);
                            info.ownerIp = c.getString(17);
                            info.ownerPort = c.getString(18);
                            info.parentMd5 = c.getString(19);
                            info.fromUserId = c.getString(20);
                            info.toUserId = c.getString(21);
                            if (Utils.isFileExist(info.savePath)) {
                                info.isDel = false;
                            } else {
                                info.isDel = true;
                            }
                            list.add(info);
                        }while (c.moveToNext());
                    }
                }
            }
            catch (Exception e) {
                com.qihoo360.qikulog.Log.e(TAG, "getAllDownLoadTasks " + e.getMessage());
            }
            finally{
                if (c != null) {
                    c.close();
                }
            }
        }
        return list;
    }


    /**
     * Like getFileInfosByFileType, but only for top-level records, meaning those with an empty or
     * NULL parentMd5. It also needs downloadSize to equal fileSize exactly instead of being at
     * least fileSize.
     */
    public List<History_FileInfo> getFileInfosByFileTypeWithoutParent(String type,String  sendType) {
        if(dbSqlite==null||!dbSqlite.isOpen()){
            return null;
        }
        List<History_FileInfo> list = new ArrayList<History_FileInfo>();
        if(dbSqlite.isOpen()){
            String[] columns = new String[] {"fileId", "groupMd5","fileName","filePath", "fileSize","fileDisplayName", "fileType", "fileThumbUrl","md5", "savePath", "sendPath","createTime","downloadSize","state", "type", "subDownCount", "subTotalCount", "ownerIp", "ownerPort", "parentMd5", "fromUserId", "toUserId"};
            String[] argValues = new String[] { type,sendType };
            Cursor c = dbSqlite.query(TABLE_FILE_INFO, columns, "fileType = ? and type = ? and downloadSize=fileSize and (parentMd5='' or parentMd5 is null)  group by savePath order by createTime desc", argValues, null, null, null);
            try {
                if (c != null) {
                    if(c.moveToFirst()) {
                        do {
                            History_FileInfo info= new History_FileInfo();
                            info.fileId = c.getString(0);
                            info.groupMd5 = c.getString(1);
                            info.fileName = c.getString(2);
                            info.filePath = c.getString(3);
                            info.fileSize = c.getLong(4);
                            info.fileDisplayName = c.getString(5);
                            info.fileType = c.getString(6);
                            info.fileThumbUrl = c.getString(7);
                            info.md5 = c.getString(8);
                            info.savePath = c.getString(9);
                            info.sendPath = c.getString(10);
                            info.createTime = c.getLong(11);
                            info.downloadSize = c.getLong(12);
                            info.state = c.getInt(13);
                            info.type = c.getString(14);
                            info.subDownCount =c.getString(15);
                            info.subTotalCount = c.getString(16);
                            info.ownerIp = c.getString(17);
                            info.ownerPort = c.getString(18);
                            info.parentMd5 = c.getString(19);
                            info.fromUserId = c.getString(20);
                            info.toUserId = c.getString(21);
                            if (Utils.isFileExist(info.savePath)) {
                                info.isDel = false;
                            } else {
                                info.isDel = true;
                            }
                            list.add(info);
                        }while (c.moveToNext());
                    }
                }
            }
            catch (Exception e) {
                com.qihoo360.qikulog.Log.e(TAG, "getAllDownLoadTasks " + e.getMessage());
            }
            finally{
                if (c != null) {
                    c.close();
                }
            }
        }
        return list;
    }



    /**
     * Lists only the received children of a folder, with isDel set from savePath;
     * getFileInfosByParentMd5 returns both directions and leaves isDel unset.
     */
    public List<History_FileInfo>  getsubFileInfosByParentMd5(String parentMd5) {
        if(dbSqlite==null||!dbSqlite.isOpen()){
            return null;
        }
        List<History_FileInfo> list = new ArrayList<History_FileInfo>();
        if(dbSqlite.isOpen()){
            String[] columns = new String[] {"fileId", "groupMd5","fileName","filePath", "fileSize","fileDisplayName", "fileType", "fileThumbUrl","md5", "savePath", "sendPath","createTime","downloadSize","state", "type", "subDownCount", "subTotalCount", "ownerIp", "ownerPort", "parentMd5", "fromUserId", "toUserId"};
            String[] argValues = new String[] { parentMd5 };
            Cursor c = dbSqlite.query(TABLE_FILE_INFO, columns, "parentMd5 = ? and type='recv'", argValues, null, null, null);
            try {
                if (c != null) {
                    if(c.moveToFirst()) {
                        do {
                            History_FileInfo info= new History_FileInfo();
                            info.fileId = c.getString(0);
                            info.groupMd5 = c.getString(1);
                            info.fileName = c.getString(2);
                            info.filePath = c.getString(3);
                            info.fileSize = c.getLong(4);
                            info.fileDisplayName = c.getString(5);
                            info.fileType = c.getString(6);
                            info.fileThumbUrl = c.getString(7);
                            info.md5 = c.getString(8);
                            info.savePath = c.getString(9);
                            info.sendPath = c.getString(10);
                            info.createTime = c.getLong(11);
                            info.downloadSize = c.getLong(12);
                            info.state = c.getInt(13);
                            info.type = c.getString(14);
                            info.subDownCount =c.getString(15);
                            info.subTotalCount = c.getString(16);
                            info.ownerIp = c.getString(17);
                            info.ownerPort = c.getString(18);
                            info.parentMd5 = c.getString(19);
                            info.fromUserId = c.getString(20);
                            info.toUserId = c.getString(21);
                            if (Utils.isFileExist(info.savePath)) {
                                info.isDel = false;
                            } else {
                                info.isDel = true;
                            }
                            list.add(info);
                        }while (c.moveToNext());
                    }
                }
            }catch (Exception e) {
                com.qihoo360.qikulog.Log.e(TAG, "getAllDownLoadTasks " + e.getMessage());
            }finally{
                if (c != null) {
                    c.close();
                }
            }
        }

        return list;
    }




    /**
     * Deletes the file_info rows whose md5 equals each group's md5 in one transaction. The
     * transfer_group_info rows themselves are not removed here.
     */
    public boolean deleteGroups(List<History_GroupInfo> groups) {
        if(dbSqlite==null||!dbSqlite.isOpen()){
            return false;
        }
        try{
            SQLiteStatement statement = dbSqlite.compileStatement("delete from file_info where md5 = ?");
            dbSqlite.beginTransaction();
            for(History_GroupInfo group : groups){
                statement.bindString(1, getSafeValue(group.md5));
                statement.execute();
            }
        }catch(Exception e){
            com.qihoo360.qikulog.Log.e("insertBySql", "insertAllFileCount catch false**********"+e);
            endOpenTransaction();
            return false;
        }
        try{
            if (dbSqlite != null) {
                dbSqlite.setTransactionSuccessful();
                dbSqlite.endTransaction();
            }
        }catch(Exception e){
            com.qihoo360.qikulog.Log.e("insertBySql", "insertAllFileCount finally false**********"+e);
            return false;
        }
        return true;
    }


    /**
     * Creates the three tables if absent. It runs from upgradeTo for versions 1 and 2 and after a
     * downgrade drop. The group columns added in version 8 are not part of this, so they come only
     * from upgradeTo.
     */
    public void initDB(SQLiteDatabase db){

        db.execSQL(CREATE_TABLE_USER);
        db.execSQL(CREATE_TABLE_TRANSFER_GROUP_INFO);
        db.execSQL(CREATE_TABLE_FILE_INFO);

    }
    /**
     * userId is plain text with no unique constraint; updateOrSaveUserInfo keeps it unique by
     * looking up before writing.
     */
    private static final String CREATE_TABLE_USER = "create table  if not exists  "
            + TABLE_USER + " ("
            + "_id integer primary key autoincrement, "
            + "userId text, mac text, imei text,"
            + "uuid text,userName text,"
            + "userIcon text,userIconPath text,"
            + "osType text, osVersion text,"
            + "versionName text,versionCode text,"
            + "displayName text,gender text,"
            + "signature text,channel text,type text,totalRecvSize integer,"
            + "totalSendSize integer,"
            + "data1 text,data2 text);";

    /**
     * groupId is the autoincrement key that getCurrentGroupId reads back; group_state and the
     * other later columns are added by the version 8 step.
     */
    private static final String CREATE_TABLE_TRANSFER_GROUP_INFO = "create table  if not exists " + TABLE_TRANSFER_GROUP_INFO + " ("
            + "groupId integer primary key autoincrement, "
            + "md5 text,transfer_id text,type text, toUserId text,fromUserId text," + "time text);";



    /**
     * state, createTime and the sub counts are TEXT while sizes are INTEGER. Numeric values bound
     * or put into the TEXT columns are stored as text.
     */
    private static final String CREATE_TABLE_FILE_INFO = "create table if not exists  " + TABLE_FILE_INFO + " ("
            + "fileId integer primary key autoincrement, "
            + "md5 text,parentMd5 text,groupMd5 text, fileName text, filePath text,fileSize integer,fileDisplayName text,fileType text,fileThumbUrl text,savePath text,sendPath text,createTime text,type text,downloadSize integer,state text,subDownCount text,subTotalCount text,ownerIp text,ownerPort text,fromUserId text,toUserId text,"
            + "data1 text,data2 text);";

    /**
     * 执行的sql
     */
    private static final String DROP_TABLE_USER = "drop table " + TABLE_USER + " ;";
    /**
     * Plain drops used by onDowngrade before initDB recreates the tables.
     */
    private static final String DROP_TABLE_FILE_INFO = "drop table " + TABLE_FILE_INFO + " ;";
    private static final String DROP_TABLE_GROUP_INFO = "drop table " + TABLE_TRANSFER_GROUP_INFO + " ;";




    /**
     * Returns md5 values of received, finished records in one group whose type is ALBUM, DIR_ALBUM
     * or IMAGE. The list is empty when none match.
     */
    public List<String> getAllImageByGpMd5(String gpMd5){
        if(dbSqlite==null||!dbSqlite.isOpen()){
            return null;
        }
        List<String> list = new ArrayList<String>();
        long begin = System.currentTimeMillis();
        if(dbSqlite.isOpen()){
            String[] columns = new String[] {"md5"};
            String[] argValues = new String[] { gpMd5 };
            Cursor c = dbSqlite.query(TABLE_FILE_INFO, columns, "groupMd5 = ? and type='recv' " +
                    "and state='2' and (fileType='ALBUM' or fileType='DIR_ALBUM' or fileType='IMAGE' )", argValues, null, null, null);
            try {
                if (c != null) {
                    if(c.moveToFirst()) {
                        do {
                            list.add(c.getString(0));

                        }while (c.moveToNext());
                    }
                }
            }catch (Exception e) {
                com.qihoo360.qikulog.Log.e(TAG, "getAllImageByGpMd5 " + e.getMessage());
            }finally{
                if (c != null) {
                    c.close();
                }
            }
        }

        com.qihoo360.qikulog.Log.e("TIME DB", "="+(System.currentTimeMillis()-begin));
        return list;
    }

    /**
     * Same as getAllImageByGpMd5 but limited to VIDEO records.
     */
    public List<String> getAllVideoByGpMd5(String gpMd5){
        if(dbSqlite==null||!dbSqlite.isOpen()){
            return null;
        }
        List<String> list = new ArrayList<String>();
        long begin = System.currentTimeMillis();
        if(dbSqlite.isOpen()){
            String[] columns = new String[] {"md5"};
            String[] argValues = new String[] { gpMd5 };
            Cursor c = dbSqlite.query(TABLE_FILE_INFO, columns, "groupMd5 = ? and type='recv' " +
                    "and state='2' and fileType='VIDEO'", argValues, null, null, null);
            try {
                if (c != null) {
                    if(c.moveToFirst()) {
                        do {
                            list.add(c.getString(0));
                        }while (c.moveToNext());
                    }
                }
            }catch (Exception e) {
                com.qihoo360.qikulog.Log.e(TAG, "getAllVideoByGpMd5 " + e.getMessage());
            }finally{
                if (c != null) {
                    c.close();
                }
            }
        }

        com.qihoo360.qikulog.Log.e("TIME DB", "="+(System.currentTimeMillis()-begin));
        return list;
    }

    /**
     * Collects saved paths and md5 of finished, received images and videos. A row matches either
     * as a child of a listed folder md5 or by its own md5.
     */
    public List<History_FileInfo> getAllFilePathByMd5(List<String> gpMd5s){
        if(dbSqlite==null||!dbSqlite.isOpen()){
            return null;
        }
        List<History_FileInfo> list = new ArrayList<History_FileInfo>();
        long begin = System.currentTimeMillis();
        if(dbSqlite.isOpen()){
            // One string holding two names; the names are joined into the SELECT text as written,
            // so the cursor still gets savePath at 0 and md5 at 1.
            String[] columns = new String[] {"savePath,md5"};
            String inSql = "in(";
            // the same md5 list is bound twice: once for parentMd5, once for md5
            String[] argValues = new String[gpMd5s.size() * 2];
            // Needs a non-empty list, since only the last pass appends the closing parenthesis.
            // For example, [a, b] gives "in(?,?)" and arguments [a, b, a, b] for the two IN lists.
            for(int i = 0;i<gpMd5s.size();i++){
                inSql = inSql+"?";
                argValues[i] = String.valueOf(gpMd5s.get(i));
                argValues[i + gpMd5s.size()] = argValues[i];
                if(i==gpMd5s.size()-1){
                    inSql = inSql+")";
                }else{
                    inSql = inSql + ",";
                }
            }
            String selection = "state ='2' and type='recv' and "
                    +"(parentMd5 "+inSql +" or md5 "+inSql+")";
            selection+=" and (fileType='IMAGE' or fileType='VIDEO')";

            Cursor c = dbSqlite.query(TABLE_FILE_INFO, columns, selection, argValues, null, null, null);
            try {
                if (c != null) {
                    if(c.moveToFirst()) {
                        do {
                            History_FileInfo info = new History_FileInfo();
                            // The saved path is returned in the filePath field, not savePath.
                            info.filePath = c.getString(0);
                            info.md5 = c.getString(1);
                            list.add(info);
                        }while (c.moveToNext());
                    }
                }
            }catch (Exception e) {
                com.qihoo360.qikulog.Log.e(TAG, "getAllFileApthByMd5 " + e.getMessage());
            }finally{
                if (c != null) {
                    c.close();
                }
            }
        }

        com.qihoo360.qikulog.Log.e("TIME DB", "="+(System.currentTimeMillis()-begin));
        return list;
    }


    /**
     * Non-static inner class so its callbacks can call the enclosing instance's initDB and use its
     * table constants.
     */
    class DatabaseHelper extends SQLiteOpenHelper
    {

        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * A new database starts at version 1. The loop in onUpgrade first steps to 2, where initDB
         * creates the tables, then passes 3 to 7 with no change, and at 8 adds the group columns.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

            com.qihoo360.qikulog.Log.e(TAG, "DatabaseHelper - onCreate - Begin to init db...");
            onUpgrade(db, 1, DATABASE_VERSION);
        }

        /**
         * Applies every step from oldVersion plus one up to newVersion in order. For example, 2 to
         * 8 runs steps 3 through 8, and only 8 changes the schema.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            com.qihoo360.qikulog.Log.e(TAG, "DatabaseHelper - onUpgrade - Begin to init db...");
            while(oldVersion<newVersion){
                oldVersion++;
                upgradeTo(db, oldVersion);
            }
        }


        /**
         * Versions 3 to 7 have no case and fall to default. Case 1 cannot be reached from
         * onUpgrade, since the loop increments before calling.
         */
        private void upgradeTo(SQLiteDatabase db, int targetVersion){
            switch (targetVersion) {
                case 1:
                case 2:
                    initDB(db);
                    break;
                // Adds the group_state column that updateGroupStateByUserId and getAllGroupInfo
                // depend on, plus spare columns.
                case 8:
                    addColumn(db, TABLE_TRANSFER_GROUP_INFO, "group_state", "TEXT");
                    addColumn(db, TABLE_TRANSFER_GROUP_INFO, "send_state", "TEXT");
                    addColumn(db, TABLE_TRANSFER_GROUP_INFO, "data1", "TEXT");
                    addColumn(db, TABLE_TRANSFER_GROUP_INFO, "data2", "TEXT");
                    addColumn(db, TABLE_TRANSFER_GROUP_INFO, "data3", "TEXT");
                    break;
                default:
                    break;
            }
        }

        /**
         * Builds a plain ALTER TABLE statement; the table, column name and type are inserted into
         * the SQL directly.
         */
        private void addColumn(SQLiteDatabase db, String tableName, String name, String type){
            String sql = "ALTER TABLE " + tableName + " ADD COLUMN " + name + " " + type;
            db.execSQL(sql);
        }



        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The base method exists only from Honeycomb on and throws on a downgrade, so the call
            // is guarded by the runtime SDK level and made only when no rebuild follows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && newVersion >= oldVersion) {
                super.onDowngrade(db, oldVersion, newVersion);
            }
            // On a real downgrade, all three tables and their data are dropped and then recreated
            // by initDB.
            if (newVersion < oldVersion) {
                db.execSQL(DROP_TABLE_USER);
                db.execSQL(DROP_TABLE_FILE_INFO);
                db.execSQL(DROP_TABLE_GROUP_INFO);
                initDB(db);
            }
        }


    }
}
