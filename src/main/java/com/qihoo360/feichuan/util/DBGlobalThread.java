package com.qihoo360.feichuan.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据库操作用的单一后台线程，任务按提交顺序执行。
 */
public class DBGlobalThread {
    private static ExecutorService sExecutor;

    public static synchronized ExecutorService threadExecutor() {
        if (sExecutor == null) {
            sExecutor = Executors.newSingleThreadExecutor();
        }
        return sExecutor;
    }
}
