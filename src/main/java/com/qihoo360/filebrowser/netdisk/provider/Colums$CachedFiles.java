package com.qihoo360.filebrowser.netdisk.provider;

public class Colums$CachedFiles {

    public static final String[] COLUMS = {"_id", "fid", "server_path", "parent_path", "file_name", "isdir", "file_size", "file_type", "file_md5", "server_ctime", "server_mtime", "client_mtime", "local_path"};
}
