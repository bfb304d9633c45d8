package com.qihoo360.filebrowser.netdisk.provider;

public class Colums$TypeFiles {

    public static final String[] COLUMS = {"_id", "server_path", "parent_path", "file_name", "file_type", "file_md5", "server_ctime", "server_mtime"};
}
