package com.qihoo360.filebrowser.netdisk.bean;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One file or folder as the lists show it and as tbl_file_list (toContentValues/cursor2Bean) and
 * tbl_type_file (toContentValues2/cursor2Bean2) store it.
 */
public class CommonFileInfoBean {

    private long fileId;
    private String fileName;
    private String serverPath;
    private String parentPath;
    private String localPath;
    private int isDir;
    private long fileSize;
    private int fileType;
    private String fileMd5;
    private long serverCTime;
    private long serverMTime;
    private long clientMTime;
    private String extend2;
    private int itemType;
    private boolean checked;
    private boolean uploaded;
    private ImageFolderBean imageFolderBean;

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getServerPath() {
        return serverPath;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int isDir() {
        return isDir;
    }

    public int getIsDir() {
        return isDir;
    }

    public void setIsDir(int isDir) {
        this.isDir = isDir;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public long getServerCTime() {
        return serverCTime;
    }

    public long getServerMTime() {
        return serverMTime;
    }

    public long getClientMTime() {
        return clientMTime;
    }

    public void setExtend2(String extend2) {
        this.extend2 = extend2;
    }

    public int getItemType() {
        return itemType;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public ImageFolderBean getImageFolderBean() {
        return imageFolderBean;
    }

    public ContentValues toContentValues() {
        ContentValues values = toContentValues2();
        values.put("fid", fileId);
        values.put("isdir", isDir);
        values.put("file_size", fileSize);
        values.put("client_mtime", clientMTime);
        values.put("local_path", localPath);
        return values;
    }

    public ContentValues toContentValues2() {
        ContentValues values = new ContentValues();
        values.put("server_path", serverPath);
        values.put("parent_path", parentPath);
        values.put("file_name", fileName);
        values.put("file_type", fileType);
        values.put("file_md5", fileMd5);
        values.put("server_ctime", serverCTime);
        values.put("server_mtime", serverMTime);
        return values;
    }

    public CommonFileInfoBean cursor2Bean(Cursor cursor) {
        cursor2Bean2(cursor);
        fileId = cursor.getLong(cursor.getColumnIndex("fid"));
        isDir = cursor.getInt(cursor.getColumnIndex("isdir"));
        fileSize = cursor.getLong(cursor.getColumnIndex("file_size"));
        clientMTime = cursor.getLong(cursor.getColumnIndex("client_mtime"));
        localPath = cursor.getString(cursor.getColumnIndex("local_path"));
        return this;
    }

    public CommonFileInfoBean cursor2Bean2(Cursor cursor) {
        serverPath = cursor.getString(cursor.getColumnIndex("server_path"));
        parentPath = cursor.getString(cursor.getColumnIndex("parent_path"));
        fileName = cursor.getString(cursor.getColumnIndex("file_name"));
        fileType = cursor.getInt(cursor.getColumnIndex("file_type"));
        fileMd5 = cursor.getString(cursor.getColumnIndex("file_md5"));
        serverCTime = cursor.getLong(cursor.getColumnIndex("server_ctime"));
        serverMTime = cursor.getLong(cursor.getColumnIndex("server_mtime"));
        return this;
    }
}
