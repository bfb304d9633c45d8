package com.norrinix.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one pool on which the ad sources make their network calls.
 */
public class ExecutorUtils {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static ExecutorService getExecutor() {
        return sExecutor;
    }
}
