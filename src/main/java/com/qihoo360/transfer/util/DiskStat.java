package com.qihoo360.transfer.util;

/**
 * 磁盘容量：已用和总字节数。
 */
public class DiskStat {
    public long used;
    public long total;

    public DiskStat(long used, long total) {
        this.used = used;
        this.total = total;
    }
}
