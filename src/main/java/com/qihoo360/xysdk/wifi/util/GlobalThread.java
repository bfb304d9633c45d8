package com.qihoo360.xysdk.wifi.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for the background work of the Wi-Fi and transfer code.
 */
public class GlobalThread {
    private static ExecutorService executor;

    public static synchronized ExecutorService threadExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }
}
