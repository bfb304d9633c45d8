package com.qihoo360.feichuan.business.media.model;

/**
 * The totals of one kind of data (contacts, images, apps, ...) picked for or taken in a
 * transfer. Contacts, SMS and call logs go out as one entry of this kind.
 */
public class BaseDataInfo extends FileBaseInfo {
    public long dataCount;
    public long transferCount;
    public long failedCount;
    public long detailCount;

    /**
     * The number of items that go out with this kind, or 0 while it is not picked.
     */
    public int getDataSelectedCount() {
        return selected ? (int) dataCount : 0;
    }
}
