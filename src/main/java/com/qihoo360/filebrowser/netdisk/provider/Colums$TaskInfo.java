package com.qihoo360.filebrowser.netdisk.provider;

public class Colums$TaskInfo {

    public static final String[] COLUMS = {"_id", "type", "server_path", "local_url", "task_status", "date", "offset_size", "size", "data1"};
}
