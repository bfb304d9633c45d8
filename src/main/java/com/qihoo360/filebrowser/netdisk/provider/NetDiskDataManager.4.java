package com.qihoo360.filebrowser.netdisk.provider;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.qihoo360.filebrowser.netdisk.bean.LocalFilesBean;
import com.qihoo360.filebrowser.netdisk.bean.TaskInfoBean;
import com.qihoo360.filebrowser.netdisk.utils.Logs;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Keeps one lazily opened database for every method; each method opens it on first use, so any
 * method may be called first. Only the write methods are synchronized.
 */
public class NetDiskDataManager{

    SQLiteDatabase db;

    /**
     * Upserts every bean keyed on folder_path in one transaction. A null list or no database
     * returns without changes.
     */
    public synchronized void insertLocalFiles(Context ctx, ArrayList<LocalFilesBean> list){
      if(db==null){
        db=new NetDiskCreateDb().getDatabase(ctx);
      }
      if(db==null || list==null)
        return;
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
            // An existing row with the same folder_path is overwritten rather than duplicated, so
            // folder_path stays unique among rows written here.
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

    /**
     * The query filters on folder_path equal to name, so the set holds either nothing or just name
     * itself. In practice this is a membership test, and it is empty when name is null or no row
     * matches.
     */
    public HashSet<String> getLocalFilePaths(Context ctx, String name){
      HashSet<String> set = new HashSet<String>();
      if(db==null){
        db=new NetDiskCreateDb().getDatabase(ctx);
      }
      if(db==null||name==null)
        return set;
      Cursor c = null;
      try {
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
        String[] param = {task.getServerPath(), "0"};
        c = db.query(
            "tbl_task_info",
            Colums$TaskInfo.COLUMS,
            where,
            param,
            null,
            null,
            null);
        // A null cursor is treated as no match, so the insert is still tried.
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
        String where = "server_path = ?  AND type = ? ";
        String[] param = {serverPath, "0"};
        result=db.delete("tbl_task_info",where, param);
      } catch (Exception e) {
        Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(),e.getMessage());
        e.printStackTrace();
      }
      return result;
    }

    /**
     * Never returns null. When there is no database, the path is empty or nothing matches, it
     * returns an empty bean, so callers must check its fields rather than null.
     */
    public TaskInfoBean getDownloadTask(Context ctx, String path){
      TaskInfoBean taskInfo = new TaskInfoBean();
      Cursor c = null;
      if(db==null){
        db=new NetDiskCreateDb().getDatabase(ctx);
      }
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
        // A new cursor starts before the first row, so moveToNext here also visits the first row.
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
    if(TextUtils.isEmpty(task.getLocalUrl())){
      return -1;
    }
    // An unset type 0 would make the row look like a download, so it is stored as upload type 1.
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
      String where = "local_url = ?  AND type = ? ";
      String[] param = {localUrl, "1"};
      result=db.delete("tbl_task_info",where, param);
    } catch (Exception e) {
      Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(),e.getMessage());
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Deletes every row with this server_path whatever its type, both downloads and uploads.
   */
  public synchronized int removeTask(Context ctx, String serverPath){
    if(db==null){
      db=new NetDiskCreateDb().getDatabase(ctx);
    }
    if(db==null||serverPath==null)
      return -1;
    int result=-1;
    try {
      String where = "server_path = ? ";
      String[] param = {serverPath};
      result=db.delete("tbl_task_info",where, param);
    } catch (Exception e) {
      Logs.d("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber(),e.getMessage());
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Returns the count from the last delete only, not a total. For example, paths deleting 1, 0 and
   * 1 rows return 1. A null or empty list returns -1.
   */
  public synchronized int removeTask(Context ctx, List<String> serverPaths){
    int result=-1;
    if(db==null){
     db=new NetDiskCreateDb().getDatabase(ctx);
    }
    // The transaction is begun before the argument check, so the early return path must end it.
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
   return result;
  }

  /**
   * Type 0 matches on server_path; any other type matches on local_url, with the type compared as
   * its decimal string.
   */
  public boolean isTaskExist(Context ctx, String path, int type){
    Cursor c = null;
    if(db==null){
      db=new NetDiskCreateDb().getDatabase(ctx);
    }
    if(db==null||path==null)
      return false;
    boolean exist = false;
    try {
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
}
