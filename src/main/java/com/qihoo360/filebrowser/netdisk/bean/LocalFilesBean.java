package com.qihoo360.filebrowser.netdisk.bean;

import android.content.ContentValues;

/**
 * A local folder as tbl_local_files stores it.
 */
public class LocalFilesBean {

    private String folderPath;

    public String getFolderPath() {
        return folderPath;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("folder_path", folderPath);
        return values;
    }
}
