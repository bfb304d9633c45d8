package com.qihoo360.filebrowser.netdisk.provider;

public class Colums$LocalFiles {

    public static final String[] COLUMS = {"_id", "folder_path"};
}
