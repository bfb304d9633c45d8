package com.qihoo360.filebrowser.netdisk.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.qihoo360.filebrowser.netdisk.bean.CommonFileInfoBean;
import com.qihoo360.filebrowser.netdisk.utils.FileUtils;
import com.qihoo360.filebrowser.netdisk.utils.Logs;
import com.qihoo360.qikulog.Log;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one lazily opened database handle that every method reuses. Each method opens it on first
 * use. If it still cannot be opened, reads return an empty list or false, and writes return -1.
 */
public class NetDiskDataManager {
    SQLiteDatabase db = null;
	
    /**
     * Lists cached entries of one file type whose parent path starts with path. Returns an empty
     * list when the database is missing, the query fails or nothing matches.
     */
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
			// LIKE with path + "%" is a prefix match, so it also returns entries in deeper folders
			// and in sibling folders whose names start with the same text. Any '%' or '_' inside
			// path acts as a wildcard.
			String where = "file_type" + " = ? "+" AND "+"parent_path"+" like ? ";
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

    
	/**
	 * Same prefix filter as above, but it reads tbl_type_file with the newest server_mtime first
	 * and ties broken by file_name.
	 */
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
					// The stored md5 value is copied into the file id only when it parses as a
					// long. Otherwise the failure is logged and the bean keeps the id that
					// cursor2Bean2 set.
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
	
	
	/**
	 * Returns every entry of one type, without the path filter, in the same order as
	 * getTypeFilesOnPath.
	 */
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

    /**
     * True when any task row has a task_status other than 3. Query errors yield false.
     */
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
			// Under SQL rules, "<>" never matches a NULL task_status, so such rows do not count as
			// running.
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
    
    /**
     * Download rows are those with type 0 and are keyed by server_path. Returns the number of rows
     * changed, 0 when context is null, and -1 when there is no database.
     */
    public synchronized int updateDownloadTaskStatus(Context context, String serverPath, int status) {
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
		    // Index 2 of the stack trace is normally this method's caller, so the logged line
		    // number belongs to the caller.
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
		// Type 0 rows are matched by server_path. Any other type is matched by local_url.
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
	
	/**
	 * An empty serverPath returns -1 before anything is updated, the same result as a missing
	 * database.
	 */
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
	
	/**
	 * Upload rows have type 1 and are keyed by local_url. The new server path also replaces
	 * file_name, derived through FileUtils.getFileName.
	 */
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
    
	/**
	 * Deletes one task row per selected path inside a single transaction.
	 */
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
		if (type == 0) {
			where = "type" + " = ? " + " AND " + "server_path" + " = ? ";
		} else if (1 == type) {
			where = "type" + " = ? " + " AND " + "local_url" + " = ? ";
		}
		if (selected != null && selected.size() > 0) {
			for (String path : selected) {
				String[] args = { String.valueOf(type), String.valueOf(path) };
				try {
					// newRow is overwritten on each pass, so it holds only the count from the last
					// delete, not a total.
					newRow = db.delete("tbl_task_info", where, args);
				} catch (Exception e) {
					Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
					e.printStackTrace();
				}
			}
			
		} else {
			Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(), "type files from net failed");
		}

		// The transaction is marked successful even when some deletes threw, so the deletes that
		// succeeded are committed.
		db.setTransactionSuccessful();
		db.endTransaction();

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
			// Delete followed by insert keeps at most one row per server_path. If the insert fails
			// after the delete, the path is left with no row.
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
		// Always returns 0 once the database is available, whether or not the write succeeded.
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
			// A null list throws inside this try and is only logged. An exception on one path
			// skips the remaining paths.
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

	/**
	 * Returns true only when the last row for serverPath with is_cached 0 or 1 holds 1. With no
	 * row, an empty path or an error, it returns false.
	 */
	public boolean getSpecifiedPathNotIsFirstLoaded(Context context, String serverPath) {
		if (null == db) {
			db = new NetDiskCreateDb().getDatabase(context);
		}
		if (db == null || TextUtils.isEmpty(serverPath)) {
			return false;
		}
		boolean isFirst = false;
		Cursor cursor = null;
		int direction = 0;
		try {
			String selection = "server_path" + " = ? ";
			String[] selectionArgs = { serverPath };
			cursor = db.query("tbl_dirs_cached", Colums$DirsCached.COLUMS, selection, selectionArgs, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					// If the column is absent, getColumnIndex gives -1 and getInt throws. The
					// catch then returns the value found so far.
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
}
