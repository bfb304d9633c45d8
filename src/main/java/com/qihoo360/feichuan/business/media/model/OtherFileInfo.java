package com.qihoo360.feichuan.business.media.model;

/**
 * A document or other file picked in the file browser. otherType is the browser's file type code;
 * resID is the icon shown for it, -1 until it is looked up.
 */
public class OtherFileInfo extends FileBaseInfo {
    public int otherType;
    public int resID = -1;
}
