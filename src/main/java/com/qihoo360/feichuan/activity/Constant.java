package com.qihoo360.feichuan.activity;

class Constant {
    static class NetDiskConstants {
        /** The 360 net disk, the one upload target. */
        static final String IDENTITY_NETDISK_360 = "360";
    }
}
