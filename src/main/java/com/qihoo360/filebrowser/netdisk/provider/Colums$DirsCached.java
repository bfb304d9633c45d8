package com.qihoo360.filebrowser.netdisk.provider;

public class Colums$DirsCached {

    public static final String[] COLUMS = {"_id", "server_path", "is_cached"};
}
