package com.qihoo360.filebrowser.netdisk.provider;

public class Colums$SearchHistory {

    public static final String[] COLUMS = {"_id", "search_text"};
}
