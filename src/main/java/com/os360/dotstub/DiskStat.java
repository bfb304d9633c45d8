package com.os360.dotstub;

/**
 * Bytes in use and total bytes of a mounted volume (Utils.getDiskCapacity).
 */
public class DiskStat {
    public long used;
    public long total;

    public DiskStat(long used, long total) {
        this.used = used;
        this.total = total;
    }
}
