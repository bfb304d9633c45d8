package com.qihoo360.filebrowser.netdisk.bean;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A download (type 0) or upload (type 1) task as tbl_task_info stores it.
 */
public class TaskInfoBean {

    private int taskType;
    private String serverPath;
    private String localUrl;
    private int taskStatus;
    private long date;
    private long offsetSize;
    private long size;
    private String data1;

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getServerPath() {
        return serverPath;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("type", taskType);
        values.put("server_path", serverPath);
        values.put("local_url", localUrl);
        values.put("task_status", taskStatus);
        values.put("date", date);
        values.put("offset_size", offsetSize);
        values.put("size", size);
        values.put("data1", data1);
        return values;
    }

    public TaskInfoBean cursor2Bean(Cursor cursor) {
        taskType = cursor.getInt(cursor.getColumnIndex("type"));
        serverPath = cursor.getString(cursor.getColumnIndex("server_path"));
        localUrl = cursor.getString(cursor.getColumnIndex("local_url"));
        taskStatus = cursor.getInt(cursor.getColumnIndex("task_status"));
        date = cursor.getLong(cursor.getColumnIndex("date"));
        offsetSize = cursor.getLong(cursor.getColumnIndex("offset_size"));
        size = cursor.getLong(cursor.getColumnIndex("size"));
        data1 = cursor.getString(cursor.getColumnIndex("data1"));
        return this;
    }
}
