package com.qihoo360.feichuan.model;

/**
 * One row of the history list: a group header (dataType 0) or one of its files (dataType 1).
 */
public class History_Item {
    public int dataType;
    public History_GroupInfo groupInfo;
    public History_FileInfo fileInfo;
    public boolean selected;
    public int state;
}
