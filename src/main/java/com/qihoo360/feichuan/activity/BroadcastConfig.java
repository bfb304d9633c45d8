package com.qihoo360.feichuan.activity;

/** States that the package broadcasts report for an app (installed 1002 and removed 1003 follow). */
class BroadcastConfig {
    static class BroacastPackageAppInfo {
        static final int STATE_APP_INSTALLING = 1001;
    }
}
